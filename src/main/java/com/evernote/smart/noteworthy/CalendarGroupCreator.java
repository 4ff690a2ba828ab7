/*
 * Rebuilds CalendarGroup instances from a Parcel and allocates CalendarGroup arrays of a given
 * size, the two hooks Android calls when unmarshalling parcelled groups.
 */
package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;

final class CalendarGroupCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel in) 
	{
		return newCalendarGroup(in);
	}

	@Override
	public final Object[] newArray(int size) 
	{
		return newCalendarGroupArray(size);
	}

	private static CalendarGroup newCalendarGroup(Parcel in) {
		return new CalendarGroup(in);
	}

	private static CalendarGroup[] newCalendarGroupArray(int size) {
		return new CalendarGroup[size];
	}
}
