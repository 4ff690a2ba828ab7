/*
 * Runs on the UI thread to show the bitmap loaded by SidebarCtaImageThread in the row that thread
 * was given, making the image view visible first.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class SidebarCtaImageUpdater implements Runnable {

    final SidebarCtaImageThread thread;
    final Bitmap bitmap;

    SidebarCtaImageUpdater(SidebarCtaImageThread thread, Bitmap bitmap) {
        this.thread = thread;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        thread.view.findViewById(AnnouncementDrawableIds.CTA_IMAGE).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) thread.view.findViewById(AnnouncementDrawableIds.CTA_IMAGE);
        // A null bitmap clears the image view but leaves it visible.
        imageView.setImageBitmap(bitmap);
    }
}
