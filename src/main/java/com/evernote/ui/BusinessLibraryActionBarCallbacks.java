/*
 * Action bar callbacks for BusinessLibraryActivity: they give the elephant home icon, a title
 * taken from the business_library string resource, and finish the activity when the home icon is
 * tapped.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;

final class BusinessLibraryActionBarCallbacks extends ActionBarCallbacksAdapter {
	
	final BusinessLibraryActivity activity;

	BusinessLibraryActionBarCallbacks(BusinessLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getActionBarHomeIconResId() {
		return R.drawable.ic_action_elephant;
	}

	@Override
	public String getActionBarTitle() {
		// The title is read from resources on each call, so it follows the activity's current
		// locale.
		return activity.getString(R.string.business_library);
	}

	@Override
	public void onActionBarHomeIconClicked(View homeIcon) {
		activity.finish();
	}
}
