/*
 * Receives one transfer event, with its Uri, update type, status, byte count and user arguments.
 */
package com.evernote.client.download;

import android.net.Uri;

public interface TransferCallback {

	void onEvent(Uri xmlUrl, int updateType, Object statusObject, long currentBytes, Object[] userArguments);

}
