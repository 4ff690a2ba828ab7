/*
 * Performs delayed startup work on whatever thread runs it. It loads release properties, sets up
 * crash reporting and waits briefly before initializing the process. After a much longer wait, it
 * starts ReminderService and broadcasts an app-started action, but only if the active account is
 * ready.
 */
package com.evernote;

import android.content.Intent;

import com.evernote.client.AccountManager2;
import com.evernote.client.ReminderService;
import com.evernote.config.ReleaseProperties;

final class AppStartRunnable implements Runnable {
  final Evernote app;
  
  AppStartRunnable(final Evernote app) {
    this.app = app;
  }

  @Override
  public final void run() {
    ReleaseProperties.init(Evernote.getAppContext());
    app.initCrashlytics();    

    try {
      // Together the two sleeps block the running thread for about 20.5 seconds. An interruption
      // is only printed, and the later steps still run.
      Thread.sleep(500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    app.initProcess();

    // Wait before starting the reminder service.
    try {
      Thread.sleep(20000);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // If the active account is ready, start the reminder service.
    try {
      if (AccountManager2.getInstance().isActiveAccountReady()) {
        Intent intent = new Intent(Evernote.appContext, ReminderService.class);
        intent.putExtra("REMINDER_RUN_IF_FIRST_TIME", true);
        Evernote.appContext.startService(intent);
        Evernote.LOG.a((Object) "App:started ReminderService");

        Evernote.LOG.a((Object) "com.evernote.action.APP_STARTED broadcast sent");
        app.sendBroadcast(new Intent("com.evernote.action.APP_STARTED"));
      }
    } catch (Exception e) {
      // Any failure while checking the account or starting the service is logged and swallowed.
      // The broadcast is then skipped, but the run ends normally.
      Evernote.LOG.b("exception:", e);
    }
  }
}
