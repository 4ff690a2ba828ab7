/*
 * Follows the route from the main settings to the sync settings and checks the status line that a
 * finished sync produces. Clicking the sync_settings entry only records the started intent under
 * Robolectric, so the test reads that intent, checks its target and builds SyncPreferenceActivity
 * from it. It then sends a SYNC_DONE broadcast for user 1 with a success flag and a finish time.
 * It builds the expected summary from the same string resource and date formats, and polls the
 * sync_status preference until the text matches.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.format.DateUtils;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sync settings, opened from the settings screen, show the status a finished sync broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class SyncStatusTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void finishedSyncIsShownAsTheStatus() throws Exception {
    Context ctx = TestAccounts.signIn();
    EvernotePreferenceActivity settings = Robolectric.setupActivity(EvernotePreferenceActivity.class);
    PreferenceScreen root = settings.getPreferenceScreen();
    for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
      if ("sync_settings".equals(((Preference) root.getRootAdapter().getItem(i)).getKey())) root.onItemClick(null, null, i, 0);
    }
    // Robolectric does not launch the activity; it only queues the intent, which is read here.
    Intent open = shadowOf(settings).getNextStartedActivity();
    assertEquals(SyncPreferenceActivity.class.getName(), open.getComponent().getClassName());
    SyncPreferenceActivity screen = Robolectric.buildActivity(SyncPreferenceActivity.class, open).setup().get();
    // The finish time is taken once and used both in the broadcast and in the expected text, so
    // both format the same instant.
    long finished = System.currentTimeMillis();
    ctx.sendBroadcast(new Intent("com.evernote.action.SYNC_DONE").putExtra("user_id", 1)
        .putExtra("success", true).putExtra("time_finished", finished));
    // The date is formatted as an abbreviated month and day without the year, and the time as an
    // abbreviated clock time. The " [1%]" suffix is compared exactly as written.
    String expected = ctx.getString(R.string.last_sync_completed, DateUtils.formatDateTime(ctx, finished,
        DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR),
        DateUtils.formatDateTime(ctx, finished, DateUtils.FORMAT_ABBREV_TIME | DateUtils.FORMAT_SHOW_TIME)) + " [1%]";
    CharSequence shown = null;
    // Up to 50 polls, 100 ms apart. String.valueOf turns a null summary into the text "null", so
    // the comparison is safe to run before any summary is set.
    for (int i = 0; i < 50 && !expected.equals(String.valueOf(shown)); i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      shown = screen.findPreference("sync_status").getSummary();
    }
    assertEquals(expected, String.valueOf(shown));
  }
}
