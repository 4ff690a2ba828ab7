/*
 * Signs in, lets HomeActivity forward to its next screen, builds that screen from the forwarded
 * intent, opens feature discovery on it and clicks the audio tip, then checks that the panel
 * closes and a note screen is started for a result with the tip's flag set. tearDown removes all
 * accounts so the signed-in state does not carry into other tests.
 */
package com.evernote.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evernote.client.AccountManager2;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.note.composer.TestAccounts;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feature discovery opens over the main screen; a tip opens the note screen that shows the feature. */
@RunWith(RobolectricTestRunner.class)
public class FeatureDiscoveryTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void audioTipOpensANewAudioNote() throws Exception {
    TestAccounts.signIn();
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // The next screen's class is taken from the intent HomeActivity started, so the test builds
    // whatever screen the app chose; asSubclass throws if it is not an EvernoteFragmentActivity.
    Intent next = shadowOf(home).getNextStartedActivity();
    EvernoteFragmentActivity main = (EvernoteFragmentActivity) Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(EvernoteFragmentActivity.class), next).setup().get();

    main.toggleFeatureDiscovery(); // the home screen's help button
    // Draining the looper lets the fragment transaction commit before the fragment is looked up by
    // tag.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(main.isFeatureDiscoveryVisible());
    FeatureDiscoveryFragment fd = (FeatureDiscoveryFragment)
        main.getSupportFragmentManager().findFragmentByTag("EVERNOTE_FD_FRAGMENT");
    ListView list = fd.listView;
    int audio = -1;
    // The row is found by the tag its view carries rather than by position, so the order of tips
    // in the adapter does not matter.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      if ("fd_new_audio".equals(list.getAdapter().getView(i, null, list).getTag())) {
        audio = i;
      }
    }
    shadowOf(list).performItemClick(audio);
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(main.isFeatureDiscoveryVisible());
    // The tip is started for a result and carries its key as a boolean extra set to true.
    Intent tip = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(NewNoteActivity.class.getName(), tip.getComponent().getClassName());
    assertTrue(tip.getBooleanExtra("fd_new_audio", false));
  }
}
