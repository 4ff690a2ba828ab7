/*
 * Runnable that carries out one intent on ENOperationService's thread pool. It calls checkReady,
 * which reports unavailability itself, and if that passes it dispatches on the action string to
 * createNewNote, updateNote or deleteNote. Any other action does nothing.
 */
package com.evernote.publicinterface;

import android.content.Intent;

final class OperationTask implements Runnable
  {
    OperationTask(ENOperationService service, Intent intent)
    {
      this.service = service;
      this.intent = intent;
    }

    @Override
    public final void run()
    {
      if (this.service.checkReady(this.intent))
        {
          String action = this.intent.getAction();

          if ("com.evernote.action.CREATE_NEW_NOTE.bg".equals(action))
            this.service.createNewNote(this.intent);
          else if ("com.evernote.action.UPDATE_NOTE.bg".equals(action))
            this.service.updateNote(this.intent);
          else if ("com.evernote.action.DELETE_NOTE.bg".equals(action))
            this.service.deleteNote(this.intent);
        }
    }

    final Intent intent;
    final ENOperationService service;
  }
