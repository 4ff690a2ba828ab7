package com.evernote.ui;

import android.os.AsyncTask;

import com.evernote.R;
import com.evernote.ui.helper.ShareException;
import com.evernote.ui.helper.ShareUtils;
import com.evernote.ui.helper.UiHelper;

/**
 * Turns off the note's public link. Local state is cleared only when the server call reports
 * success.
 */
class NoteShareSettingsFragment$UnshareNoteTask
  extends AsyncTask<Void, Object, Boolean>
{
  final NoteShareSettingsFragment fragment;
  
  NoteShareSettingsFragment$UnshareNoteTask(NoteShareSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onPreExecute()
  {
    this.fragment.taskState = this.fragment.STATE_UNSHARING;
    NoteShareSettingsFragment.showShareStateOf(this.fragment, this.fragment.activity.getString(R.string.disabling_sharing_of_note));
  }
  
  @Override
  public Boolean doInBackground(Void... params)
  {
    NoteShareSettingsFragment.LOG.a("UnshareNoteTask - doInBackground()");
    boolean stopped;
    try
    {
      stopped = ShareUtils.stopSharingNote2(this.fragment.activity, this.fragment.activity.activeAccount, this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
      if (stopped)
      {
        this.fragment.shareUrl = null;
        this.fragment.noteShared = false;
      }
    }
    catch (ShareException e)
    {
      // A ShareException is reported as failure. noteShared and shareUrl keep their earlier
      // values.
      return false;
    }
    return stopped;
  }
  
  @Override
  public void onPostExecute(Boolean success)
  {
    this.fragment.taskState = this.fragment.STATE_IDLE;
    if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
      return;
    }
    // Failure shows dialog 572 when offline and 574 otherwise. refreshShareState still runs to
    // remove the progress message.
    if (!success)
    {
      if (UiHelper.isOffline(this.fragment.activity)) {
        this.fragment.setTitleResource(572);
      } else {
        this.fragment.setTitleResource(574);
      }
    }
    this.fragment.refreshShareState();
  }
}
