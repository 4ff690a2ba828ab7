/*
 * Runs the registration, install, version and account-privilege checks, then posts
 * UpsellBannerRunnable to the fragment's handler. It posts only when isOfficeRegistered is false,
 * at least one of install, version or privilege fails, and the store is supported. The install and
 * version results become the banner runnable's officeSuiteInstalled and officeSuiteActivated
 * flags.
 */
package com.evernote.ui;

import com.evernote.Evernote;
import com.evernote.client.AccountManager2;
import com.evernote.publicinterface.licensing.OfficeSuiteUtil;
import com.evernote.util.MarketUtils;

final class UpsellCheckRunnable
    implements Runnable
{
    final boolean upsellDismissed;
    final boolean upgradeDismissed;
    final NoteViewFragment fragment;

    UpsellCheckRunnable(NoteViewFragment paramNoteViewFragment, boolean paramBoolean1, boolean paramBoolean2)
    {
        this.fragment = paramNoteViewFragment;
        this.upsellDismissed = paramBoolean1;
        this.upgradeDismissed = paramBoolean2;
    }

    public final void run()
    {
        boolean bool1 = OfficeSuiteUtil.isOfficeRegistered();
        boolean bool2 = OfficeSuiteUtil.isOfficeWithRegInstalled();
        boolean bool3 = OfficeSuiteUtil.isOfficeSuiteVersionOk();
        boolean bool4 = AccountManager2.getInstance().getActiveAccount().isAboveNormalPrivilege();
        if ((!bool1) && ((!bool2) || (!bool3) || (!bool4)) && (MarketUtils.isStoreSupported()))
            this.fragment.handler.post(new UpsellBannerRunnable(this, bool2, bool3));
    }
}
