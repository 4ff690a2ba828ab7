/*
 * Opens the note found by FindNoteRunnable, or shows a no-notes toast when the GUID is null.
 */
package com.evernote.help;

import android.content.Intent;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.ui.phone.SwipeableNoteViewActivity;
import com.evernote.ui.tablet.NoteViewActivity;
import com.evernote.util.DeviceUtils;

final class ShowNoteRunnable implements Runnable
{
  final FindNoteRunnable owner;
  final String guid;

  ShowNoteRunnable(FindNoteRunnable owner, String guid)
  {
    this.owner = owner;
    this.guid = guid;
  }


  @Override
  public final void run()
  {
    if(guid == null)
    {
      Toast.makeText(owner.owner.fragment.activity, R.string.no_notes_found, Toast.LENGTH_LONG).show();
    }
    else
    {
      Intent intent = new Intent();
      intent.putExtra("GUID", guid);
      // The GUID and the fd_share_note flag travel as extras to the note view.
      intent.putExtra("fd_share_note", true);
      // The discovery panel is hidden before the note activity starts.
      owner.owner.fragment.activity.hideFeatureDiscovery();
      // Tablets open NoteViewActivity; phones use the class returned by
      // SwipeableNoteViewActivity.refreshActionBarDelayed2.
      if(DeviceUtils.isTablet(owner.owner.fragment.activity))
      {
        intent.setClass(owner.owner.fragment.activity, NoteViewActivity.class);
      }
      else
      {
        intent.setClass(owner.owner.fragment.activity, SwipeableNoteViewActivity.refreshActionBarDelayed2());
      }
      // Started through the fragment with request code 2, so the result returns to the fragment.
      owner.owner.fragment.startActivityForResult(intent, 2);
    }
  }
}
