/*
 * Back-stack observer for the PIN lock activity: whenever the fragment back stack changes and is
 * not empty, it shows again the fragment named by the top entry.
 */
package com.evernote.ui;

import android.support.v4.app.FragmentManager;

import com.evernote.ui.landing.BaseAuthFragment;

final class PinBackStackListener
    implements FragmentManager.OnBackStackChangedListener
{

    @Override
    public final void onBackStackChanged()
    {
        int i = activity.fragmentManager.getBackStackEntryCount();
        if(i > 0)
        {
            FragmentManager fragmentManager = activity.fragmentManager;
            int j = i - 1;
            // The top entry's name is used as the fragment tag, e.g. with 3 entries the entry at
            // index 2 is read.
            String s = fragmentManager.getBackStackEntryAt(j).getName();
            BaseAuthFragment baseauthfragment = (BaseAuthFragment)activity.fragmentManager.findFragmentByTag(s);
            activity.showFragment(baseauthfragment);
        }
    }

    PinBackStackListener(PinLockActivity pinlockactivity)
    {
        activity = pinlockactivity;
    }

    final PinLockActivity activity;
}
