package com.evernote.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.util.NotificationUtil;

import java.util.Calendar;
import java.util.Date;

import org.a.a.m;

/**
 * Runs reminder edits for one note off the main thread and reports every outcome, success or
 * failure, through the listener with a null second argument.
 */
public class ReminderTaskManager
{
    private static final m logger = LoggerFactory.getLogger(ReminderTaskManager.class);

    protected String guid;

    /**
     * linkedNotebookGuid is null for local notes and non-null for linked notes.
     */
    protected String linkedNotebookGuid;

    protected TaskCallback listener;

    protected Context context;

    protected int pendingCount;

    public ReminderTaskManager(Context context, String guid, String linkedNotebookGuid, TaskCallback listener)
    {
        // Every task dereferences these three, so they are rejected up front; linkedNotebookGuid
        // may be null and only picks the table.
        if ((listener == null) || (context == null) || (guid == null))
        {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.guid = guid;
        this.linkedNotebookGuid = linkedNotebookGuid;
        this.listener = listener;
        this.pendingCount = 0;
    }

    /**
     * Seconds and milliseconds are dropped, so 10:15:42.500 is stored as 10:15:00.000 and
     * reminders compare at minute precision.
     */
    public final void setReminder(long reminderTime, final boolean clearDone)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(reminderTime);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final long dueDate = cal.getTimeInMillis();
        // Captured on the calling thread, so task_date reflects when the user acted, not when
        // the background task ran.
        final Date now = new Date();
        runInBackground(() -> {
            ContentValues values = new ContentValues();
            values.put("task_due_date", dueDate);
            values.put("task_date", now.getTime());
            if (clearDone)
            {
                // Only when clearDone is set does a rescheduled reminder also become
                // not done; otherwise its completion date is kept.
                values.putNull("task_complete_date");
            }
            // Marked for upload; the sync started just after is what sends the change to the
            // server.
            updateNote(context, guid, linkedNotebookGuid, values);
            sendReminderUpdate(context, true, true, guid);
        });
    }

    public final void syncAll()
    {
        // Sends the reminder broadcast and starts a sync without touching the note's row.
        sync(true, true, false);
    }

    // doSync and sendUpdateBroadcast are always applied as true
    public final void sync(boolean doSync, boolean sendUpdateBroadcast, final boolean clearTaskDates)
    {
        runInBackground(() -> {
            // Clearing task_date takes the note out of the ordered reminder list while
            // leaving its due and completion dates alone.
            if (clearTaskDates)
            {
                ContentValues values = new ContentValues();
                values.putNull("task_date");
                updateNote(context, guid, linkedNotebookGuid, values);
            }
            sendReminderUpdate(context, true, true, guid);
        });
    }

    public final void completeReminder()
    {
        logger.debug((Object) ("completeReminder()::doSync=true::sendUpdateBroadcast=true"));
        // Also refreshes the reminder notification after the sync and broadcast.
        runInBackground(() -> completeReminderInDb(context, guid, linkedNotebookGuid, true, true));
    }

    /**
     * Like completeReminder, run as a task that also reports a cancel.
     */
    public final void completeReminder2()
    {
        new ReminderAsyncTask$3(this, true, true).execute();
    }

    /**
     * Like undoReminderDone, and shows the reminder notification again.
     */
    public final void undoReminderDone2()
    {
        new ReminderAsyncTask$4(this, true, true).execute();
    }

    public final void undoReminderDone()
    {
        logger.debug((Object) ("undoReminderDone()::doSync=true::sendUpdateBroadcast=true"));
        runInBackground(() -> {
            ContentValues values = new ContentValues();
            // Nulling the completion date is what turns a done reminder back into an open one.
            values.putNull("task_complete_date");
            updateNote(context, guid, linkedNotebookGuid, values);
            sendReminderUpdate(context, true, true, guid);
        });
    }

    /**
     * The caller computes the new task dates; this class only writes them, and swapNoteGuid is
     * required for UP and DOWN.
     */
    public final void moveReminder(final ReminderPosition pos, final long swapNoteTaskDate, final String swapNoteGuid,
            final long thisNoteTaskDate)
    {
        runInBackground(() -> updateReminderPosition(context, guid, linkedNotebookGuid, pos, true, true,
                swapNoteTaskDate, swapNoteGuid, thisNoteTaskDate));
    }

    /**
     * Runs work off the main thread, then hands its outcome (null, or the exception it threw) to
     * the listener on the main thread; a failure to start the task is handed on at once.
     */
    private void runInBackground(final Runnable work)
    {
        try
        {
            new AsyncTask<Void, Void, Exception>()
            {
                @Override
                protected Exception doInBackground(Void... params)
                {
                    try
                    {
                        work.run();
                        return null;
                    }
                    catch (Exception e)
                    {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Exception error)
                {
                    listener.onComplete(error, null);
                }
            }.execute();
        }
        catch (Exception e)
        {
            // Covers failures before the task starts, such as calling execute from a thread
            // without a looper.
            listener.onComplete(e, null);
        }
    }

    /** Marks the note's row dirty with values: the linked notes table when linkedNotebookGuid is set. */
    static void updateNote(Context context, String guid, String linkedNotebookGuid, ContentValues values)
    {
        values.put("dirty", String.valueOf(1));
        context.getContentResolver().update(linkedNotebookGuid != null ? LinkedNotes.linkedNotesUri : Notes.notesUri,
                values, "guid=?", new String[] { guid });
    }

    /**
     * Updates the task date of this reminder and, when it moves up or down, the task date of the swapped reminder.
     *
     * @throws IllegalArgumentException
     */
    public static void updateReminderPosition(Context context, String guid, String linkedNotebookGuid, ReminderPosition newReminderPosition, boolean doSync,
            boolean sendUpdateBroadcast, long swapNoteTaskDate, String swapNoteGuid, long thisNoteTaskDate)
    {
        // UP and DOWN swap places with one neighbour, so two rows are written: this note first,
        // then the swap note.
        if (newReminderPosition == ReminderPosition.UP || newReminderPosition == ReminderPosition.DOWN)
        {
            if (TextUtils.isEmpty(swapNoteGuid))
            {
                // Thrown on the background thread, so the listener receives it as the error.
                throw new IllegalArgumentException("swapNoteGuid is null or empty");
            }

            // Both rows are assumed to live in the same table, chosen by this note's
            // linkedNotebookGuid.
            ContentValues values = new ContentValues();
            values.put("task_date", thisNoteTaskDate);
            updateNote(context, guid, linkedNotebookGuid, values);
            values = new ContentValues();
            values.put("task_date", swapNoteTaskDate);
            updateNote(context, swapNoteGuid, linkedNotebookGuid, values);
        } else if (newReminderPosition == ReminderPosition.BOTTOM || newReminderPosition == ReminderPosition.TOP)
        {
            ContentValues values = new ContentValues();
            values.put("task_date", thisNoteTaskDate);
            updateNote(context, guid, linkedNotebookGuid, values);
        }
        // Only the moved note's guid is named in the broadcast, even when a second row changed.
        sendReminderUpdate(context, doSync, sendUpdateBroadcast, guid);
    }

    static void sendReminderUpdate(Context context, boolean doSync, boolean sendUpdateBroadcast, String noteGuid)
    {
        if (doSync)
        {
            // Uses the application context so the sync does not hold onto an activity context.
            SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
        }

        if (sendUpdateBroadcast)
        {
            Intent intent = new Intent("com.evernote.action.SAVE_NOTE_DONE");
            // Receivers use reminder_changed to tell reminder edits from ordinary note saves.
            intent.putExtra("note_type", 2);
            intent.putExtra("note_guid", noteGuid);
            intent.putExtra("reminder_changed", true);
            AccountInfo user = AccountManager2.getInstance().getActiveAccount();
            // With no active account the broadcast goes out without user_id.
            if (user != null)
            {
                intent.putExtra("user_id", user.userId);
            }
            context.sendOrderedBroadcast(intent, null);
        }
    }

    public static void completeReminderInDb(Context context,String guid,String linkedNotebookGuid,boolean doSync,boolean sendUpdateBroadcast)
    {
        ContentValues values = new ContentValues();
        values.put("task_complete_date", new Date().getTime());
        updateNote(context, guid, linkedNotebookGuid, values);

        sendReminderUpdate(context, doSync, sendUpdateBroadcast, guid);
        // Runs after the database write so the notification reflects the completed state.
        NotificationUtil.showReminder(context, guid,linkedNotebookGuid, (Bundle) null);
    }
}
