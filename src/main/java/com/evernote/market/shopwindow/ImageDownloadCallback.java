/*
 * Receives the result of one carousel image download. A Bitmap payload is stored in the shared
 * image cache under the image URL and type, so later page builds find it without downloading.
 * Then, if the fragment is ready, the bitmap is handed to BitmapDisplayRunnable on the UI thread.
 * The weak view reference lets the target view be collected if its page is destroyed before the
 * download ends.
 */
package com.evernote.market.shopwindow;

import android.graphics.Bitmap;
import android.net.Uri;

import com.evernote.client.download.TransferCallback;
import com.evernote.market.offers.MarketHelper;
import com.evernote.carousel.Image;

import java.lang.ref.WeakReference;

final class ImageDownloadCallback implements TransferCallback {
    final ShopWindowCarouselAdapter adapter;
    final int imageType;
    final Image pane;
    final int position;
    final long startTime;
    final String url;
    final WeakReference viewRef;

    ImageDownloadCallback(ShopWindowCarouselAdapter shopWindowCarouselAdapter, String url, int position, long startTime, int imageType, WeakReference weakReference, Image image) {
        this.adapter = shopWindowCarouselAdapter;
        this.url = url;
        this.position = position;
        this.startTime = startTime;
        this.imageType = imageType;
        this.viewRef = weakReference;
        this.pane = image;
    }

    @Override
    public final void onEvent(Uri uri, int i, Object obj, long j, Object[] objArr) {
        try {
            long nanoTime = System.nanoTime();
            // Elapsed time is nanoseconds divided by 1,000,000, so a start 250,000,000 ns earlier
            // gives 250 ms in the message.
            ShopWindowCarouselAdapter.logger.a((Object) ("downloadImage result: " + i + " url:" + this.url + "position = " + this.position + " time = " + ((nanoTime - this.startTime) / 1000000)));
            // Only the first element of the result array is read; a null or empty array does
            // nothing.
            if (objArr != null && objArr.length != 0) {
                Object payload = objArr[0];
                if (payload instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) payload;
                    long bitmapSize = MarketHelper.getBitmapSize(bitmap);
                    if (this.imageType == 2) {
                        this.adapter.imageCache.addImageToCache(this.url, bitmap, 2);
                    } else {
                        this.adapter.imageCache.addImageToCache(this.url, bitmap, 1);
                    }
                    ShopWindowCarouselAdapter.logger.a((Object) ("downloadImage: image cached position = " + this.position + " size downloaded = " + bitmapSize + " url =" + this.url));
                    // The bitmap is cached even when the fragment is not ready, so it is still
                    // available when the page is rebuilt.
                    if (this.adapter.fragment.isFragmentReady()) {
                        this.adapter.fragment.activity.runOnUiThread(new BitmapDisplayRunnable(this, bitmap));
                    }
                } else {
                    ShopWindowCarouselAdapter.logger.a((Object) "downloadImage: pay load is not bitmap");
                }
            }
        } catch (Exception e) {
            ShopWindowCarouselAdapter.logger.b("downloadImage position = " + this.position, e);
        }
    }
}
