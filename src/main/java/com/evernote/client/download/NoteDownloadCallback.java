/*
 * Observer that saveToFile attaches to each resource download. On code 20 it marks the resource
 * cached in the account's database; other codes change nothing. An error while marking is logged
 * here instead of reaching the worker's notify loop.
 */
package com.evernote.client.download;

import android.content.Context;
import android.net.Uri;

import com.evernote.client.AccountInfo;
import com.evernote.provider.EvernoteProvider;

final class NoteDownloadCallback implements TransferCallback {

	final DownloadManager manager;
	final String resourceUrl;
	final long startTime;
	final String resourceGuid;
	final Uri resourceUri;
	final AccountInfo account;
	final Context context;

	NoteDownloadCallback(DownloadManager manager, String resourceUrl,
			long startTime, String resourceGuid, Uri resourceUri,
			AccountInfo account, Context context) {
		this.manager = manager;
		this.resourceUrl = resourceUrl;
		this.startTime = startTime;
		this.resourceGuid = resourceGuid;
		this.resourceUri = resourceUri;
		this.account = account;
		this.context = context;
	}

	@Override
	public final void onEvent(Uri src, int type, Object closure,
			long filelen, Object[] params) {
		long end = System.nanoTime();

		if (type == 20) {
			try {
				EvernoteProvider
						.markResourceCached(resourceGuid, account.getDbHelper(), context);
			} catch (Exception e) {
				DownloadManager.log.b("downloadNote:async download exception:", e);
			}
		}
	}
}
