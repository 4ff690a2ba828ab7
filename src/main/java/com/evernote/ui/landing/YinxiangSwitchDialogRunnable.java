/*
 * Runnable holding one LoginFragment; run changes the shared SyncStateManager singleton first and
 * then drives the fragment with what it reads back.
 */
package com.evernote.ui.landing;

import com.evernote.client.BootstrapInfo;
import com.evernote.ui.helper.SyncStateManager;

/**
 * Switch button of the login error dialog: flips the selected service (International / China),
 * tells the login page about the other service's bootstrap info and signs in again.
 */
final class YinxiangSwitchDialogRunnable implements Runnable {

    final LoginFragment fragment;

    YinxiangSwitchDialogRunnable(final LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any index other than 0 becomes 0, so the toggle always leaves the index at 0 or 1.
        SyncStateManager.getInstance().setSelectedIndex(SyncStateManager.getInstance().getSelectedIndex() == 0 ? 1 : 0);
        BootstrapInfo account = SyncStateManager.getInstance().getAccount();
        // A null account skips the bootstrap update, but sign-in still runs with whatever info the
        // page already holds.
        if (account != null) {
            fragment.onBootstrapInfo(account.getInfo());
        }
        fragment.signIn();
    }
}
