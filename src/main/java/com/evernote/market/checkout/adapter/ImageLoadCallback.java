/*
 * Handles a finished image transfer: if the first result is a Bitmap, it is cached in the owning
 * CartAdapter's shopWindowManager under the URI string. Then, if the adapter is active and the tag
 * is an ImageView, an ImageSetRunnable is posted to the adapter's handler so the view is changed
 * on that handler's thread.
 */
package com.evernote.market.checkout.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.evernote.client.download.TransferCallback;

/**
* Image callback for downloading images.
*/
final class ImageLoadCallback implements TransferCallback{
	final CartAdapter owner;
	ImageLoadCallback(CartAdapter owner){
		this.owner = owner;
	}
	@Override
	public final void onEvent(Uri uri, int transferCode, Object tag, long total,
			Object[] results) {
		// A null or empty result array means nothing was loaded, so nothing is cached or shown.
		if(results == null || results.length == 0)
			return;
		Object loaded = results[0];
		if(loaded instanceof Bitmap){
			Bitmap bitmap = (Bitmap)loaded;
			// Store the image and, if we're still active, set it.
			owner.shopWindowManager.addImageToCache(uri.toString(), bitmap, 3);
			if(owner.isActive() && tag != null && tag instanceof ImageView){
				// The runnable checks again, when it runs, that the adapter is still active and
				// the view still wants this URI.
				owner.handler.post(new ImageSetRunnable(this, tag, uri, bitmap));
			}
		}
	}
}
