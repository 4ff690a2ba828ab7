/*
 * Renames a note off the main thread and reports back through a TaskCallback. updateTitle starts
 * an UpdateTitleTask, which writes the new title and a dirty flag to the linked-notes or the
 * personal-notes URI, depending on whether a linked notebook guid was given. Through
 * afterNoteUpdate it then requests a sync and sends an ordered save-done broadcast. Errors are
 * held and handed to onComplete on the main thread, and cancellation goes to onCancelled.
 */
package com.evernote.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;

import org.a.a.m;

public class NoteTaskBase {

	private static final m LOG = LoggerFactory.getLogger(NoteTaskBase.class);
	
	protected Context context;
	protected String guid;
	protected String linkedNotebookGuid;
	protected TaskCallback callback;
	
	public NoteTaskBase(Context context, String guid, String linkedNotebookGuid, TaskCallback callback){
		
		// linkedNotebookGuid may be null, and null selects the personal notes URI.
		if (callback==null || context==null || guid==null)
			throw new IllegalArgumentException();
		
		this.context = context;
		this.guid = guid;
		this.linkedNotebookGuid = linkedNotebookGuid;
		this.callback = callback;
		
	}
	
	/**
	 * Call this to update the title of note using async task.
	 * 
	 */
	public final void updateTitle(final String title){
		try {
			if (title==null) throw new IllegalArgumentException();
			new UpdateTitleTask(this, title, true, true).execute();
		} catch (Exception e) {
			// A null title or a failed execute is reported at once through the same callback, and
			// no task runs.
			callback.onComplete(e, null);
		}
	}
	
	
	static void afterNoteUpdate(Context context, boolean sync, boolean broadcast, String noteGuid) {

		// The sync request uses the application context rather than the context passed in.
		if (sync)
			SyncService.requestSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);

		if (broadcast) {
			final Intent doneIntent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
			doneIntent.putExtra("note_type", 2);
			doneIntent.putExtra("note_guid", noteGuid);
			final AccountInfo info = AccountManager2.getInstance().getActiveAccount();
			if (info != null)
				doneIntent.putExtra("user_id", info.userId);
			// The broadcast is ordered with no receiver permission, and user_id is added only when
			// an active account exists.
			context.sendOrderedBroadcast(doneIntent, null);
		}
		
	}

	static class UpdateTitleTask extends AsyncTask<Void, Void, Void> {

	    Exception error;


	    UpdateTitleTask(NoteTaskBase base, String s, boolean flag, boolean flag1) {
	        super();
	        owner = base;
	        title = s;
	        sync = flag;
	        broadcast=flag1;
	    }

	   final NoteTaskBase owner;
	   final String title;
	   final boolean sync;
	   final boolean broadcast;

	    protected Void doInBackground(Void avoid[]) {
	        try {
	            ContentValues contentvalues = new ContentValues();
	            String s = owner.linkedNotebookGuid;
	            contentvalues.put("title", title);
	            contentvalues.put("dirty", String.valueOf(1));
	            if (owner.linkedNotebookGuid != null)
	                owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] 
	                        {
	                    owner.guid
	                        });
	            else
	                owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
	                    owner.guid
	                });
	            NoteTaskBase.afterNoteUpdate(owner.context, sync, broadcast, owner.guid);
	        } catch (Exception exception) {
	            // Catching here lets onPostExecute still run and deliver the error. A failure in
	            // afterNoteUpdate after the row was updated is reported the same way.
	            error = exception;
	        }
	        return null;
	    }


	    protected void onPostExecute(Void avoid) {
	        owner.callback.onComplete(error, null);
	    }


	    protected void onCancelled() {
	        owner.callback.onCancelled();
	    }
	}
}
