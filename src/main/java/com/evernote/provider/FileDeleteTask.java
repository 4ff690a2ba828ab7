/*
 * Runnable that, when run, passes its stored File to FileUtils.deleteDirectory, so the deletion
 * can be scheduled on another thread.
 */
package com.evernote.provider;

import com.evernote.util.FileUtils;

import java.io.File;

final class FileDeleteTask implements Runnable
  {
    FileDeleteTask(File fileVal)
    {
      this.file = fileVal;
    }

    @Override
    public final void run()
    {
      FileUtils.deleteDirectory(this.file);
    }

    final File file;
  }
