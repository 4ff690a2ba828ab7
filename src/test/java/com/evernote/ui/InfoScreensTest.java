/*
 * Tests two info screens reached from the main screen. For a stored note, the context menu's Note
 * info item opens NoteInfoActivity, whose list is read row by row for the notebook, the formatted
 * dates and the location. The signed-in user area opens a popup whose Account info item starts the
 * account preference screen.
 */
package com.evernote.ui;

import static com.evernote.ui.MainScreenTestSupport.contextItem;
import static com.evernote.ui.MainScreenTestSupport.idle;
import static com.evernote.ui.MainScreenTestSupport.note;
import static com.evernote.ui.MainScreenTestSupport.popupItem;
import static com.evernote.ui.MainScreenTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.note.composer.TestAccounts;
import com.evernote.publicinterface.Notes;

import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Note info from the note list's context menu; account info from the home screen's account menu. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

  @After
  public void tearDown() {
    AccountManager2.getInstance().removeAllAccounts();
  }

  @Test
  public void noteInfoShowsTheNotesNotebookAndDates() throws Exception {
    Context ctx = TestAccounts.signIn();
    // 86400000 ms is one day after the epoch; it is used as the note's time, and the check below
    // expects the same value in both date rows.
    note(ctx, "n1", "Plan", "nb-1", 86400000L);
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    contextItem((ListView) main.findViewById(R.id.list), "Plan", R.id.note_info);
    Intent open = shadowOf(main).getNextStartedActivity();
    Activity info = Robolectric.buildActivity(NoteInfoActivity.class, open).setup().visible().get();
    idle(5);
    assertEquals("Plan", ((TextView) info.findViewById(R.id.note_title)).getText().toString());
    String shown = rows((ListView) info.findViewById(R.id.note_list));
    // The expected text is formatted with the default DateFormat in the same JVM, so its locale
    // and time zone match the screen's.
    String date = DateFormat.getDateTimeInstance().format(new Date(86400000L));
    assertTrue(shown, shown.contains("Notebook: Inbox|") && shown.contains("Created: " + date)
        && shown.contains("Updated: " + date));
  }

  @Test
  public void noteInfoOfANoteWithOnlyALongitudeShowsNoLocation() throws Exception {
    Context ctx = TestAccounts.signIn();
    ContentValues row = TestAccounts.noteRow("n1", "nb-1", "Plan", 86400000L);
    // Only a longitude is added to the row, so the note has no full position.
    row.put("longitude", 2.35);
    ctx.getContentResolver().insert(Notes.CONTENT_URI, row);
    Activity main = MainScreenTestSupport.mainScreen(ctx);
    contextItem((ListView) main.findViewById(R.id.list), "Plan", R.id.note_info);
    Activity info = Robolectric.buildActivity(NoteInfoActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().visible().get();
    idle(5);
    String shown = rows((ListView) info.findViewById(R.id.note_list));
    // The label and the value share one TextView, split by a newline.
    assertTrue(shown, shown.contains("Location: \nNo location|"));
  }

  @Test
  public void accountMenuOpensAccountInfo() throws Exception {
    Activity main = MainScreenTestSupport.mainScreen(TestAccounts.signIn());
    // Tapping the signed-in user area opens the account popup that popupItem reads.
    main.findViewById(R.id.signed_in_user_area).performClick();
    popupItem(R.id.account_info);
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(AccountInfoPreferenceActivity.class.getName(), open.getComponent().getClassName());
    PreferenceActivity account = Robolectric.buildActivity(AccountInfoPreferenceActivity.class, open).setup().get();
    idle(5);
    // String.valueOf turns a null summary into "null", so the assertion fails instead of throwing.
    assertTrue(String.valueOf(account.findPreference("Account").getSummary()).startsWith("tester"));
  }
}
