/*
 * Sends the intents another app would send and resolves them through the manifest, as the platform
 * would, before building the matched activity. The create intent opens the composer with the given
 * title and text. The quick update intent runs without interaction and stores a source URL on an
 * existing note. The view intent and the evernote link both pass through URIBrokerActivity to a
 * screen that shows the note's title.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.helper.URIBrokerActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Intents another app sends, resolved through the manifest, create a note or show one. */
@RunWith(RobolectricTestRunner.class)
public class PublicIntentsTest {
    private Context ctx;

    @Before
    public void signIn() {
        ctx = TestAccounts.signIn();
    }

    private Intent resolved(Intent outside) {
        // Flags 0 match against the manifest; if nothing matches, the test fails here instead of
        // building an activity for a null class.
        ResolveInfo info = ctx.getPackageManager().resolveActivity(outside, 0);
        assertNotNull("resolved: " + outside, info);
        // Returns a copy with the matched class set explicitly, so Robolectric can build it while
        // the caller's intent stays unchanged.
        return new Intent(outside).setClassName(ctx, info.activityInfo.name);
    }

    @Test
    public void createNoteIntentOpensTheComposerWithTheTextAndSavesIt() throws Exception {
        Intent create = resolved(new Intent("com.evernote.action.CREATE_NEW_NOTE")
                .putExtra(Intent.EXTRA_TITLE, "Minutes").putExtra(Intent.EXTRA_TEXT, "agreed on the budget"));
        assertEquals(NewNoteActivity.class.getName(), create.getComponent().getClassName());
        // NOTEBOOK_GUID is added after resolution, so it plays no part in which activity matches.
        NewNoteActivity a = NewNoteActivityTest.open(ctx, create.putExtra("NOTEBOOK_GUID", "nb-1"));
        // The title comes from EXTRA_TITLE; the EXTRA_TEXT body is checked once the note is saved.
        assertEquals("Minutes", ((TextView) a.findViewById(R.id.note_title)).getText().toString());
        a.findViewById(R.id.save).performClick();
        String guid = TestAccounts.findNote(ctx, "Minutes");
        assertNotNull("note saved", guid);
        assertTrue(TestAccounts.enml(ctx, guid).contains("agreed on the budget"));
    }

    @Test
    public void quickUpdateNoteIntentStoresTheSourceUrl() throws Exception {
        // A nonzero last-sync time is set before note n-1 is created for the update.
        AccountManager2.getInstance().getActiveAccount().setLastUserObjectSyncTime(1);
        TestAccounts.note(ctx, "n-1", "Minutes", "image/png");
        // With QUICK_SEND the composer is never opened for typing: the loop only idles up to about
        // 5 seconds until the activity finishes by itself.
        Activity a = Robolectric.buildActivity(NewNoteActivity.class, resolved(new Intent("com.evernote.action.UPDATE_NOTE")
                .putExtra("QUICK_SEND", true).putExtra("note_guid", "n-1").putExtra(Intent.EXTRA_TEXT, "agreed")
                .putExtra("SOURCE_URL", "https://example.com/minutes"))).setup().get();
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.isFinishing());
        try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "source_url" }, "guid=?",
                new String[] { "n-1" }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("https://example.com/minutes", c.getString(0));
        }
    }

    private String viewed(Intent outside) throws Exception {
        // The broker must finish during setup, having started the real viewer, whose class is read
        // from the started intent and built through reflection.
        Intent broker = resolved(outside);
        assertEquals(URIBrokerActivity.class.getName(), broker.getComponent().getClassName());
        Activity b = Robolectric.buildActivity(URIBrokerActivity.class, broker).setup().get();
        assertTrue(b.isFinishing());
        Intent next = Shadows.shadowOf(b).getNextStartedActivity();
        Activity view = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        String title = "";
        // Polls up to about 5 seconds until the shown text contains "Minutes"; on timeout it
        // returns what was shown, so the caller's contains check fails.
        for (int i = 0; i < 100 && !title.contains("Minutes"); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            title = texts(view.getWindow().getDecorView());
        }
        return title;
    }

    /**
     * Depth-first concatenation of every TextView's text, each followed by "|"; a title "Minutes"
     * above a label "Saved" gives "Minutes|Saved|", and other views add nothing.
     */
    private static String texts(View v) {
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    @Test
    public void viewNoteIntentAndNoteLinkShowTheNote() throws Exception {
        NewNoteActivity a = NewNoteActivityTest.open(ctx, new Intent().putExtra("NOTEBOOK_GUID", "nb-1"));
        ((TextView) a.findViewById(R.id.note_title)).setText("Minutes");
        a.findViewById(R.id.save).performClick();
        String guid = TestAccounts.findNote(ctx, "Minutes");
        // Covers two routes to the same note: the VIEW_NOTE action with a GUID extra, and an
        // evernote link whose path holds the guid twice.
        assertTrue(viewed(new Intent("com.evernote.action.VIEW_NOTE").putExtra("GUID", guid)).contains("Minutes"));
        assertTrue(viewed(new Intent(Intent.ACTION_VIEW,
                Uri.parse("evernote:///view/1/s1/" + guid + "/" + guid + "/"))).contains("Minutes"));
    }
}
