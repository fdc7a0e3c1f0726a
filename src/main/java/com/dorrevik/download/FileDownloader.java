package com.dorrevik.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.dorrevik.util.Md5Util;

/**
 * Downloads the native library the so-info reply names (so_url) to the given path, for the init
 * helpers of the older versions (003 SoFileSaveTask, 004 InitHelper, 002 SoFileLoadRunnable). The
 * file is written beside the target and renamed into place only when the download is complete and
 * its MD5 is the one the reply gives (so_md5).
 */
public final class FileDownloader {

	/** @return true once the whole file, with the given MD5, is at path. */
	public boolean download(String url, String path, String md5) {
		if (url == null || path == null) {
			return false;
		}
		File target = new File(path);
		File part = new File(path + ".part");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			if (md5 == null || !md5.equalsIgnoreCase(Md5Util.getFileMd5(part))) {
				part.delete();
				return false;
			}
			return part.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
