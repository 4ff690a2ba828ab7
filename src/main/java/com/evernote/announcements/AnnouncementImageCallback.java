/*
 * Implements BitmapLoader for the dialog image. It loads the announcement's thumbnail scaled to
 * the screen width, checks by the view's Long tag that a view still belongs to this announcement,
 * and sets the bitmap.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Loads the image of the dialog's product update. */
final class AnnouncementImageCallback implements BitmapLoader {
    final AnnouncementsAlertDialogFragment fragment;
    final Announcement announcement;

    AnnouncementImageCallback(AnnouncementsAlertDialogFragment fragment, Announcement announcement) {
        this.fragment = fragment;
        this.announcement = announcement;
    }

    @Override
    public Bitmap loadBitmap() {
        try {
            return AnnouncementsDao.getInstance().getThumbnail(announcement,
                    fragment.hostActivity.getResources().getDisplayMetrics().widthPixels);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Override
    public boolean matchesView(ImageView view) {
        // A view reused for another announcement carries a different id tag, so a late bitmap is
        // not shown in it.
        Long tag = (Long) view.getTag();
        return tag != null && tag.longValue() == announcement.getId();
    }

    @Override
    public void showBitmap(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
