/*
 * Each test empties the DAO first. The tests then check the listing fragment's adapter, how read
 * state, feed updates and the shown time change the unread count and getFirstAlert, and that the
 * content provider refuses image paths with FileNotFoundException.
 */
package com.evernote.announcements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;


import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Announcements stored by AnnouncementsDao, listed by AnnouncementListActivity, read and shown once as alerts. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest {

  /**
   * Uses the title as the description and the category as its own category title; only free users
   * are targeted.
   */
  private static Announcement announcement(String guid, String title, String category, long date) {
    Announcement a = new Announcement();
    a.setShortGuid(guid);
    a.setTitle(title);
    a.setDescription(title);
    a.setContentCategory(category);
    a.setContentCategoryTitle(category);
    a.setPubDate(date);
    a.setFreeUsers(true);
    return a;
  }

  private static AnnouncementsDao dao() throws Exception {
    AnnouncementManager.initialize(RuntimeEnvironment.getApplication());
    AnnouncementsDao dao = AnnouncementsDao.getInstance();
    dao.clearAllAnnouncements();
    return dao;
  }

  @Test
  public void storedAnnouncementIsListed() throws Exception {
    dao().insert(announcement("s1", "Welcome", "stories", 1000));
    AnnouncementListActivity activity = Robolectric.buildActivity(AnnouncementListActivity.class).setup().get();
    AnnouncementsListFragment fragment = (AnnouncementsListFragment)
        activity.getSupportFragmentManager().findFragmentByTag("AnnouncementsListFragment");
    ListAdapter adapter = null;
    // Up to 50 rounds of a 100 ms sleep and a main-looper idle, about 5 s, until the fragment's
    // grid has an adapter.
    for (int i = 0; i < 50 && adapter == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
      adapter = fragment.gridView.getAdapter();
    }
    assertEquals("Welcome", ((Announcement) adapter.getItem(0)).getTitle());
  }

  @Test
  public void readStateSurvivesFeedUpdateAndAlertIsShownOnce() throws Exception {
    AnnouncementsDao dao = dao();
    Announcement alert = announcement("a1", "Outage", "alert", 2000);
    dao.insert(announcement("s1", "Story", "stories", 3000));
    dao.insert(alert);
    // Both pubDates, 2000 and 3000, are after 0, so both count as unread for free users; business
    // users get none because only the free flag is set.
    assertEquals(2, dao.countUnreadSince(UserLevel.FREE, 0));
    assertEquals(0, dao.getAnnouncements(UserLevel.BUSINESS).size());

    alert.setRead(true);
    dao.updateReadState(alert);
    // The update comes from a fresh object for the same guid with read never set, so a count of 1
    // shows that the stored read state outlives it.
    dao.update(announcement("a1", "Outage fixed", "alert", 2000));
    assertEquals(1, dao.countUnreadSince(UserLevel.FREE, 0));

    Announcement first = dao.getFirstAlert(UserLevel.FREE);
    assertEquals("Outage fixed", first.getTitle());
    // Once a shown time is stored, getFirstAlert returns nothing.
    first.setShown(System.currentTimeMillis());
    dao.update(first);
    assertNull(dao.getFirstAlert(UserLevel.FREE));
  }

  @Test
  public void providerRefusesImagesItCannotServe() throws Exception {
    AnnouncementsContentProvider provider = Robolectric.setupContentProvider(AnnouncementsContentProvider.class);
    // Runs after the provider is set up, to initialize the manager and empty the table.
    dao();
    // A path with no extension and an http-style image path; each must throw
    // FileNotFoundException, and fail names the one that did not.
    for (String path : new String[] {"/noextension", "/content/http/7/127.0.0.1:9/a.png"}) {
      try {
        provider.openAssetFile(Uri.parse("content://com.evernote.announcements.evernoteannouncementprovider" + path), "r");
        fail(path);
      } catch (FileNotFoundException expected) {
      }
    }
  }
}
