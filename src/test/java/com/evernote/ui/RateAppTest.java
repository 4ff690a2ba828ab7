/*
 * Seeds ten note rows and a recent last_edit_time, starts the phone main activity, and sends a
 * NOTE_UPLOADED broadcast for user 1. The rating prompt that this starts is then built, and its
 * positive button is followed to the store. The main screen's own start-up activities are cleared
 * first, so the poll sees only what the broadcast causes.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.phone.PhoneMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After a note upload, a user with ten notes who just edited one is asked to rate the app. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void uploadPromptsForARatingThatOpensTheStore() throws Exception {
    Context ctx = TestAccounts.signIn();
    for (int i = 0; i < 10; i++) {
      ctx.getContentResolver().insert(Notes.CONTENT_URI, TestAccounts.noteRow("n" + i, "nb-1", "Note " + i, 1L));
    }
    // commit() writes synchronously, so the edit time is in place before the main activity is
    // built.
    PrefUtils.getPrefs(ctx).edit().putLong("last_edit_time", System.currentTimeMillis()).commit();
    Activity main = Robolectric.buildActivity(PhoneMainActivity.class).setup().get();
    shadowOf(main).clearNextStartedActivities();

    main.sendBroadcast(new Intent("com.evernote.action.NOTE_UPLOADED").putExtra("user_id", 1));
    Intent prompt = null;
    // Up to 50 polls of 100 ms. Each one sleeps, drains the main looper, and checks for a newly
    // started activity.
    for (int i = 0; i < 50 && prompt == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      prompt = shadowOf(main).getNextStartedActivity();
    }
    assertEquals(RateAppActivity.class.getName(), prompt.getComponent().getClassName());

    ActivityController<RateAppActivity> controller = Robolectric.buildActivity(RateAppActivity.class, prompt).setup();
    RateAppActivity rate = controller.get();
    rate.findViewById(R.id.positiveButton).performClick();
    Intent store = shadowOf(rate).getNextStartedActivity();
    // The positive button must open the store page for the package, finish the prompt, and leave
    // rating_status at 3.
    assertEquals("market://details?id=com.evernote", store.getDataString());
    assertTrue(rate.isFinishing());
    assertEquals(3, PrefUtils.getPrefs(ctx).getInt("rating_status", 0));
    // Destroying the controller ends the prompt's lifecycle inside the test.
    controller.destroy();
  }
}
