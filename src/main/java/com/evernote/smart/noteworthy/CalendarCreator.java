/*
 * Parcelable creator that rebuilds CalendarHelper.ENCalendar objects from a Parcel and allocates
 * typed ENCalendar arrays of a requested length for Android's unparcelling.
 */
package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;

final class CalendarCreator implements Parcelable.Creator
{

    public final Object createFromParcel(Parcel parcel)
    {
        return createCalendar(parcel);
    }

    public final Object[] newArray(int i)
    {
        return createCalendarArray(i);
    }

    private static CalendarHelper.ENCalendar createCalendar(Parcel parcel)
    {
        return new CalendarHelper.ENCalendar(parcel);
    }

    private static CalendarHelper.ENCalendar[] createCalendarArray(int i)
    {
        return new CalendarHelper.ENCalendar[i];
    }
}
