/*
 * Parcelable creator for smart tag info: createFromParcel builds one object from a parcel, and
 * newArray makes an empty array of the given size.
 */
package com.evernote.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class SmartTagInfoCreator implements Parcelable.Creator {

   private static SmartNotebookSettingsActivity.SmartTagInfo createInfo(Parcel parcel) {
      // Reads through the parcel constructor.
      return new SmartNotebookSettingsActivity.SmartTagInfo(parcel);
   }

   private static SmartNotebookSettingsActivity.SmartTagInfo[] createArray(int size) {
      // Every element of the new array is null.
      return new SmartNotebookSettingsActivity.SmartTagInfo[size];
   }

   public final Object createFromParcel(Parcel parcel) {
      return createInfo(parcel);
   }

   public final Object[] newArray(int size) {
      return createArray(size);
   }
}
