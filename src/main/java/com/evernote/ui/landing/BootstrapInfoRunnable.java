/*
 * Picks the China or international welcome wordmark drawable from bootstrap info and loads it into
 * the fragment's evernoteText view through a DrawableWorkerTask, but only while the landing pager
 * is on its first page.
 */
package com.evernote.ui.landing;

import com.evernote.R;
import com.evernote.edam.userstore.BootstrapInfo;
import com.evernote.ui.helper.SyncStateManager;

final class BootstrapInfoRunnable implements Runnable {

    final LandingFragment fragment;
    final BootstrapInfo info;

    BootstrapInfoRunnable(LandingFragment fragment, BootstrapInfo info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public final void run() {
        if (fragment.viewPagerPosition != 0) {
            return;
        }

        LandingFragment.LOG.a((Object) "handleBootstrapInfo");
        String evernoteServiceName = null;
        // With more than one service entry, the current SyncStateManager entry decides: the name
        // "Evernote-China" gives the China drawable, any other name gives the international one,
        // and a null current entry loads nothing. A null list, or a list of size 0 or 1, goes
        // straight to the international drawable.
        if (info.getEntries() != null
                && info.getEntries().size() > 1) {
            if (SyncStateManager.getInstance().getCurrentEntry() != null) {
                evernoteServiceName = SyncStateManager
                        .getInstance().getCurrentEntry()
                        .getName();
                if ("Evernote-China"
                        .equals(evernoteServiceName)) {
                    new BaseAuthFragment.DrawableWorkerTask(fragment,
                            fragment.evernoteText)
                            .execute(R.drawable.landing_welcome_type_china);
                } else {
                    new BaseAuthFragment.DrawableWorkerTask(fragment,
                            fragment.evernoteText)
                            .execute(R.drawable.landing_welcome_type_international);
                }
            }
        } else {
            new BaseAuthFragment.DrawableWorkerTask(fragment,
                    fragment.evernoteText)
                    .execute(R.drawable.landing_welcome_type_international);
        }
    }
}
