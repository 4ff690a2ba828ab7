package com.evernote.publicinterface;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import com.evernote.note.composer.TestAccounts;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ENOperationServiceTest {
    private Context ctx;

    @Before
    public void signIn() {
        ctx = TestAccounts.signIn();
    }

    public static void send(Intent intent) {
        Robolectric.buildService(ENOperationService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void createNewNoteIntentSavesNoteWithItsText() throws Exception {
        send(new Intent("com.evernote.action.CREATE_NEW_NOTE.bg").putExtra(Intent.EXTRA_TITLE, "Groceries")
                .putExtra(Intent.EXTRA_TEXT, "milk and eggs").putExtra("NOTEBOOK_GUID", "nb-1"));
        String guid = TestAccounts.findNote(ctx, "Groceries");
        assertNotNull("note saved", guid);
        String enml = TestAccounts.enml(ctx, guid);
        assertTrue(enml, enml.contains("<en-note") && enml.contains("milk and eggs"));
    }
}
