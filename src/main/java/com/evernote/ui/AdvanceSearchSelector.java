package com.evernote.ui;

/**
 * A selector is a list of notebooks, tags, etc. presented to the user for them to choose from.
 */
public class AdvanceSearchSelector extends EvernoteFragmentActivity {

    /**
     * The selector screen is always protected by the PIN lock.
     */
    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    @Override
    public final EvernoteFragment createMainFragment() {
        return AdvanceSearchSelectorFragment.newInstance();
    }
}
