/*
 * Runs the tablet main screen with the xlarge-land qualifiers and one account holding one note
 * titled Plan, then waits until "Plan" shows anywhere in the window's view tree, list rows
 * included. DeviceUtils caches its tablet checks in static flags, so they are cleared by
 * reflection before and after each test. collect walks the views depth first and gathers their
 * text.
 */
package com.evernote.ui.tablet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;
import com.evernote.util.DeviceUtils;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The tablet main screen on a large landscape screen opens with the account's note list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletMainTest {

  @Before
  public void setUp() throws Exception {
    forgetDeviceKind();
  }

  @After
  public void tearDown() throws Exception {
    AccountManager2.getInstance().removeAllAccounts();
    forgetDeviceKind();
  }

  /** DeviceUtils keeps the tablet check for the life of the process; tests of other screen sizes share it. */
  private static void forgetDeviceKind() throws Exception {
    // Static fields, hence setBoolean(null, false); with both flags false the next check looks at
    // the current screen again.
    for (String name : new String[] {"tabletChecked", "largeTabletChecked"}) {
      Field f = DeviceUtils.class.getDeclaredField(name);
      f.setAccessible(true);
      f.setBoolean(null, false);
    }
  }

  @Test
  public void opensWithTheNoteList() throws Exception {
    // External storage is reported as mounted, with StatFs figures registered for its directory.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    AccountManager2.getInstance().addAccount(new AccountInfo(RuntimeEnvironment.getApplication(), 1));
    // One note row, title Plan, inserted through the content resolver before the screen opens.
    RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.CONTENT_URI, TestAccounts.noteRow("n1", "nb1", "Plan", 1L));

    Activity main = Robolectric.buildActivity(TabletMainActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), TabletMainActivity.class)).setup().visible().get();
    assertTrue("a tablet screen", DeviceUtils.isTablet(main));
    StringBuilder text = new StringBuilder();
    // The text is collected anew each round, up to 100 rounds of 50 ms.
    for (int i = 0; i < 100 && text.indexOf("Plan") < 0; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
      text.setLength(0);
      collect(main.getWindow().getDecorView(), text);
    }
    // The message is the gathered text, so a failure shows what the screen held.
    assertTrue(text.toString(), text.indexOf("Plan") >= 0);
  }

  /**
   * A TextView adds its text and a '|'. A ListView with an adapter adds every row, built by
   * getView with no recycled view, rather than only the rows on screen; any other ViewGroup,
   * including a ListView without an adapter, is walked through its children.
   */
  private static void collect(View view, StringBuilder out) {
    if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
    if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
      ListView list = (ListView) view;
      for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
  }
}
