/*
 * Tests the pin lock with a real login. setUp starts a local service with a premium user, sends
 * the bootstrap and log-in intents to EvernoteService, stores the pin 1234, then opens
 * InformationActivity from outside and builds the PinLockActivity it starts. enter puts focus on
 * the first pin field and clicks number buttons, and the tests check a right pin, a wrong pin and
 * four wrong pins in a row.
 */
package com.evernote.ui.pinlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.edam.local.LocalService;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.ui.InformationActivity;
import com.evernote.ui.PinLockActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pin lock guarding a lockable activity of a premium account. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
  private PinLockActivity lock;

  @Before
  public void setUp() throws Exception {
    // The registered user is raised to PREMIUM before logging in.
    LocalService.start(0).register("alice", "alice@example.com", "secret").setPrivilege(PrivilegeLevel.PREMIUM);
    EvernoteService service = Robolectric.setupService(EvernoteService.class);
    // Bootstrap info is fetched before the log-in intent is handled.
    TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
    TestAccounts.handle(service, new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));
    Context context = RuntimeEnvironment.getApplication();
    // The pin is stored before the lockable screen opens, so there is a pin to ask for.
    PinLockHelper.setPin(context, "1234");

    // Opened from outside (an intent with an action), the lockable activity asks for the pin.
    Activity info = Robolectric.buildActivity(InformationActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
    Intent next = shadowOf(info).getNextStartedActivity();
    assertEquals(PinLockActivity.class.getName(), next.getComponent().getClassName());
    // Built from the exact intent InformationActivity started.
    lock = Robolectric.buildActivity(PinLockActivity.class, next).setup().get();
  }

  @After
  public void tearDown() {
    // Stops the service that setUp started, so the next test starts its own.
    LocalService.stop();
  }

  private void enter(int... buttons) {
    // Typing always begins at the first pin field.
    lock.findViewById(R.id.pin1).requestFocus();
    for (int b : buttons) {
      // Robolectric's activity does not follow the window's focus by itself.
      shadowOf(lock).setCurrentFocus(lock.getWindow().getDecorView().findFocus());
      lock.findViewById(b).performClick();
    }
    // One idle after all the clicks runs whatever they posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void rightPinOpens() {
    enter(R.id.num_one, R.id.num_two, R.id.num_three, R.id.num_four);
    assertTrue(lock.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
  }

  @Test
  public void wrongPinIsRefused() {
    enter(R.id.num_four, R.id.num_three, R.id.num_two, R.id.num_one);
    assertFalse(lock.isFinishing());
    assertEquals(lock.getString(R.string.pinlock_failed),
        ((TextView) lock.findViewById(R.id.headerText)).getText().toString());
  }

  @Test
  public void fourthWrongPinAsksForThePassword() {
    for (int i = 0; i < 4; i++) {
      // Four full wrong entries; after the fourth the header shows the reset text and the password
      // field appears.
      enter(R.id.num_four, R.id.num_three, R.id.num_two, R.id.num_one);
    }
    assertFalse(lock.isFinishing());
    assertEquals(lock.getString(R.string.pinlock_reset),
        ((TextView) lock.findViewById(R.id.headerText)).getText().toString());
    assertTrue(lock.findViewById(R.id.password).isShown());
    assertTrue(PinLockHelper.isPinPadLocked(lock));
  }
}
