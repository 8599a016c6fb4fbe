/*
 * Queries the system DownloadManager by id and returns progress and status as plain ints. The
 * cursor is closed on every path.
 */
package com.welnorex.bangwa.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads a download's progress and status from the system DownloadManager.
 */
public class DownloadManagerPro {
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	public int getStatusById(long downloadId) {
		// Returns 0 when the id is not found.
		return getBytesAndStatus(downloadId)[2];
	}

	/** {bytes downloaded, total bytes, status}; {-1, -1, 0} when the download is unknown. */
	public int[] getBytesAndStatus(long downloadId) {
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		Cursor c = null;
		try {
			// query can return null or an empty cursor, and both cases leave the defaults in
			// place.
			c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
			if (c != null && c.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
				// The finally block still closes the cursor in that case.
				bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}
}
