/*
 * Signs in a test account, clicks the TERMS_OF_SERVICE entry of the main settings through the root
 * adapter and PreferenceScreen, and takes the started intent Robolectric recorded. It checks that
 * the intent targets WebActivity and builds WebActivity from it. It then expects the terms title,
 * and expects the WebView's last loaded URL to equal the intent's data string, so the page address
 * travels in the intent data.
 */
package com.evernote.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms of service entry of the settings opens the web screen on the service's page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void termsOfServiceLoadInTheWebScreen() {
    TestAccounts.signIn();
    EvernotePreferenceActivity settings = Robolectric.setupActivity(EvernotePreferenceActivity.class);
    PreferenceScreen screen = settings.getPreferenceScreen();
    ListAdapter items = screen.getRootAdapter();
    for (int i = 0; i < items.getCount(); i++) {
      // Clicks the entry at its adapter position. The resulting intent is only recorded, so the
      // web screen is built by hand below.
      if ("TERMS_OF_SERVICE".equals(((Preference) items.getItem(i)).getKey())) screen.onItemClick(null, null, i, 0);
    }
    Intent open = shadowOf(settings).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());

    WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
    assertEquals(web.getString(R.string.terms_of_service), web.getTitle().toString());
    // The shadow WebView records loadUrl calls, and the last one must be the intent's data.
    assertEquals(open.getDataString(), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
  }
}
