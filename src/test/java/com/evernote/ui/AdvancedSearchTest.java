/*
 * Walks the advanced search flow under Robolectric: sign in, add a second notebook, open search
 * from the main screen's action bar, then the advanced options, then their notebook selector. The
 * notebook chosen there must show in the options list and then become the query handed to the note
 * list activity. Each tap is followed by idle so the main looper and background workers can bring
 * up the next screen before it is read.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.notebook;
import static com.evernote.ui.MainScreenTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.phone.SwipeableNoteListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Advanced search from the main screen's search: a notebook picked in its selector makes the search query. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {

  @After
  public void tearDown() {
    // The account manager is a singleton that outlives a test, so its accounts are removed to let
    // the next test sign in afresh.
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void notebookPickedInTheSelectorIsSearched() throws Exception {
    Context ctx = TestAccounts.signIn();
    notebook(ctx, "nb-2", "Work", null);
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    ((PanelAbstractActivity) main).actionBar.getMenuItemView(R.id.search).performClick();
    // Robolectric only records the intent the main screen started, so the search activity is built
    // from that intent here.
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().visible().get();
    idle(5);
    search.findViewById(R.id.adv_search_lyt).performClick();
    idle(5);
    EvernoteFragment advanced = (EvernoteFragment) search.getSupportFragmentManager().findFragmentByTag("AdvanceSearchFragment");
    ListView options = advanced.getView().findViewById(R.id.list);
    // In the rows format, "Notebooks|All notebooks|/" means the first row shows the label and the
    // current choice as two texts.
    assertTrue(rows(options), rows(options).startsWith("Notebooks|All notebooks|/Tags|"));

    // A ListView has no child views until it is measured and laid out; 480 by 2000 px leaves room
    // for the rows, so child 0 is the Notebooks row.
    options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    options.layout(0, 0, 480, 2000);
    options.getChildAt(0).findViewById(R.id.group_lyt).performClick();
    idle(5);
    EvernoteFragment selector = (EvernoteFragment) search.getSupportFragmentManager().findFragmentByTag("SelectorFragment");
    ListView notebooks = selector.getView().findViewById(R.id.list);
    assertEquals("Inbox|/Work|/", rows(notebooks));
    // Position 1 in "Inbox|/Work|/" is the Work row.
    notebooks.performItemClick(null, 1, 1);
    selector.getView().findViewById(R.id.btn_done).performClick();
    idle(5);
    // After Done, the options list's first row shows the picked notebook in place of "All
    // notebooks".
    assertTrue(rows(options), rows(options).startsWith("Notebooks|Work|/"));

    advanced.getView().findViewById(R.id.btn_search).performClick();
    idle(2);
    Intent results = shadowOf(search).getNextStartedActivity();
    assertEquals(SwipeableNoteListActivity.class.getName(), results.getComponent().getClassName());
    // The search query is built from the picked notebook's name.
    assertEquals("notebook:\"Work\"", results.getStringExtra("KEY"));
    assertEquals(3, results.getIntExtra("FILTER_BY", 0));
  }
}
