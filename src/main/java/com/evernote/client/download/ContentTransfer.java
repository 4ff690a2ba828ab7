/*
 * Defines the operations for content transfers: start one for a Uri and local path, report
 * progress, cancel by Uri or by note and notebook, resume with a TransferCallback, save to a file,
 * and flush.
 */
package com.evernote.client.download;

import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;

public interface ContentTransfer {

	long startTransfer(Uri uri, String localPath) throws Exception;

	void updateProgress(long uri, long bytesToDownload);
	
	void cancelTransfer(Uri url);

	void cancelDownloads(String noteGuid, String notebookGuid, boolean isLinked);
	
	void resumeTransfer(final Uri url, final String localPath, final TransferCallback callback, HashMap<String, Object> props);

	void saveToFile(String url, String directory, boolean saveMinFormat) throws IOException;
	
	void flush();

}
