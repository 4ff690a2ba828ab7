/*
 * Changes the reminder columns of one note row, then announces the change. Each public action
 * either wraps a lambda in runInBackground or builds a nested AsyncTask, and both routes reach the
 * same static helpers. The first is a content resolver update that sets dirty and picks the notes
 * or linked notes table by linkedNotebookGuid. The second is sendReminderUpdate, which starts a
 * sync and sends an ordered SAVE_NOTE_DONE broadcast. The row write always comes before the sync
 * and broadcast. Actions should start on the main thread, as AsyncTask.execute expects, and the
 * nested tasks read and write the manager's fields, pendingCount included.
 */
package com.evernote.asynctask;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotebooks;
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

    /**
     * Guid of the note row matched by guid=? in every update the manager issues, and the guid
     * named in the broadcast.
     */
    protected String guid;

    /**
     * linkedNotebookGuid is null for local notes and non-null for linked notes.
     */
    protected String linkedNotebookGuid;

    /**
     * Each started task reports to it once on the main thread, through onComplete, or through
     * onCancelled for the nested AsyncTask classes.
     */
    protected TaskCallback listener;

    /**
     * Kept as long as the manager lives and read by every queued task on its worker thread, so an
     * activity passed here stays referenced until those tasks finish.
     */
    protected Context context;

    /**
     * Written only by SetReminderTask on its worker thread, with the number of linked notebook
     * rows it changed. That task's onPostExecute reads it to decide on the toast, and it stays 0
     * from the constructor otherwise.
     */
    protected int pendingCount;

    public ReminderTaskManager(Context context, String guid, String linkedNotebookGuid, TaskCallback listener)
    {
        // Every task dereferences these three, so they are rejected up front; linkedNotebookGuid
        // may be null and only picks the table.
        if ((listener == null) || (context == null) || (guid == null))
        {
            // The exception carries no message, so the stack trace is the only clue to which
            // argument was null.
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
        // Calendar.getInstance uses the default time zone and locale, and only the seconds and
        // milliseconds fields are reset.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(reminderTime);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        final long dueDate = cal.getTimeInMillis();
        // Captured on the calling thread, so task_date reflects when the user acted, not when
        // the background task ran.
        final Date now = new Date();
        // Goes straight to updateNote, so unlike SetReminderTask it never touches the linked
        // notebook row, and it always sets task_date to the captured time.
        runInBackground(() -> {
            ContentValues values = new ContentValues();
            // Both values are epoch milliseconds: dueDate is the truncated reminder time and
            // now.getTime() is the moment of the call.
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
            // The broadcast follows the write, so receivers that re-query the note already see the
            // new dates.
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
        // With clearTaskDates false no row is written, and only the sync and broadcast run.
        runInBackground(() -> {
            // Clearing task_date takes the note out of the ordered reminder list while
            // leaving its due and completion dates alone.
            if (clearTaskDates)
            {
                ContentValues values = new ContentValues();
                values.putNull("task_date");
                updateNote(context, guid, linkedNotebookGuid, values);
            }
            // The broadcast names this note's guid whether or not a row was written.
            sendReminderUpdate(context, true, true, guid);
        });
    }

    /**
     * The completion time is read inside completeReminderInDb on the worker thread, so it marks
     * when the task ran. setReminder, by contrast, stamps task_date on the calling thread.
     */
    public final void completeReminder()
    {
        logger.debug((Object) ("completeReminder()::doSync=true::sendUpdateBroadcast=true"));
        // Also refreshes the reminder notification after the sync and broadcast.
        runInBackground(() -> completeReminderInDb(context, guid, linkedNotebookGuid, true, true));
    }

    /**
     * Like completeReminder, run as a task that also reports a cancel.
     */
    public final void completeReminderInTask()
    {
        // A new task object is built on every call, since an AsyncTask instance runs only once.
        // Unlike runInBackground, an exception from execute itself reaches the caller instead of
        // the listener.
        new CompleteReminderTask(this, true, true).execute();
    }

    /**
     * Like undoReminderDone, and shows the reminder notification again.
     */
    public final void undoReminderDoneInTask()
    {
        // Built the same way as completeReminderInTask, and the task clears only
        // task_complete_date before the sync, broadcast and notification.
        new UndoReminderDoneTask(this, true, true).execute();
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
        // doSync and sendUpdateBroadcast are passed as true, so every move syncs and broadcasts.
        // An empty swapNoteGuid for UP or DOWN arrives at the listener as the
        // IllegalArgumentException.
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
            // The result type is Exception, so the outcome travels from doInBackground to
            // onPostExecute as a return value and no field is shared between threads.
            new AsyncTask<Void, Void, Exception>()
            {
                @Override
                protected Exception doInBackground(Void... params)
                {
                    try
                    {
                        // Only Exception is turned into a result, and an Error thrown by work is
                        // not caught here.
                        work.run();
                        return null;
                    }
                    catch (Exception e)
                    {
                        // The exception is returned, not rethrown, so the worker thread finishes
                        // normally.
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Exception error)
                {
                    // The task object is not kept, so it cannot be cancelled and this is the only
                    // report it makes.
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
        // values is changed in place, so the caller's object gains dirty, and every write through
        // here flags the row, even a reorder that touches only task_date.
        values.put("dirty", String.valueOf(1));
        // The returned row count is ignored, so a guid with no row updates nothing and raises no
        // error.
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
            // The two updates are separate, with no transaction. If the second throws, this note
            // keeps its new task_date while the listener receives the error.
            values.put("task_date", thisNoteTaskDate);
            updateNote(context, guid, linkedNotebookGuid, values);
            values = new ContentValues();
            values.put("task_date", swapNoteTaskDate);
            updateNote(context, swapNoteGuid, linkedNotebookGuid, values);
        } else if (newReminderPosition == ReminderPosition.BOTTOM || newReminderPosition == ReminderPosition.TOP)
        {
            // TOP and BOTTOM write only thisNoteTaskDate and ignore the swap arguments. A null or
            // any other position writes no row, yet the sync and broadcast below still run.
            ContentValues values = new ContentValues();
            values.put("task_date", thisNoteTaskDate);
            updateNote(context, guid, linkedNotebookGuid, values);
        }
        // Only the moved note's guid is named in the broadcast, even when a second row changed.
        sendReminderUpdate(context, doSync, sendUpdateBroadcast, guid);
    }

    /**
     * The two steps are independent: doSync controls only the sync and sendUpdateBroadcast only
     * the broadcast, so either can run alone.
     */
    static void sendReminderUpdate(Context context, boolean doSync, boolean sendUpdateBroadcast, String noteGuid)
    {
        // With doSync false no sync starts here, but the row write has already happened and stays
        // flagged dirty.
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
            // The account is looked up when the broadcast is built, so user_id belongs to
            // whichever account is active then, not when the action was started.
            AccountInfo user = AccountManager2.getInstance().getActiveAccount();
            // With no active account the broadcast goes out without user_id.
            if (user != null)
            {
                intent.putExtra("user_id", user.userId);
            }
            // A null permission lets any registered receiver get it, and as an ordered broadcast
            // it reaches receivers one at a time in priority order.
            context.sendOrderedBroadcast(intent, null);
        }
    }

    public static void completeReminderInDb(Context context,String guid,String linkedNotebookGuid,boolean doSync,boolean sendUpdateBroadcast)
    {
        // Stamps the current time as the completion date, so the caller's thread decides when that
        // is, and both callers here run it on a worker thread.
        ContentValues values = new ContentValues();
        values.put("task_complete_date", new Date().getTime());
        updateNote(context, guid, linkedNotebookGuid, values);

        sendReminderUpdate(context, doSync, sendUpdateBroadcast, guid);
        // Runs after the database write so the notification reflects the completed state.
        NotificationUtil.showReminder(context, guid,linkedNotebookGuid, (Bundle) null);
    }

    /**
     * Writes a reminder to the note row and, for a linked note, also updates its linked notebook
     * row, all in one pass on the worker thread before the single listener report.
     */
    static class SetReminderTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set on the worker thread and read in onPostExecute, and AsyncTask makes the worker's
         * writes visible to its main-thread callbacks, so no locking is needed.
         */
        Exception error;

        /**
         * date is read only when withDate is true and dueMillis only when it is false, so the
         * other one may hold anything. A null date with withDate true fails in getTime and is
         * reported as the error.
         */
        SetReminderTask(ReminderTaskManager reminderTaskManager, boolean flag, Date date, long l, boolean flag1, boolean flag2) {
            super();
            owner = reminderTaskManager;
            withDate = flag;
            this.date = date;
            dueMillis = l;
            sync = flag1;
            broadcast = flag2;
        }

        final ReminderTaskManager owner;
        final boolean withDate;
        final Date date;
        final long dueMillis;
        final boolean sync;
        final boolean broadcast;

        protected Void doInBackground(Void avoid[]) {
            try {
                ContentValues contentvalues = new ContentValues();
                // Both branches build the same values; the table is chosen further down.
                if (owner.linkedNotebookGuid != null) {
                    if (withDate) {
                        // With an explicit date the due date is cleared and the date is stored in
                        // milliseconds; otherwise only dueMillis is written as the due date.
                        contentvalues.put("task_due_date", (Integer) null);
                        contentvalues.put("task_date", Long.valueOf(date.getTime()));
                    } else {
                        // dueMillis is written as given, without the second and millisecond
                        // truncation that setReminder applies.
                        contentvalues.put("task_due_date", Long.valueOf(dueMillis));
                    }
                    // Setting a reminder always clears any completion date, so the reminder is open
                    // again.
                    contentvalues.put("task_complete_date", (Integer) null);
                    // dirty is set here directly because this task updates through the resolver
                    // rather than through updateNote.
                    contentvalues.put("dirty", String.valueOf(1));
                } else {
                    if (withDate) {
                        contentvalues.put("task_due_date", (Integer) null);
                        contentvalues.put("task_date", Long.valueOf(date.getTime()));
                    } else {
                        contentvalues.put("task_due_date", Long.valueOf(dueMillis));
                    }
                    contentvalues.put("task_complete_date", (Integer) null);
                    contentvalues.put("dirty", String.valueOf(1));
                }
                if (owner.linkedNotebookGuid != null) {
                    // The note row is written before the notebook row. If the second update
                    // throws, the note keeps its change and the error is still reported.
                    owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] {
                        owner.guid
                    });
                    // The same ContentValues is reused for the notebook row, so it must be cleared to
                    // keep note columns out of it.
                    contentvalues.clear();
                    contentvalues.put("subscription_settings", Integer.valueOf(1));
                    contentvalues.put("are_subscription_settings_dirty", Integer.valueOf(1));
                    // The guid and subscription_settings=0 condition changes only a linked notebook
                    // not yet subscribed; pendingCount gets the number of rows changed.
                    owner.pendingCount = owner.context.getContentResolver().update(LinkedNotebooks.linkedNotebooksUri, contentvalues, "guid=? AND subscription_settings=0", new String[] {
                        owner.linkedNotebookGuid
                    });
                } else {
                    owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                        owner.guid
                    });
                }
                // Runs after both writes, so the sync it starts sees the notebook change as well.
                ReminderTaskManager.sendReminderUpdate(owner.context, sync, broadcast,owner.guid);
            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }

        protected void onPostExecute(Void avoid) {
            // The toast is shown only when a subscription was actually switched on; a toast failure is
            // swallowed so the callback still runs.
            if (owner.pendingCount > 0)
                try {
                    Toast.makeText(owner.context, R.string.reminder_settings_updated, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {}
            owner.listener.onComplete(error, null);
        }

        /**
         * Runs instead of onPostExecute if the task is cancelled, so the listener gets one of the
         * two calls, never both.
         */
        protected void onCancelled() {
            owner.listener.onCancelled();
        }
    }

    static class ClearReminderTask extends AsyncTask<Void, Void, Void> {

        Exception error;

        /**
         * flag becomes clearDates, flag1 becomes sync and flag2 becomes broadcast, by argument
         * position.
         */
        ClearReminderTask(ReminderTaskManager reminderTaskManager, boolean flag, boolean flag1, boolean flag2) {
            super();
            owner = reminderTaskManager;
            clearDates = flag;
            sync = flag1;
            broadcast = flag2;
        }

        final ReminderTaskManager owner;
        final boolean clearDates;
        final boolean sync;
        final boolean broadcast;

        protected Void doInBackground(Void avoid[]) {
            try {
                ContentValues contentvalues = new ContentValues();
                if (owner.linkedNotebookGuid != null) {
                    // With clearDates set, task_date is kept and only the due and complete dates are
                    // cleared; otherwise task_date is cleared as well.
                    if (clearDates) {
                        contentvalues.putNull("task_due_date");
                        contentvalues.putNull("task_complete_date");
                    } else {
                        // put with a null Integer and putNull both store NULL, so the two branches
                        // differ only in whether task_date is listed.
                        contentvalues.put("task_due_date", (Integer) null);
                        contentvalues.put("task_date", (Integer) null);
                        contentvalues.put("task_complete_date", (Integer) null);
                    }
                    // The dirty flag makes the cleared dates go out with the next sync.
                    contentvalues.put("dirty", String.valueOf(1));
                } else {
                    if (clearDates) {
                        contentvalues.putNull("task_due_date");
                        contentvalues.putNull("task_complete_date");
                    } else {
                        contentvalues.put("task_due_date", (Integer) null);
                        contentvalues.put("task_date", (Integer) null);
                        contentvalues.put("task_complete_date", (Integer) null);
                    }
                    contentvalues.put("dirty", String.valueOf(1));
                }
                // Linked notebook notes are stored in their own table, hence the separate URI.
                if (owner.linkedNotebookGuid != null)
                    owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] {
                        owner.guid
                    });
                else
                    owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                        owner.guid
                    });
                // An exception from the update or the broadcast skips the notification below and
                // becomes the reported error.
                ReminderTaskManager.sendReminderUpdate(owner.context, sync, broadcast,owner.guid);
                // Runs after the database write so the notification reflects the cleared reminder.
                NotificationUtil.showReminder(owner.context, owner.guid, owner.linkedNotebookGuid, (Bundle) null);
            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }


        protected void onPostExecute(Void avoid) {
            owner.listener.onComplete(error, null);
        }


        protected void onCancelled() {
            owner.listener.onCancelled();
        }
    }

    static class CompleteReminderTask extends AsyncTask<Void, Void, Void> {

        Exception error;

        /**
         * flag becomes sync and flag1 becomes broadcast, and completeReminderInTask passes true
         * for both.
         */
        CompleteReminderTask(ReminderTaskManager reminderTaskManager, boolean flag, boolean flag1) {
            super();
            owner = reminderTaskManager;
            sync = flag;
            broadcast = flag1;
        }

        final ReminderTaskManager owner;
        final boolean sync;
        final boolean broadcast;

        protected Void doInBackground(Void avoid[]) {
            try {
                // Database work, sync and broadcast are all delegated, and any exception reaches the
                // callback.
                ReminderTaskManager.completeReminderInDb(owner.context, owner.guid, owner.linkedNotebookGuid, sync, broadcast);
            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }


        protected void onPostExecute(Void avoid) {
            // Runs on the UI thread with a null error on success and no result value.
            owner.listener.onComplete(error, null);
        }


        /**
         * doInBackground never checks isCancelled, so a cancel after the task starts still lets
         * the write, sync and notification finish, and only the report changes.
         */
        protected void onCancelled() {
            owner.listener.onCancelled();
        }

    }

    static class UndoReminderDoneTask extends AsyncTask<Void, Void, Void> {

        Exception error;

        UndoReminderDoneTask(ReminderTaskManager reminderTaskManager, boolean flag, boolean flag1) {
            super();
            owner = reminderTaskManager;
            sync = flag;
            broadcast = flag1;
        }

        final ReminderTaskManager owner;
        final boolean sync;
        final boolean broadcast;

        protected Void doInBackground(Void avoid[]) {
            try {
                ContentValues contentvalues = new ContentValues();
                String s = owner.linkedNotebookGuid;
                // Only the completion date is cleared, reopening the reminder while keeping its dates.
                contentvalues.put("task_complete_date", (Integer) null);
                // The dirty flag sends the reopened state with the next sync.
                contentvalues.put("dirty", String.valueOf(1));
                // Picks the table by linkedNotebookGuid the same way updateNote does, but the
                // update is written inline, so dirty is set above rather than by that helper.
                if (owner.linkedNotebookGuid != null)
                    owner.context.getContentResolver().update(LinkedNotes.linkedNotesUri, contentvalues, "guid=?", new String[] {
                        owner.guid
                    });
                else
                    owner.context.getContentResolver().update(Notes.notesUri, contentvalues, "guid=?", new String[] {
                        owner.guid
                    });
                ReminderTaskManager.sendReminderUpdate(owner.context, sync, broadcast,owner.guid);
                // The notification is shown again once the reopened reminder is in the database.
                NotificationUtil.showReminder(owner.context, owner.guid, owner.linkedNotebookGuid, (Bundle) null);
            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }

        protected void onPostExecute(Void avoid) {
            owner.listener.onComplete(error, null);
        }


        protected void onCancelled() {
            owner.listener.onCancelled();
        }
    }

    static class MoveReminderTask extends AsyncTask<Void, Void, Void> {

        Exception error;

        /**
         * The arguments go straight to updateReminderPosition; dueTime, reminderText and reminderId
         * are passed on unchanged.
         */
        MoveReminderTask(ReminderTaskManager reminderTaskManager, ReminderPosition reminderposition, boolean flag, boolean flag1, long due, String text, long id) {
            super();
            owner = reminderTaskManager;
            options = reminderposition;
            sync = flag;
            broadcast = flag1;
            dueTime = due;
            reminderText = text;
            reminderId = id;
        }

        final ReminderTaskManager owner;
        final ReminderPosition options;
        final boolean sync;
        final boolean broadcast;
        /**
         * By argument order, dueTime is handed on as swapNoteTaskDate, reminderText as
         * swapNoteGuid and reminderId as thisNoteTaskDate.
         */
        final long dueTime;
        final String reminderText;
        final long reminderId;

        protected Void doInBackground(Void avoid[]) {
            try {
                // A failure is stored and handed to the callback rather than thrown on the worker
                // thread.
                ReminderTaskManager.updateReminderPosition(owner.context, owner.guid, owner.linkedNotebookGuid, options, sync, broadcast, dueTime, reminderText, reminderId);
            } catch (Exception exception) {
                error = exception;
            }
            return null;
        }

        protected void onPostExecute(Void avoid) {
            owner.listener.onComplete(error, null);
        }

        protected void onCancelled() {
            owner.listener.onCancelled();
        }
    }
}
