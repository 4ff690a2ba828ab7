/*
 * Click callback for the notebook fragment's banner. A click on the view with id dismiss records
 * the dismissal on the active account when one is reachable, then clears the fragment's banner
 * flag and hides the banner.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.widget.ViewClickCallback;

final class DismissViewClickListener implements ViewClickCallback {

    final NotebookFragment fragment;

    DismissViewClickListener(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onViewClicked(View v) {
        int id = v.getId();
        if (id == R.id.dismiss) {
            // The activity or its account may be null, in which case the account write is skipped
            // but the banner is still hidden.
            if (this.fragment.activity != null && this.fragment.activity.activeAccount != null) {
                this.fragment.activity.activeAccount.markBannerDismissed();
            }
            NotebookFragment.clearBannerVisible(this.fragment);
            this.fragment.banner.setVisibility(View.GONE);
        }
    }
}
