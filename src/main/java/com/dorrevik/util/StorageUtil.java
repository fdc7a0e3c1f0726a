package com.dorrevik.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Where the SDK keeps its files: the external storage root (its database, downloads and device
 * id live below it), and the download directory.
 */
public final class StorageUtil {

	/** Below the root; the same directory as DownloadManager's saves. */
	private static final String DOWNLOAD_DIR = "/dorrevik/download/";

	private StorageUtil() {
	}

	/** The external storage root. */
	public static File getRootDir() {
		return Environment.getExternalStorageDirectory();
	}

	/** The external storage root, as getRootDir. */
	public static File getRootDirectory() {
		return getRootDir();
	}

	/** The external storage root, as getRootDir. */
	public static File getStorageDir() {
		return getRootDir();
	}

	/** The external storage root when it is mounted, else the app's own files directory. */
	public static File getStorageDir(Context context) {
		// Only this overload checks the mount state; getRootDir and the other getters return the
		// external root regardless.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return getRootDir();
		}
		return context.getFilesDir();
	}

	public static String getStoragePath(Context context) {
		return getStorageDir(context).getAbsolutePath();
	}

	public static File getBaseDir(Context context) {
		return getStorageDir(context);
	}

	/** The directory downloads are saved in. */
	public static File getDownloadDir() {
		// File joins the child to the parent and drops the extra slashes, giving
		// <root>/dorrevik/download. The directory is not created here.
		return new File(getRootDir(), DOWNLOAD_DIR);
	}

	public static boolean deleteFile(File file) {
		// False for null, for a file that could not be deleted, and for a directory that is not
		// empty.
		return file != null && file.delete();
	}

	/** Reads the stream to its end as text in the charset and closes it; "" when that fails. */
	public static String readString(InputStream in, String charset) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// The whole stream is held in memory. An unknown charset throws
			// UnsupportedEncodingException, an IOException, so it also gives "".
			return out.toString(charset);
		} catch (IOException e) {
			return "";
		} finally {
			try {
				// The stream is always closed here, so callers must not use it afterwards.
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
