/*
 * Running per-thread totals of transfer milliseconds and bytes, updated atomically by
 * DownloadManager.updateProgress.
 */
package com.evernote.client.download;

import java.util.concurrent.atomic.AtomicLong;

//per-thread statistic
final class TransferStats {

	AtomicLong totalTime = new AtomicLong(0);
	AtomicLong totalBytes = new AtomicLong(0);
}
