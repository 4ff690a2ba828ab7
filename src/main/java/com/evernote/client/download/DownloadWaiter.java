/*
 * Connects the asynchronous callback to downloadAndWait. Any code other than 20 becomes an
 * Exception naming that code. The result is filled and its waiters woken under the result's
 * monitor, in finally, so the waiter is always released.
 */
package com.evernote.client.download;

import android.net.Uri;

final class DownloadWaiter implements TransferCallback {

	final DownloadManager manager;
	final DownloadResult result;

	DownloadWaiter(DownloadManager manager, DownloadResult result) {
		this.manager = manager;
		this.result = result;
	}

	@Override
	public final void onEvent(Uri src, int type, Object closure,
			long filesize, Object[] params) {
		Exception e = null;

		try {
			if (type != 20) {
				e = new Exception("resource " + src
						+ " download failed, reason = " + type);
			}
		} finally {
			synchronized (result) {
				result.done = true;
				result.error = e;
				result.value = filesize;
				result.notifyAll();
			}
		}
	}
}
