/*
 * The background step cancels pending downloads and checks the notebook until notebookChecked is
 * set. It then prepares the note from row 0 of noteHelper together with noteGuid and
 * linkedNotebookGuid, and sets canChangeNotebook and canEdit on the fragment. noteHelper is used
 * there without a null check, so it must be set before the task runs. The UI step refreshes the
 * view, shows the back button and may show the FD dialog, but only while the fragment stays
 * usable.
 */
package com.evernote.ui;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Loads note state in the background, then refreshes the view on the UI thread; the returned value
 * is always 0.
 */
class LoadNoteTask extends AsyncTask<Uri, Void, Integer> {
    final NoteViewFragment fragment;
    
    LoadNoteTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected Integer doInBackground(final Uri... array) {
        Integer value = 0;
        // A task cancelled before this point returns 0 without touching the fragment.
        if (this.isCancelled()) {
            return value;
        }
        // Pending downloads are cancelled before the note is prepared again.
        this.fragment.cancelDownloads();
        // The notebook check runs only once until notebookChecked is set.
        if (!this.fragment.notebookChecked) {
            this.fragment.canChangeNotebook = NoteListFragment.hasMultipleNotebooks((Context) this.fragment.activity);
            this.fragment.loadNotebookName();
        }
        this.fragment.prepareNote(this.fragment.activity, this.fragment.noteHelper.getNotebookGuid(0), this.fragment.noteHelper.getContentClass(0), this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
        // canEdit comes from row 0 after prepareNote. AsyncTask makes this write visible to
        // onPostExecute, so refreshView sees the new value.
        this.fragment.canEdit = this.fragment.noteHelper.isEditable(0);
        return value;
    }
    
    @Override
    protected void onPostExecute(final Integer n) {
        NoteViewFragment.log.debug("onPostExecute noteType=" + n + "::mbIsExited=" + this.fragment.exited);
        if (!this.fragment.isFragmentReady()) {
            NoteViewFragment.log.info((Object)"onPostExecute() - return because mbIsExited=true");
        }
        else if (this.isCancelled()) {
            NoteViewFragment.log.info((Object)"loadNote task was cancelled.");
        }
        else if (this.fragment.lifecycleState >= 2 && this.fragment.noteHelper != null && !this.fragment.noteHelper.isClosed()) {
            NoteViewFragment.log.debug(" title =" + this.fragment.noteHelper.getTitle(0) + " noteType=" + n + " noteOverride=" + this.fragment.noteOverride);
            // Both branches call refreshView, so the override and search-key state do not change
            // the result.
            if ((!this.fragment.noteOverride && !this.fragment.hasExtraKey) || (this.fragment.noteOverride && this.fragment.hasExtraKey)) {
                this.fragment.refreshView();
            }
            else {
                this.fragment.refreshView();
            }
            // The back button is shown after every refresh that gets past the checks above.
            this.fragment.showBackButton();
            if (this.fragment.fdDialog) {
                // The share runnable is posted 500 ms later, after the dialog is shown.
                this.fragment.handler.postDelayed(new FDShareRunnable(this), 500L);
                this.fragment.showFdDialog();
            }
        }
    }
}
