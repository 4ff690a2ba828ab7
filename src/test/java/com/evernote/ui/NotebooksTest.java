/*
 * Exercises the notebook list reached from the home panel of the main screen. The tests use
 * MainScreenTestSupport to seed notebooks and notes and to build the main activity after
 * TestAccounts.signIn. openNotebooks finds the shown Notebooks label by a recursive view search,
 * clicks its parent row, and advances the looper past the screen's delayed refresh before
 * returning the fragment. The tests then read the ExpandableListView's adapter directly: group and
 * child views for stacks, its SectionIndexer for fast scroll, and recorded intents to follow a
 * click to the next screen or to the save request.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.note;
import static com.evernote.ui.MainScreenTestSupport.notebook;
import static com.evernote.ui.MainScreenTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notebooks;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.phone.SwipeableNoteListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Notebooks from the home panel: a stack groups its notebooks; a notebook opens its notes; a new one is saved. */
@RunWith(RobolectricTestRunner.class)
public class NotebooksTest {

  /**
   * Only accounts are removed, since none of these tests starts LocalService.
   */
  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void stackGroupsNotebooksAndANotebookOpensItsNotes() throws Exception {
    Context ctx = TestAccounts.signIn();
    // nb-2 and nb-3 share the stack Office. The notes go to nb-1 and nb-2, so opening Work should
    // show one note and hide the other.
    notebook(ctx, "nb-2", "Work", "Office");
    notebook(ctx, "nb-3", "Plans", "Office");
    note(ctx, "n1", "Plan", "nb-1", 1000L);
    note(ctx, "n2", "Budget", "nb-2", 2000L);
    Activity main = MainScreenTestSupport.mainScreen(ctx);

    ExpandableListView list = openNotebooks(main).getView().findViewById(R.id.list);
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    // Each group view's text is joined with '/' so that a failing assert shows every group, and
    // the index of the Office group is kept.
    StringBuilder groups = new StringBuilder();
    int office = -1;
    for (int g = 0; g < adapter.getGroupCount(); g++) {
      String group = text(adapter.getGroupView(g, true, null, list));
      if (group.contains("Office")) office = g;
      groups.append(group).append('/');
    }
    // The stack's group row reports how many notebooks it holds, so the two in Office read as "2
    // notebooks".
    assertTrue(groups.toString(), groups.indexOf("Inbox") >= 0 && groups.indexOf("2 notebooks") >= 0);
    assertEquals(2, adapter.getChildrenCount(office));
    // Children are expected in name order: Plans at index 0, then Work at index 1.
    assertTrue(text(adapter.getChildView(office, 0, false, null, list)).contains("Plans"));
    assertTrue(text(adapter.getChildView(office, 1, true, null, list)).contains("Work"));

    // A child has a flat list position only once its group is expanded, so the group is expanded
    // before Work's position is computed and clicked.
    list.expandGroup(office);
    int work = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(office, 1));
    list.performItemClick(null, work, 0);
    idle(1);
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(SwipeableNoteListActivity.class.getName(), open.getComponent().getClassName());
    // The started intent is built into a visible note list so that its rows can be read.
    Activity notes = Robolectric.buildActivity(SwipeableNoteListActivity.class, open).setup().visible().get();
    idle(20);
    String shown = MainScreenTestSupport.rows((ListView) notes.findViewById(R.id.list));
    // The trailing bar in "Plan|" limits the check to text ending in Plan, so a longer string such
    // as Plans does not count as a match.
    assertTrue(shown, shown.contains("Budget") && !shown.contains("Plan|"));
  }

  @Test
  public void fastScrollShowsTheLetterOfTheNotebookInView() throws Exception {
    Context ctx = TestAccounts.signIn();
    // With no stack, each notebook is a group of its own.
    notebook(ctx, "nb-2", "Work", null);
    notebook(ctx, "nb-3", "Plans", null);
    Activity main = MainScreenTestSupport.mainScreen(ctx);

    ExpandableListView list = openNotebooks(main).getView().findViewById(R.id.list);
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    int work = -1;
    for (int g = 0; g < adapter.getGroupCount(); g++) {
      if (text(adapter.getGroupView(g, false, null, list)).contains("Work")) work = g;
    }
    // the fast scroller asks for the section of the first row in view, a flat position past the headers
    int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(work)) - list.getHeaderViewsCount();
    SectionIndexer index = (SectionIndexer) adapter;
    // getSectionForPosition returns an index into getSections(), and the entry at that index must
    // print as W.
    assertEquals("W", String.valueOf(index.getSections()[index.getSectionForPosition(row)]));
  }

  @Test
  public void newNotebookFromTheMenuIsSaved() throws Exception {
    Context ctx = TestAccounts.signIn();
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    openNotebooks(main);
    // The new-notebook action is taken from the panel's action bar and must be both shown and
    // enabled before it is clicked.
    View add = ((PanelAbstractActivity) main).actionBar.getMenuItemView(R.id.new_notebook);
    assertTrue(add.isShown() && add.isEnabled());
    add.performClick();
    idle(1);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.name)).setText("Trips");
    // Once a name is entered, the dialog's positive button must be enabled.
    assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Intent save = null;
    // The save request arrives as a started service intent after background work. The loop
    // therefore idles up to 100 times and drains every recorded service intent on each pass,
    // keeping only the SAVE_NOTEBOOK one.
    for (int i = 0; i < 100 && save == null; i++) {
      idle(1);
      for (Intent started; save == null && (started = shadowOf((Application) ctx).getNextStartedService()) != null; ) {
        if ("com.evernote.action.SAVE_NOTEBOOK".equals(started.getAction())) save = started;
      }
    }
    assertNotNull("the screen asks the service to save the notebook", save);
    // The shadowed start only records the intent, so it is handed to EvernoteService here to do
    // the save. After that, exactly one notebook named Trips must exist.
    TestAccounts.handle(Robolectric.setupService(EvernoteService.class), save);
    try (Cursor c = ctx.getContentResolver().query(Notebooks.CONTENT_URI, new String[] {"guid"}, "name=?",
        new String[] {"Trips"}, null)) {
      assertEquals(1, c.getCount());
    }
    // The home panel's notebook count must now read 2.
    MainScreenTestSupport.assertHomeShows(main, "Notebooks|2|");
  }

  /** Opens the notebooks screen from the home panel and lets its delayed work (the sync progress refresh) run. */
  private static NotebookFragment openNotebooks(Activity main) throws Exception {
    ((View) homeRow(main.getWindow().getDecorView(), "Notebooks").getParent()).performClick();
    idle(20);
    // idle(20) runs work that is already queued. Advancing the clock two seconds then runs work
    // that was posted with a delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    EvernoteFragment notebooks = ((EvernoteFragmentActivity) main).mainFragment;
    // If another screen opened instead, the message names the fragment that was found.
    assertTrue(String.valueOf(notebooks), notebooks instanceof NotebookFragment);
    return (NotebookFragment) notebooks;
  }

  /**
   * Depth-first search that returns the first shown TextView, in child order, whose whole text
   * equals the label, or null if there is none.
   */
  private static View homeRow(View view, String text) {
    if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = homeRow(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
