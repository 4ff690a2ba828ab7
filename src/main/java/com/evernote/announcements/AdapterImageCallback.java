/*
 * Supplies the image loading step for one announcement in an AnnouncementAdapter row. loadBitmap
 * fetches a thumbnail sized to the adapter's current width. showBitmap applies the bitmap and
 * re-sizes the view, and matchesView checks whether the row still belongs to this announcement.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AdapterImageCallback implements BitmapLoader
{
    final AnnouncementAdapter adapter;

    final Announcement announcement;

    AdapterImageCallback(AnnouncementAdapter adapter, Announcement announcement) {
        this.adapter = adapter;
        this.announcement = announcement;
    }

    @Override
    public final Bitmap loadBitmap() {
        return this.adapter.dataManager.getThumbnail(this.announcement, this.adapter.widthNeeded);
    }

    @Override
    public final boolean matchesView(ImageView view) {
        // loadImage tags each image view with its announcement id as a Long, so a recycled row
        // that now shows another item, or has no tag, rejects the bitmap.
        Long tag = (Long) view.getTag();
        return tag != null && tag.longValue() == this.announcement.getId();
    }

    @Override
    public final void showBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        // Re-running layoutImage after the bitmap lands keeps the view sized to the announcement's
        // declared image dimensions at the adapter's width.
        this.adapter.layoutImage(this.announcement, view);
    }
}
