package com.evernote.ui;

import com.evernote.client.AccountManager2;

/**
 * Runs the chosen account action: "AccountChange" switches the active user, "AccountRemove"
 * removes the account; any other action does nothing.
 */
final class AccountActionRunnable implements Runnable {
	
	final AccountInfoPreferenceListener listener;
	final String action;

	AccountActionRunnable(AccountInfoPreferenceListener listener,
			String action) {
		this.listener = listener;
		this.action = action;
	}

	public final void run() {
		if ("AccountChange".equals(action)) {
			// While the activity is refreshing, the switch is skipped and the activity stays open.
			if (!listener.activity.refreshing) {
				AccountInfoPreferenceActivity.logger.a((Object) ("onPreferenceClick:: setActiveUserId() start::mUserId=" + listener.activity.account.userId));
				AccountManager2.getInstance().setActiveUserId2(listener.activity.account.userId);
				AccountInfoPreferenceActivity.logger.a((Object) "onPreferenceClick:: setActiveUserId() done");
				listener.activity.finish();
			}
		} else if ("AccountRemove".equals(action)) {
			// Removal has no refresh check, unlike the switch above.
			AccountManager2.getInstance().removeAccount2(listener.activity.account.userId);
			listener.activity.finish();
		}
	}
}
