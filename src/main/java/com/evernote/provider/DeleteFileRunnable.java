/*
 * Deletes the given file or directory tree through FileUtils.deleteDirectory when run, so a caller
 * can hand a slow recursive delete to another thread.
 */
package com.evernote.provider;

import com.evernote.util.FileUtils;

import java.io.File;

final class DeleteFileRunnable implements Runnable
{
  final EvernoteDatabaseHelper owner;
  final File file;
  DeleteFileRunnable(EvernoteDatabaseHelper helper, File file)
  {
    owner = helper;
    this.file = file;
  }

  public final void run()
  {
    FileUtils.deleteDirectory(file);
  }
}
