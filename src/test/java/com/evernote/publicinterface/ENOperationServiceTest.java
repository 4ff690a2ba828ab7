/*
 * Checks how ENOperationService saves a note from a background create intent and how
 * NoteIntentParser validates notes. A fresh sign-in before each test provides user 1 and notebook
 * nb-1. send builds the service with Robolectric and calls onHandleIntent directly on the test
 * thread, which its package access allows. Results are read by polling the provider, and toasts by
 * idling the main looper.
 */
package com.evernote.publicinterface;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import com.evernote.R;
import com.evernote.note.composer.TestAccounts;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ENOperationServiceTest {
    private Context ctx;

    @Before
    public void signIn() {
        ctx = TestAccounts.signIn();
    }

    private void send(Intent intent) {
        Robolectric.buildService(ENOperationService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void createNewNoteIntentSavesNoteWithItsText() throws Exception {
        send(new Intent("com.evernote.action.CREATE_NEW_NOTE.bg").putExtra(Intent.EXTRA_TITLE, "Groceries")
                .putExtra(Intent.EXTRA_TEXT, "milk and eggs").putExtra("NOTEBOOK_GUID", "nb-1")
                .putStringArrayListExtra("TAG_NAME_LIST", new ArrayList<String>(List.of("shopping"))));
        String guid = TestAccounts.findNote(ctx, "Groceries");
        assertNotNull("note saved", guid);
        String enml = TestAccounts.enml(ctx, guid);
        assertTrue(enml, enml.contains("<en-note") && enml.contains("milk and eggs"));
        // One tag name was sent, so exactly one note-tag row must exist.
        try (Cursor c = ctx.getContentResolver().query(NoteTags.CONTENT_URI, null, "note_guid=?", new String[] { guid }, null)) {
            assertEquals("tagged", 1, c.getCount());
        }
        try (Cursor c = ctx.getContentResolver().query(Notes.CONTENT_URI, new String[] { "longitude" }, "guid=?", new String[] { guid }, null)) {
            // The intent carries no location, so longitude stays NULL rather than 0.
            assertTrue("no location", c.moveToFirst() && c.isNull(0));
        }
    }

    @Test
    public void noteWithoutNotebookOrOverTheSizeCapIsRefused() {
        NoteIntentParser parser = new NoteIntentParser(ctx);
        NoteParams params = parser.parseNoteIntent(new Intent().putExtra(Intent.EXTRA_TEXT, "x"));
        // With no notebook the parser returns 2; setting nb-1 on the same params makes it 0.
        assertEquals(2, parser.validateNote(params));
        params.notebookGuid = "nb-1";
        assertEquals(0, parser.validateNote(params));
        params.totalSize = 26214401;
        // A size over the cap gives 5 even though the notebook is set.
        assertEquals(5, parser.validateNote(params));
    }

    @Test
    public void unreadableMarkupFailsTheSaveWithAToast() throws Exception {
        // The EXTRA_ENML uri points to a file that is not there, so reading the markup fails.
        send(new Intent("com.evernote.action.CREATE_NEW_NOTE.bg").putExtra(Intent.EXTRA_TITLE, "Broken")
                .putExtra("EXTRA_ENML", Uri.parse("file:///nowhere/content.enml")).putExtra("NOTEBOOK_GUID", "nb-1"));
        // The toast is posted to the main thread, so the looper is idled for up to about 5 s.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the newest toast is read, so any toast shown after the error would fail this match.
        assertEquals(ctx.getString(R.string.create_error), ShadowToast.getTextOfLatestToast());
    }
}
