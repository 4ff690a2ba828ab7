package com.evernote.note.composer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test fixture: a mounted card with room, a signed-in account and one notebook "nb-1"; reads notes back. */
public final class TestAccounts {
    public static Context signIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        Context ctx = RuntimeEnvironment.getApplication();
        // a session that an earlier test signed in outlives its application: signed out as the app does
        handle(Robolectric.setupService(EvernoteService.class), new Intent("com.evernote.action.LOG_OUT"));
        AccountInfo account = new AccountInfo(ctx, 1);
        account.setUsername("tester");
        account.setAuthToken("token");
        AccountManager2.getInstance().addAccount2(account);
        ContentValues nb = new ContentValues();
        nb.put("guid", "nb-1");
        nb.put("name", "Inbox");
        for (String k : new String[] { "usn", "dirty", "offline", "published" }) nb.put(k, 0);
        ctx.getContentResolver().insert(Notebooks.CONTENT_URI, nb);
        return ctx;
    }

    /** Hands requests to the service as its worker thread does (its onHandleIntent is protected). */
    public static void handle(EvernoteService service, Intent... requests) {
        try {
            Method handle = EvernoteService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            for (Intent request : requests) handle.invoke(service, request);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The guid of the note with this title, waiting up to 5 s for a background save; null if none. */
    public static String findNote(Context ctx, String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "guid" }, "title=?",
                    new String[] { title }, null)) {
                if (c != null && c.moveToFirst()) return c.getString(0);
            }
            Thread.sleep(50);
        }
        return null;
    }

    public static String enml(Context ctx, String guid) throws Exception {
        // not closed: closing a provider's file descriptor needs java.io opened to Robolectric
        InputStream in = ctx.getContentResolver().openInputStream(
                Notes.notesUri.buildUpon().appendEncodedPath(guid + "/content/enml").build());
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
