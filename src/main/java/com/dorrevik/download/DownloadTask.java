package com.dorrevik.download;

/**
 * One file to download: where from, where to, and how far it has come.
 */
public class DownloadTask {

	/** The file's address. */
	public String url;

	/** Where the file is saved. */
	public String filePath;

	/** The size the server announced before the download. */
	public long fileSize;

	/** The whole file's length once the download has learnt it; negative while unknown. */
	public long totalSize = -1;

	/** Whether the download continues a part already on disk. */
	public boolean resume;
}
