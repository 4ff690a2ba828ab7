/*
 * Receives transfer events for one resource download. When the state is 20, it marks the resource
 * with the stored hash as cached in the provider's database; every other state is ignored.
 */
package com.evernote.provider;

import android.content.Context;
import android.net.Uri;

import com.evernote.client.download.TransferCallback;

final class ResourceDownloadCallback implements TransferCallback
{
    final EvernoteProvider provider;
    final String guid;
    final long timestamp;
    final String hash;
    final Uri noteUri;

    ResourceDownloadCallback(EvernoteProvider provider, String guid, long timestamp, String hash, Uri noteUri)
    {
        this.provider = provider;
        this.guid = guid;
        this.timestamp = timestamp;
        this.hash = hash;
        this.noteUri = noteUri;
    }

    public final void onEvent(Uri resourceUri, int state, Object event, long received, Object[] unused)
    {
        System.nanoTime();
        switch (state)
        {
            case 20:
                try {
                    String hash = ResourceDownloadCallback.this.hash;
                    Uri noteUri = ResourceDownloadCallback.this.noteUri;
                    Context context = provider.getContext();
                    // The lookup uses only the hash, the provider's database helper and its
                    // context.
                    EvernoteProvider.markResourceCached(hash, provider.dbHelper, context);
                } catch (Exception e) {
                    // A failure to mark the cache is logged and dropped, so this step never throws
                    // out of the transfer callback.
                    EvernoteProvider.logger.b("async download exception:", e);
                }
                break;

        }
    }
}
