/*
 * Shows the fixed note-title-updated message as a long toast, using the service's application
 * context.
 */
package com.evernote.client;

import android.widget.Toast;

import com.evernote.R;

final class NoteTitleUpdatedToastTask
  implements Runnable
{
  final EvernoteService service;

  NoteTitleUpdatedToastTask(EvernoteService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.service.getApplicationContext(), this.service.getString(R.string.note_title_updated), Toast.LENGTH_LONG).show();
  }
}
