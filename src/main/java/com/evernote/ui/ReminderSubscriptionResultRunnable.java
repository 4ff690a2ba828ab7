/*
 * Applies a finished reminder subscription update once it is posted to the fragment's handler. It
 * acts only if the fragment is ready and its notebookGuid equals the updated guid. It then stores
 * the new settings, toasts the result when subscribed is set, and refreshes the back button.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;

final class ReminderSubscriptionResultRunnable implements Runnable {

	final ReminderSubscriptionUpdater updater;
	ReminderSubscriptionResultRunnable(ReminderSubscriptionUpdater reminderSubscriptionUpdater) {
		updater = reminderSubscriptionUpdater;
	}

	@Override
	public void run() {
		
		if (!updater.fragment.isFragmentReady()) {
			return;
		}
		
		if (updater.fragment.notebookGuid == null) {
			return;
		}
		
		if (!updater.fragment.notebookGuid.equals(updater.noteGuid)) {
			return;
		}
		
		updater.fragment.subscriptionState = updater.subscriptionSettings;
		if (updater.subscribed) {
			
			int message;
			// A settings value of 0 picks the unsubscribed text and any other value the subscribed
			// text; the notebook name fills the message's format slot.
			if (updater.subscriptionSettings == 0) {
				 message = R.string.unsubscribed_to_reminders_in;
			} else {
				 message = R.string.subscribed_to_reminders_in;
			}
			
			if (!TextUtils.isEmpty(updater.fragment.notebookName) && updater.fragment.activity != null) {
				String text = String.format(updater.fragment.activity.getString(message), updater.fragment.notebookName);
				Toast.makeText(updater.fragment.activity, text, Toast.LENGTH_SHORT).show();
			}
		}
		updater.fragment.showBackButton();
	}
}
