/*
 * Forwards a click on any view to the banner's click callback, which is read at each click and
 * skipped while it is null.
 */
package com.evernote.ui.widget;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {

    final EvernoteBanner banner;

    BannerClickListener(EvernoteBanner banner) {
        this.banner = banner;
    }

    @Override
    public final void onClick(View view) {
        if (banner.clickListener != null) {
            banner.clickListener.onViewClicked(view);
        }
    }
}
