/*
 * Shows a long toast with the exported-file message. The literal "%s" in that message is replaced
 * with the file path plus a trailing slash, so a path of /sdcard/out appears as /sdcard/out/.
 */
package com.evernote.client;

import android.widget.Toast;

import com.evernote.R;

import java.io.File;

final class ExportedFileToastTask
  implements Runnable
{
  final EvernoteService service;
  final File exportedFile;

  ExportedFileToastTask(EvernoteService service, File exportedFile)
  {
    this.service = service;
    this.exportedFile = exportedFile;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.service.getApplicationContext(), 
      this.service.getString(R.string.exported_toast).replace("%s", new StringBuilder().append(this.exportedFile.getPath()).append("/").toString()), Toast.LENGTH_LONG).show();
  }
}
