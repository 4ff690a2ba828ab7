package com.evernote.announcements;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Async class for fetching the image of a sidebar callout and showing it in its
 * {@link android.widget.ImageView}.
 */
class AnnouncementDetailFragment$SidebarCalloutImageGetter
        extends AsyncTask<String, Void, Drawable> {
    String url;
    final AnnouncementDetailFragment fragment;

    /**
     * {@link ImageView} to use
     */
    final ImageView imageView;
    final String link;

    public AnnouncementDetailFragment$SidebarCalloutImageGetter(final AnnouncementDetailFragment fragment,
                                     final ImageView imageView, final String link) {
        super();
        this.fragment = fragment;
        this.imageView = imageView;
        this.link = link;
    }

    @Override
    protected Drawable doInBackground(final String... params) {
        // params[0] is the callout image source passed to execute.
        url = params[0];

        // Target size is the callout image dimension minus padding on both sides.
        int widthDimen = fragment.activity.getResources().getDimensionPixelSize(ResourceIds.calloutImageWidth)
                // minus the total padding
                - fragment.getResources().getDimensionPixelSize(ResourceIds.calloutImagePadding) * 2;
        // attempt to get the image from the announcement
        Bitmap b = fragment.announcementDao.getImage(fragment.announcement,
                url, -1, widthDimen);
        Drawable d = new BitmapDrawable(fragment.getResources(), b);
        // Despite the name, this gives a width: image aspect (w/h) times the target height
        // widthDimen. For 400x200 and 100 the result is 200.
        int width = AnnouncementDetailFragment.scaledHeight(b.getWidth(), b.getHeight(), widthDimen);
        d.setBounds(0, 0, width, widthDimen);
        final ImageView view = this.imageView;

        // resize the image view on the UI thread
        fragment.activity.runOnUiThread(new SidebarImageResizer(this, view, width));
        return d;
    }

    @Override
    protected void onPostExecute(final Drawable result) {
        // Once the fragment is stopped its views are no longer shown, so the result is dropped.
        if (fragment.stopped) {
            return;
        }
        // now we can set the imageview
        imageView.setImageDrawable(result);

        // set onclick listener for calloutview
        imageView.setOnClickListener(new CalloutLinkClickListener(this));
    }
}
