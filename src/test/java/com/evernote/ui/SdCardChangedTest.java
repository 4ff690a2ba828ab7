/*
 * Gives the active account an old database path, sends the SDCARD_CHANGED broadcast for user 1,
 * and polls the application for the activity it starts. It then walks that screen: continue
 * enables OK, and OK sends LOG_IN_PREP to the service and clears the stored path. Destroying the
 * controller at the end closes the screen before the next test.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The "SD card changed" broadcast brings up the screen that lets the user continue on the new card. */
@RunWith(RobolectricTestRunner.class)
public class SdCardChangedTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void continuingOnTheNewCardPreparesTheLoginAgain() throws Exception {
    TestAccounts.signIn();
    // A path is stored first so that the test can see it cleared later.
    AccountManager2.getInstance().getActiveAccount().setLastDbFilepath("/old-card/evernote.db");
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("com.evernote.action.SDCARD_CHANGED").putExtra("user_id", 1));
    Intent shown = null;
    // A broadcast has no activity of its own, so the started activity is read from the
    // application. The loop polls up to 50 times, idling and then sleeping 100 ms.
    for (int i = 0; i < 50 && shown == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(100);
      shown = shadowOf(app).getNextStartedActivity();
    }
    assertEquals(SDCardChangedActivity.class.getName(), shown.getComponent().getClassName());

    ActivityController<SDCardChangedActivity> controller = Robolectric.buildActivity(SDCardChangedActivity.class, shown).setup();
    SDCardChangedActivity screen = controller.get();
    // OK starts disabled and is enabled only after continue has been tapped.
    assertFalse(screen.findViewById(R.id.ok).isEnabled());
    screen.findViewById(R.id.btn_continue).performClick();
    assertTrue(screen.findViewById(R.id.ok).isEnabled());
    screen.findViewById(R.id.ok).performClick();
    Intent prep = shadowOf(screen).getNextStartedService();
    while (!"com.evernote.action.LOG_IN_PREP".equals(prep.getAction())) prep = shadowOf(screen).getNextStartedService();
    // Idling runs pending main-thread work before the account's path is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(AccountManager2.getInstance().getActiveAccount().getLastDbFilepath());
    controller.destroy();   // lets the next change show the screen again
  }
}
