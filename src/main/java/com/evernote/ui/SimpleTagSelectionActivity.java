/*
 * Lets the user pick one tag from a single-choice dialog and returns its guid, name and a linked
 * flag to the caller as an activity result. onCreate reads the preselected tag name and the
 * business or linked-notebook scope from the intent, shows progress dialog 1 and starts TagsTask.
 * TagsTask loads the tags off the main thread and then, on the main thread, stores tagHelper and
 * tagsAdapter on the activity and shows dialog 2. The buttons of dialog 2 end the activity with
 * either a result or a cancellation.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.EntityCallback;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.LinkedEntityHelper;
import com.evernote.ui.helper.TagGroupList;

import org.a.a.m;

import java.util.ArrayList;

public class SimpleTagSelectionActivity extends EvernoteFragmentActivity {

    /**
     * Shared with TagsTask, which sends its load-failure and late-finish messages here.
     */
    static final m log = LoggerFactory.getLogger(SimpleTagSelectionActivity.class);

    /**
     * Set to -1 when the intent has no BUSINESS_ID. TagsTask loads business tags only for values
     * above zero, while the OK handler counts any value of zero or more as linked.
     */
    int businessId;

    /**
     * selectedTag is a tag name, not a guid. TagsTask compares it with each loaded name to choose
     * the row that starts checked.
     */
    String linkedNotebookGuid, selectedTag;

    /**
     * TagsTask assigns this when the load completes. The OK handler reads the name and guid from
     * it at the index chosen in the dialog.
     */
    EntityHelper tagHelper;

    ArrayAdapter<CharSequence> tagsAdapter;

    /**
     * Index of the checked row, or -1 for none. It is kept across recreation under
     * SI_SELECTED_INDEX and is updated on every click in dialog 2.
     */
    int selectedIndex;

    private ProgressDialog progressDialog;

    private TagsTask tagsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.selectedTag = intent.getStringExtra("SELECTED_TAG");
            this.businessId = intent.getIntExtra("BUSINESS_ID", -1);
            this.linkedNotebookGuid = intent.getStringExtra("LINKED_NOTEBOOK_GUID");
            // -1 means nothing is chosen yet, which lets TagsTask fill the index from selectedTag.
            this.selectedIndex = -1;
        }

        if (savedInstanceState != null) {
            // A restored index wins over the name match, because TagsTask only searches for
            // selectedTag while the index is still -1.
            this.selectedIndex = savedInstanceState.getInt("SI_SELECTED_INDEX", -1);
        }

        // Dialog 1 is the progress dialog from createProgressDialog and stays up until TagsTask
        // completes.
        showDialog(1);
        this.tagsTask = new TagsTask(this);
        // The task is started on every creation, including recreation after a configuration
        // change, so the tag list is reloaded each time.
        this.tagsTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("/simpleTagPicker");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the checked row lets the dialog reopen with the same choice after recreation, as
        // long as the reloaded list is still long enough.
        outState.putInt("SI_SELECTED_INDEX", this.selectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {

        if (this.tagsTask != null) {
            // With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
            // finished load is never applied to a destroyed activity.
            this.tagsTask.cancel(true);
        }

        super.onDestroy();
    }

    private Dialog createProgressDialog() {
        // Any earlier instance that is still showing is dismissed first, so the field only ever
        // holds one live progress dialog.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(R.string.processing));
        this.progressDialog.setCanceledOnTouchOutside(true);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        // Pressing back or tapping outside the progress dialog abandons the load and finishes with
        // RESULT_CANCELED.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finishCancelled();
            }
        });

        return this.progressDialog;
    }

    final void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so TagsTask can
        // call it more than once.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public final boolean isPinLockEnabled() {
        return true;
    }

    final void finishCancelled() {
        // removeDialog discards the managed tag dialog instead of only hiding it, so it is not
        // rebuilt while the activity goes away.
        removeDialog(2);
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Closes the tag dialog and hands the chosen tag back with RESULT_OK. isLinked is computed by
     * the caller at the OK button.
     */
    private void returnTagResult(String guid, String name, boolean isLinked) {
        this.removeDialog(2);
        Intent result = new Intent();
        result.putExtra("TAG_GUID", guid);
        result.putExtra("TAG_NAME", name);
        result.putExtra("TAG_IS_LINKED", isLinked);
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    @Override
    public final Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch (id) {
        // id 1 is the progress dialog and id 2 is the tag list. Any other id returns null.
        case 1:
            dialog = this.createProgressDialog();
            break;
        case 2:
            // A restore before the task has loaded the tags creates nothing; the task shows the
            // dialog once the tags are ready.
            if (this.tagsAdapter == null) {
                break;
            }
            // Rebuilt from tagsAdapter and selectedIndex, so both must be set before
            // showDialog(2) is called.
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.select_tag)
                    .setCancelable(true)
                    .setSingleChoiceItems(this.tagsAdapter, this.selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only records the checked row. Nothing is returned to the caller
                            // until OK is pressed.
                            selectedIndex = which;
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK with no row checked finishes without setting a result,
                            // so the caller receives the default RESULT_CANCELED.
                            if (selectedIndex < 0) {
                                finish();
                                return;
                            }
                            String name = tagHelper.getName(selectedIndex);
                            String guid = tagHelper.getGuid(selectedIndex);
                            // Example: with no BUSINESS_ID extra (-1) and no LINKED_NOTEBOOK_GUID,
                            // isLinked is false. A business id of 0 or more, or any non-null guid,
                            // makes it true.
                            boolean isLinked = (businessId >= 0) || (linkedNotebookGuid != null);
                            returnTagResult(guid, name, isLinked);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishCancelled();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            finishCancelled();
                        }
                    }).create();
            break;
        }
        return dialog;
    }

    /**
     * Keeps a strong reference to the activity. doInBackground only reads its scope fields, while
     * onPostExecute writes its selection, helper and adapter on the main thread.
     */
    static class TagsTask extends AsyncTask<Void, Void, EntityHelper> {
    	TagsTask(SimpleTagSelectionActivity activity) {
    		super();
    		this.activity = activity;
    	}

    	@Override
    	protected EntityHelper doInBackground(Void... params) {
    		EntityHelper helper;
    		// A business id above zero takes priority over a linked notebook guid, and an empty
    		// guid counts as absent. With neither, the tags come from TagGroupList.
    		if (activity.businessId > 0 || !TextUtils.isEmpty(activity.linkedNotebookGuid)) {
    			LinkedEntityHelper linkedHelper = new LinkedEntityHelper(activity);
    			helper = linkedHelper;
    			if (activity.businessId > 0) {
    				linkedHelper.setBusiness(true, activity.activeAccount.getBusinessInfo());
    				// In all three branches a failed load only goes to log.b. The helper is still
    				// returned, so onPostExecute decides by its count.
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
    		// If the activity is already finishing, for example because the progress dialog was
    		// cancelled, the task only cleans up and shows no list.
    		if (activity.isFinishing()) {
    			SimpleTagSelectionActivity.log.d("activity has already finished");
    			activity.dismissProgressDialog();
    			activity.finish();
    		} else {
    			// A null helper shows an error toast through the application context and closes
    			// the picker without a result.
    			if (result == null) {
    				Toast.makeText(Evernote.getAppContext(), R.string.smartnb_error, Toast.LENGTH_LONG).show();
    				activity.dismissProgressDialog();
    				activity.finish();
    			} else {
    				activity.dismissProgressDialog();
    				int taskCount = result.getCount();
    				// An empty tag list closes the picker with no dialog and no result.
    				if (taskCount <= 0) {
    					activity.dismissProgressDialog();
    					activity.finish();
    				} else {
    					// Example: a restored index of 7 when only 5 tags load is reset to -1,
    					// which lets the name search below run.
    					if (activity.selectedIndex >= taskCount) {
    						activity.selectedIndex = -1;
    					}
    					ArrayList<String> tagNames = new ArrayList<String>();
    					for (int i = 0; i < taskCount; i++) {
    						String name = result.getName(i);
    						// Null names are left out of the adapter but are still checked against
    						// selectedTag.
    						if (name != null) {
    							tagNames.add(name);
    						}
    						// The first row whose name equals selectedTag becomes the checked row,
    						// and only when no valid restored index exists.
    						if (activity.selectedTag != null && activity.selectedTag.equals(name) && activity.selectedIndex == -1) {
    							activity.selectedIndex = i;
    						}
    					}
    					// Assigned before showDialog(2) because the OK handler of the dialog looks
    					// up names and guids in this helper.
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
}
