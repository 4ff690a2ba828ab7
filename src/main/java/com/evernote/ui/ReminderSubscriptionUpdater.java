/*
 * Writes a new reminder subscription setting for one linked notebook through the content resolver
 * and flags it dirty. It then posts ReminderSubscriptionResultRunnable to the fragment's handler
 * to update the screen.
 */
package com.evernote.ui;

import android.content.ContentValues;

import com.evernote.publicinterface.LinkedNotebooks;

final class ReminderSubscriptionUpdater implements Runnable {
	final NoteListFragment fragment;
	final int subscriptionSettings;
	final String noteGuid;
	final boolean subscribed;

	ReminderSubscriptionUpdater(NoteListFragment noteListFragment, int subscriptionSettings, String guid, boolean subscribed) {
		this.fragment = noteListFragment;
		this.subscriptionSettings = subscriptionSettings;
		this.noteGuid = guid;
		this.subscribed = subscribed;
	}
	
	@Override
	public void run() {
		
		ContentValues values = new ContentValues();
		values.put("are_subscription_settings_dirty", 1);
		values.put("subscription_settings", subscriptionSettings);
		
		try {
        	// The where clause skips rows that already hold this setting: with setting 2, the row
        	// with this guid changes only if its value is not 2. The result runnable is posted
        	// even when no row changed.
        	fragment.activity.getContentResolver().update(LinkedNotebooks.CONTENT_URI, values,
				"guid= ? AND subscription_settings != ?",
				new String[] { noteGuid, subscriptionSettings + "" });
			
        	fragment.handler.post(new ReminderSubscriptionResultRunnable(this));
		} catch (Exception e) {
			NoteListFragment.LOG.b("unable to update reminder subscription: ", e);
		}
	}
}
