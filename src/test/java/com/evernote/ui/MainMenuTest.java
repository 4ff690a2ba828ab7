/*
 * Tests the main screen's menus. The action bar's search item starts SearchActivity. The overflow
 * menu lists New note and Sort options but no Delete, and its items start NewNoteActivity and
 * ShortcutsActivity. The home area's config popup turns on the Places entry in the home list. The
 * started helper reads each launched intent in turn.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.overflow;
import static com.evernote.ui.MainScreenTestSupport.popupItem;
import static com.evernote.ui.MainScreenTestSupport.rows;
import static com.evernote.ui.MainScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.note.composer.TestAccounts;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.panels.framework.PanelAbstractActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen's action bar and home menus: their items open their screens or change the home list. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  /**
   * getNextStartedActivity removes the intent it returns, so each call matches exactly one launch.
   */
  private static String started(Activity main) {
    return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void menuItemsReachTheirScreens() throws Exception {
    Activity main = MainScreenTestSupport.mainScreen(TestAccounts.signIn());
    ActionBarController bar = ((PanelAbstractActivity) main).actionBar;

    bar.getMenuItemView(R.id.search).performClick();
    idle(1);
    assertEquals(SearchActivity.class.getName(), started(main));

    bar.getMenuView().performClick();
    idle(1);
    // The overflow popup's content view is the ListView of its items.
    String items = rows((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    assertTrue(items, items.contains("New note|") && items.contains("Sort options|"));
    assertFalse("a note's own actions stay in its context menu: " + items, items.contains("Delete|"));
    // A second tap closes the popup, so overflow can open it again and read a fresh one.
    bar.getMenuView().performClick();
    overflow(main, R.id.new_note);
    assertEquals(NewNoteActivity.class.getName(), started(main));
    overflow(main, R.id.shortcuts);
    assertEquals(ShortcutsActivity.class.getName(), started(main));

    // Places is off at first; its entry appears only after toggle_places is tapped.
    assertFalse(text(main.findViewById(R.id.home_actions_list)).contains("Places|"));
    main.findViewById(R.id.config_overflow).performClick();
    popupItem(R.id.toggle_places);
    assertTrue(text(main.findViewById(R.id.home_actions_list)).contains("Places|"));
  }
}
