package com.evernote.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.ui.helper.EntityCallback;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.LinkedEntityHelper;
import com.evernote.ui.helper.TagGroupList;

import java.util.ArrayList;

/**
 * Loads the tag list off the main thread, then fills the activity's adapter and shows the tag
 * dialog.
 */
class SimpleTagSelectionActivity$TagsTask extends AsyncTask<Void, Void, EntityHelper> {
	SimpleTagSelectionActivity$TagsTask(SimpleTagSelectionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected EntityHelper doInBackground(Void... params) {
		EntityHelper helper;
		// A positive business id or a non-empty linked notebook guid selects the linked helper;
		// the business case wins when both are set.
		if (activity.businessId > 0 || !TextUtils.isEmpty(activity.linkedNotebookGuid)) {
			LinkedEntityHelper linkedHelper = new LinkedEntityHelper(activity);
			helper = linkedHelper;
			if (activity.businessId > 0) {
				linkedHelper.setBusiness(true, activity.activeAccount.getBusinessInfo());
				// A failed load is only logged; the helper is still returned and an empty list
				// finishes the activity later.
				if (!linkedHelper.load(1, (EntityCallback) null)) {
					SimpleTagSelectionActivity.log.b("createEntityHelper()::Some problem in DB creation");
				}
			} else {
				if (!linkedHelper.loadLinkedNotebook(1, activity.linkedNotebookGuid)) {
					SimpleTagSelectionActivity.log.b("createEntityHelper()::Some problem in DB creation");
				}
			}
		} else {
			helper = new TagGroupList(activity);
			if (!helper.loadCursor(1, null)) {
				SimpleTagSelectionActivity.log.b("createEntityHelper()::Some problem in DB creation");
			}
		}
		return helper;
	}

	@Override
	protected void onPostExecute(EntityHelper result) {
		// The activity is finishing, so only the spinner is cleaned up and no dialog is shown.
		if (activity.isFinishing()) {
			SimpleTagSelectionActivity.log.d("activity has already finished");
			activity.dismissProgressDialog();
			activity.finish();
		} else {
			if (result == null) {
				Toast.makeText(Evernote.getAppContext(), R.string.smartnb_error, Toast.LENGTH_LONG).show();
				activity.dismissProgressDialog();
				activity.finish();
			} else {
				activity.dismissProgressDialog();
				int taskCount = result.getCount();
				// No tags: the activity closes without showing the dialog and without setting a
				// result.
				if (taskCount <= 0) {
					activity.dismissProgressDialog();
					activity.finish();
				} else {
					// A saved index past the end of a shorter reloaded list is reset to nothing
					// chosen.
					if (activity.selectedIndex >= taskCount) {
						activity.selectedIndex = -1;
					}
					ArrayList<String> tagNames = new ArrayList<String>();
					for (int i = 0; i < taskCount; i++) {
						String name = result.getName(i);
						// Null names are left out of the adapter, so adapter rows can shift away
						// from helper indices once one is skipped.
						if (name != null) {
							tagNames.add(name);
						}
						// A restored index takes precedence; otherwise the first name equal to the
						// preselected tag is chosen.
						if (activity.selectedTag != null && activity.selectedTag.equals(name) && activity.selectedIndex == -1) {
							activity.selectedIndex = i;
						}
					}
					activity.tagHelper = result;
					String[] tagNamesArray = new String[tagNames.size()];
					tagNames.toArray(tagNamesArray);
					activity.tagsAdapter = new TagNamesAdapter(this, activity, android.R.layout.select_dialog_singlechoice, android.R.id.text1, tagNamesArray);
					activity.showDialog(2);
				}
			}
		}
	}

	final SimpleTagSelectionActivity activity;
}
