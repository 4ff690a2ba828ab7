/*
 * Handles the result of one product image download. When the first extra value is a Bitmap, it
 * stores the bitmap in the shop window image cache under the download URL and, if the fragment is
 * still ready, posts an ImageViewUpdater to the UI thread to show it. The target view is held only
 * through a weak reference, so a discarded view is not kept alive. Any exception is caught and
 * logged with the list position.
 */
package com.evernote.market.product;

import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.WeakReference;

import com.evernote.client.download.TransferCallback;
import com.evernote.market.offers.MarketHelper;

final class ImageDownloadCallback implements TransferCallback {
    final ProductsFragment fragment;
    final String url;
    final int position;
    final long startTime;
    /**
     * Weak reference to the view that should show the image; it may already be cleared when the
     * updater runs.
     */
    final WeakReference viewRef;

    ImageDownloadCallback(ProductsFragment fragment, String url, int position,
            long startTime, WeakReference viewRef) {
        this.fragment = fragment;
        this.url = url;
        this.position = position;
        this.startTime = startTime;
        this.viewRef = viewRef;
    }

    @Override
    public void onEvent(Uri uri, int code, Object progress, long expected, Object[] extra) {
        try {
            long end = System.nanoTime();
            // The elapsed time is divided by 1,000,000, so it is in milliseconds if startTime came
            // from System.nanoTime; for example, a 25,000,000 ns gap logs 25.
            ProductsFragment.LOG.a((Object) ("downloadImage result: " + code +
                    " url:" + url + "position = " + position + " time = " + (end - startTime) / 1000000L));

            // A null or empty extra array does nothing beyond the log line above. No cache entry
            // is added and no view is updated.
            if (extra != null && extra.length != 0) {
                if (extra[0] instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) extra[0];
                    long size = MarketHelper.getBitmapSize(bitmap);
                    // The bitmap is cached before the readiness check, so it is kept even when the
                    // fragment can no longer show it.
                    fragment.shopWindow.addImageToCache(url, bitmap, 3);
                    ProductsFragment.LOG.a((Object) ("downloadImage: image cached position = " + position +
                            " size downloaded = " + size + " url =" + url));

                    // The view is touched only on the UI thread, so the update is posted rather
                    // than done here.
                    if (fragment.isFragmentReady()) {
                        fragment.activity.runOnUiThread(new ImageViewUpdater(this, bitmap));
                    }
                } else {
                    ProductsFragment.LOG.a((Object) "downloadImage: pay load is not bitmap");
                }
            }
        } catch (Exception ex) {
            ProductsFragment.LOG.b("downloadImage position = " + position, ex);
        }
    }
}
