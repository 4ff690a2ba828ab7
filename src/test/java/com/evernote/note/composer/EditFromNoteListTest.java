/*
 * Creates a note in the composer, finds its row in the swipeable note list, and picks Edit from
 * the row's long-press menu to open a second composer. The shows helper searches a row's view tree
 * for text. The list is measured and laid out by hand so that rows exist, and polling loops wait
 * for background loads and saves. The final checks confirm the edit kept the same guid and
 * replaced the body.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.evernote.R;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Edit in the note list's context menu opens the note in the composer; the saved edit replaces its markup. */
@RunWith(RobolectricTestRunner.class)
public class EditFromNoteListTest {

    /**
     * A depth-first search: true if this view or any descendant is a TextView whose text contains
     * the given text. For a view that is not a group, the loop ends at once.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void editFromTheListSavesTheNewTitleAndBody() throws Exception {
        Context ctx = TestAccounts.signIn();
        NewNoteActivity create = NewNoteActivityTest.open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((EditText) create.findViewById(R.id.note_title)).setText("Chores");
        NewNoteActivityTest.firstEditText(create.findViewById(R.id.rich_text_composer)).setText("mow the lawn");
        create.findViewById(R.id.save).performClick();
        String guid = TestAccounts.findNote(ctx, "Chores");

        Activity list = Robolectric.buildActivity(SwipeableNoteListActivity.class,
                new Intent(ctx, SwipeableNoteListActivity.class)).setup().visible().get();
        ListView rows = list.findViewById(R.id.list);
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // With no window laying it out, the list has no child rows. Measuring and laying it
            // out at 480 by 2000 pixels makes it create rows for the visible items.
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 2000);
            for (int r = 0; r < rows.getChildCount(); r++) {
                // Every row is scanned; if several match, the last one wins.
                if (shows(rows.getChildAt(r), "Chores")) row = rows.getChildAt(r);
            }
        }
        // If no row appeared within 100 rounds, row is still null here and the test ends with a
        // NullPointerException.
        row.performLongClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The long press shows the context menu as a dialog whose list items are MenuItems.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Clicks the item whose id is R.id.edit; the loop still runs through the remaining
            // items afterwards.
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.edit) menu.performItemClick(null, i, 0);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(NewNoteActivity.class.getName(), edit.getComponent().getClassName());

        // The started intent, which identifies the note, opens the editing composer.
        NewNoteActivity a = NewNoteActivityTest.open(ctx, edit);
        EditText body = NewNoteActivityTest.firstEditText(a.findViewById(R.id.rich_text_composer));
        // The body loads asynchronously and the composer may replace its EditText, so the view is
        // looked up again on each round.
        for (int i = 0; i < 100 && body.getText().length() == 0; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            body = NewNoteActivityTest.firstEditText(a.findViewById(R.id.rich_text_composer));
        }
        assertEquals("Chores", ((EditText) a.findViewById(R.id.note_title)).getText().toString());
        ((EditText) a.findViewById(R.id.note_title)).setText("Weekend chores");
        body.setText("mow the lawn and weed the beds");
        a.findViewById(R.id.save).performClick();
        // The same guid means the save updated the existing note rather than creating a new one.
        assertEquals(guid, TestAccounts.findNote(ctx, "Weekend chores"));
        String enml = "";
        // The stored markup may lag behind the save click, so it is polled until the new text
        // shows, for up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !enml.contains("weed the beds"); i++) {
            Thread.sleep(50);
            enml = TestAccounts.enml(ctx, guid);
        }
        assertTrue(enml, enml.contains("mow the lawn and weed the beds"));
    }
}
