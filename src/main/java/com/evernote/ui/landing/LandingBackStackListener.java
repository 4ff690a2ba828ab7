/*
 * On each back stack change, shows the fragment whose tag matches the top entry's name.
 */
package com.evernote.ui.landing;

final class LandingBackStackListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {

    final LandingActivity activity;

    LandingBackStackListener(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        final int count = activity.fragmentManager.getBackStackEntryCount();
        // In reauth mode an empty back stack finishes the activity with a result; without reauth,
        // an empty stack does nothing.
        if (activity.reauth && count == 0) {
            activity.setResultAndFinish();
        } else if (count > 0) {
            final String tag = activity.fragmentManager.getBackStackEntryAt(
                    count - 1).getName();
            activity.showFragment((BaseAuthFragment<?>) activity
                    .fragmentManager.findFragmentByTag(tag));
        }
    }
}
