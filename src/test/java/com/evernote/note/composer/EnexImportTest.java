/*
 * Checks that sharing an ENEX export with the composer imports every note it holds into the
 * signed-in account. importEnex starts the local service and signs in through EvernoteService
 * intents. It gives the account a sync time and a default notebook, writes the export to the cache
 * directory and launches NewNoteActivity with ACTION_SEND. It then idles until the activity
 * finishes. Each test then finds the notes by title and inspects their ENML, and stopService ends
 * the local service after every test.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.edam.local.LocalService;
import java.io.File;
import java.io.FileWriter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EnexImportTest {
    @After
    public void stopService() {
        // Runs after every test, including failing ones, so the service started in importEnex
        // never outlives its test.
        LocalService.stop();
    }

    /**
     * Builds one note element; the ENML goes inside CDATA so its tags stay literal text within the
     * export's XML, and an empty title yields an empty title element.
     */
    static String note(String title, String body) {
        return "<note><title>" + title + "</title><content><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<en-note><div>" + body + "</div></en-note>]]></content><created>20260101T120000Z</created></note>";
    }

    /** Signs in as a synced account (the import saves through a session of the service) and shares an ENEX file holding these notes. */
    static NewNoteActivity importEnex(Context ctx, String notes) throws Exception {
        LocalService.start(0).register("alice", "alice@example.com", "secret");
        // The bootstrap request is sent before LOG_IN, and both are handled synchronously through
        // TestAccounts before the account is read.
        EvernoteService service = Robolectric.setupService(EvernoteService.class);
        TestAccounts.handle(service, new Intent("com.evernote.action.ACTION_GET_BOOTSTRAP_INFO"));
        TestAccounts.handle(service, new Intent("com.evernote.action.LOG_IN").putExtra("username", "alice").putExtra("password", "secret"));
        AccountInfo account = AccountManager2.getInstance().getActiveAccount();
        // Gives the account a nonzero last-sync time and notebook nb-1, so the import has the
        // synced session and target notebook the javadoc asks for.
        account.setLastUserObjectSyncTime(1);
        account.setDefaultNotebook("nb-1");
        File enex = new File(ctx.getCacheDir(), "export.enex");
        try (FileWriter w = new FileWriter(enex)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><en-export>" + notes + "</en-export>");
        }
        NewNoteActivity a = Robolectric.buildActivity(NewNoteActivity.class, new Intent(Intent.ACTION_SEND)
                .setDataAndType(Uri.fromFile(enex), "application/enex").setClass(ctx, NewNoteActivity.class)).setup().get();
        // Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper so posted
        // import work runs; the activity finishing marks the import as done.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void sharedEnexFileImportsEveryNoteWithItsMarkup() throws Exception {
        Context ctx = TestAccounts.signIn();
        NewNoteActivity a = importEnex(ctx, note("Packing list", "<b>tent</b>") + note("Menu", "soup"));
        assertTrue(a.isFinishing());
        String first = TestAccounts.findNote(ctx, "Packing list"), second = TestAccounts.findNote(ctx, "Menu");
        assertNotNull("first note imported", first);
        assertNotNull("second note imported", second);
        assertTrue(TestAccounts.enml(ctx, first).contains("<b>tent</b>"));
        assertTrue(TestAccounts.enml(ctx, second).contains("soup"));
    }

    @Test
    public void noteWithoutTitleIsImportedAsUntitled() throws Exception {
        Context ctx = TestAccounts.signIn();
        // An empty title must come back under "Untitled note", so the lookup below uses that title
        // rather than the empty string.
        importEnex(ctx, note("", "milk"));
        String guid = TestAccounts.findNote(ctx, "Untitled note");
        assertNotNull("imported under the untitled title", guid);
        assertTrue(TestAccounts.enml(ctx, guid).contains("milk"));
    }
}
