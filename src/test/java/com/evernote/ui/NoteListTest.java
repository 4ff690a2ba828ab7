/*
 * Tests the main screen's note list and the note picker under Robolectric. Notes and notebooks are
 * inserted through the notes content provider with MainScreenTestSupport and TestAccounts helpers,
 * a screen is opened, and its rows are read back as one string with cells split by "|". Menus and
 * dialogs are driven by the helpers, and a notebook move is confirmed by querying the provider.
 * The @After step removes every account, so each test signs in again.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.contextItem;
import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.note;
import static com.evernote.ui.MainScreenTestSupport.notebook;
import static com.evernote.ui.MainScreenTestSupport.overflow;
import static com.evernote.ui.MainScreenTestSupport.pick;
import static com.evernote.ui.MainScreenTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's note list: sorted and grouped by title and by notebook, a note moved to another notebook; a reminder's due date; the note picker. */
@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

  @After
  public void tearDown() {
    // Accounts are kept by a singleton, so they are removed after each test to let the next one
    // sign in afresh.
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void sortGroupsTheNotesAndChangeNotebookMovesOne() throws Exception {
    Context ctx = TestAccounts.signIn();
    // A second notebook, nb-2, named "Work". The notes below are split between it and nb-1.
    notebook(ctx, "nb-2", "Work", null);
    note(ctx, "n1", "Plan", "nb-1", 1000L);
    note(ctx, "n2", "Trip", "nb-1", 2000L);
    note(ctx, "n3", "Budget", "nb-2", 3000L);
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    ListView list = main.findViewById(R.id.list);

    // Opens the overflow menu's sort options and chooses Title; idle lets the list reload before
    // the rows are read.
    overflow(main, R.id.sort_options);
    pick("Title");
    idle(20);
    String byTitle = rows(list);
    // Single-letter group headers must appear between the rows in alphabetical order: B before
    // Budget, P before Plan, T before Trip.
    assertTrue(byTitle, byTitle.matches(".*\\|B\\|.*Budget.*\\|P\\|.*Plan.*\\|T\\|.*Trip.*"));

    overflow(main, R.id.sort_options);
    pick("Notebook");
    idle(20);
    String byNotebook = rows(list);
    // When sorted by notebook, the headers are upper-case notebook names, with both nb-1 notes
    // under INBOX and Budget under WORK.
    assertTrue(byNotebook, byNotebook.matches(".*\\|INBOX\\|.*Plan.*Trip.*\\|WORK\\|.*Budget.*"));

    contextItem(list, "Trip", R.id.change_notebook);
    // pick returns the notebook dialog, whose positive button confirms the move.
    pick("Work").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    String moved = null;
    // The move is saved in the background, so the provider is queried up to 100 times until note
    // n2's notebook_guid is nb-2. A missing row gives null and keeps the loop going.
    for (int i = 0; i < 100 && !"nb-2".equals(moved); i++) {
      idle(1);
      try (Cursor c = ctx.getContentResolver().query(Notes.CONTENT_URI, new String[] {"notebook_guid"}, "guid=?",
          new String[] {"n2"}, null)) {
        moved = c.moveToFirst() ? c.getString(0) : null;
      }
    }
    assertEquals("nb-2", moved);
  }

  @Test
  public void pickerReturnsAPdfNoteWhenNoAppOpensIt() throws Exception {
    Context ctx = TestAccounts.signIn();
    ContentValues row = TestAccounts.noteRow("scan-1", "nb-1", "Scan", 1000L);
    // This content class marks the note as a PDF markup note. The test expects the picker to
    // return it as a result.
    row.put("content_class", "evernote.skitch.pdf");
    ctx.getContentResolver().insert(Notes.CONTENT_URI, row);
    Activity picker = Robolectric.buildActivity(EvernoteNotePickerActivity.class,
        new Intent(ctx, EvernoteNotePickerActivity.class).putExtra("IS_PICKER_MODE", true)).setup().visible().get();
    idle(20);
    ListView list = picker.findViewById(R.id.list);
    // A ListView creates its child rows only after measure and layout. Without these calls
    // getChildCount would be 0 and no row could be clicked.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
    for (int i = 0; i < list.getChildCount(); i++) {
      // The list is laid out from the top, so child index i is also the adapter position passed to
      // performItemClick.
      if (MainScreenTestSupport.text(list.getChildAt(i)).contains("Scan")) list.performItemClick(list.getChildAt(i), i, 0);
    }
    idle(20);

    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // The picked note's guid comes back in the note_guid extra.
    assertEquals("scan-1", shadowOf(picker).getResultIntent().getStringExtra("note_guid"));
  }

  @Test
  public void reminderShowsItsDueDate() throws Exception {
    Context ctx = TestAccounts.signIn();
    ContentValues row = TestAccounts.noteRow("n1", "nb-1", "Call", 1000L);
    // The reminder's dates are raw millisecond values in the note row.
    row.put("task_date", 1000L);
    row.put("task_due_date", 1781524800000L);
    ctx.getContentResolver().insert(Notes.CONTENT_URI, row);
    Activity main = MainScreenTestSupport.mainScreen(ctx);

    String shown = rows((ListView) main.findViewById(R.id.list));
    // The row must show a formatted month and year right after the title, and never the raw
    // millisecond value.
    assertTrue(shown, shown.contains("Call|June 2026|") && !shown.contains("1781524800000"));
  }
}
