/*
 * Scans one file into the media store through MediaScannerConnection. scanFile stores the path and
 * MIME type in fields and starts connecting; once connected, the inner client issues the scan and
 * clears those fields, and it disconnects when the scan completes. Because the path lives in
 * shared fields, a second scanFile before the connection is made replaces the first path.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 通过MediaScannerConnection扫描指定文件，扫描完成后断开连接
 */
public class MediaScanner {
	private MediaScannerConnection scannerConnection = null;
	private ScannerClient scannerClient = null;
	private String pendingPath = null;
	private String pendingMimeType = null;
	private String[] pendingPaths = null;

	public MediaScanner(Context targetContext) {

		if (scannerClient == null) {
			scannerClient = new ScannerClient();
		}

		if (scannerConnection == null) {
			scannerConnection = new MediaScannerConnection(targetContext, scannerClient);
		}
	}

	public void scanFile(String path, String mimeType) {
		pendingPath = path;
		pendingMimeType = mimeType;

		// connect is asynchronous; the stored path is used only when onMediaScannerConnected
		// fires.
		scannerConnection.connect();
	}

	class ScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

		@Override
		public void onMediaScannerConnected() {
			if (pendingPath != null) {
				scannerConnection.scanFile(pendingPath, pendingMimeType);
			}
			if (pendingPaths != null) {
				for (String path : pendingPaths) {
					scannerConnection.scanFile(path, pendingMimeType);
				}
			}
			// Clearing the pending fields stops a later reconnect from rescanning the same path.
			pendingPath = null;
			pendingMimeType = null;
			pendingPaths = null;
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			scannerConnection.disconnect();
		}
	}
}
