package com.evernote.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
  @Test
  public void installedWidgetAppLeadsToTheReplaceDialog() {
    PackageInfo widgetApp = new PackageInfo();
    widgetApp.packageName = "com.evernote.widget";
    widgetApp.versionCode = 2020;
    widgetApp.applicationInfo = new ApplicationInfo();
    widgetApp.applicationInfo.packageName = widgetApp.packageName;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(widgetApp);

    Activity get = Robolectric.buildActivity(FeatureDiscoveryWidgetGet.class).setup().get();
    Intent next = shadowOf(get).getNextStartedActivity();
    assertEquals(ReplaceWidgetDialogActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(get.isFinishing());

    ReplaceWidgetDialogActivity dialog = Robolectric.buildActivity(ReplaceWidgetDialogActivity.class, next).setup().get();
    assertEquals(dialog.getString(R.string.replace_widget_dialog_title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    assertEquals(dialog.getString(R.string.replace_widget_dialog_message), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    dialog.findViewById(R.id.positiveButton).performClick();
    assertTrue(dialog.isFinishing());
  }
}
