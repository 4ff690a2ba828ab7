/*
 * Checks the hand-off from FeatureDiscoveryWidgetGet to ReplaceWidgetDialogActivity once a widget
 * package is installed. replaceDialogIntent installs a package named com.evernote.widget with
 * version code 2020 in Robolectric's package manager. It then starts the widget screen, expects it
 * to start the dialog and finish, and returns that intent for both tests. One test checks the
 * dialog's title and message and that the positive button closes it. The other checks that a touch
 * on the title does not close it.
 */
package com.evernote.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.help.FeatureDiscoveryWidgetGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once an up-to-date widget app is installed, the widget screen hands over to the "replace widget" dialog. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceWidgetDialogTest {
  private static Intent replaceDialogIntent() {
    PackageInfo widgetApp = new PackageInfo();
    widgetApp.packageName = "com.evernote.widget";
    widgetApp.versionCode = 2020;
    widgetApp.applicationInfo = new ApplicationInfo();
    widgetApp.applicationInfo.packageName = widgetApp.packageName;
    // Registered in the shadow package manager, so package lookups made by the widget screen find
    // it.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(widgetApp);

    Activity get = Robolectric.buildActivity(FeatureDiscoveryWidgetGet.class).setup().get();
    Intent next = shadowOf(get).getNextStartedActivity();
    assertEquals(ReplaceWidgetDialogActivity.class.getName(), next.getComponent().getClassName());
    // The widget screen finishes itself after starting the dialog.
    assertTrue(get.isFinishing());
    return next;
  }

  @Test
  public void installedWidgetAppLeadsToTheReplaceDialog() {
    ReplaceWidgetDialogActivity dialog = Robolectric.buildActivity(ReplaceWidgetDialogActivity.class, replaceDialogIntent()).setup().get();
    assertEquals(dialog.getString(R.string.replace_widget_dialog_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    assertEquals(dialog.getString(R.string.replace_widget_dialog_message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    dialog.findViewById(R.id.positiveButton).performClick();
    assertTrue(dialog.isFinishing());
  }

  /** A tap on the dialog's own title, below the window's title bar, leaves the dialog open. */
  @Test
  public void tapOnTheDialogKeepsItOpen() {
    // visible() attaches the window, so the title has a layout and a position in it.
    ReplaceWidgetDialogActivity dialog = Robolectric.buildActivity(ReplaceWidgetDialogActivity.class, replaceDialogIntent()).setup().visible().get();
    View title = dialog.findViewById(R.id.title);
    int[] at = new int[2];
    title.getLocationInWindow(at);
    long now = SystemClock.uptimeMillis();
    // Down time and event time are both now. x and y are the title's centre in window coordinates,
    // so the touch lands inside the dialog's content.
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + title.getWidth() / 2, at[1] + title.getHeight() / 2, 0);
    dialog.dispatchTouchEvent(down);
    // Only a down event is sent, and the dialog must still be open after it.
    assertFalse(dialog.isFinishing());
  }
}
