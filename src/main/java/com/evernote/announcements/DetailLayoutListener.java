/*
 * One-shot layout listener that finishes building the announcement detail screen once its views
 * have real sizes. It sizes the header image against the title view's measured width and renders
 * the stored announcement HTML into the content view. Last, it adds the sidebar callouts.
 */
package com.evernote.announcements;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class DetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AnnouncementDetailFragment fragment;
    DetailLayoutListener(AnnouncementDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onGlobalLayout() {
        // Unregisters itself first so the work runs only on the first layout; titleView.getWidth()
        // is meaningful only after layout.
        this.fragment.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // When both image dimensions are known, the height is scaled to the title width; otherwise
        // the image's margins are zeroed so it takes no extra space.
        if (this.fragment.announcement.getDescriptionImgHeight() > 0 && this.fragment.announcement.getDescriptionImgWidth() > 0) {
            ViewGroup.LayoutParams lp = this.fragment.imageView.getLayoutParams();
            lp.height = AnnouncementDetailFragment.scaledHeight(this.fragment.announcement.getDescriptionImgHeight(),
                    this.fragment.announcement.getDescriptionImgWidth(), this.fragment.titleView.getWidth());
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.fragment.imageView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            this.fragment.imageView.setLayoutParams(lp);
        }

        // A failure to read or parse the content is only logged; the sidebar callouts are still
        // added afterwards.
        try {
            if (this.fragment.contentView != null) {
                // The parser resolves img tags in the HTML for display in the content view.
                AnnouncementDetailFragment.URLImageParser p = new AnnouncementDetailFragment.URLImageParser(fragment, this.fragment.contentView,
                        this.fragment.activity);
                String html = AnnouncementDetailFragment.formatHtml(AnnouncementsDao.getInstance().readContent(this.fragment.announcement));
                Spanned htmlSpan = Html.fromHtml(html, p, null);
                this.fragment.contentView.setText(htmlSpan);
            }
        } catch (Exception e) {
            Log.e("AnnouncementDetailActivity", "Error getting announcement content" + e.getMessage());
        }
        this.fragment.addSidebarCallouts();
    }
}
