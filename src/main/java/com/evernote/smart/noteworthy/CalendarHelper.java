/*
 * Reads today's event instances from the Android calendar provider, limited to calendars owned by
 * the device's accounts, and converts each row into an ENCalendar with its attendees.
 * queryCalendarMeetings drives the path: account names become an ownerAccount IN clause, and
 * queryCalendarIds turns that into calendar ids. A second IN clause, plus the caller's condition
 * and time bounds, then selects rows from the instances view, and getAttendees runs once per row.
 * ENAttendee and ENCalendar are Parcelable, and each reads its fields in exactly the order its
 * writeToParcel writes them.
 */
package com.evernote.smart.noteworthy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.evernote.util.ossupport.AccountHelper;

import java.util.ArrayList;

public final class CalendarHelper {
    /**
     * Only _id is fetched, so queryCalendarIds reads each id from column 0.
     */
    static final String[] CALENDAR_PROJECTION = new String[]{"_id"};

    /**
     * Returns null on any failure along the way: no accounts, no calendar ids, or a provider
     * error. Returns an empty list when no rows match. selection must be a non-empty SQL
     * condition, since it is appended after AND unchanged. For example, startTime 0 and endTime
     * 5000 add only "begin < 5000", while startTime 1000 and endTime 500 add only "begin > 1000".
     */
    public static ArrayList<ENCalendar> queryCalendarMeetings(Context context, long startTime, long endTime, String selection, String sortOrder) {
        String[] accountNames;
        try {
            AccountHelper.getInstance();
            accountNames = AccountHelper.getAccountNames(context, null);
        } catch (Exception e) {
            Log.e("CalendarHelper", "Error in fetching getAccountNames", e);
            return null;
        }
        if (accountNames == null || accountNames.length <= 0) {
            Log.d("CalendarHelper", "User has not set any calendar using calendar provider and account manager");
            return null;
        }
        String ownerSelection = buildInClause("ownerAccount", accountNames);
        if (TextUtils.isEmpty(ownerSelection)) {
            Log.d("CalendarHelper", "User has not set any calendar using calendar provider and account manager");
            return null;
        }
        // If this query throws SQLiteException, which queryCalendarIds rethrows, the catch below
        // retries with the ownership condition alone; any failure in the retry leaves calendarIds
        // null.
        String visibleSelection = ownerSelection + " and visible <> 0";
        String[] calendarIds = null;
        try {
            calendarIds = queryCalendarIds(context, visibleSelection);
        } catch (SQLiteException e) {
            // Retry without the visibility filter
            try {
                calendarIds = queryCalendarIds(context, ownerSelection);
            } catch (Exception ignored) {
            }
        }
        if (calendarIds == null || calendarIds.length <= 0) {
            Log.d("CalendarHelper", "No owner calendar id");
            return null;
        }
        String calendarSelection = buildInClause("calendar_id", calendarIds);
        if (TextUtils.isEmpty(calendarSelection)) {
            Log.d("CalendarHelper", "No owner calendar id");
            return null;
        }
        String eventSelection = calendarSelection + " AND " + selection;
        if (startTime > 0L) {
            eventSelection = eventSelection + " AND begin > " + startTime;
        }
        if (endTime > startTime) {
            eventSelection = eventSelection + " AND begin < " + endTime;
        }
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ENCalendar> list = new ArrayList<>();
        Cursor cur = null;
        try {
            Uri uri = Uri.parse("content://com.android.calendar/instances/whenbyday");
            Time time = new Time();
            time.setToNow();
            long nowMs = time.toMillis(true);
            // The Julian day uses the local GMT offset and is appended as both start and end day,
            // so the view covers only today's local date; the begin bounds narrow it further.
            int julianDay = Time.getJulianDay(nowMs, time.gmtoff);
            Log.d("CalendarHelper", "day=" + julianDay + "::day2=" + Time.getJulianDay(nowMs, 0L));
            Uri dayUri = uri.buildUpon().appendEncodedPath(String.valueOf(julianDay))
                    .appendEncodedPath(String.valueOf(julianDay)).build();
            new Time().setJulianDay(julianDay);
            Log.d("CalendarHelper", "starting events query++++++++++++++++++++++++++++++++++++"
                    + dayUri.toString() + "\n::selection=" + eventSelection);
            // Rows come back ordered by begin ascending unless the caller passes its own sort
            // order.
            cur = resolver.query(dayUri, null, eventSelection, null, sortOrder == null ? "begin ASC" : sortOrder);
            if (cur != null && cur.moveToFirst()) {
                do {
                    String title = cur.getString(cur.getColumnIndex("title"));
                    String description = cur.getString(cur.getColumnIndex("description"));
                    long begin = cur.getLong(cur.getColumnIndex("begin"));
                    long end = cur.getLong(cur.getColumnIndex("end"));
                    ENCalendar cal = new ENCalendar();
                    cal.eventId = cur.getInt(cur.getColumnIndex("event_id"));
                    cal.instanceId = cur.getInt(cur.getColumnIndex("_id"));
                    cal.description = description;
                    cal.title = title;
                    // An event without a title takes its description as title; the description
                    // field keeps its own copy.
                    if (TextUtils.isEmpty(cal.title)) {
                        cal.title = cal.description;
                    }
                    cal.startTime = begin;
                    cal.endTime = end;
                    cal.eventStatus = cur.getInt(cur.getColumnIndex("eventStatus"));
                    // One attendee query per row; getAttendees catches its own errors, so an
                    // attendee failure gives an empty list instead of aborting this loop.
                    cal.attendees = getAttendees(context, cal.eventId);
                    list.add(cal);
                    Log.d("updateCalendarMeetings", "\ncur()::id=" + cal.eventId + "::instanceId_id="
                            + cal.instanceId + "::title=" + title + "::start=" + begin
                            + "::end" + end + "::startDay="
                            + cur.getLong(cur.getColumnIndex("startDay"))
                            + "::endDay="
                            + cur.getLong(cur.getColumnIndex("endDay"))
                            + "::allday="
                            + cur.getInt(cur.getColumnIndex("allDay"))
                            + "::EVENT_STATUS="
                            + cur.getInt(cur.getColumnIndex("eventStatus")));
                } while (cur.moveToNext());
            }
            // An exception from the row reads discards the partial list and returns null; the
            // finally block closes the cursor on every path.
            return list;
        } catch (Exception e) {
            Log.e("CalendarHelper", "Error in fetching events", e);
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Returns only attendees of the given event whose attendeeStatus is 1, in provider order.
     * Never returns null: on a query error it logs and returns the rows read so far.
     */
    private static ArrayList<ENAttendee> getAttendees(Context context, int eventId) {
        Log.d("getAttendees()", "eventId=" + eventId);
        ArrayList<ENAttendee> list = new ArrayList<>();
        Uri uri = Uri.parse("content://com.android.calendar/attendees");
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(uri, null, "event_id=? AND attendeeStatus =?", new String[]{String.valueOf(eventId), String.valueOf(1)}, null);
            if (cur != null && cur.moveToFirst()) {
                do {
                    ENAttendee attendee = new ENAttendee();
                    attendee.attendeeName = cur.getString(cur.getColumnIndex("attendeeName"));
                    attendee.attendeeEmail = cur.getString(cur.getColumnIndex("attendeeEmail"));
                    list.add(attendee);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Log.e("getAttendees()", "error", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Joins the non-empty values, each quoted by DatabaseUtils.sqlEscapeString, into an IN
     * condition. For example, calendar_id with values {"3", "", "7"} gives calendar_id IN ( '3' ,
     * '7'). If no value is non-empty it returns null, which callers catch with TextUtils.isEmpty.
     */
    private static String buildInClause(String column, String[] valueSet) {
        StringBuilder build = new StringBuilder(column).append(" IN ( ");
        boolean valueAdded = false;
        for (String value : valueSet) {
            if (!TextUtils.isEmpty(value)) {
                if (valueAdded) {
                    build.append(" , ");
                } else {
                    valueAdded = true;
                }
                build.append(DatabaseUtils.sqlEscapeString(value));
            }
        }
        build.append(")");
        if (valueAdded) {
            return build.toString();
        }
        return null;
    }

    /**
     * Rethrows SQLiteException so queryCalendarMeetings can retry with a looser selection; any
     * other exception, or a null cursor, yields null.
     */
    private static String[] queryCalendarIds(Context context, String selection) {
        Cursor calIdCursor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            calIdCursor = resolver.query(Uri.parse("content://com.android.calendar/calendars"), CALENDAR_PROJECTION, selection, null, null);
            if (calIdCursor == null) {
                return null;
            }
            // dumpCursor restores the cursor position afterwards, so the loop below still starts
            // before the first row.
            DatabaseUtils.dumpCursor(calIdCursor);
            // The array is sized from getCount and filled in row order, one id per row.
            String[] calendarIds = new String[calIdCursor.getCount()];
            int i = 0;
            while (calIdCursor.moveToNext()) {
                calendarIds[i] = calIdCursor.getString(0);
                i++;
            }
            return calendarIds;
        } catch (SQLiteException sqe) {
            Log.e("CalendarHelper", "Error in fetching calendar", sqe);
            throw sqe;
        } catch (Exception e) {
            Log.e("CalendarHelper", "Error in fetching calendar", e);
            return null;
        } finally {
            if (calIdCursor != null) {
                calIdCursor.close();
            }
        }
    }

    /**
     * Each string is preceded by an int flag, 1 when present and 0 when null, so null survives the
     * round trip. Name comes before email in both the constructor and writeToParcel.
     */
    public static class ENAttendee implements Parcelable {
        public static final Parcelable.Creator<ENAttendee> CREATOR = new AttendeeCreator();
        public String attendeeEmail;
        public String attendeeName;

        public ENAttendee() {
        }

        public ENAttendee(Parcel source) {
            if (source.readInt() > 0) {
                this.attendeeName = source.readString();
            }
            if (source.readInt() > 0) {
                this.attendeeEmail = source.readString();
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (this.attendeeName != null) {
                dest.writeInt(1);
                dest.writeString(this.attendeeName);
            } else {
                dest.writeInt(0);
            }
            if (this.attendeeEmail != null) {
                dest.writeInt(1);
                dest.writeString(this.attendeeEmail);
                return;
            }
            dest.writeInt(0);
        }

        /**
         * Returns null for a null or empty list; otherwise joins the entries with ", ", showing
         * each by its name, or by its email when the name is empty. An attendee named X plus one
         * with only an email give "X, " followed by that email. An entry with neither name nor
         * email appends the text null, as StringBuilder does for a null string.
         */
        public static String joinAttendeeNames(ArrayList<ENAttendee> attendees) {
            String attendeesString = null;
            if (attendees != null && attendees.size() > 0) {
                StringBuilder strAttendees = new StringBuilder("");
                boolean first = true;
                for (ENAttendee attendee : attendees) {
                    if (first) {
                        first = false;
                    } else {
                        strAttendees.append(", ");
                    }
                    if (TextUtils.isEmpty(attendee.attendeeName)) {
                        strAttendees.append(attendee.attendeeEmail);
                    } else {
                        strAttendees.append(attendee.attendeeName);
                    }
                }
                attendeesString = strAttendees.toString();
            }
            return attendeesString;
        }
    }

    /**
     * One event instance as read from the instances view, with startTime and endTime taken from
     * the begin and end columns. The parcel layout is eventId, startTime, endTime, flagged title,
     * flagged description, allDay, eventStatus, then a flag and the attendee list.
     */
    public static class ENCalendar implements Parcelable {
        public static final Parcelable.Creator<ENCalendar> CREATOR = new CalendarCreator();
        public int allDay;
        public ArrayList<CalendarHelper.ENAttendee> attendees;
        public String description;
        public long endTime;
        public int eventId;
        public int eventStatus;
        public int instanceId;
        public long startTime;
        public String title;

        public ENCalendar() {
        }

        public ENCalendar(Parcel source) {
            this.eventId = source.readInt();
            this.startTime = source.readLong();
            this.endTime = source.readLong();
            if (source.readInt() > 0) {
                this.title = source.readString();
            }
            if (source.readInt() > 0) {
                this.description = source.readString();
            }
            this.allDay = source.readInt();
            this.eventStatus = source.readInt();
            // A null list and an empty list are both written as flag 0, so both come back as null;
            // joinAttendeeNames treats them the same.
            if (source.readInt() > 0) {
                this.attendees = new ArrayList();
                source.readList(this.attendees, CalendarHelper.ENAttendee.class.getClassLoader());
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.eventId);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
            if (this.title != null) {
                dest.writeInt(1);
                dest.writeString(this.title);
            } else {
                dest.writeInt(0);
            }
            if (this.description != null) {
                dest.writeInt(1);
                dest.writeString(this.description);
            } else {
                dest.writeInt(0);
            }
            dest.writeInt(this.allDay);
            dest.writeInt(this.eventStatus);
            if (this.attendees == null || this.attendees.size() <= 0) {
                dest.writeInt(0);
                return;
            }
            dest.writeInt(1);
            dest.writeList(this.attendees);
        }

        /**
         * Two events are equal when eventId, title and description match; times, status and
         * attendees are not compared.
         */
        @Override
        public boolean equals(Object o) {
            ENCalendar cal = (ENCalendar) o;
            return this.eventId == cal.eventId && TextUtils.equals(this.title, cal.title) && TextUtils.equals(this.description, cal.description);
        }
    }
}
