/*
 * Puts a downloaded bitmap into the image view recorded by an ImageDownloadCallback, on the UI
 * thread, but only while the fragment is ready and the view still exists. For title images (type
 * 2) it first sets the view height so the bitmap keeps its aspect ratio at the Image entry's
 * declared width.
 */
package com.evernote.market.shopwindow;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class BitmapDisplayRunnable implements Runnable {
    final ImageDownloadCallback callback;
    final Bitmap bitmap;

    BitmapDisplayRunnable(ImageDownloadCallback imageDownloadCallback, Bitmap bitmap) {
        this.callback = imageDownloadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (this.callback.adapter.fragment.isFragmentReady()) {
            View view = (View) this.callback.viewRef.get();
            if (view != null && (view instanceof ImageView)) {
                if (this.callback.imageType == 2) {
                    // Example: declared width 600 and a 300x100 bitmap give a factor of 2.0 and a
                    // height of 200.
                    double width = ((double) this.callback.pane.getWidth()) / ((double) this.bitmap.getWidth());
                    int height = (int) (width * ((double) this.bitmap.getHeight()));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = height;
                    view.setLayoutParams(layoutParams);
                }
                ((ImageView) view).setImageBitmap(this.bitmap);
            }
        }
    }
}
