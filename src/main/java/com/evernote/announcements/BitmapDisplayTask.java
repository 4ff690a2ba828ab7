/*
 * Runs a loaded image request's display step: the bitmap is passed to the request's callback only
 * when it is non-null and the callback still matches the request's view.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;

final class BitmapDisplayTask implements Runnable {
	final ImageLoaderThread host;
	final ImageRequest announcement;
	final Bitmap bitmap;

	BitmapDisplayTask(ImageLoaderThread host, ImageRequest announcement, Bitmap bitmap) {
		this.host = host;
		this.announcement = announcement;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		// The view check happens first, at display time rather than at load time, so a view that
		// no longer matches keeps its current content.
		if (this.announcement.callback.matchesView(this.announcement.imageView) && this.bitmap != null) {
			this.announcement.callback.showBitmap(this.announcement.imageView, this.bitmap);
		}
	}
}
