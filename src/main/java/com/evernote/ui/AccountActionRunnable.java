/*
 * Runnable that carries out one account action, chosen by the action string, on the account shown
 * by an AccountInfoPreferenceActivity. "AccountChange" makes that account the active user and
 * "AccountRemove" removes it through AccountManager2, and both end by finishing the activity.
 */
package com.evernote.ui;

import com.evernote.client.AccountManager2;

final class AccountActionRunnable implements Runnable {
	
	final AccountInfoPreferenceActivity activity;
	final String action;

	AccountActionRunnable(AccountInfoPreferenceActivity activity,
			String action) {
		this.activity = activity;
		this.action = action;
	}

	/**
	 * Any action string other than the two handled here does nothing and leaves the activity open.
	 */
	public final void run() {
		if ("AccountChange".equals(action)) {
			// While the activity is refreshing, an account change is skipped entirely and the
			// activity stays open.
			if (!activity.refreshing) {
				AccountInfoPreferenceActivity.logger.a((Object) ("onPreferenceClick:: setActiveUserId() start::mUserId=" + activity.account.userId));
				AccountManager2.getInstance().setActiveUserId(activity.account.userId);
				AccountInfoPreferenceActivity.logger.a((Object) "onPreferenceClick:: setActiveUserId() done");
				activity.finish();
			}
		} else if ("AccountRemove".equals(action)) {
			// Removal has no refreshing check, so it runs even while the activity is refreshing.
			AccountManager2.getInstance().removeAccount(activity.account.userId);
			activity.finish();
		}
	}
}
