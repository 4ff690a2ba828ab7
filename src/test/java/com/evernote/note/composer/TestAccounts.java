/*
 * Prepares a signed-in Robolectric world and reads its results back. signIn fakes external storage
 * with room, signs out whatever session the service still holds, registers user 1 and adds
 * notebook nb-1. The other helpers all assume that state: note writes rows and files for user 1 in
 * nb-1, findNote and savedEnml poll the provider because saves finish on another thread, and enml
 * streams stored markup. tapAttachment opens the note screen, calls its script bridge by
 * reflection and pumps the main looper until a new screen starts.
 */
package com.evernote.note.composer;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.publicinterface.Notebooks;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.ui.phone.SwipeableNoteViewActivity;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Scanner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test fixture: a mounted card with room, a signed-in account and one notebook "nb-1"; reads notes back. */
public final class TestAccounts {
    public static Context signIn() {
        // Registers 1000000 blocks of total, free and available space for the card's directory, so
        // StatFs queries on it report room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        Context ctx = RuntimeEnvironment.getApplication();
        // a session that an earlier test signed in outlives its application: signed out as the app does
        handle(Robolectric.setupService(EvernoteService.class), new Intent("com.evernote.action.LOG_OUT"));
        // User id 1 is the id later passed to the provider's path helpers, such as getNotePath(1,
        // ...) and getResourcePath(1, ...), so files written there belong to this account.
        AccountInfo account = new AccountInfo(ctx, 1);
        account.setUsername("tester");
        account.setAuthToken("token");
        AccountManager2.getInstance().addAccount(account);
        // Every note helper files notes into nb-1, so it must exist from sign-in on.
        notebook(ctx, "nb-1", "Inbox");
        return ctx;
    }

    /** Adds a local notebook. */
    public static void notebook(Context ctx, String guid, String name) {
        ContentValues nb = new ContentValues();
        nb.put("guid", guid);
        nb.put("name", name);
        for (String k : new String[] { "usn", "dirty", "offline", "published" }) nb.put(k, 0);
        ctx.getContentResolver().insert(Notebooks.CONTENT_URI, nb);
    }

    /** Hands requests to the service as its worker thread does (its onHandleIntent is protected). */
    public static void handle(EvernoteService service, Intent... requests) {
        try {
            // getDeclaredMethod finds the protected method on the service class, and setAccessible
            // lets this package call it.
            Method handle = EvernoteService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            // Requests run in the given order on the calling thread; an empty array does nothing.
            for (Intent request : requests) handle.invoke(service, request);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need not declare them.
            throw new IllegalStateException(e);
        }
    }

    /** The guid of the note with this title, waiting up to 5 s for a background save; null if none. */
    public static String findNote(Context ctx, String title) throws InterruptedException {
        // 100 tries 50 ms apart give about 5 s; if several notes share the title, the first row's
        // guid is returned.
        for (int i = 0; i < 100; i++) {
            try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "guid" }, "title=?",
                    new String[] { title }, null)) {
                if (c != null && c.moveToFirst()) return c.getString(0);
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The ENML of the saved note with this title, once its attachments' files are written; fails if none is saved. */
    public static String savedEnml(Context ctx, String title) throws Exception {
        String guid = findNote(ctx, title);
        assertNotNull("note saved", guid);
        Thread.sleep(300);
        return enml(ctx, guid);
    }

    /**
     * Reads the note's content/enml path as one UTF-8 string: the \A delimiter matches only at the
     * start of input, so next() returns everything, and on empty content next() throws
     * NoSuchElementException.
     */
    public static String enml(Context ctx, String guid) throws Exception {
        // not closed: closing a provider's file descriptor needs java.io opened to Robolectric
        InputStream in = ctx.getContentResolver().openInputStream(
                Notes.notesUri.buildUpon().appendEncodedPath(guid + "/content/enml").build());
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A note's row as the editor leaves it, created and updated at this time: active, cached, dirty, usn 0, no content. */
    public static ContentValues noteRow(String guid, String notebookGuid, String title, long time) {
        ContentValues v = new ContentValues();
        v.put("guid", guid);
        v.put("notebook_guid", notebookGuid);
        v.put("title", title);
        v.put("content_length", 0);
        v.put("content_hash", new byte[16]);
        v.put("created", time);
        v.put("updated", time);
        v.put("usn", 0);
        // The three flags are set to 1, the only flags in the row, as the class comment's active,
        // cached and dirty.
        for (String k : new String[] { "is_active", "cached", "dirty" }) v.put(k, 1);
        return v;
    }

    /** Stores a note of nb-1 whose markup shows these attachments (the hash of the i-th: 16 bytes i + 1); returns their hashes in hex. */
    public static String[] note(Context ctx, String guid, String title, String mime, byte[]... attachments) throws Exception {
        // created and updated are both 1 ms after the epoch; the note row goes in before any
        // resource row names it.
        ctx.getContentResolver().insert(Notes.CONTENT_URI, noteRow(guid, "nb-1", title, 1L));
        // Called before any file is written under the note's paths, with its result unused.
        EvernoteProvider.getNotePath(1, guid, false, true);
        String[] hashes = new String[attachments.length];
        StringBuilder enml = new StringBuilder("<en-note>");
        for (int i = 0; i < attachments.length; i++) {
            byte[] hash = new byte[16];
            // Attachment 0 gets sixteen 0x01 bytes and attachment 1 sixteen 0x02 bytes; the byte
            // wraps, so hashes repeat from the 257th attachment on.
            Arrays.fill(hash, (byte) (i + 1));
            ContentValues v = new ContentValues();
            v.put("guid", guid + "-r" + i);
            v.put("note_guid", guid);
            v.put("mime", mime);
            v.put("hash", hash);
            v.put("cached", 1);
            for (String k : new String[] { "dirty", "has_recognition", "reco_cached" }) v.put(k, 0);
            ctx.getContentResolver().insert(Resources.CONTENT_URI, v);
            // Signum 1 reads the bytes as unsigned and %032x pads to 32 hex digits, so sixteen
            // 0x01 bytes give 0101…01.
            hashes[i] = String.format("%032x", new BigInteger(1, hash));
            // The file is named by the same hex hash the markup uses, so the en-media tag and the
            // stored bytes match.
            try (FileOutputStream out = new FileOutputStream(EvernoteProvider.getResourcePath(1, guid, hashes[i], false, false))) {
                out.write(attachments[i]);
            }
            enml.append("<en-media hash=\"").append(hashes[i]).append("\" type=\"").append(mime).append("\"/>");
        }
        // The markup goes last, once every resource row and file exists; with no attachments it is
        // an empty en-note.
        try (FileOutputStream out = new FileOutputStream(EvernoteProvider.getNoteContentPath(1, guid, false, false))) {
            out.write(enml.append("</en-note>").toString().getBytes("UTF-8"));
        }
        return hashes;
    }

    /** Opens the note's view and taps its attachment of this hash, as the note page's script reports it; returns the screen started. */
    public static Intent tapAttachment(Context ctx, String guid, String hash, int position) throws Exception {
        Intent open = new Intent().putExtra("GUID", guid).setClass(ctx, SwipeableNoteViewActivity.getActivityClass());
        Activity noteView = Robolectric.buildActivity(SwipeableNoteViewActivity.getActivityClass().asSubclass(Activity.class), open)
                .setup().visible().get();
        WebView page = (WebView) noteView.findViewById(R.id.note_web_view);
        // Up to about 5 s of idling, until the page has loaded some URL, before its script bridge
        // is read.
        for (int i = 0; i < 100 && Shadows.shadowOf(page).getLastLoadedUrl() == null; i++) {
            idle();
        }
        Object mediaClick = Shadows.shadowOf(page).getJavascriptInterface("mediaClick");
        Method onClick = mediaClick.getClass().getMethod("onClick", String.class, String.class, String.class);
        // invoke checks access on the declaring class as well, so this is needed when the bridge's
        // class is not public.
        onClick.setAccessible(true);
        onClick.invoke(mediaClick, "content://com.evernote.evernoteprovider/notes/" + guid + "/resources/" + hash, "undefined",
                String.valueOf(position));
        Intent started = null;
        // Returns null if the note screen starts nothing within about 5 s.
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = Shadows.shadowOf(noteView).getNextStartedActivity();
        }
        return started;
    }

    /**
     * The sleep gives other threads time to post work, then idle runs everything queued on the
     * paused main looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
