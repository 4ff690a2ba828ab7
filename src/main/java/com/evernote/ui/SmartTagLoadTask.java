/*
 * Builds the table of sticker cells. In the background it loads sticker names, icons and
 * backgrounds from resources and, under the class lock, takes the default map while the migration
 * flag is set or else tagInfoCache, filling it first if needed. On the UI thread it hides the
 * progress dialog and either finishes the activity with a toast or adds rows of columnCount cells,
 * each showing a sticker's resources by position and its tag and notebook names. Each cell's tag
 * and notebook areas share the activity's click listeners and carry the sticker id as view tag.
 * Afterwards it may open the help dialog.
 */
package com.evernote.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.ui.SmartNotebookSettingsActivity.SmartTagInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class SmartTagLoadTask extends AsyncTask<Void, Void, Map<Integer, SmartTagInfo>> {

    final SmartNotebookSettingsActivity activity;
    /**
     * Icon and background resource ids, indexed by the position of each entry in the map.
     */
    Integer[] tagIcons;
    Integer[] tagBackgrounds;
    String[] stickerNames;
    /**
     * Set in the background; AsyncTask makes it visible to onPostExecute, which takes the error
     * path first.
     */
    Exception error;

    SmartTagLoadTask(SmartNotebookSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Map<Integer, SmartTagInfo> doInBackground(Void... vd) {
        Map<Integer, SmartTagInfo> tagInfoMap = null;

        try {
            stickerNames = 	activity.getResources().getStringArray(R.array.amsc_smartnb_sticker_list);
            stickerNames = SmartNotebookSettingsActivity.compactStrings(stickerNames);
            TypedArray arr = activity.getResources().obtainTypedArray(R.array.amsc_tag_icon);
            tagIcons = SmartNotebookSettingsActivity.toResourceIds(arr);
            arr = activity.getResources().obtainTypedArray(R.array.amsc_tag_background);
            tagBackgrounds = SmartNotebookSettingsActivity.toResourceIds(arr);

            // The lock keeps ensureSmartTagsInDb from clearing the flag or filling the cache
            // between the check and the read.
            synchronized (SmartNotebookSettingsActivity.class) {
                SharedPreferences sp = PrefUtils.getPrefs(Evernote.getAppContext());
                boolean migrate = sp.getBoolean("SMART_TAGS_GUID_NOT_SET", false);
                if (migrate)
                    tagInfoMap = SmartNotebookSettingsActivity.loadSmartTagInfoMap();
                else {
                    if (SmartNotebookSettingsActivity.tagInfoCache == null)
                        SmartNotebookSettingsActivity.initializeSmartTagInfoMapCache(Evernote.getAppContext());
                    // The shared cache itself, not a copy, so cells display the same objects
                    // updateTagInfo changes.
                    tagInfoMap = SmartNotebookSettingsActivity.tagInfoCache;
                }
            }
        } catch (Exception x) {
            error = x;
            return (null);
        }
        return tagInfoMap;
    }

    @Override
    protected void onPostExecute(Map<Integer, SmartTagInfo> result) {
        // A finishing activity is left untouched, progress dialog included.
        if (activity.isFinishing())
            return;
        // Runs before the checks so the progress dialog is hidden on every remaining path.
        activity.dismissProgress();

        if (error != null) {
            activity.finish();
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
            SmartNotebookSettingsActivity.logger.b("exception occured while loading smart tags info," , error);
            return;
        }
        if ((result == null) || (result.size() == 0)) {
            activity.finish();
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
            SmartNotebookSettingsActivity.logger.b("no sticker info obtained from dbase");
            return;
        }

        TableLayout table = (TableLayout)activity.contentView.findViewById(R.id.tag_parent_view);

        Set<Entry<Integer, SmartTagInfo>> set = result.entrySet();
        Iterator<Entry<Integer, SmartTagInfo>> iterator = set.iterator();

        TableRow row = null;
        int count = 0;

        boolean newrow = true;
        // count is the free slots in the current row and drops by one per cell. Example with
        // columnCount 3 and six entries: cells 0 to 2 fill the first row, count reaches 0 at cell
        // 3, and a second row holds cells 3 to 5.
        for (int i = 0; iterator.hasNext(); i++, count--) {
            if (newrow) {
                newrow = false;
                row = new TableRow(activity);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                count = activity.columnCount;
                table.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }

            if (count == 0) {
                count = activity.columnCount;
                row = new TableRow(activity);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                table.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }

            View v = activity.getLayoutInflater().inflate(R.layout.smart_notebook_screen_tag, null, false);
            Entry<Integer, SmartTagInfo> entry = iterator.next();
            SmartTagInfo tag = entry.getValue();
            TextView view = (TextView)v.findViewById(R.id.smartnb_tag_name);
            // Cell i takes resource entry i whatever its sticker id, so the map order must match
            // the resource arrays, and each array needs at least as many entries as the map.
            view.setText(stickerNames[i]);

            LinearLayout stickergroup = (LinearLayout)v.findViewById(R.id.smartnb_sticker_group);
            stickergroup.setBackgroundResource(tagBackgrounds[i]);

            ImageView imageview = (ImageView)v.findViewById(R.id.smartnb_tag_icon);
            imageview.setImageResource(tagIcons[i]);
            String associated = tag.getTagName();
            TextView assoc_v = (TextView)v.findViewById(R.id.smartnb_tag_association);
            if (associated != null)
                assoc_v.setText(associated);
            else
                assoc_v.setText(activity.getResources().getString(R.string.smartnb_none));

            associated = tag.getNotebookName();
            assoc_v = (TextView)v.findViewById(R.id.smartnb_nb_association);
            if (associated != null)
                assoc_v.setText(associated);
            else
                assoc_v.setText(activity.getResources().getString(R.string.smartnb_none));

            View tg = v.findViewById(R.id.smartnb_tag_layout);
            tg.setOnClickListener(activity.tagClickListener);
            // The sticker id as view tag lets the shared listeners tell which sticker was tapped.
            tg.setTag(tag.getStickerId());
            View nb = v.findViewById(R.id.smartnb_notebook_layout);
            nb.setOnClickListener(activity.notebookClickListener);
            nb.setTag(tag.getStickerId());

            // After recreation with a picker open, the restored sticker's text view is rebound so
            // onCreateDialog can read its current value again.
            if (activity.selectionType != -1) {
                // 1: notebook list, 2: tag list
                if (activity.selectionType == 1) {
                    // getStickerId returns an int, so the Integer field is unboxed and compared by
                    // value.
                    if (tag.getStickerId() == activity.stickerId)
                        activity.notebookAssociationView = (TextView)nb.findViewById(R.id.smartnb_nb_association);
                } else if (activity.selectionType == 2) {
                    if (tag.getStickerId() == activity.stickerId)
                        activity.tagAssociationView = (TextView)tg.findViewById(R.id.smartnb_tag_association);
                }
            }

            row.addView(v);

            if (activity.firstStickerGroup == null)
                activity.firstStickerGroup = stickergroup;
            if (activity.firstRow == null)
                activity.firstRow = row;
            // Posts one tooltip runnable for each cell added while the help dialog is showing.
            if (activity.showingHelp)
            {
                if (activity.helpDialog.isShowing()) {
                    activity.uiHandler.post(new SmartNotebookTooltipRunnable(this));
                }
            }
        }

        boolean openSmartNotebookHelp = false;
        Intent intent = activity.getIntent();
        if (intent != null) {
            openSmartNotebookHelp = intent.getBooleanExtra("fd_smart_notebook", false);
        }

        // Help opens only when the intent extra asks for it and the user has not hidden it, after
        // a one-second delay.
        if (!activity.helpHidden && openSmartNotebookHelp) {
            activity.uiHandler.postDelayed(new SmartNotebookShowDialogRunnable(this), 1000);
        }
    }
}
