package com.evernote.announcements;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

/**
 * Html.ImageGetter that downloads each img source for one announcement and counts the failures.
 */
public final class HtmlImageGetter implements Html.ImageGetter {
    final AnnouncementsDownloader downloader;
    private final AnnouncementsDao dao;
    private final Announcement announcement;
    private int failureCount;

    public HtmlImageGetter(AnnouncementsDownloader downloader, AnnouncementsDao dao, Announcement a) {
        this.downloader = downloader;
        this.dao = dao;
        this.announcement = a;
    }

    /**
     * Downloads the image for the announcement and counts failures.
     *
     * @param source The URL String that is embedded in an img src HTML.
     * @return Returns the downloader's tiny filler Drawable.
     */
    @Override
    public Drawable getDrawable(String source) {
        Log.d("AnnouncementsDownloader", "getDrawable=" + source);
        try {
            // Failures are counted instead of thrown so one bad image does not stop parsing of the
            // rest.
            dao.downloadImage(announcement.getId(), source);
        } catch (Exception e) {
            Log.e("AnnouncementsDownloader", "Error downloading image announcement=" + announcement.getId() + " url=" + source);
            failureCount++;
        }

        // The drawable is only a placeholder; the downloaded image is saved through the dao.
        return downloader.tinyFillerDrawable;
    }

    public int getFailureCount() {
        return failureCount;
    }
}
