package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Parcelable event instance. Only some fields cross the parcel: instanceId and allDay's source are
 * not carried through, though allDay itself is written.
 */
public class CalendarHelper$ENCalendar implements Parcelable {
    public static final Parcelable.Creator<CalendarHelper$ENCalendar> CREATOR = new CalendarCreator();
    public int allDay;
    public ArrayList<CalendarHelper$ENAttendee> attendees;
    public String description;
    public long endTime;
    public int eventId;
    public int eventStatus;
    public int instanceId;
    public long startTime;
    public String title;

    public CalendarHelper$ENCalendar() {
    }

    /**
     * The read order must match writeToParcel field for field; any change must be made in both
     * places.
     */
    public CalendarHelper$ENCalendar(Parcel source) {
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
        if (source.readInt() > 0) {
            this.attendees = new ArrayList();
            source.readList(this.attendees, CalendarHelper$ENAttendee.class.getClassLoader());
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
        // An empty attendee list is written as absent and comes back as null.
        if (this.attendees == null || this.attendees.size() <= 0) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(1);
        dest.writeList(this.attendees);
    }

    /**
     * Compares eventId, title and description only, so two instances of the same recurring event
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        CalendarHelper$ENCalendar cal = (CalendarHelper$ENCalendar) o;
        return this.eventId == cal.eventId && TextUtils.equals(this.title, cal.title) && TextUtils.equals(this.description, cal.description);
    }
}
