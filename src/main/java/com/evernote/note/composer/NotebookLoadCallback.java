package com.evernote.note.composer;

import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.asynctask.TaskCallback;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Asyncronous notebook loader callback
 */
final class NotebookLoadCallback implements TaskCallback
{

    /**
     * Owning activity; every later step reads and writes its fields, so it must outlive the load
     * task.
     */
    final QuickReminderActivity activity;    

    NotebookLoadCallback( QuickReminderActivity activity )
    {
        this.activity = activity;
    }

    /**
     * Generate the notebook list and populate the selector, putting the default notebook first
     * 
     */
    @Override
    public final void onComplete( Exception result, Object nbs )
    {

        try {
            // The task can finish after the user has left, so the views it would touch may already
            // be gone.
            if (  activity.isFinishing())
            {
                QuickReminderActivity.log.a( (Object) "QuickReminderActivity:Activity has finished before nb aync task" );
                return;
            }

            if ( result != null ) {
                // On failure the progress dialog is dismissed and no list is built; only a toast
                // is shown.
                activity.progressDialog.dismiss();
                QuickReminderActivity.log.b( "QuickReminderActivity:NotebookAsyncTask:result exception occurred in getPersonalNotebookMap", result );
                Toast.makeText( Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG ).show();
            }
            else {

                // Keys are notebook guids and values are display names; other types fail the casts
                // below and land in the outer catch.
                Map nbMap = (Map) nbs;
                // done loading... get rid of progress dialog
                activity.progressDialog.dismiss();
                // Validate default user in app
                AccountInfo appAccountInfo = AccountManager2.getInstance().getActiveAccount();
                // A user id of 0 is treated the same as no active account.
                if ( appAccountInfo == null || appAccountInfo.userId == 0 ) {
                    // This would indicate the user is not logged in
                    QuickReminderActivity.log.b( "QuickReminderActivity:User not signed in" );
                    Toast.makeText( Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG ).show();
                }

                else {

                    // Guards so that only the first guid equal to the default is moved to the
                    // front.
                    boolean defaultNbFound = false;
                    // default notebook
                    String defaultNbGuid = appAccountInfo.getDefaultNotebook();

                    // build lists of the notebook titles and guids
                    Iterator it = nbMap.entrySet().iterator();
                    // The two lists stay parallel: index i in names matches index i in guids.
                    ArrayList<String> nbNameList = new ArrayList<String>();
                    ArrayList<String> nbGuidList = new ArrayList<String>();
                    while ( it.hasNext() ) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        String nbGuid = (String) pairs.getKey();
                        String nbName = (String) pairs.getValue();

                        // If nb guid is the default notebook, then add first.
                        // if not found and iterator completes, then default nb not found.
                        if ( !defaultNbFound && nbGuid.equals( defaultNbGuid ) ) {
                            // add as the first item of the list
                            nbNameList.add( 0, nbName );
                            // Inserting at 0 shifts every earlier entry right by one in both
                            // lists, keeping them aligned.
                            nbGuidList.add( 0, nbGuid );
                            defaultNbFound = true;

                        }

                        else {

                            nbNameList.add( nbName );
                            nbGuidList.add( nbGuid );
                        }

                    }

                    // The field names its list noteGuids, but it holds notebook guids in the same
                    // order as notebookNames.
                    activity.noteGuids = nbGuidList;
                    activity.notebookNames = nbNameList;
                    
                    // Only puts the default name in the text view.
                    if ( activity.notebookNames.size() > 0 ) {
                    	// Index 0 is the default notebook when it was found, otherwise the map's
                    	// first entry; a notebook picked before the activity was recreated stays.
                    	Integer picked = (Integer) activity.selectorView.getTag();
                    	int index = (picked != null && picked < activity.notebookNames.size()) ? picked : 0;
                    	activity.selectorView.setText(activity.notebookNames.get(index));
                    	// The tag holds the selected index into noteGuids and notebookNames.
                    	activity.selectorView.setTag(index);
                    
                    	// With an empty map no listener is attached, so the selector cannot open a
                    	// menu.
                    	activity.selectorView.setOnClickListener(new NotebookButtonClickListener(this));            

                    }
                }

            }

        }
        catch ( Exception exception ) {
            // Any failure, including a bad cast from nbs, ends up here, with no rethrow.
            QuickReminderActivity.log.b( "QuickReminderActivity:NotebookAsyncTask:result", exception );
            Toast.makeText( activity.getApplicationContext(), R.string.operation_failed, Toast.LENGTH_LONG ).show();
        }

    }

    @Override
    public final void onCancelled()
    {
        // Skips the dismissal when the activity is finishing, because its window may already be
        // gone.
        if ( !activity.isFinishing() ) {
            activity.progressDialog.dismiss();
        }
    }
}
