/*
 * Handles landing screen button clicks by view id: it moves the pager to the login or registration
 * page, starts one-click registration, opens the email choice dialog, or launches test settings,
 * with analytics events for all but the last.
 */
package com.evernote.ui.landing;

import android.content.Intent;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.TestPreferenceActivity;

final class LandingClickListener implements View.OnClickListener {

    final LandingActivity activity;

    LandingClickListener(final LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.sign_in:
                // With the adapter's three pages, login is position 2 and registration is position
                // 1.
                activity.viewPager.setCurrentItem(activity.pagerAdapter.getLoginPosition(), true);
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ActionSignIn", null, 0);
                break;

            case R.id.create_account:
                activity.viewPager.setCurrentItem(activity.pagerAdapter.getRegistrationPosition(), true);
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ActionCreateAccount", null, 0);
                break;

            case R.id.oneclick_register_button:
                // Disabling the button before submitting stops a second tap from starting another
                // registration.
                activity.oneClickRegisterButton.setEnabled(false);
                activity.submitRegistration();
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ActionOneClickRegister", null, 0);
                break;

            case R.id.oneclick_email:
                // Dialog 2345 is also the one LandingDialogCancelListener removes on cancel,
                // resetting retryCount to 0.
                activity.showDialogDelayed(2345);
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "ActionOneCLickEmailSelect", null, 0);
                break;

            case R.id.test_settings:
                // Request code 23999 identifies the test settings result when it returns to the
                // activity.
                activity.startActivityForResult(new Intent(activity
                        .getApplicationContext(), TestPreferenceActivity.class),
                        23999);
                break;

        }
    }
}
