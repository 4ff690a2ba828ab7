/*
 * Loads the tag list off the UI thread and shows it as a single-choice picker for one sticker's
 * tag. The background step makes sure smart tag rows exist and returns a TagGroupList; null comes
 * back only when ensureSmartTagsInDb throws, since a failed cursor load is just logged. On the UI
 * thread the list's names fill an EnabledItemAdapter, one row is preselected, and the dialog and
 * selection type 2 are recorded on the activity for onSaveInstanceState and SmartTagLoadTask. The
 * listeners each receive this task, and the positive, negative and cancel ones also receive the
 * list.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.TagGroupList;

import java.util.ArrayList;

class TagListTask extends AsyncTask<Void, Void, EntityHelper> {

    final SmartNotebookSettingsActivity activity;
    final String selectedTagName;
    /**
     * First index whose name equals selectedTagName, else the activity's restored
     * currentSelection; -1 leaves no row checked.
     */
    int selectedIndex = -1;

    TagListTask(SmartNotebookSettingsActivity activity, String selected) {
        this.activity = activity;
        this.selectedTagName = selected;
    }

    @Override
    protected EntityHelper doInBackground(Void... vd) {
        try {
            SmartNotebookSettingsActivity.ensureSmartTagsInDb();
        } catch (Exception x) {
            SmartNotebookSettingsActivity.logger.b("DLG_TAG_LIST -- problem in creating smart tag entries in DB");
            return (null);
        }
        TagGroupList aList = new TagGroupList(activity);

        // The list is returned even when loading fails, and onPostExecute shows whatever item
        // count it then reports.
        if (!aList.loadCursor(1, null)) {
            SmartNotebookSettingsActivity.logger.b("createEntityHelper()::Some problem in DB creation");
        }

        return aList;
    }

    @Override
    protected void onPostExecute(EntityHelper result) {
        // A finishing activity gets neither the picker nor the dialog cleanup.
        if (activity.isFinishing())
            SmartNotebookSettingsActivity.logger.d("activity has already finished");
        else {
            if (result == null) {
                // On failure the progress dialog (managed dialog 2) is removed before the error
                // toast, so the next tap creates it again and retries.
                activity.removeDialog(2);
                Toast.makeText(Evernote.getAppContext(), R.string.smartnb_error, Toast.LENGTH_LONG).show();
            } else {
                activity.dismissProgress();
                int count = result.getItemCount();
                // With no tags the progress dialog is hidden and no picker or message appears.
                if (count > 0) {
                    activity.mTracker.trackPageView("SmartNotebookSettingsActivity/tags");
                    ArrayList<String> items = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        String s = result.getName(i);
                        if (s != null)
                            items.add(s);
                        // The selectedIndex == -1 check keeps the first match when several tags
                        // share a name.
                        if ((selectedTagName != null) && (selectedTagName.equals(s)) && (selectedIndex == -1))
                            selectedIndex = i;
                    }
                    String[] strings = new String[items.size()];
                    items.toArray(strings);
                    EnabledItemAdapter adapter = new EnabledItemAdapter(this, activity, strings);
                    AlertDialog alert = null;
                    if (selectedIndex == -1)
                        selectedIndex = activity.currentSelection;
                    alert = new AlertDialog.Builder(activity)
                            .setTitle(R.string.select_tag)
                            .setCancelable(true)
                            .setSingleChoiceItems(adapter, selectedIndex, new TagNoOpClickListener(this))
                            .setPositiveButton(R.string.ok, new TagSelectListener(this, result))
                            .setNegativeButton(R.string.cancel, new TagDialogClickListener(this, result))
                            .setOnCancelListener(new TagDialogCancelListener(this, result))
                            .create();
                    // tag list selection
                    activity.selectionType = 2;
                    // onSaveInstanceState reads the checked position from this dialog while it is
                    // showing.
                    activity.currentDialog = alert;
                    alert.show();
                }
            }
        }
    }
}
