/*
 * Hosts a new AdvanceSearchFragment, made by newInstance, as its main fragment, and reports the
 * PIN lock as enabled.
 */
package com.evernote.ui;

public class AdvanceSearchActivity extends EvernoteFragmentActivity
{
    @Override
    public final EvernoteFragment createMainFragment()
    {
        return AdvanceSearchFragment.newInstance();
    }

    @Override
    public final boolean isPinLockEnabled()
    {
        return true;
    }
}
