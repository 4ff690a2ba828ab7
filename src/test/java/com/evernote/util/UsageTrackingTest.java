/*
 * Logs a user in through EvernoteService start commands, then opens HomeActivity and the
 * PhoneMainActivity it starts. It then checks two things: that a fresh UsageTracker counts one
 * login session per 15-minute window the run touched, and that "page PhoneMainActivity" reaches
 * the analytics tracker's pending list after the entries already there.
 */
package com.evernote.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.edam.local.LocalService;
import com.evernote.ui.HomeActivity;
import com.evernote.ui.phone.PhoneMainActivity;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Opening the app counts a usage session for the login (kept across a restart) and tracks the main screen's view. */
@RunWith(RobolectricTestRunner.class)
public class UsageTrackingTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
    LocalService.stop();
  }

  @Test
  public void openingTheAppCountsASessionAndTracksTheScreen() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    LocalService.start(0).register("carol", "carol@example.com", "secret");
    Context ctx = RuntimeEnvironment.getApplication();
    // Both commands go to one service instance: bootstrap first with start ID 1, then LOG_IN with
    // start ID 2.
    Robolectric.buildService(EvernoteService.class).create()
        .withIntent(new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO")).startCommand(0, 1)
        .withIntent(new Intent("com.evernote.action.LOG_IN").putExtra("username", "carol").putExtra("password", "secret"))
        .startCommand(0, 2);
    // Polls up to 100 times at 50 ms, about 5 seconds. A timeout is not asserted; the test simply
    // goes on.
    for (int k = 0; k < 100 && !AccountManager2.getInstance().isActiveAccountReady(); k++) Thread.sleep(50);
    // Hits already pending are skipped later, so only entries added by opening the screens count.
    int seen = hits().size();
    // window is 900000 ms, and before is the index of the current 15-minute window. If that index
    // is 7 now and 8 after the screens open, windows becomes 8 - 7 + 1 = 2.
    long window = 15 * 60 * 1000L, before = System.currentTimeMillis() / window;
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    Intent next = shadowOf(home).getNextStartedActivity();
    Robolectric.buildActivity(PhoneMainActivity.class, next).setup();
    long windows = System.currentTimeMillis() / window - before + 1;

    // This tracker is not the one the activities used. It is initialised from the context and must
    // still return the same count.
    UsageTracker restarted = new UsageTracker((byte) 0);
    restarted.init(ctx);
    assertEquals(windows, restarted.getLoginSessionCount(AccountManager2.getInstance().getActiveAccountInfo()));

    boolean tracked = false;
    for (int k = 0; k < 100 && !tracked; k++) {
      Thread.sleep(20);
      List<String> hits = hits();
      tracked = hits.size() > seen && hits.subList(seen, hits.size()).contains("page PhoneMainActivity");
    }
    assertTrue("the main screen's view reaches the analytics service", tracked);
  }

  /**
   * Copies the pending list while holding the tracker instance's monitor, so the caller scans a
   * snapshot rather than the live list.
   */
  private static List<String> hits() {
    synchronized (GoogleAnalyticsTracker.getInstance()) {
      return new ArrayList<>(GoogleAnalyticsTracker.getInstance().pending);
    }
  }
}
