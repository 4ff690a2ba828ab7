package com.evernote.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.ui.helper.ShareException;
import com.evernote.ui.helper.ShareUtils;
import com.evernote.ui.helper.UiHelper;

/**
 * Creates the note's public link, then shares to the chosen target. On failure it shows dialog 572
 * when offline and 573 otherwise.
 */
class NoteShareSettingsFragment$ShareNoteTask
  extends AsyncTask<ShareTarget, Object, ShareTarget>
{
  final NoteShareSettingsFragment fragment;
  boolean failed = false;
  
  NoteShareSettingsFragment$ShareNoteTask(NoteShareSettingsFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onPreExecute()
  {
    this.fragment.taskState = this.fragment.STATE_SHARING;
    // The message replaces the link area and stays until onPostExecute calls refreshShareState.
    NoteShareSettingsFragment.showShareStateOf(this.fragment, this.fragment.activity.getString(R.string.retrieving_note_share_url));
  }
  
  @Override
  public ShareTarget doInBackground(ShareTarget... shareTargets)
  {
    ShareTarget target = shareTargets[0];
    NoteShareSettingsFragment.LOG.a("doInBackground()");
    try
    {
      this.fragment.shareUrl = ShareUtils.startSharingNote2(this.fragment.activity, this.fragment.activity.activeAccount, this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
      // An empty URL counts as failure, even though no exception was thrown.
      if (!TextUtils.isEmpty(this.fragment.shareUrl)) {
        this.fragment.noteShared = true;
      } else {
        this.failed = true;
      }
      NoteShareSettingsFragment.LOG.a("got note sharing link: " + this.fragment.shareUrl);
    }
    catch (ShareException e)
    {
      this.failed = true;
    }
    // The target is always returned. onPostExecute uses failed, not a null result, to decide
    // whether to share.
    return target;
  }
  
  @Override
  public void onPostExecute(ShareTarget shareTarget)
  {
    // Reset before the cancel check, so the fragment never stays blocked in STATE_SHARING.
    this.fragment.taskState = this.fragment.STATE_IDLE;
    if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
      return;
    }
    this.fragment.refreshShareState();
    if (this.failed)
    {
      if (UiHelper.isOffline(this.fragment.activity)) {
        this.fragment.setTitleResource(572);
      } else {
        this.fragment.setTitleResource(573);
      }
    }
    else if (shareTarget != null)
    {
      NoteShareSettingsFragment.shareToTargetOf(this.fragment, shareTarget);
    }
  }
}
