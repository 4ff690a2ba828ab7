/*
 * Checks that the places list, once opened from the home panel, picks up a note added later and
 * indexes it for fast scrolling. place() writes a note row with a city and country through the
 * content provider, which is also how the second city arrives while the screen is open. Places is
 * first switched on through the overflow popup so that its home row exists. The clock is then
 * advanced past the reload delay before the list is read.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.popupItem;
import static com.evernote.ui.MainScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Places from the home panel: notes grouped by city, with a fast-scroll index by first letter. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void aPlaceAddedWhileTheScreenIsOpenJoinsTheFastScrollIndex() throws Exception {
    Context ctx = TestAccounts.signIn();
    place(ctx, "n1", "Austin");
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    // The Places home row is looked for only after toggle_places has been chosen from the overflow
    // menu.
    main.findViewById(R.id.config_overflow).performClick();
    popupItem(R.id.toggle_places);
    ViewGroup home = main.findViewById(R.id.home_actions_list);
    for (int i = 0; i < home.getChildCount(); i++) {
      // A row matches when its text starts with the Places label followed by the bar, so the label
      // must be the first text in that row.
      if (text(home.getChildAt(i)).startsWith("Places|")) home.getChildAt(i).performClick();
    }
    idle(20);
    EvernoteFragment places = ((EvernoteFragmentActivity) main).mainFragment;
    ExpandableListView list = places.getView().findViewById(R.id.list);

    place(ctx, "n2", "Boston");
    // the screen reloads a second after the notes change
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    idle(20);
    // Austin and Boston each form a group, so the second note must have raised the group count
    // from one to two.
    assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    // the fast scroller asks for the section of the first row in view: here Boston's row
    int boston = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
    SectionIndexer index = (SectionIndexer) list.getExpandableListAdapter();
    assertEquals("B", String.valueOf(index.getSections()[index.getSectionForPosition(boston)]));
  }

  private static void place(Context ctx, String guid, String city) {
    // Every place note goes into nb-1 with the same timestamp, so only the guid, title and city
    // differ between them.
    ContentValues v = TestAccounts.noteRow(guid, "nb-1", "Trip to " + city, 1000L);
    v.put("city", city);
    v.put("country", "US");
    ctx.getContentResolver().insert(Notes.CONTENT_URI, v);
  }
}
