package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import com.evernote.R;
import com.evernote.publicinterface.Notes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class QuickNoteTest {
    private Context ctx;

    @Before
    public void signIn() {
        ctx = TestAccounts.signIn();
    }

    @Test
    public void quickNoteOpensComposerWithSharedTextAndSavesIt() throws Exception {
        QuickNewNoteActivity quick = Robolectric.buildActivity(QuickNewNoteActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "call the plumber")).setup().get();
        assertTrue(quick.isFinishing());
        Intent next = Shadows.shadowOf(quick).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("QUICK_NOTE", false));
        NewNoteActivity composer = NewNoteActivityTest.open(ctx, next.putExtra("NOTEBOOK_GUID", "nb-1"));
        ((EditText) composer.findViewById(R.id.note_title)).setText("Plumber");
        composer.findViewById(R.id.save).performClick();
        String guid = TestAccounts.findNote(ctx, "Plumber");
        assertNotNull("note saved", guid);
        assertTrue(TestAccounts.enml(ctx, guid).contains("call the plumber"));
    }

    @Test
    public void quickReminderSavesNoteWithReminderInFirstNotebook() throws Exception {
        QuickReminderActivity a = Robolectric.buildActivity(QuickReminderActivity.class,
                new Intent("com.evernote.widget.action.CREATE_NEW_QUICK_REMINDER")).setup().get();
        for (int i = 0; i < 100 && a.selectorView.getTag() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Inbox", a.selectorView.getText().toString());
        assertFalse(a.okButton.isEnabled());
        a.titleEdit.setText("Renew passport");
        assertTrue(a.okButton.isEnabled());
        a.okButton.performClick();
        assertTrue(a.isFinishing());
        String guid = TestAccounts.findNote(ctx, "Renew passport");
        assertNotNull("reminder saved", guid);
        try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "notebook_guid", "task_date" },
                "guid=?", new String[] { guid }, null)) {
            c.moveToFirst();
            assertEquals("nb-1", c.getString(0));
            assertTrue("reminder set", c.getLong(1) > 0);
        }
    }

    @Test
    public void quickReminderRefusesOtherActions() {
        QuickReminderActivity a = Robolectric.buildActivity(QuickReminderActivity.class,
                new Intent("com.evernote.action.CREATE_NEW_NOTE")).setup().get();
        assertTrue(a.isFinishing());
    }
}
