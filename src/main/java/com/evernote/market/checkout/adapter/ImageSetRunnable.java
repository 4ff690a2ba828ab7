/*
 * When run, puts a downloaded bitmap into an ImageView and makes it visible. This happens only if
 * the owning CartAdapter is still active and the view's tag still equals the URI, so a recycled
 * row now showing another item keeps its image.
 */
package com.evernote.market.checkout.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

final class ImageSetRunnable implements Runnable{
	final ImageLoadCallback owner;
	final Object target;
	final Uri uri;
	final Bitmap bitmap;
	ImageSetRunnable(ImageLoadCallback owner, Object target, Uri uri, Bitmap bitmap){
		this.owner = owner;
		this.target = target;
		this.uri = uri;
		this.bitmap = bitmap;
	}
	@Override
	public final void run() {
		if(!owner.owner.isActive())
			return;
		// Double-check that this is for the same image first!
		ImageView iv = (ImageView)target;
		Object maybe = iv.getTag();
		if(maybe != null && uri.equals(maybe)){
			iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
		}
	}
}
