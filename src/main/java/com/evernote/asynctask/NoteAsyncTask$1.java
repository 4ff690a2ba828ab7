package com.evernote.asynctask;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;

class NoteAsyncTask$1 extends AsyncTask<Void, Void, Void> {
    
    Exception error;
    
    
    NoteAsyncTask$1(NoteTaskBase base, String s, boolean flag, boolean flag1) {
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
            // Marking the row dirty with 1 flags the new title to be sent by the next sync.
            ContentValues contentvalues = new ContentValues();
            String s = owner.linkedNotebookGuid;
            contentvalues.put("title", title);
            contentvalues.put("dirty", String.valueOf(1));
            // Notes in a linked notebook live in a separate table, so the URI depends on whether a
            // linked notebook guid is set.
            if (owner.linkedNotebookGuid != null)
                owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] 
                        {
                    owner.guid
                        });
            else
                owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                    owner.guid
                });
            // Runs only after the update succeeds; any exception skips sync and broadcast and is
            // handed to the callback.
            NoteTaskBase.afterNoteUpdate(owner.context, sync, broadcast, owner.guid);
        } catch (Exception exception) {
            error = exception;
        }
        return null;
    }

    
    protected void onPostExecute(Void avoid) {
        // Runs on the UI thread; error is null on success and there is no result value.
        owner.callback.onComplete(error, null);
    }

    
    protected void onCancelled() {
        owner.callback.onCancelled();
    }
}
