/*
 * Static reminder helpers over the notes and linked-notes tables, read through the content
 * resolver. A note's reminder state comes from which of task_date, task_due_date and
 * task_complete_date are set: task_date marks a reminder, a missing completion date makes it
 * active, and task_due_date makes it dated. Built on those lookups are range loading into a
 * due-date map, broadcasts and notification refresh, setup of the date and time picker dialogs,
 * and a one-time upload of the device time zone. Each query closes its cursor in finally, and
 * several also log and swallow exceptions, returning false or leaving outputs unchanged.
 */
package com.evernote.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.BaseSession;
import com.evernote.client.ReminderService;
import com.evernote.client.ResultHolder;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.edam.notestore.NoteStoreClient;
import com.evernote.edam.type.UserSetting;
import com.evernote.edam.type.TimeZoneInfo;
import com.evernote.edam.notestore.TimeZoneSpec;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;

public class ReminderUtil
{
  private static final org.a.a.m logger = LoggerFactory.getLogger(ReminderUtil.class);

  /**
   * Returns an empty string if either date is null. Within the same calendar year it compares
   * day-of-year numbers using the caller's calendar, which is left set to date: reference day 100
   * and date day 101 give -1, shown as tomorrow, and a gap of two or more days uses
   * sameYearFormat. Dates in different years always use otherYearFormat, so the day after the last
   * day of a year is not labelled tomorrow.
   */
  public static String formatReminderDate(Context context, Date referenceDate, Date date, DateFormat sameYearFormat, DateFormat otherYearFormat, Calendar calendar)
  {
    if ((referenceDate == null) || (date == null))
      return "";
    if (referenceDate.getYear() == date.getYear())
    {
      calendar.setTime(referenceDate);
      int referenceDay = calendar.get(Calendar.DAY_OF_YEAR);
      calendar.setTime(date);
      int day = calendar.get(Calendar.DAY_OF_YEAR);
      int dayDiff = referenceDay - day;
      if (dayDiff == 0)
        return context.getString(R.string.today_caps);
      if (dayDiff == 1)
        return context.getString(R.string.yesterday_caps);
      if (dayDiff == -1)
        return context.getString(R.string.tomorrow_caps);
      return sameYearFormat.format(date);
    }
    return otherYearFormat.format(date);
  }

  /**
   * The state checks split a reminder by which dates are set: due-active has a start and a due
   * date but no completion, and dateless-active has only a start date. The Date overloads treat
   * null as unset, and the long overloads treat 0 as unset.
   */
  public static boolean isDueActive(Date taskDate, Date dueDate, Date completeDate)
  {
    return (taskDate != null) && (dueDate != null) && (completeDate == null);
  }

  public static boolean isDueActive(long taskDate, long dueDate, long completeDate)
  {
    return (taskDate != 0L) && (dueDate != 0L) && (completeDate == 0L);
  }

  public static boolean isDatelessActive(Date taskDate, Date dueDate, Date completeDate)
  {
    return (taskDate != null) && (dueDate == null) && (completeDate == null);
  }

  public static boolean isDatelessActive(long taskDate, long dueDate, long completeDate)
  {
    return (taskDate != 0L) && (dueDate == 0L) && (completeDate == 0L);
  }

  /**
   * A completed reminder that had a due date, with all three dates set.
   */
  private static boolean isFullyScheduled(long taskDate, long dueDate, long completeDate)
  {
    return (taskDate != 0L) && (dueDate != 0L) && (completeDate != 0L);
  }

  /**
   * A completed reminder that never had a due date.
   */
  private static boolean isCompletedDateless(long taskDate, long dueDate, long completeDate)
  {
    return (taskDate != 0L) && (completeDate != 0L) && (dueDate == 0L);
  }

  /**
   * Looks only in personal notes for an active reminder on that guid, and returns true when the
   * stored title differs from title; TextUtils.equals treats two nulls as equal. No matching row,
   * or any exception (which is logged), gives false.
   */
  public static boolean isReminderTitleChanged(String noteGuid, String title)
  {
    Cursor cursor = null;
    try
    {
      cursor = Evernote.getAppContext().getContentResolver().query(Notes.notesUri, new String[] { "guid", "title" }, "task_date IS NOT NULL AND task_complete_date IS NULL AND guid=?", new String[] { noteGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst()) && (!cursor.isAfterLast()) && (!TextUtils.equals(title, cursor.getString(1))))
        return true;
      return false;
    }
    catch (Exception exception)
    {
      logger.b("isReminderSetandTitleChanged:", exception);
      return false;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  // status[0]: active with due date, status[1]: active without due date,
  // status[2]: completed today or later
  public static void loadReminderStatus(boolean[] status, String noteGuid, boolean linked)
  {
    // Reads the note's three dates from the personal or the linked notes table, as chosen by
    // linked. The array is written only when a row is found, so for a missing note or a logged
    // exception the caller's values stay as they were; status[2] is only ever set to true, never
    // cleared.
    Cursor cursor = null;
    try
    {
      Context context = Evernote.getAppContext();
      if (!linked)
        cursor = context.getContentResolver().query(Notes.notesUri, new String[] { "guid", "task_date", "task_due_date", "task_complete_date" }, "guid=?", new String[] { noteGuid }, null);
      else
        cursor = context.getContentResolver().query(LinkedNotes.linkedNotesUri, new String[] { "guid", "task_date", "task_due_date", "task_complete_date" }, "guid=?", new String[] { noteGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst()) && (!cursor.isAfterLast()))
      {
        // The state checks below treat a value of 0 as an unset date.
        long taskDate = cursor.getLong(1);
        long dueDate = cursor.getLong(2);
        long completeDate = cursor.getLong(3);
        status[0] = isDueActive(taskDate, dueDate, completeDate);
        status[1] = isDatelessActive(taskDate, dueDate, completeDate);
        // Only a completed reminder, with or without a due date, is tested for having been
        // completed today.
        if ((!status[0]) && (!status[1]) && ((isFullyScheduled(taskDate, dueDate, completeDate)) || (isCompletedDateless(taskDate, dueDate, completeDate))))
        {
          Calendar startOfDay = Calendar.getInstance();
          startOfDay.setTimeInMillis(System.currentTimeMillis());
          startOfDay.set(Calendar.HOUR_OF_DAY, 0);
          startOfDay.set(Calendar.MINUTE, 0);
          startOfDay.set(Calendar.SECOND, 0);
          // Start of today is midnight in the default time zone, so at 15:30 a completion at 09:00
          // today sets status[2], and one at 23:00 yesterday does not.
          if (completeDate >= startOfDay.getTime().getTime())
            status[2] = true;
        }
      }
      return;
    }
    catch (Exception exception)
    {
      logger.b("getReminderStatus:", exception);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Looks only in the linked notes table, and is true when that guid has an active reminder
   * without a due date. A missing row or a logged exception gives false.
   */
  public static boolean isDatelessReminderSet(String noteGuid)
  {
    Cursor cursor = null;
    try
    {
      cursor = Evernote.getAppContext().getContentResolver().query(LinkedNotes.linkedNotesUri, new String[] { "guid" }, "task_date IS NOT NULL AND task_due_date IS NULL AND task_complete_date IS NULL AND guid=?", new String[] { noteGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst()) && (!cursor.isAfterLast()))
        return true;
      return false;
    }
    catch (Exception exception)
    {
      logger.b("isDatelessReminderSetForNote:", exception);
      return false;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Same linked-notes lookup, true only for an active reminder that has a due date.
   */
  public static boolean isReminderSetForNote(String noteGuid)
  {
    Cursor cursor = null;
    try
    {
      cursor = Evernote.getAppContext().getContentResolver().query(LinkedNotes.linkedNotesUri, new String[] { "guid" }, "task_date IS NOT NULL AND task_due_date IS NOT NULL AND task_complete_date IS NULL AND guid=?", new String[] { noteGuid }, null);
      if ((cursor != null) && (cursor.moveToFirst()) && (!cursor.isAfterLast()))
        return true;
      return false;
    }
    catch (Exception exception)
    {
      logger.b("isReminderSetForNote:", exception);
      return false;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Defaults to active reminders only, leaving completed ones out.
   */
  public static ReminderInfo getNoteReminderInfo(Context context, String noteGuid, String linkedNotebookGuid)
  {
    return getNoteReminderInfo(context, noteGuid, linkedNotebookGuid, true);
  }

  /**
   * Only whether linkedNotebookGuid is null matters here: that picks the personal or the linked
   * table. The query filters by note guid alone, so the returned linkedNotebookGuid is read from
   * the row. The note must have a due date. Returns null when no row matches, when the guid is
   * empty, or when the due date is not positive. Query exceptions are not caught here, and the
   * finally block still closes the cursor.
   */
  public static ReminderInfo getNoteReminderInfo(Context context, String noteGuid, String linkedNotebookGuid, boolean activeOnly)
  {
    String type = "personal";
    Cursor cursor = null;
    try
    {
      if (linkedNotebookGuid != null)
        type = "linked";
      if (linkedNotebookGuid == null)
      {
        Uri uri = Notes.notesUri;
        String[] projection = new String[3];
        projection[0] = "guid";
        projection[1] = "title";
        projection[2] = "task_due_date";
        // With activeOnly the selection reads "task_due_date IS NOT NULL AND task_complete_date IS
        // NULL AND guid=?"; without it the completion clause is dropped, so completed reminders
        // also match.
        StringBuilder selectionBuilder = new StringBuilder("task_due_date IS NOT NULL AND ");
        String completeClause;
        if (activeOnly)
          completeClause = "task_complete_date IS NULL AND ";
        else
          completeClause = "";
        String selection = selectionBuilder.append(completeClause).append("guid=?").toString();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = noteGuid;
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      }
      else
      {
        Uri uri = LinkedNotes.linkedNotesUri;
        String[] projection = new String[4];
        projection[0] = "guid";
        projection[1] = "title";
        projection[2] = "task_due_date";
        projection[3] = "linked_notebook_guid";
        StringBuilder selectionBuilder = new StringBuilder("task_due_date IS NOT NULL AND ");
        String completeClause;
        if (activeOnly)
          completeClause = "task_complete_date IS NULL AND ";
        else
          completeClause = "";
        String selection = selectionBuilder.append(completeClause).append("guid=?").toString();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = noteGuid;
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      }
      // Only the first matching row is used.
      if ((cursor == null) || (!cursor.moveToFirst()) || (cursor.isAfterLast()))
      {
        logger.d("ReminderUtil:getNoteReminderInfo: no reminder found");
        return null;
      }
      String guid = cursor.getString(0);
      String title = cursor.getString(1);
      long dueDate = cursor.getLong(2);
      String notebookGuid = null;
      if (linkedNotebookGuid != null)
        notebookGuid = cursor.getString(3);
      org.a.a.m log = logger;
      StringBuilder message = new StringBuilder().append("ReminderUtil:getNoteReminderInfo:").append(type).append(" title = ").append(title).append(" guid = ").append(guid).append(" dueDate = ");
      Date dueDateValue = new Date(dueDate);
      log.a((Object) message.append(dueDateValue).toString());
      if ((!TextUtils.isEmpty(guid)) && (dueDate > 0L))
      {
        ReminderInfo reminderInfo = new ReminderInfo();
        reminderInfo.guid = guid;
        reminderInfo.dueDate = dueDate;
        reminderInfo.linkedNotebookGuid = notebookGuid;
        return reminderInfo;
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return null;
  }

  /**
   * Adds active, dated reminders whose due date lies between start and end, both ends included, to
   * the caller's map without clearing it, so calling once for personal and once for linked merges
   * both. Rows that share a due date share one list, kept in cursor order: due dates 1500, 1500
   * and 1800 give {1500: [a, b], 1800: [c]}. Linked reminders come from a join with their
   * notebooks and count only when subscription_settings is above 0. Exceptions are not caught.
   */
  public static void loadRemindersInRange(Context context, boolean personal, TreeMap<Long, ArrayList<ReminderInfo>> remindersByDueDate, Date start, Date end)
  {
    String type = "linked";
    Cursor cursor = null;
    try
    {
      if (personal)
        type = "personal";
      if (personal)
      {
        Uri uri = Notes.notesUri;
        String[] projection = new String[3];
        projection[0] = "guid";
        projection[1] = "title";
        projection[2] = "task_due_date";
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(start.getTime());
        selectionArgs[1] = String.valueOf(end.getTime());
        cursor = context.getContentResolver().query(uri, projection, "task_date IS NOT NULL AND task_due_date IS NOT NULL AND task_complete_date IS NULL AND task_due_date>= ? AND task_due_date<= ?", selectionArgs, "task_due_date ASC");
      }
      else
      {
        Uri uri = LinkedNotes.linkedNotesAndNotebooksUri;
        String[] projection = new String[4];
        // The joined URI spans linked_notes and linked_notebooks, so each column is prefixed with
        // linked_notes to read the note's own values.
        StringBuilder guidColumn = new StringBuilder().append("linked_notes.");
        guidColumn.append("guid");
        projection[0] = guidColumn.toString();
        StringBuilder titleColumn = new StringBuilder().append("linked_notes.");
        titleColumn.append("title");
        projection[1] = titleColumn.toString();
        StringBuilder dueDateColumn = new StringBuilder().append("linked_notes.");
        dueDateColumn.append("task_due_date");
        projection[2] = dueDateColumn.toString();
        StringBuilder notebookGuidColumn = new StringBuilder().append("linked_notes.");
        notebookGuidColumn.append("linked_notebook_guid");
        projection[3] = notebookGuidColumn.toString();
        StringBuilder selection = new StringBuilder("linked_notebooks.subscription_settings > 0 AND ").append("linked_notes.").append("task_date IS NOT NULL AND ").append("linked_notes.").append("task_due_date IS NOT NULL AND ").append("linked_notes.").append("task_complete_date IS NULL AND ").append("linked_notes.").append("task_due_date>= ? AND ").append("linked_notes.").append("task_due_date<= ?");
        String[] selectionArgs = new String[2];
        selectionArgs[0] = String.valueOf(start.getTime());
        selectionArgs[1] = String.valueOf(end.getTime());
        StringBuilder sortOrder = new StringBuilder().append("linked_notes.");
        sortOrder.append("task_due_date ASC");
        cursor = context.getContentResolver().query(uri, projection, selection.toString(), selectionArgs, sortOrder.toString());
      }
      // An empty result leaves the map unchanged.
      if ((cursor == null) || (!cursor.moveToFirst()))
      {
        logger.d("ReminderUtil: no " + type + " reminder found");
        return;
      }
      while (!cursor.isAfterLast())
      {
        String guid = cursor.getString(0);
        String title = cursor.getString(1);
        long dueDate = cursor.getLong(2);
        String notebookGuid = null;
        if (!personal)
          notebookGuid = cursor.getString(3);
        org.a.a.m log = logger;
        StringBuilder message = new StringBuilder().append("ReminderUtil:").append(type).append(" title = ").append(title).append(" guid = ").append(guid).append(" dueDate = ");
        Date dueDateValue = new Date(dueDate);
        log.a((Object) message.append(dueDateValue).toString());
        // Rows with an empty guid or a due date of 0 or less are skipped, but the loop still moves
        // past them below.
        if ((!TextUtils.isEmpty(guid)) && (dueDate > 0L))
        {
          logger.a((Object) ("ReminderUtil: " + type + " added"));
          ReminderInfo reminderInfo = new ReminderInfo();
          reminderInfo.guid = guid;
          reminderInfo.dueDate = dueDate;
          if (!personal)
            reminderInfo.linkedNotebookGuid = notebookGuid;
          ArrayList<ReminderInfo> reminders = remindersByDueDate.get(Long.valueOf(dueDate));
          if (reminders == null)
          {
            reminders = new ArrayList<ReminderInfo>();
            remindersByDueDate.put(Long.valueOf(dueDate), reminders);
          }
          reminders.add(reminderInfo);
        }
        cursor.moveToNext();
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * True when either the reminder date or the due date differs; isReminderModified performs the
   * identical test.
   */
  public static boolean isReminderChanged(long oldDate, long newDate, long oldDueDate, long newDueDate)
  {
    return (oldDate != newDate) || (oldDueDate != newDueDate);
  }

  public static boolean isReminderModified(long oldDate, long newDate, long oldDueDate, long newDueDate)
  {
    return (oldDate != newDate) || (oldDueDate != newDueDate);
  }

  /**
   * Sent as an ordered broadcast with no receiver permission, carrying the note guid under the
   * note_guid extra.
   */
  public static void broadcastReminderUpdated(Context context, String noteGuid)
  {
    Intent intent = new Intent("com.evernote.action.REMINDER_UPDATED");
    intent.putExtra("note_guid", noteGuid);
    context.sendOrderedBroadcast(intent, null);
  }

  public static void broadcastViewOrderChanged(Context context)
  {
    context.sendOrderedBroadcast(new Intent("com.evernote.action.REMINDER_VIEW_ORDER_CHANGED"), null);
  }

  /**
   * A null date opens the picker on today. Calendar months are zero-based, so January reaches
   * DateDialog as 0.
   */
  public static DateDialog createDatePicker(Activity activity, Date date)
  {
    if (date == null)
      date = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return new DateDialog(activity, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
  }

  /**
   * ADD_REMINDER gets the add title, and any other action, including null, gets the edit title.
   * Done and Cancel go on the positive and negative buttons.
   */
  public static void configureDatePicker(DateDialog dialog, ReminderAction action, DialogInterface.OnClickListener doneListener, DialogInterface.OnClickListener cancelListener)
  {
    String doneText = Evernote.getAppContext().getString(R.string.done);
    int titleId;
    if (action == ReminderAction.ADD_REMINDER)
      titleId = R.string.add_reminder_picker;
    else
      titleId = R.string.edit_reminder_picker;
    dialog.setTitle(titleId);
    String cancelText = Evernote.getAppContext().getString(R.string.cancel);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneText, doneListener);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, cancelListener);
  }

  /**
   * Uses the default time zone, with seconds and milliseconds set to 0, and a zero-based month as
   * in Calendar. The calendar is lenient, so out-of-range fields roll over: hour 23 with minute 60
   * gives midnight of the next day.
   */
  public static long toTimeMillis(int year, int month, int day, int hour, int minute)
  {
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day, hour, minute, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime().getTime();
  }

  public static void startReminderService(Context context)
  {
    context.startService(new Intent(context, ReminderService.class));
  }

  /**
   * Refreshes the shown notification of each personal note whose reminder is due and active,
   * with the due date now stored (after a sync may have changed it).
   */
  public static void updateReminderNotifications(Context context)
  {
    Cursor cursor = null;
    try
    {
      cursor = context.getContentResolver().query(Notes.notesUri, new String[] { "guid", "task_due_date" }, "task_date IS NOT NULL AND task_due_date IS NOT NULL AND task_complete_date IS NULL", null, null);
      // moveToNext starts from before the first row, so the loop visits every matching note; a
      // null cursor skips the loop entirely.
      while ((cursor != null) && (cursor.moveToNext()))
        NotificationUtil.updateReminderNotification(context, cursor.getString(0), null, new Date(cursor.getLong(1)));
    }
    catch (Exception exception)
    {
      logger.b("updateReminderNotifications:", exception);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * The clock uses 24-hour mode only when the system time_12_24 setting is exactly "24"; an unset
   * value or "12" gives 12-hour mode.
   */
  public static SavedTimePickerDialog createTimePicker(Activity activity, Date date)
  {
    boolean use24Hour = false;
    if (date == null)
    {
      // Without a given time, start at the next full hour
      date = new Date();
      Calendar roundedCalendar = Calendar.getInstance();
      roundedCalendar.setTime(date);
      // A time already on the hour is kept: 14:00 stays 14:00, while 14:20 becomes 15:00. At 23:20
      // the hour is set to 24, which the lenient calendar rolls to 00:00 of the next day; only the
      // hour and minute reach the picker.
      if (roundedCalendar.get(Calendar.MINUTE) != 0)
      {
        roundedCalendar.set(Calendar.MINUTE, 0);
        roundedCalendar.set(Calendar.HOUR_OF_DAY, 1 + roundedCalendar.get(Calendar.HOUR_OF_DAY));
        date = roundedCalendar.getTime();
      }
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    if ("24".equals(Settings.System.getString(activity.getContentResolver(), "time_12_24")))
      use24Hour = true;
    return new SavedTimePickerDialog(activity, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), use24Hour);
  }

  /**
   * The negative button reads Cancel when adding and the remove label when editing, so
   * negativeListener acts as cancel in one mode and as remove in the other.
   */
  public static void configureTimePicker(SavedTimePickerDialog dialog, ReminderAction action, DialogInterface.OnClickListener doneListener, DialogInterface.OnClickListener negativeListener)
  {
    String doneText = Evernote.getAppContext().getString(R.string.done);
    int titleId;
    if (action == ReminderAction.ADD_REMINDER)
      titleId = R.string.add_reminder_picker;
    else
      titleId = R.string.edit_reminder_picker;
    dialog.setTitle(titleId);
    String negativeText;
    if (action == ReminderAction.ADD_REMINDER)
      negativeText = Evernote.getAppContext().getString(R.string.cancel);
    else
      negativeText = Evernote.getAppContext().getString(R.string.attach_remove);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, doneText, doneListener);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
  }

  /**
   * Runs only while the account has no stored time zone, and is synchronized on the class so that
   * two calls cannot both register one. It describes the default time zone by its id, raw offset
   * and DST savings, and asks the server for matching zones. No match records an analytics event,
   * logs, and throws a RuntimeException. The sync connection is flushed in finally whether the
   * calls succeed or throw.
   */
  public static synchronized void syncTimeZone(AccountInfo accountInfo, BaseSession session)
  {
    if (accountInfo.getTimezone() == null)
    {
      TimeZone timeZone = TimeZone.getDefault();
      TimeZoneSpec spec = new TimeZoneSpec();
      spec.setId(timeZone.getID());
      spec.setRawOffset(timeZone.getRawOffset());
      spec.setDstSavings(timeZone.getDSTSavings());
      spec.prepare();
      spec.complete();
      ResultHolder connection = null;
      try
      {
        connection = session.getSyncConnection();
        NoteStoreClient noteStore = connection.getResult();
        List<TimeZoneInfo> timeZones = noteStore.findTimeZones(session.getAuthToken(), spec);
        if ((timeZones == null) || (timeZones.size() == 0))
        {
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Exception", "Reminder", "findTimeZones_not_found", 0);
          logger.b("ReminderUtil:setTimezone server could not timezone for " + timeZone);
          throw new RuntimeException("timezone not found:" + timeZone);
        }
        // The first zone the server returns is used.
        String timeZoneId = timeZones.get(0).getId();
        logger.a((Object) ("updateUserSetting: got timezone = " + timeZoneId));
        noteStore.updateUserSetting(session.getAuthToken(), UserSetting.TIMEZONE, timeZoneId);
        logger.a((Object) "updateUserSetting called: timezone set");
        // The local value is stored only after the server update succeeds, so a failed update
        // leaves the account without a time zone and the next call tries again.
        accountInfo.setTimezone(timeZoneId);
      }
      finally
      {
        if (connection != null)
          connection.flush();
      }
    }
  }

  /**
   * Shared id counter; every access goes through nextId and its class-level lock.
   */
  private static int counter = 0;

  // Starts over at 1 once the counter overflows
  public static synchronized int nextId()
  {
    counter = 1 + counter;
    // The first call returns 1. At Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE,
    // which fails the positive test and becomes 1, so ids stay between 1 and Integer.MAX_VALUE.
    if (counter <= 0)
      counter = 1;
    return counter;
  }
}
