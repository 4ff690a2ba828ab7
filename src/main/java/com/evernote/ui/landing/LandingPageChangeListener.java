/*
 * On each page selection, hides the soft keyboard and shows the newly current fragment, then
 * notifies it, logs its title to analytics and refreshes the one-click setup.
 */
package com.evernote.ui.landing;

final class LandingPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

    final LandingActivity activity;

    LandingPageChangeListener(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {

        activity.inputMethodManager.hideSoftInputFromWindow(
                activity.viewPager.getWindowToken(), 0);
        activity.showFragment(activity.findCurrentFragment());
        // If no current fragment is found, the page callback, analytics event and one-click setup
        // are all skipped.
        if (activity.getCurrentFragment() != null) {
            activity.getCurrentFragment().onPageShown();
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Login",
                    "LandingCardVisible",
                    activity.getCurrentFragment().getTitle(activity.getApplicationContext()),
                    0);
            activity.setupOneClick();
        }
    }

}
