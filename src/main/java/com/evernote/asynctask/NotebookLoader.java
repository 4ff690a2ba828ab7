/*
 * Loads every notebook's guid and name on a background thread and delivers them to a TaskCallback.
 * load starts a LoadNotebooksTask whose doInBackground calls loadNotebooks, and onPostExecute
 * passes the map, or an error, to onComplete on the main thread.
 */
package com.evernote.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.evernote.publicinterface.Notebooks;

import java.util.LinkedHashMap;
import java.util.Map;

import org.a.a.m;
import com.evernote.logging.LoggerFactory;

public class NotebookLoader {

	private static final m LOG = LoggerFactory.getLogger(NotebookLoader.class);

	final String[] projection = { 
		    "guid",
	        "name"
	};

	protected Context context;
	protected TaskCallback callback;

	public NotebookLoader(Context context, TaskCallback callback){
		
		if (callback==null || context==null)
			throw new IllegalArgumentException();
		
		this.context = context;
		this.callback = callback;
		
	}
	
	public final void load(){
		try {
			
			new LoadNotebooksTask(this).execute();
			
		} catch (Exception e) {
			callback.onComplete(e, null);
		}
	}
	
    /**
     * Returns a LinkedHashMap keyed by guid, kept in the query's upper-cased name order. A null
     * cursor or a failed query is logged and yields an empty or partly filled map rather than
     * null. A repeated guid keeps the last name read.
     */
    final Map<String, String> loadNotebooks() {
        Cursor c = null;
        Map<String, String> notebooks = null;
        try {
            notebooks = new LinkedHashMap<String, String>();
            c = this.context.getContentResolver().query(
                    Notebooks.notebooksUri, projection, null, null,
                    "UPPER(name) ASC");
            if(c != null) {
                if (c.moveToFirst()){
                    while (!c.isAfterLast()) {
                    	notebooks.put(c.getString(0), c.getString(1));
                        c.moveToNext();
                    }
                }
                
            }
        } catch (Exception e) {
            LOG.b("getPersonalNotebooks", e);
        } finally {
              if (c != null)
                c.close();
        }
        return notebooks;
    }

    static class LoadNotebooksTask extends AsyncTask<Void, Void, Void> {

        Exception error;
        Map<String, String> notebooks;

        LoadNotebooksTask(NotebookLoader loader) {
            super();
            owner = loader;
        }

        protected Void doInBackground(Void avoid[]) {
            try {
                notebooks = owner.loadNotebooks();
            } catch (Exception exception) {
                // loadNotebooks catches its own errors, so error normally stays null here.
                error = exception;
            }
            return null;
        }

        protected void onPostExecute(Void avoid) {
            owner.callback.onComplete(error,notebooks);
        }

        protected void onCancelled() {
            owner.callback.onCancelled();
        }

        final NotebookLoader owner;
    }
}
