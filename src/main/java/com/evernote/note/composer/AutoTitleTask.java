/*
 * Finds titles of calendar events happening around now, for use as suggested note titles, on a
 * background thread. It gets the device's account names, looks up the visible calendars those
 * accounts own, then queries event instances in a window around the current time from those
 * calendars. Each event with a title or description becomes one string. onPostExecute stores the
 * strings on the owning AutoTitle and tells its listener when any were found.
 */
package com.evernote.note.composer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evernote.util.TimeConverter;
import com.evernote.util.ossupport.AccountHelper;

import java.util.ArrayList;
import java.util.List;

class AutoTitleTask extends AsyncTask<Void, Void, String[]> {
    final AutoTitle owner;
    final Context context;

    AutoTitleTask(AutoTitle autoTitle, Context context) {
        owner = autoTitle;
        this.context = context;
    }

    /**
     * Returns null when account lookup, the calendar query or the event query fails, or when no
     * calendar matched; with no accounts, an empty IN clause or no events, names also stays null.
     */
    @Override
    protected String[] doInBackground(Void... params) {
        String names[] = null;

        String[] accountNames = null;
        try {
            AccountHelper.getInstance();
            accountNames = AccountHelper.getAccountNames(context, null);
        } catch (Exception e) {
            AutoTitle.LOG.b("Error in fetching getAccountNames", e);
            return null;
        }
        if (accountNames != null && accountNames.length > 0) {
            final String accountQuery = AutoTitle.buildInClause("ownerAccount", accountNames);
            if (!TextUtils.isEmpty(accountQuery)) {
                // Limits the lookup to calendars owned by these accounts that are also marked
                // visible (VISIBLE not 0).
                final String selection = accountQuery + " and " + CalendarContract.Calendars.VISIBLE + " <> 0";
                String[] calendarIds = null;
                try {
                    calendarIds = AutoTitle.queryCalendarIds(context, selection);
                } catch (SQLiteException e) {
                    // retry without the visibility filter
                    try {
                        calendarIds = AutoTitle.queryCalendarIds(context, accountQuery);
                    } catch (Exception ex) {
                    }
                }

                // Reached with null when both calendar queries failed; either way, no calendars
                // means there are no titles to find.
                if (calendarIds == null || calendarIds.length <= 0) {
                    AutoTitle.LOG.a((Object) "No owner calendar id");
                    return null;
                }

                final String query = AutoTitle.buildInClause("calendar_id", calendarIds);
                if (!TextUtils.isEmpty(query)) {
                    final List<ItemInfo> infos = new ArrayList<ItemInfo>();

                    final int durationMinutes = 5;
                    long duration = TimeConverter.minutesToMillis(durationMinutes);
                    long currentTime = System.currentTimeMillis();
                    // The window spans five minutes on each side of now: at 12:00:00 it runs from
                    // 11:55:00 to 12:05:00, and instances overlapping that span are returned.
                    long startTime = currentTime - duration;
                    long endTime = currentTime + duration;
                    Cursor eventCursor = null;

                    final ContentResolver contentResolver = context.getContentResolver();
                    // ALL_DAY 0 sorts before 1, so timed events come first, then those ending
                    // soonest, then by start, which puts the timed event nearest its end first.
                    final String orderBy = CalendarContract.Instances.ALL_DAY
                            + " ASC, " + CalendarContract.Instances.END + " ASC, "
                            + CalendarContract.Instances.BEGIN + " ASC";

                    try {
                        // The instances/when URI takes the begin and end millis as path segments,
                        // appended in that order.
                        final Uri.Builder builder = Uri.parse("content://com.android.calendar/instances/when").buildUpon();
                        ContentUris.appendId(builder, startTime);
                        ContentUris.appendId(builder, endTime);
                        Uri uri = builder.build();
                        AutoTitle.LOG.a((Object) "starting events query+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
                        // The selection holds only the calendar_id IN clause; the time range comes
                        // from the URI.
                        eventCursor = contentResolver.query(uri, null, query, null, orderBy);

                        if (eventCursor != null) {
                            int count = eventCursor.getCount();
                            AutoTitle.LOG.a((Object) ("events=" + count));
                            while (eventCursor.moveToNext()) {
                                String title = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE));
                                String desc = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                                long begin = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Instances.BEGIN));
                                long end = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Instances.END));

                                // Events with neither a title nor a description are skipped, so
                                // they never take a slot in the result.
                                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(desc)) {
                                    infos.add(new ItemInfo(begin, end, title, desc));
                                }
                            }
                        } else {
                            AutoTitle.LOG.a((Object) "events are null");
                        }
                    } catch (Exception e) {
                        AutoTitle.LOG.b("Error in fetching events", e);
                        return null;
                    } finally {
                        // Closing in finally releases the cursor even when reading a column throws
                        // and null is returned.
                        if (eventCursor != null) {
                            eventCursor.close();
                        }
                    }

                    // Converts the collected items to strings in cursor order, taking each item's
                    // name, or its path when the name is empty.
                    final int count = infos.size();
                    int index = 0;
                    if (count > 0) {
                        names = new String[count];
                        for (ItemInfo info : infos) {
                            if (!TextUtils.isEmpty(info.name)) {
                                names[index++] = info.name;
                            } else if (!TextUtils.isEmpty(info.path)) {
                                names[index++] = info.path;
                            }
                        }
                    }
                } else {
                    AutoTitle.LOG.a((Object) "No owner calendar id");
                    return null;
                }
            }
        }
        return names;
    }

    @Override
    protected void onPostExecute(String[] result) {
        // Stored even when null, so a run that found nothing replaces titles from an earlier run;
        // the listener is told only of a non-empty result.
        owner.calendarTitles = result;
        if (result != null && result.length > 0) {
            if (owner.listener != null) {
                owner.listener.onComplete();
            }
        }
        super.onPostExecute(result);
    }
}
