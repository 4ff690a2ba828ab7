/*
 * Click handler for the ambassador info button: when the landing pager is on its first page, it
 * asks the host activity to show ambassador info and logs a ButtonClick analytics event.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

/**
 * Used to set up response when someone clicks on the ambassador info button.
 */
final class AmbassadorClickListener implements View.OnClickListener {

    final LandingFragment fragment;

    AmbassadorClickListener(final LandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ambassador_info:
                // The cast requires the activity to implement WelcomePageHost, and clicks made on
                // later pages do nothing.
                if (fragment.viewPagerPosition == 0) {
                    ((WelcomePageHost)fragment.activity).showAmbassadorInfo();
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent(
                            "ButtonClick",
                            "SeeHowPeopleUseEvernote", null,
                            0);
                }
                break;
        }
    }
}
