/*
 * Turns one calendar event instance into a smart group that collects photos by timestamp and
 * offers note actions for the meeting. findRelatedNotes builds search text from the event's title,
 * description and attendee names, runs a NoteGroupCursor query, and caches a list-activity intent
 * in the inherited intent field. getIntent returns that cached intent in place of its title-only
 * fallback. createNote packs the event text and the collected photo URIs into a new-note intent.
 * Both createNote and handleCancel pass the event's instanceId to
 * CalendarGroupUtils.addToDoNotShow.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.ui.phone.SwipeableNoteListAloneActivity;
import com.evernote.ui.tablet.NoteListAloneActivity;
import com.evernote.util.DeviceUtils;

import java.util.ArrayList;

public class CalendarGroup extends SmartGroup {
    public static final Parcelable.Creator<CalendarGroup> CREATOR = new CalendarGroupCreator();
    private static final org.a.a.m LOG = LoggerFactory.getLogger(CalendarGroup.class);
    /**
     * Event this group stands for; findRelatedNotes, createNote, buildNoteTitle, handleCancel, and
     * getIntent when nothing is cached all dereference it, so it must be set before any of them is
     * called.
     */
    public CalendarHelper.ENCalendar calendar;

    /**
     * Delegates entirely to CalendarGroupUtils.addCalendarGroups; the groups list is passed
     * through for that call to fill or read.
     */
    public static long findGroupForTime(Context context, ArrayList<SmartGroup> groups, long timeMs) {
        return CalendarGroupUtils.addCalendarGroups(context, groups, timeMs);
    }

    /**
     * Creates a group without an event; nothing here sets calendar, so the caller must assign it
     * before use.
     */
    public CalendarGroup(Context context) {
        super(context, "CalendarGroup");
    }

    public CalendarGroup(Parcel in) {
        super(in);
        // Must follow super(in) because writeToParcel writes the calendar after the superclass
        // fields; the class loader lets the parcel find ENCalendar's creator.
        this.calendar = (CalendarHelper.ENCalendar) in.readParcelable(CalendarHelper.ENCalendar.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.calendar, flags);
    }

    /**
     * Returns the intent cached by findRelatedNotes when one exists, so the combined related-text
     * KEY and RELATED_EMPHASIZE extras win over this fallback, which searches by title alone.
     */
    @Override
    public final Intent getIntent() {
        if (this.intent != null) {
            return this.intent;
        }
        Log.d("CalendarGroup", "CalendarGroup::launchRelatedNotes()");
        // On the fallback path the key is the bare title and there is no RELATED_EMPHASIZE extra;
        // the intent is rebuilt on every call, not stored.
        String key = this.calendar.title;
        Intent intent = new Intent();
        // Tablets open NoteListAloneActivity and phones the swipeable list, the same choice every
        // branch of findRelatedNotes makes.
        if (DeviceUtils.isTablet(this.context)) {
            intent.setClass(this.context, NoteListAloneActivity.class);
        } else {
            intent.setClass(this.context, SwipeableNoteListAloneActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("NAME", this.calendar.title);
        // FILTER_BY 12 matches the source code passed to NoteQueryFilter.setSource in
        // findRelatedNotes, so both paths request the same kind of search.
        intent.putExtra("FILTER_BY", 12);
        intent.putExtra("KEY", key);
        return intent;
    }

    /**
     * Builds space-separated text in the order title, description, attendee names, skipping empty
     * parts, and emphasizes the first non-empty of title and description. For example, title
     * "Review", description "budget" and attendees "X, Y" give "Review budget X, Y" with emphasis
     * "Review". With only attendees, the text is "X, Y" and the emphasis is null. With nothing at
     * all, both the text and the KEY extra are empty. The four branches repeat the same intent,
     * filter and cursor steps and differ only in the assembled text.
     */
    @Override
    public final NoteGroupCursor findRelatedNotes() {
        Log.d("CalendarGroup", "CalendarGroup::findRelatedNotes()");
        boolean appendSpace = false;
        String emphasize = null;
        StringBuilder relatedText = new StringBuilder("");
        if (!TextUtils.isEmpty(this.calendar.title)) {
            relatedText.append(this.calendar.title);
            emphasize = this.calendar.title;
            appendSpace = true;
            if (!TextUtils.isEmpty(this.calendar.description)) {
                if (appendSpace) {
                    relatedText.append(" ");
                }
                relatedText.append(this.calendar.description);
                if (emphasize == null) {
                    emphasize = this.calendar.description;
                }
                appendSpace = true;
            }
            String names = CalendarHelper.ENAttendee.joinAttendeeNames(this.calendar.attendees);
            if (!TextUtils.isEmpty(names)) {
                if (appendSpace) {
                    relatedText.append(" ");
                }
                relatedText.append(names);
            }
            Log.d("CalendarGroup", "CalendarGroup::findRelatedNotes()::string relatedText=" + relatedText);
            // The intent is cached before the query runs, so getIntent returns it even when
            // loadCurrent fails and this method returns null.
            this.intent = new Intent();
            if (DeviceUtils.isTablet(this.context)) {
                this.intent.setClass(this.context, NoteListAloneActivity.class);
            } else {
                this.intent.setClass(this.context, SwipeableNoteListAloneActivity.class);
            }
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.intent.putExtra("NAME", this.calendar.title);
            this.intent.putExtra("FILTER_BY", 12);
            this.intent.putExtra("KEY", relatedText.toString());
            this.intent.putExtra("RELATED_EMPHASIZE", emphasize);
            // The filter takes the full text as its source and the emphasized term as its path
            // segment.
            NoteQueryFilter noteQueryFilter = new NoteQueryFilter();
            noteQueryFilter.setSource(12, relatedText.toString(), null);
            noteQueryFilter.setPathSegment(emphasize);
            NoteGroupCursor noteGroupCursor = new NoteGroupCursor(this.context, 0, 4, noteQueryFilter);
            // On a failed load the new cursor is stopped and dropped, and relatedNotesTask keeps
            // whatever cursor it held before.
            if (!noteGroupCursor.loadCurrent()) {
                LOG.b("createEntityHelper()::Some problem in DB creation");
                noteGroupCursor.stopAll();
                return null;
            } else {
                // Kept in the inherited field as well as returned; the loop below only logs each
                // title.
                this.relatedNotesTask = noteGroupCursor;
                Log.d("CalendarGroup", "count=" + this.relatedNotesTask.getCount2());
                int len = this.relatedNotesTask.getCount2();
                for (int i = 0; i < len; i++) {
                    Log.d("CalendarGroup", "title" + this.relatedNotesTask.getTitle(i));
                }
            }
            return this.relatedNotesTask;
        }
        // No title, so the description leads and becomes the emphasized term, while the NAME extra
        // still carries the empty title.
        if (!TextUtils.isEmpty(this.calendar.description)) {
            relatedText.append(this.calendar.description);
            emphasize = this.calendar.description;
            appendSpace = true;
            String names = CalendarHelper.ENAttendee.joinAttendeeNames(this.calendar.attendees);
            if (!TextUtils.isEmpty(names)) {
                if (appendSpace) {
                    relatedText.append(" ");
                }
                relatedText.append(names);
            }
            Log.d("CalendarGroup", "CalendarGroup::findRelatedNotes()::string relatedText=" + relatedText);
            this.intent = new Intent();
            if (DeviceUtils.isTablet(this.context)) {
                this.intent.setClass(this.context, NoteListAloneActivity.class);
            } else {
                this.intent.setClass(this.context, SwipeableNoteListAloneActivity.class);
            }
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.intent.putExtra("NAME", this.calendar.title);
            this.intent.putExtra("FILTER_BY", 12);
            this.intent.putExtra("KEY", relatedText.toString());
            this.intent.putExtra("RELATED_EMPHASIZE", emphasize);
            NoteQueryFilter noteQueryFilter = new NoteQueryFilter();
            noteQueryFilter.setSource(12, relatedText.toString(), null);
            noteQueryFilter.setPathSegment(emphasize);
            NoteGroupCursor noteGroupCursor = new NoteGroupCursor(this.context, 0, 4, noteQueryFilter);
            if (!noteGroupCursor.loadCurrent()) {
                LOG.b("createEntityHelper()::Some problem in DB creation");
                noteGroupCursor.stopAll();
                return null;
            } else {
                this.relatedNotesTask = noteGroupCursor;
                Log.d("CalendarGroup", "count=" + this.relatedNotesTask.getCount2());
                int len = this.relatedNotesTask.getCount2();
                for (int i = 0; i < len; i++) {
                    Log.d("CalendarGroup", "title" + this.relatedNotesTask.getTitle(i));
                }
            }
            return this.relatedNotesTask;
        }
        String names = CalendarHelper.ENAttendee.joinAttendeeNames(this.calendar.attendees);
        // Neither title, description nor attendee names: the query runs with empty text and a null
        // emphasis.
        if (TextUtils.isEmpty(names)) {
            Log.d("CalendarGroup", "CalendarGroup::findRelatedNotes()::string relatedText=" + relatedText);
            this.intent = new Intent();
            if (DeviceUtils.isTablet(this.context)) {
                this.intent.setClass(this.context, NoteListAloneActivity.class);
            } else {
                this.intent.setClass(this.context, SwipeableNoteListAloneActivity.class);
            }
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.intent.putExtra("NAME", this.calendar.title);
            this.intent.putExtra("FILTER_BY", 12);
            this.intent.putExtra("KEY", relatedText.toString());
            this.intent.putExtra("RELATED_EMPHASIZE", emphasize);
            NoteQueryFilter noteQueryFilter = new NoteQueryFilter();
            noteQueryFilter.setSource(12, relatedText.toString(), null);
            noteQueryFilter.setPathSegment(emphasize);
            NoteGroupCursor noteGroupCursor = new NoteGroupCursor(this.context, 0, 4, noteQueryFilter);
            if (!noteGroupCursor.loadCurrent()) {
                LOG.b("createEntityHelper()::Some problem in DB creation");
                noteGroupCursor.stopAll();
                return null;
            } else {
                this.relatedNotesTask = noteGroupCursor;
                Log.d("CalendarGroup", "count=" + this.relatedNotesTask.getCount2());
                int len = this.relatedNotesTask.getCount2();
                for (int i = 0; i < len; i++) {
                    Log.d("CalendarGroup", "title" + this.relatedNotesTask.getTitle(i));
                }
            }
            return this.relatedNotesTask;
        }
        // Attendee names alone form the whole text, and nothing is emphasized.
        relatedText.append(names);
        Log.d("CalendarGroup", "CalendarGroup::findRelatedNotes()::string relatedText=" + relatedText);
        this.intent = new Intent();
        if (DeviceUtils.isTablet(this.context)) {
            this.intent.setClass(this.context, NoteListAloneActivity.class);
        } else {
            this.intent.setClass(this.context, SwipeableNoteListAloneActivity.class);
        }
        this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.intent.putExtra("NAME", this.calendar.title);
        this.intent.putExtra("FILTER_BY", 12);
        this.intent.putExtra("KEY", relatedText.toString());
        this.intent.putExtra("RELATED_EMPHASIZE", emphasize);
        NoteQueryFilter noteQueryFilter = new NoteQueryFilter();
        noteQueryFilter.setSource(12, relatedText.toString(), null);
        noteQueryFilter.setPathSegment(emphasize);
        NoteGroupCursor noteGroupCursor = new NoteGroupCursor(this.context, 0, 4, noteQueryFilter);
        if (!noteGroupCursor.loadCurrent()) {
            LOG.b("createEntityHelper()::Some problem in DB creation");
            noteGroupCursor.stopAll();
            return null;
        } else {
            this.relatedNotesTask = noteGroupCursor;
            Log.d("CalendarGroup", "count=" + this.relatedNotesTask.getCount2());
            int len = this.relatedNotesTask.getCount2();
            for (int i = 0; i < len; i++) {
                Log.d("CalendarGroup", "title" + this.relatedNotesTask.getTitle(i));
            }
        }
        return this.relatedNotesTask;
    }

    /**
     * Builds the CREATE_NEW_NOTE intent for createNote. TITLE is the inherited title, not the
     * event title. TEXT joins three parts with newlines, skipping empty ones: cal_attending_with
     * filled with the attendee names, the description, and the group's content. For example,
     * attendees "X", description "Agenda" and no content give the formatted string, a newline,
     * then "Agenda". With no attendees, description or content, TEXT is null.
     */
    private Intent loadMaxBytes() {
        boolean hasContent = false;
        Intent resultIntent = new Intent("com.evernote.action.CREATE_NEW_NOTE");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.putExtra("android.intent.extra.TITLE", this.title);
        String text = CalendarHelper.ENAttendee.joinAttendeeNames(this.calendar.attendees);
        if (!TextUtils.isEmpty(text)) {
            text = this.context.getString(R.string.cal_attending_with, text);
            hasContent = true;
        }
        if (!TextUtils.isEmpty(this.calendar.description)) {
            if (hasContent) {
                text = text + "\n" + this.calendar.description;
            } else {
                text = this.calendar.description;
            }
            hasContent = true;
        }
        if (!TextUtils.isEmpty(this.content)) {
            if (hasContent) {
                text = text + "\n" + this.content;
            } else {
                text = this.content;
            }
        }
        resultIntent.putExtra("android.intent.extra.TEXT", text);
        if (this.items != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (SmartGroup.PhotoItem item : this.items) {
                uris.add(item.uri);
            }
            resultIntent.putExtra("android.intent.extra.STREAM", uris);
        }
        return resultIntent;
    }

    /**
     * Marks the note as a quick send and passes the photo URIs to
     * PhotoGroupUtils.addDoNotConsiderUris. It then passes the event's instanceId to
     * addToDoNotShow, and only after that starts the note activity.
     */
    @Override
    public final void createNote() {
        Log.d("CalendarGroup", "CalendarGroup::createNote()");
        Intent intent = loadMaxBytes();
        if (intent != null) {
            intent.putExtra("QUICK_SEND", true);
            if (this.items != null) {
                ArrayList<Uri> uriIgnoreList = new ArrayList<>();
                for (SmartGroup.PhotoItem item : this.items) {
                    uriIgnoreList.add(item.uri);
                }
                PhotoGroupUtils.addDoNotConsiderUris(this.context, uriIgnoreList);
            }
            CalendarGroupUtils.addToDoNotShow(this.context, this.calendar.instanceId);
            this.context.startActivity(intent);
        }
    }

    /**
     * Fills auto_title_from_meeting with the localized note word and the event title, caches the
     * result in defaultTitle and returns it. For events from CalendarHelper.queryCalendarMeetings,
     * that title is the description when the event had none.
     */
    public final String buildNoteTitle() {
        Log.d("CalendarGroup", "CalendarGroup::createNote()");
        this.defaultTitle = this.context.getString(R.string.auto_title_from_meeting, this.context.getString(R.string.note), this.calendar.title);
        return this.defaultTitle;
    }

    /**
     * Passes the same instanceId that createNote passes, without opening anything.
     */
    @Override
    public final void handleCancel() {
        Log.d("CalendarGroup", "CalendarGroup::handleCancel()");
        CalendarGroupUtils.addToDoNotShow(this.context, this.calendar.instanceId);
    }

    @Override
    public final boolean addItem(SmartGroup.PhotoItem photoItem, boolean notify) {
        // Keeps a photo only if its timestamp lies from startTime through endTime plus 300000,
        // five minutes in milliseconds, inclusive at both ends. With endTime 1,000,000, a photo at
        // 1,300,000 is kept and one at 1,300,001 is refused.
        if (photoItem.timestamp < this.startTime || photoItem.timestamp > this.endTime + 300000L) {
            return false;
        }
        // The caller's notify flag is ignored; accepted items are always added with notify false.
        return super.addItem(photoItem, false);
    }
}
