package com.dorrevik.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for downloads and uploads: the path of a file picked through a Uri, the free space
 * check, and creating directories and files.
 */
public final class FilePathResolver {

	/** The file path of a picked file's Uri: a file Uri's path, or a content Uri's data column. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Only content Uris are queried. Any other scheme, a failed query, or a null data column
		// falls back to the Uri's own path, which for a content Uri is not a file path.
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null) {
						return path;
					}
				}
			} catch (RuntimeException e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/** As getPath. */
	public static String getPathFromUri(Context context, Uri uri) {
		return getPath(context, uri);
	}

	/** Whether the file system of the directory has room for size bytes. */
	public static boolean hasEnoughSpace(String dir, long size) {
		File file = new File(dir);
		// StatFs needs a path that exists, so this climbs to the nearest existing ancestor. A
		// directory not yet created is measured on the file system it would be made on.
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		if (file == null) {
			return false;
		}
		StatFs stat = new StatFs(file.getAbsolutePath());
		return stat.getAvailableBytes() >= size;
	}

	public static boolean makeDirs(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Creates the file (and its directory) when it is missing; true when it exists afterwards. */
	public static boolean createNewFile(File file) {
		if (file.exists()) {
			return true;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			// The result of makeDirs is not checked. If the directory is still missing,
			// createNewFile throws IOException, and that becomes false.
			makeDirs(parent);
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
}
