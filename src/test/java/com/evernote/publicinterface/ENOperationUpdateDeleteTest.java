/*
 * Steps run in order on one guid: the note is created, renamed and rewritten, then deleted.
 * Deletion is confirmed by polling until no active row remains.
 */
package com.evernote.publicinterface;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import com.evernote.note.composer.TestAccounts;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** UPDATE_NOTE.bg and DELETE_NOTE.bg, which the manifest routes to ENOperationService, change and remove a note. */
@RunWith(RobolectricTestRunner.class)
public class ENOperationUpdateDeleteTest {

    private static void send(Intent intent) {
        // Fails before the service is run if the manifest no longer resolves this action to
        // ENOperationService.
        assertEquals(ENOperationService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(ENOperationService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void updateRewritesTheNoteAndDeleteRemovesIt() throws Exception {
        Context ctx = TestAccounts.signIn();
        send(new Intent("com.evernote.action.CREATE_NEW_NOTE.bg").putExtra(Intent.EXTRA_TITLE, "List")
                .putExtra(Intent.EXTRA_TEXT, "bread").putExtra("NOTEBOOK_GUID", "nb-1"));
        String guid = TestAccounts.findNote(ctx, "List");
        assertNotNull("note saved", guid);
        // the save's broadcast is delivered before the next one is sent
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        send(new Intent("com.evernote.action.UPDATE_NOTE.bg").putExtra("note_guid", guid)
                .putExtra(Intent.EXTRA_TITLE, "List 2").putExtra(Intent.EXTRA_TEXT, "butter"));
        // The new title maps to the same guid, so the update changed the note in place rather than
        // adding one.
        assertEquals(guid, TestAccounts.findNote(ctx, "List 2"));
        String enml = TestAccounts.enml(ctx, guid);
        assertTrue(enml, enml.contains("butter"));

        send(new Intent("com.evernote.action.DELETE_NOTE.bg").putExtra("note_guid", guid));
        // Starts true so the loop runs; it stops once no active row is left, or after about 5 s.
        boolean active = true;
        for (int i = 0; i < 100 && active; i++) {
            Thread.sleep(50);
            // Only active rows are asked for, so a row kept with is_active=0 counts as deleted.
            try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "guid" },
                    "guid=? AND is_active=1", new String[] { guid }, null)) {
                active = c.moveToFirst();
            }
        }
        assertFalse("note deleted", active);
    }
}
