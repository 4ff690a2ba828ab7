/*
 * Covers the quick entry points. QuickNewNoteActivity hands shared text on to the composer with a
 * QUICK_NOTE flag. QuickReminderActivity saves a titled note with a reminder in the first notebook
 * and refuses other actions. ReminderService drives due reminders: an alarm it schedules is fired
 * back at it. Its notifications are then dismissed or tapped through their pending intents. The
 * service's protected onHandleIntent is called through reflection, so each request runs
 * synchronously on the test thread.
 */
package com.evernote.note.composer;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import com.evernote.R;
import com.evernote.client.ReminderService;
import com.evernote.publicinterface.Notes;
import java.lang.reflect.Method;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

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
        // The quick activity only forwards: it has finished during setup and left the composer
        // intent behind.
        assertTrue(quick.isFinishing());
        Intent next = Shadows.shadowOf(quick).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("QUICK_NOTE", false));
        // The forwarded intent, plus a notebook, opens the real composer with the shared text
        // already in its body.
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
        // selectorView gets its tag once the notebooks have loaded, so this polls up to about 5
        // seconds for it.
        for (int i = 0; i < 100 && a.selectorView.getTag() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Inbox", a.selectorView.getText().toString());
        // OK stays disabled while the title is empty and turns on once text is typed.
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
            // Any task_date above zero counts as a reminder having been set.
            assertTrue("reminder set", c.getLong(1) > 0);
        }
    }

    @Test
    public void quickReminderRefusesOtherActions() {
        QuickReminderActivity a = Robolectric.buildActivity(QuickReminderActivity.class,
                new Intent("com.evernote.action.CREATE_NEW_NOTE")).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void dismissingOneDueReminderLeavesTheOtherOpeningItsNote() throws Exception {
        // Both reminders fall due one minute from now, with task_date 1.
        long due = System.currentTimeMillis() + 60000;
        for (String guid : new String[] { "rent", "dentist" }) {
            ContentValues v = TestAccounts.noteRow(guid, "nb-1", "Pay the " + guid, 1L);
            v.put("task_date", 1L);
            v.put("task_due_date", due);
            ctx.getContentResolver().insert(Notes.CONTENT_URI, v);
        }
        ReminderService service = Robolectric.setupService(ReminderService.class);
        // The first request, with no action, schedules an alarm; its PendingIntent's saved intent
        // is then handed back to the service as if the alarm had fired.
        remind(service, new Intent(ctx, ReminderService.class));
        Intent fired = Shadows.shadowOf(Shadows.shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation).getSavedIntent();
        remind(service, fired); // both reminders come due and are shown, in this order
        // The fired intent lists the due notes' guids, which fix the order of the notifications
        // below.
        List<String> shown = fired.getStringArrayListExtra("EXTRA_REMINDER_NOTE_GUID");
        assertEquals(2, shown.size());
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        // Each reminder's notification is posted under its note guid's hashCode as the id, so it
        // can be fetched per note.
        Notification first = nm.getNotification(shown.get(0).hashCode()), second = nm.getNotification(shown.get(1).hashCode());

        send(service, first.deleteIntent); // the first is swiped away
        send(service, second.contentIntent); // the second is tapped
        Intent view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started view's URI path must end with the second note's guid, so dismissing the
        // first left the second working.
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + shown.get(1)));
    }

    /** Sends a notification's intent and hands what it starts to the reminder service. */
    private static void send(ReminderService service, PendingIntent intent) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Clearing first makes getNextStartedService return only the service this pending intent
        // starts.
        app.clearStartedServices();
        // Sending records the service start rather than running it, so remind runs the request
        // directly.
        intent.send();
        remind(service, app.getNextStartedService());
    }

    /** Hands a request to the reminder service as its worker thread does (its onHandleIntent is protected). */
    private static void remind(ReminderService service, Intent request) throws Exception {
        // Looked up on ReminderService itself, since getDeclaredMethod finds only methods declared
        // in that class; any exception it throws reaches the test wrapped in an
        // InvocationTargetException.
        Method handle = ReminderService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, request);
    }
}
