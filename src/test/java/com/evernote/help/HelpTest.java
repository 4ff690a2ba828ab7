/*
 * Robolectric tests of the help screens, each opened the way its launcher opens it: the widget
 * page, a promo web page, and the smart notebook settings screen with and without its feature
 * discovery extra. Each test builds the activity from an intent and drives a click or a page load.
 * It then checks that the activity finishes, what it starts or what result it sets. tearDown
 * removes accounts so that a sign-in from one test does not carry into the next.
 */
package com.evernote.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.ui.HomeActivity;
import com.evernote.ui.SmartNotebookSettingsActivity;
import com.evernote.util.PromoStatus;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Help: the full-screen "get the widget" page and the spotlight help bubble, each with its bulb leading back to feature discovery. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void widgetPageShowsStepsAndBulbReturnsToTheApp() throws Exception {
    // as WidgetGetLaunchRunnable starts it from the feature discovery widget tip
    Intent start = new Intent(RuntimeEnvironment.getApplication(), FeatureDiscoveryWidgetGet.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    // The page gets the new-task and reset flags as its launcher sets them, before setup runs the
    // activity through create, start and resume.
    FeatureDiscoveryWidgetGet page = Robolectric.buildActivity(FeatureDiscoveryWidgetGet.class, start).setup().get();
    assertEquals("1. Install the Evernote widget", ((TextView) page.findViewById(R.id.message_step_1)).getText().toString());
    assertEquals(View.VISIBLE, page.findViewById(R.id.positive_button).getVisibility());
    assertEquals(View.GONE, page.findViewById(R.id.close_x).getVisibility());

    // Clicking the bulb finishes the page and starts the home activity, read back from the page's
    // started intents.
    page.findViewById(R.id.bulb).performClick();
    assertTrue(page.isFinishing());
    Intent back = shadowOf(page).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
  }

  @Test
  public void promoPageTurnedStillReportsItsResult() throws Exception {
    TestAccounts.signIn();
    // as FeatureDiscoveryPromo opens a promo with a page
    Intent open = new Intent(RuntimeEnvironment.getApplication(), PromoWebActivity.class)
        .putExtra("URL", "https://www.example/promo/Start.action");
    // recreate rebuilds the activity, so the checks run on a recreated instance: JavaScript must
    // still be on and its web view client must still handle the next page.
    PromoWebActivity page = Robolectric.buildActivity(PromoWebActivity.class, open).setup().recreate().get();
    assertTrue(page.webView.getSettings().getJavaScriptEnabled());
    // Loading a Congrats.action page must end the activity with URL_RESPONSE set to the Activated
    // ordinal; -1 is only the fallback when the extra is missing.
    shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://www.example/promo/Congrats.action");
    assertTrue(page.isFinishing());
    assertEquals(PromoStatus.Activated.ordinal(), shadowOf(page).getResultIntent().getIntExtra("URL_RESPONSE", -1));
  }

  @Test
  public void smartNotebookTipShowsTheHelpBubble() throws Exception {
    TestAccounts.signIn();
    // as the feature discovery tip "Smart notebooks" starts it
    Intent tip = new Intent(RuntimeEnvironment.getApplication(), SmartNotebookSettingsActivity.class)
        .putExtra("fd_smart_notebook", true);
    SmartNotebookSettingsActivity settings = Robolectric.buildActivity(SmartNotebookSettingsActivity.class, tip).setup().visible().get();
    Dialog bubble = null;
    // Up to 100 rounds, each sleeping 50 ms and advancing the main looper clock by 100 ms, so the
    // 1 s bubble delay passes after about ten rounds.
    for (int i = 0; i < 100 && !(bubble instanceof SpotlightDialog); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the bubble waits 1 s for the layout
      bubble = ShadowDialog.getLatestDialog();
    }
    // The bubble title is the fd_smart_notebook string.
    assertEquals(settings.getString(R.string.fd_smart_notebook), ((TextView) bubble.findViewById(R.id.title)).getText().toString());

    // The bulb closes the bubble and finishes the settings screen with result 2.
    bubble.findViewById(R.id.bulb).performClick();
    assertFalse(bubble.isShowing());
    assertTrue(settings.isFinishing());
    assertEquals(2, shadowOf(settings).getResultCode()); // feature discovery opens again on this result
  }

  @Test
  public void smartNotebookScreenFitsItsWidth() throws Exception {
    TestAccounts.signIn();
    // 320 dp wide: the message and the order button (160 dp each) fit side by side
    SmartNotebookSettingsActivity settings = Robolectric.buildActivity(SmartNotebookSettingsActivity.class).setup().visible().get();
    TableLayout table = settings.findViewById(R.id.tag_parent_view);
    // Waits for the tag table to get rows, up to 100 rounds of 50 ms and a looper idle, before
    // reading the layout.
    for (int i = 0; i < 100 && table.getChildCount() == 0; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A horizontal orientation means the message and the button sit side by side in the top
    // section.
    assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) settings.findViewById(R.id.smartnb_top_padding)).getOrientation());
  }
}
