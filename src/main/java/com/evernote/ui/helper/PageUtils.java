/*
 * Compares an int with a fragment's layout id or dialog height after integer division by 30, so
 * any two values in the same block of 30 count as the same page.
 */
package com.evernote.ui.helper;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.landing.BaseAuthFragment;

public final class PageUtils
{

    public static boolean isSamePage(int i, EvernoteFragment evernotefragment)
    {
        // Example: 61 and 89 both divide to 2 and match, while 89 and 90 do not; a null fragment
        // always gives false.
        return evernotefragment != null && i / 30 == evernotefragment.getLayoutId() / 30;
    }

    public static boolean isSamePage(int i, BaseAuthFragment baseauthfragment)
    {
        return baseauthfragment != null && i / 30 == baseauthfragment.getDialogHeight() / 30;
    }
}
