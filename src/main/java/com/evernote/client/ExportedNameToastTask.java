/*
 * Shows a long toast with the exported-file message, replacing the literal "%s" in that message
 * with the given name unchanged, without using String.format.
 */
package com.evernote.client;

import android.widget.Toast;

import com.evernote.R;

final class ExportedNameToastTask
  implements Runnable
{
  final EvernoteService service;
  final String exportedName;

  ExportedNameToastTask(EvernoteService service, String exportedName)
  {
    this.service = service;
    this.exportedName = exportedName;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.service.getApplicationContext(), 
      this.service.getString(R.string.exported_toast).replace("%s", this.exportedName), Toast.LENGTH_LONG).show();
  }
}
