/*
 * Serves three pages, a LandingFragment at 0, a RegistrationFragment at 1 and a LoginFragment at
 * 2, and keeps a tag-to-position index that is rebuilt on construction and on each data change.
 */
package com.evernote.ui.landing;

import android.support.v4.app.Fragment;

import java.util.HashMap;

final class LandingPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final LandingActivity activity;

    /**
     * Used for finding a page index by its fragment key.
     */
    private HashMap<String, Integer> titleIndex = new HashMap<String, Integer>();

    public LandingPagerAdapter(final LandingActivity activity, final android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        indexPages();
    }

    private void indexPages() {
        for (int i = 0; i < getCount(); i++) {
            titleIndex.put(getItem(i).getTag(), i);
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        titleIndex.clear();
        indexPages();
        super.notifyDataSetChanged();
    }

    @Override
    public final Fragment getItem(final int i) {
        // Positions count back from the end: with a count of 3, index 2 is login and index 1 is
        // registration, and each call builds a new fragment.
        return i == getCount() - 1 ? new LoginFragment() :
                i == getCount() - 2 ? new RegistrationFragment() :
                        LandingFragment.newInstance(i);
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final CharSequence getPageTitle(final int i) {
        // The title comes from a freshly built fragment, not one the pager is showing.
        return ((BaseAuthFragment<?>) getItem(i)).getTitle(activity.getApplicationContext());
    }

    final int getPositionForTag(final String title) {
        // A tag missing from the index yields null, and unboxing it throws NullPointerException.
        return titleIndex.get(title);
    }

    public final int getLoginPosition() {
        return getCount() - 1;
    }

    public final int getRegistrationPosition() {
        return getCount() - 2;
    }
}
