/*
 * Three calls: loadBitmap yields an image, matchesView tests an ImageView, and showBitmap puts a
 * bitmap into one.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Loads a bitmap off the UI thread and shows it in the view it was requested for. */
interface BitmapLoader {
    Bitmap loadBitmap();

    boolean matchesView(ImageView view);

    void showBitmap(ImageView view, Bitmap bitmap);
}
