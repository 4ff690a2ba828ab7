/*
 * Opens the activity's oneClickPanel by setting it to PanelState.OPEN on any click, whichever view
 * was clicked.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.ui.widget.PanelState;

final class LandingMenuClickListener implements View.OnClickListener {

    final LandingActivity activity;

    LandingMenuClickListener(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.oneClickPanel.setPanelState(PanelState.OPEN);
    }
}
