package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Parcelable attendee. Each string is written with a 1/0 presence flag so that null survives the
 * round trip.
 */
public class CalendarHelper$ENAttendee implements Parcelable {
    public static final Parcelable.Creator<CalendarHelper$ENAttendee> CREATOR = new AttendeeCreator();
    public String attendeeEmail;
    public String attendeeName;

    public CalendarHelper$ENAttendee() {
    }

    public CalendarHelper$ENAttendee(Parcel source) {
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
     * Joins names with ", " and uses the email when the name is empty. Returns null for a null or
     * empty list, never an empty string.
     */
    public static String joinAttendeeNames(ArrayList<CalendarHelper$ENAttendee> attendees) {
        String attendeesString = null;
        if (attendees != null && attendees.size() > 0) {
            StringBuilder strAttendees = new StringBuilder("");
            boolean first = true;
            for (CalendarHelper$ENAttendee attendee : attendees) {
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
