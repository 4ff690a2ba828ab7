/*
 * Runnable posted by SubscriptionSettingsUpdater that, reaching the notebook fragment through the
 * updater, shows the fragment's back button only when the fragment is ready.
 */
package com.evernote.ui;

final class UpdaterRefreshTask implements Runnable {
    final SubscriptionSettingsUpdater updater;

    UpdaterRefreshTask(SubscriptionSettingsUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        if (updater.notebookFragment.isFragmentReady()) {
            updater.notebookFragment.showBackButton();
        }
    }
}
