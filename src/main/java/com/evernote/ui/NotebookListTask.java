/*
 * Loads the notebook list off the UI thread and turns it into a single-choice dialog for picking
 * the notebook linked to one sticker. doInBackground first makes sure the smart tag rows exist,
 * then wraps one NotebookList in a CompositeListAdapter and returns the adapter only if loading it
 * succeeds. onPostExecute runs on the UI thread: it hides the progress dialog, collects the
 * titles, preselects an entry, and records the dialog and selection type on the activity so
 * onSaveInstanceState can keep the checked position. The click and cancel listeners each receive
 * this task, and the positive, negative and cancel ones also receive the loaded adapter.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.evernote.R;
import com.evernote.ui.helper.CompositeListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.NotebookList;

import java.util.ArrayList;
import java.util.List;

/**
 * Same flow as TagListTask, for notebooks. A failed load gives null, and the progress dialog
 * (managed dialog 1) is then removed.
 */
class NotebookListTask extends AsyncTask<Void, Void, CompositeListAdapter> {

    /**
     * Used as the Context for loading in the background and as the dialog owner on the UI thread.
     */
    final SmartNotebookSettingsActivity activity;
    /**
     * Name currently shown for the sticker, or null when the screen showed the "none" string; it
     * is only used to pick the initially checked row.
     */
    final String selectedNotebookName;

    NotebookListTask(SmartNotebookSettingsActivity aActivity, String notebookName) {
        this.activity = aActivity;
        this.selectedNotebookName = notebookName;
    }

    @Override
    protected CompositeListAdapter doInBackground(Void... vd) {
        CompositeListAdapter rv = null;

        // Any exception from ensureSmartTagsInDb ends the load with null, so no list is built from
        // a database that may lack smart tag rows.
        try {
            SmartNotebookSettingsActivity.ensureSmartTagsInDb();
        } catch (Exception x) {
            SmartNotebookSettingsActivity.logger.b("DLG_NOTEBOOK_OPTIONS -- problem in creating smart tag entries in DB");
            return (rv);
        }

        List<EntityHelper> alist = new ArrayList<EntityHelper>();
        NotebookList localNotesList = new NotebookList(activity);
        alist.add(localNotesList);
        CompositeListAdapter ca = new CompositeListAdapter(activity, alist);
        // When loadAll returns false, rv stays null and onPostExecute handles it the same way as
        // the failure above.
        if (ca.loadAll(1, null))
            rv = ca;

        return rv;
    }

    @Override
    protected void onPostExecute(CompositeListAdapter result) {
        // Both checks are needed: a null result or a finishing activity gets no picker.
        if ((result != null) && (!activity.isFinishing())) {
            activity.dismissProgress();
            int count = result.getTotalCount();
            // With zero notebooks the progress dialog is hidden but no picker appears and nothing
            // else reports it.
            if (count > 0) {
                activity.mTracker.trackPageView("SmartNotebookSettingsActivity/notebook");
                ArrayList<String> items = new ArrayList<>();
                int selectedIndex = -1;
                for (int i = 0; i < count; i++) {
                    String s = result.getTitleAt(i);
                    if (s != null)
                        items.add(s);

                    // The selectedIndex == -1 check keeps the first matching title when several
                    // notebooks share a name.
                    if ((selectedNotebookName != null) && (selectedNotebookName.equals(s)) && (selectedIndex == -1))
                        selectedIndex = i;
                }

                String[] strings = new String[items.size()];
                items.toArray(strings);
                NotebookItemAdapter adapter = new NotebookItemAdapter(this, activity, strings);
                AlertDialog alert = null;
                // currentSelection is restored by onCreate from saved state, so a picker reopened
                // after recreation keeps the row that was checked; -1 leaves no row checked.
                if (selectedIndex == -1)
                    selectedIndex = activity.currentSelection;

                alert = new AlertDialog.Builder(activity)
                        .setTitle(R.string.select_notebook)
                        .setCancelable(true)
                        .setSingleChoiceItems(adapter, selectedIndex, new NotebookNoOpClickListener(this))
                        .setPositiveButton(R.string.ok, new NotebookSelectListener(this, result))
                        .setNegativeButton(R.string.cancel, new NotebookDialogClickListener(this, result))
                        .setOnCancelListener(new NotebookDialogCancelListener(this, result))
                        .create();
                // notebook list selection
                activity.selectionType = 1;
                // onSaveInstanceState reads the checked position from currentDialog, and
                // selectionType 1 tells SmartTagLoadTask to rebind notebookAssociationView after
                // recreation.
                activity.currentDialog = alert;
                alert.show();
            }
        } else if (!activity.isFinishing())
            activity.removeDialog(1);
        else
            SmartNotebookSettingsActivity.logger.d("activity has already finished");
    }
}
