/*
 * Shows a long toast saying a note moved. The placeholders "%1$s" and "%2$s" in the message are
 * replaced literally with the source and target names, not through String.format.
 */
package com.evernote.client;

import android.widget.Toast;

import com.evernote.R;

final class NoteMovedToastTask
  implements Runnable
{
  final EvernoteService service;
  final String fromName;
  final String toName;

  NoteMovedToastTask(EvernoteService service, String fromName, String toName)
  {
    this.service = service;
    this.fromName = fromName;
    this.toName = toName;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.note_moved).replace("%1$s", this.fromName).replace("%2$s", this.toName), Toast.LENGTH_LONG).show();
  }
}
