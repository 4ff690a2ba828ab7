/*
 * Shares files with the composer through ACTION_SEND and ACTION_SEND_MULTIPLE and checks what the
 * note keeps. The first test also picks a notebook in its dialog and tags from TagEditActivity,
 * then reads the saved notebook guid and tag back through the Notes provider. The second checks
 * that attachment titles keep "+" and "%" exactly as in the file names. settle gives posted
 * main-looper work a fixed time to run between steps.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.evernote.R;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.TagEditActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A picture shared to the composer, tags from the tag screen and a notebook picked in its dialog are saved with the note. */
@RunWith(RobolectricTestRunner.class)
public class NoteAttachmentsTest {

    /**
     * Always runs ten rounds of a 50 ms sleep and a looper idle, about half a second, with no exit
     * condition.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sharedPictureTagsAndPickedNotebookAreSaved() throws Exception {
        Context ctx = TestAccounts.signIn();
        // Adds a second notebook, "Work", so picking it differs from the starting notebook nb-1.
        TestAccounts.notebook(ctx, "nb-2", "Work");
        File png = new File(ctx.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 });
        }

        // A single picture arrives through EXTRA_STREAM with type image/png, in notebook nb-1.
        NewNoteActivity a = NewNoteActivityTest.open(ctx, new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png)).putExtra("NOTEBOOK_GUID", "nb-1"));
        ((TextView) a.findViewById(R.id.note_title)).setText("Receipt");

        // The dialog appears only after posted work runs, so this polls up to 100 settles for a
        // showing AlertDialog; if none appears, pick stays null and the next line throws.
        a.findViewById(R.id.notebook_label).performClick();
        AlertDialog pick = null;
        for (int i = 0; i < 100 && pick == null; i++) {
            settle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                pick = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        ListView rows = pick.getListView();
        // Rows are matched by their text rather than by position, and every row whose text
        // contains "Work" is clicked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (String.valueOf(rows.getAdapter().getItem(i)).contains("Work")) rows.performItemClick(null, i, 0);
        }
        // The choice takes effect through the positive button.
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        a.findViewById(R.id.tags_label).performClick();
        ShadowActivity shadow = Shadows.shadowOf(a);
        // The tag screen is started for a result; the test answers it directly with a TAGS list of
        // one name instead of running that screen.
        ShadowActivity.IntentForResult tagScreen = shadow.getNextStartedActivityForResult();
        assertEquals(TagEditActivity.class.getName(), tagScreen.intent.getComponent().getClassName());
        ArrayList<String> tags = new ArrayList<String>(List.of("tax"));
        shadow.receiveResult(tagScreen.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("TAGS", tags));
        // The label shows the returned tag, so the result reached the composer before saving.
        assertEquals("tax", ((TextView) a.findViewById(R.id.tags_label)).getText().toString());

        a.findViewById(R.id.save).performClick();
        String guid = TestAccounts.findNote(ctx, "Receipt");
        assertNotNull("note saved", guid);
        // Lets remaining posted work run before the notebook and tag rows are queried.
        settle();
        try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "notebook_guid" }, "guid=?",
                new String[] { guid }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("nb-2", c.getString(0));
        }
        // A note's tags are read from the notes URI with guid + "/tags" appended.
        try (Cursor c = ctx.getContentResolver().query(Uri.withAppendedPath(Notes.notesUri, guid + "/tags"),
                new String[] { "name" }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("tax", c.getString(0));
        }
        String enml = TestAccounts.enml(ctx, guid);
        assertTrue(enml, enml.contains("<en-media"));
    }

    @Test
    public void sharedFilesKeepPlusAndPercentInTheirNames() throws Exception {
        Context ctx = TestAccounts.signIn();
        ArrayList<Uri> streams = new ArrayList<Uri>();
        // Both names hold characters that a URI would normally escape.
        for (String name : new String[] { "Q1+Q2.pdf", "50% off.pdf" }) {
            File pdf = new File(ctx.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                out.write("%PDF-1.4".getBytes("US-ASCII"));
            }
            streams.add(Uri.parse("file://" + pdf.getPath()));
        }

        NewNoteActivity a = NewNoteActivityTest.open(ctx, new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams).putExtra("NOTEBOOK_GUID", "nb-1"));
        // One attachment per stream, kept in the order of EXTRA_STREAM.
        assertEquals(2, a.noteFragment.attachmentAdapter.getCount());
        assertEquals("Q1+Q2.pdf", a.noteFragment.attachmentAdapter.getAttachment(0).title);
        assertEquals("50% off.pdf", a.noteFragment.attachmentAdapter.getAttachment(1).title);
    }
}
