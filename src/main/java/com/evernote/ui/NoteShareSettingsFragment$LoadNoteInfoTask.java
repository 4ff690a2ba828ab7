package com.evernote.ui;

import android.os.AsyncTask;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.NoteSharingProperties;
import com.evernote.ui.helper.ShareException;
import com.evernote.ui.helper.ShareUtils;

/**
 * Loads the note and its sharing state for fragment.noteGuid. It writes noteExistsOnServer,
 * noteShared, shareSubject and shareUrl straight into the fragment from the background thread.
 */
class NoteShareSettingsFragment$LoadNoteInfoTask
  extends AsyncTask<Void, Object, Boolean>
{
  final NoteShareSettingsFragment fragment;
  private int errorTitleResource;
  
  NoteShareSettingsFragment$LoadNoteInfoTask(NoteShareSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onPreExecute()
  {
    this.fragment.taskState = this.fragment.STATE_LOADING;
  }
  
  @Override
  public Boolean doInBackground(Void... params)
  {
    NoteShareSettingsFragment.LOG.a("doInBackground()");
    NoteSharingProperties properties;
    try
    {
      NoteGroupCursor groupCursor;
      boolean found;
      if (this.fragment.isLinked)
      {
        groupCursor = new NoteListHelper(this.fragment.activity);
        found = groupCursor.loadUri(LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(this.fragment.noteGuid).build());
      }
      else
      {
        groupCursor = new NoteGroupCursor(this.fragment.activity);
        found = groupCursor.loadUri(Notes.notesUri.buildUpon().appendEncodedPath(this.fragment.noteGuid).build());
      }
      // If the GUID is not found, the note may have been given a new GUID. The lookup is retried
      // once with the updated GUID, which then replaces the fragment's noteGuid.
      if (!found)
      {
        NoteShareSettingsFragment.LOG.a("Didn't find the guid passed in, let's see if it changed! ");
        groupCursor.stopAll();
        // the guid may have changed; look up the updated one
        String updatedGuid = EvernoteService.getUpdatedGuid(this.fragment.activity.getContentResolver(), this.fragment.noteGuid);
        if (updatedGuid != null)
        {
          this.fragment.noteGuid = updatedGuid;
          if (this.fragment.isLinked)
          {
            groupCursor = new NoteListHelper(this.fragment.activity);
            found = groupCursor.loadUri(LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(updatedGuid).build());
          }
          else
          {
            groupCursor = new NoteGroupCursor(this.fragment.activity);
            found = groupCursor.loadUri(Notes.notesUri.buildUpon().appendEncodedPath(updatedGuid).build());
          }
        }
      }
      NoteShareSettingsFragment.LOG.a("Did we find the new guid? result=" + found);
      if (!found)
      {
        this.fragment.noteExistsOnServer = false;
        return false;
      }
      NoteShareSettingsFragment.LOG.a("exists on server=" + groupCursor.hasItemsAt(0));
      // Finding the row is not enough. Without item 0 the note is treated as not on the server,
      // and sharing is not offered.
      this.fragment.noteExistsOnServer = groupCursor.hasItemsAt(0);
      if (!this.fragment.noteExistsOnServer) {
        return false;
      }
      properties = ShareUtils.fetchShareInfo(this.fragment.activity, this.fragment.activity.activeAccount, this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
      NoteShareSettingsFragment.LOG.a("got sharing properties: " + properties);
    }
    catch (ShareException e)
    {
      this.errorTitleResource = 572;
      return false;
    }
    catch (Exception e)
    {
      NoteShareSettingsFragment.LOG.b("Exception while trying to get note sharing info", e);
      return false;
    }
    Boolean result;
    if (properties == null)
    {
      result = false;
    }
    else
    {
      this.fragment.noteShared = properties.hasUrl();
      this.fragment.shareSubject = properties.getTitle();
      // shareUrl is written only when a link exists, so a stale value can remain while noteShared
      // is false.
      if (this.fragment.noteShared) {
        this.fragment.shareUrl = properties.getUrl();
      }
      result = true;
    }
    return result;
  }
  
  @Override
  public void onPostExecute(Boolean result)
  {
    // The state is reset before the cancelled or not-ready check, so clicks are never left
    // blocked.
    this.fragment.taskState = this.fragment.STATE_IDLE;
    if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
      return;
    }
    if (this.errorTitleResource != 0)
    {
      this.fragment.setTitleResource(this.errorTitleResource);
      return;
    }
    // This check comes before the result check. A note that is not yet synced shows a message and
    // no error dialog.
    if (!this.fragment.noteExistsOnServer)
    {
      NoteShareSettingsFragment.showShareStateOf(this.fragment, this.fragment.activity.getString(R.string.note_sharing_not_synced_message));
      return;
    }
    if (!result) {
      this.fragment.setTitleResource(571);
    }
    this.fragment.refreshShareState();
  }
}
