/*
 * Runs on the UI thread to put a downloaded bitmap into its list image view. It checks again that
 * the fragment is ready, because its state can change between posting and running. It then checks
 * that the weak reference still holds a view, that the view is an ImageView, and that its tag is
 * an Integer.
 */
package com.evernote.market.product;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class ImageViewUpdater implements Runnable {
    final ImageDownloadCallback callback;
    final Bitmap bitmap;

    ImageViewUpdater(ImageDownloadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (callback.fragment.isFragmentReady()) {
            // Null means the view was collected after the download started. In that case nothing
            // is done and nothing is logged.
            final View v = (View) callback.viewRef.get();
            if (v != null) {
                if (v instanceof ImageView) {
                    // The tag holds the list position the view currently shows. Recycled views
                    // carry another position's tag, and a missing or non-Integer tag is only
                    // logged.
                    Object o = v.getTag();
                    if (o instanceof Integer) {
                        // only set the bitmap if the view still shows the same position
                        if (((Integer) o).intValue() == callback.position) {
                            ((ImageView) v).setImageBitmap(bitmap);
                        }
                    } else {
                        ProductsFragment.LOG.a((Object) ("downloadImage: tag is not Integer =" + callback.position));
                    }
                } else {
                    ProductsFragment.LOG.a((Object) ("downloadImage: view is not imageview =" + callback.position));
                }
            }
        }
    }
}
