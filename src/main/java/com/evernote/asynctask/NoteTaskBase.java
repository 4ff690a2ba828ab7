package com.evernote.asynctask;

import android.content.Context;
import android.content.Intent;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class NoteTaskBase {

	private static final m LOG = LoggerFactory.getLogger(NoteTaskBase.class);
	
	protected Context context;
	protected String guid;
	protected String linkedNotebookGuid;
	protected TaskCallback callback;
	
	public NoteTaskBase(Context context, String guid, String linkedNotebookGuid, TaskCallback callback){
		
		// The guid is checked for null but linkedNotebookGuid is not, since null selects the
		// personal note table.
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
			// A null title goes to the callback as an IllegalArgumentException rather than being
			// thrown.
			if (title==null) throw new IllegalArgumentException();
			new NoteAsyncTask$1(this, title, true, true).execute();
		} catch (Exception e) {
			// Failing to start the task is reported through the callback too, so callers handle a
			// single error path.
			callback.onComplete(e, null);
		}
	}
	
	
	static void afterNoteUpdate(Context context, boolean sync, boolean broadcast, String noteGuid) {

		// The sync request uses the application context, not the caller's context.
		if (sync)
			SyncService.requestSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);

		if (broadcast) {
			final Intent doneIntent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
			// user_id is added only when an account is active.
			doneIntent.putExtra("note_type", 2);
			doneIntent.putExtra("note_guid", noteGuid);
			final AccountInfo info = AccountManager2.getInstance().getActiveAccount();
			if (info != null)
				doneIntent.putExtra("user_id", info.userId);
			// Sent as an ordered broadcast with no receiver permission.
			context.sendOrderedBroadcast(doneIntent, null);
		}
		
	}

}
