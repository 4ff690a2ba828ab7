package com.evernote.announcements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

/**
 * Image getter for html content that loads the images asynchronously.
 */
public final class AnnouncementDetailFragment$URLImageParser implements Html.ImageGetter {
    final AnnouncementDetailFragment fragment;
    final Context context;
    final TextView textView;
    /**
     * Only the first getDrawable call may reuse the description thumbnail.
     */
    boolean firstRequest;

    public AnnouncementDetailFragment$URLImageParser(final AnnouncementDetailFragment fragment,
                          final TextView textView, final Context context) {
        this.fragment = fragment;
        this.context = context;
        this.textView = textView;
        this.firstRequest = true;
    }

    @Override
    public final Drawable getDrawable(final String source) {
        // Returned at once as a placeholder; the async task puts the real image into it and sets
        // its bounds when loading ends.
        ForwardingDrawable drawable = new ForwardingDrawable(fragment);
        new AnnouncementDetailFragment$URLImageParser$ImageGetterAsyncTask(this,drawable, firstRequest).execute(source);
        // Cleared after the first request, so later images are always fetched from their own
        // source.
        if (firstRequest) {
            firstRequest = false;
        }
        return drawable;
    }

}
