/*
 * Robolectric tests of the announcement screens, each starting from a cleared announcement store.
 * The first test drives an alert from showAlertDialog through the dialog activity and the web view
 * it starts, then waits for the store to stop returning the alert. The second starts the web view
 * directly with a link, and the third lists a story in the list fragment's grid. The waits loop
 * over short sleeps and main looper idles because the screens fill in through posted and
 * background work.
 */
package com.evernote.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evernote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An alert pops up as a dialog, its link opens in the announcement web view, and it is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {

  /**
   * Initialises the manager before taking the dao instance and clears all stored announcements, so
   * each test sees only what it inserts.
   */
  private static AnnouncementsDao dao() throws Exception {
    AnnouncementManager.initialize(RuntimeEnvironment.getApplication());
    AnnouncementsDao dao = AnnouncementsDao.getInstance();
    dao.clearAllAnnouncements();
    return dao;
  }

  /**
   * A free-user announcement with a fixed title and description; the category argument decides
   * whether it acts as an alert or a story.
   */
  private static Announcement announcement(String guid, String category) {
    Announcement a = new Announcement();
    a.setShortGuid(guid);
    a.setTitle("Outage");
    a.setDescription("Sync is down");
    a.setContentCategory(category);
    a.setPubDate(1000);
    a.setFreeUsers(true);
    return a;
  }

  /**
   * Each round sleeps 50 ms so background work can advance, then runs the tasks queued on the main
   * looper; idle(2) therefore waits about 100 ms.
   */
  private static void idle(int times) throws Exception {
    for (int i = 0; i < times; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void alertShownAsDialogOpensItsLinkAndIsDismissed() throws Exception {
    AnnouncementsDao dao = dao();
    Announcement alert = announcement("a1", "alert");
    alert.setReadMoreUri("https://status.example/outage");
    dao.insert(alert);

    AnnouncementManager.showAlertDialog(RuntimeEnvironment.getApplication());
    // showAlertDialog starts the dialog activity, and the intent it started is replayed here to
    // build that activity.
    Intent show = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    AnnouncementDialogActivity dialog = Robolectric.buildActivity(AnnouncementDialogActivity.class, show).setup().get();
    View title = null;
    // Up to 60 rounds, about 3 s, until the title view exists and is shown.
    for (int i = 0; i < 60 && (title == null || !title.isShown()); i++) {
      idle(1);
      title = dialog.findViewById(R.id.alert_title);
    }
    assertEquals("Outage", ((TextView) title).getText().toString());

    dialog.findViewById(R.id.action_link).performClick();
    assertTrue(dialog.isFinishing());
    // Clicking the link finishes the dialog and starts the web view activity, whose intent is
    // taken from the dialog's shadow.
    Intent open = shadowOf(dialog).getNextStartedActivity();
    AnnouncementWebViewActivity web = Robolectric.buildActivity(AnnouncementWebViewActivity.class, open).setup().get();
    WebView page = (WebView) web.findViewById(R.id.web_view);
    assertEquals("https://status.example/outage", shadowOf(page).getLastLoadedUrl());

    // The store may still return the alert right after it is shown, so it is polled for up to 40
    // rounds before the null check.
    for (int i = 0; i < 40 && dao.getFirstAlert(UserLevel.FREE) != null; i++) {
      idle(1);
    }
    assertNull(dao.getFirstAlert(UserLevel.FREE));
  }

  @Test
  public void linkNamingSetAuthTokenOnAnotherHostIsOnlyLoaded() throws Exception {
    AnnouncementManager.initialize(RuntimeEnvironment.getApplication());
    // A link whose path names SetAuthToken on a host other than the app's service; the web view is
    // expected to load it exactly as given.
    String link = "https://news.example/SetAuthToken.action?targetUrl=%2Fstory";
    Intent open = new Intent(RuntimeEnvironment.getApplication(), AnnouncementWebViewActivity.class)
        .putExtra("ExtraBrowserUri", Uri.parse(link));
    AnnouncementWebViewActivity web = Robolectric.buildActivity(AnnouncementWebViewActivity.class, open).setup().get();
    assertEquals(link, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
  }

  @Test
  public void storyWithoutCategoryTitleIsListed() throws Exception {
    dao().insert(announcement("s1", "stories"));
    AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class).setup().get();
    AnnouncementsListFragment fragment = (AnnouncementsListFragment)
        activity.getSupportFragmentManager().findFragmentByTag("AnnouncementsListFragment");
    for (int i = 0; i < 50 && fragment.gridView.getAdapter() == null; i++) {
      idle(2);
    }
    View row = fragment.gridView.getAdapter().getView(0, null, fragment.gridView);
    assertEquals("Outage", ((TextView) row.findViewById(R.id.title)).getText().toString());
    // A story without a category title is still listed, with an empty category text in its row.
    assertEquals("", ((TextView) row.findViewById(R.id.category_title)).getText().toString());
  }
}
