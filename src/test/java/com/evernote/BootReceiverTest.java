/*
 * Sets up a signed-in account against a LocalService and puts a note on the service side. It then
 * sends the boot broadcast, fires the alarm aimed at SyncService, and runs that service until it
 * broadcasts SYNC_DONE. Account and service singletons are cleared in tearDown.
 */
package com.evernote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.SyncService;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.type.Note;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The boot broadcast sets the hourly sync alarm, and the alarm going off runs a sync with the service. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

  @After
  public void tearDown() {
    // Runs after each test, so the next one starts with no accounts and no local service running.
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  @Test
  public void bootSetsTheSyncAlarmAndTheAlarmSyncs() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Registers 1,048,576 blocks, 524,288 of them free and 524,288 available, for the external
    // storage directory, so the mounted card reads as half empty.
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    Robolectric.setupContentProvider(EvernoteProvider.class, "com.evernote.evernoteprovider");
    LocalService.start(0).register("bob", "bob@example.com", "secret");
    Application app = RuntimeEnvironment.getApplication();
    // The two commands run in order with start ids 1 and 2: bootstrap info first, then the login
    // with the account registered just above.
    Robolectric.buildService(EvernoteService.class).create()
        .withIntent(new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO")).startCommand(0, 1)
        .withIntent(new Intent("com.evernote.action.LOG_IN").putExtra("username", "bob").putExtra("password", "secret"))
        .startCommand(0, 2);
    // The login finishes off the test thread, so this waits up to 100 × 50 ms, about 5 s, for the
    // active account to be ready.
    for (int i = 0; i < 100 && !AccountManager2.getInstance().isActiveAccountReady(); i++) Thread.sleep(50);
    // The note is created through the session's sync connection, not the local provider; the title
    // check at the end expects it to arrive by the sync.
    Note remote = new Note();
    remote.setTitle("Written on the web");
    remote.setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?><en-note>hi</en-note>");
    EvernoteSession session = EvernoteService.getSession2(app, AccountManager2.getInstance().getActiveAccount());
    session.fetchNote(session.getSyncConnection(), remote);

    ContentResolver.setMasterSyncAutomatically(true); // the device setting "auto-sync data"
    long bootTime = System.currentTimeMillis();
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();

    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    ShadowAlarmManager.ScheduledAlarm alarm = null;
    // Picks the alarm whose PendingIntent names SyncService as its component; if several do, the
    // last one wins.
    for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
      Intent target = shadowOf(a.operation).getSavedIntent();
      if (SyncService.class.getName().equals(target.getComponent().getClassName())) alarm = a;
    }
    assertNotNull("boot sets the sync alarm", alarm);
    assertEquals(60 * 60 * 1000L, alarm.interval);
    // With the one-hour interval of 3,600,000 ms, the first run must come at least an hour after
    // boot, not right away.
    assertTrue("set by the boot, an interval from now", alarm.triggerAtTime >= bootTime + alarm.interval);

    alarms.fireAlarm(alarm);
    // Skips any other started services queued ahead of it until SyncService's intent comes up.
    Intent next = shadowOf(app).getNextStartedService();
    while (!SyncService.class.getName().equals(next.getComponent().getClassName())) {
      next = shadowOf(app).getNextStartedService();
    }
    ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class, next).create().startCommand(0, 1);
    boolean done = false;
    // Runs up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s, and stops
    // once any broadcast seen so far is SYNC_DONE.
    for (int i = 0; i < 200 && !done; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
      for (Intent sent : shadowOf(app).getBroadcastIntents()) done |= "com.evernote.action.SYNC_DONE".equals(sent.getAction());
    }
    sync.destroy(); // as after the IntentService stops itself
    String title;
    // Reads the first row's title; with no rows the title stays null and the assertion fails.
    try (Cursor c = app.getContentResolver().query(Notes.CONTENT_URI, new String[] {"title"}, null, null, null)) {
      title = c.moveToFirst() ? c.getString(0) : null;
    }
    assertEquals("Written on the web", title);
  }
}
