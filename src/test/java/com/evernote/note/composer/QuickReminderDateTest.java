/*
 * Drives QuickReminderActivity through steps that leave the screen. One test picks a date on
 * DateTimePickerActivity through its DateDialog and hands the picker's result back to the reminder
 * screen. It then checks that the saved task_due_date equals the picked time. The other picks the
 * second notebook, recreates the activity as a screen turn would and checks that the reminder
 * still saves into that notebook. loaded waits until the screen's noteGuids list exists before
 * anything is picked.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import com.evernote.R;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.datetimepicker.DateTimePickerActivity;
import com.evernote.util.DateDialog;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A quick reminder whose date is picked on the picker screen is saved with that due date. */
@RunWith(RobolectricTestRunner.class)
public class QuickReminderDateTest {

    @Test
    public void pickedDateIsTheSavedReminderDueDate() throws Exception {
        Context ctx = TestAccounts.signIn();
        QuickReminderActivity a = Robolectric.buildActivity(QuickReminderActivity.class,
                new Intent("com.evernote.widget.action.CREATE_NEW_QUICK_REMINDER")).setup().get();
        // Polls up to about 5 seconds until selectorView is tagged, meaning the notebooks have
        // loaded.
        for (int i = 0; i < 100 && a.selectorView.getTag() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        a.findViewById(R.id.reminder_date_picker).performClick();
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DateTimePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        // The picker is built from the very intent the reminder screen started, so it sees the
        // same extras.
        Activity p = Robolectric.buildActivity(DateTimePickerActivity.class, picker.intent).setup().get();
        p.findViewById(R.id.date_text).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DateDialog date = (DateDialog) ShadowDialog.getLatestDialog();
        // May 20 of next year always lies in the future, whatever today's date, which the due >
        // now check below relies on.
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, Calendar.MAY, 20);
        // button1 is the dialog's positive button, which applies the chosen date.
        Shadows.shadowOf(date).clickOn(android.R.id.button1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        p.findViewById(R.id.positive_button).performClick();
        Intent result = Shadows.shadowOf(p).getResultIntent();
        // The picker returns its choice as a millisecond time under EXTRA_RESULT_DATE, 0 when
        // absent.
        long due = result.getLongExtra("EXTRA_RESULT_DATE", 0);
        assertTrue(due > System.currentTimeMillis());
        // Passes the picker's own result code and intent back, as the platform would on return.
        Shadows.shadowOf(a).receiveResult(picker.intent, Shadows.shadowOf(p).getResultCode(), result);

        a.titleEdit.setText("Renew the lease");
        a.okButton.performClick();
        String guid = TestAccounts.findNote(ctx, "Renew the lease");
        assertNotNull("reminder saved", guid);
        try (Cursor c = ctx.getContentResolver().query(Notes.notesUri, new String[] { "task_due_date" },
                "guid=?", new String[] { guid }, null)) {
            assertTrue(c.moveToFirst());
            // The saved due date must equal the picked time exactly, with no rounding.
            assertEquals(due, c.getLong(0));
        }
    }

    @Test
    public void pickedNotebookStaysPickedWhenTheScreenTurns() throws Exception {
        Context ctx = TestAccounts.signIn();
        TestAccounts.notebook(ctx, "nb-2", "Work");
        ActivityController<QuickReminderActivity> c = Robolectric.buildActivity(QuickReminderActivity.class,
                new Intent("com.evernote.widget.action.CREATE_NEW_QUICK_REMINDER")).setup();
        QuickReminderActivity a = loaded(c.get());
        a.selectorView.performClick();
        // Picks position 1, the second entry; the expected guid is read from the same index of
        // noteGuids.
        a.actionBarHelper.onItemClick(null, null, 1, 1);
        String picked = a.noteGuids.get(1);

        // recreate destroys this instance and builds a new one, so the notebooks must load again
        // before the pick is checked.
        a = loaded(c.recreate().get());
        a.titleEdit.setText("Water the plants");
        a.okButton.performClick();
        String guid = TestAccounts.findNote(ctx, "Water the plants");
        assertNotNull("reminder saved", guid);
        try (Cursor cur = ctx.getContentResolver().query(Notes.notesUri, new String[] { "notebook_guid" },
                "guid=?", new String[] { guid }, null)) {
            assertTrue(cur.moveToFirst());
            // The pick made before recreation is the notebook the reminder is saved in.
            assertEquals(picked, cur.getString(0));
        }
    }

    /** Waits until the screen's notebooks are loaded. */
    private static QuickReminderActivity loaded(QuickReminderActivity a) throws InterruptedException {
        // noteGuids stays null until loading ends; waits up to about 5 seconds, then fails if it
        // is still null.
        for (int i = 0; i < 100 && a.noteGuids == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("notebooks loaded", a.noteGuids);
        return a;
    }
}
