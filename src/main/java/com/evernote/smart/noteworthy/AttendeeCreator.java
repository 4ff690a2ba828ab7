/*
 * Parcelable creator that rebuilds CalendarHelper.ENAttendee objects from a Parcel and makes typed
 * ENAttendee arrays of a requested length, as Android's unparcelling contract requires.
 */
package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;

final class AttendeeCreator implements Parcelable.Creator {
  
  public final Object createFromParcel(Parcel parcel) {
    return createAttendee(parcel);
  }

  public final Object[] newArray(int i) {
    return createAttendeeArray(i);
  }
  
  
  private static CalendarHelper.ENAttendee createAttendee(Parcel parcel) {
    return new CalendarHelper.ENAttendee(parcel);
  }

  private static CalendarHelper.ENAttendee[] createAttendeeArray(int i) {
    return new CalendarHelper.ENAttendee[i];
  }
  
}
