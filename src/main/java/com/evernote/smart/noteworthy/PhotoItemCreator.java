/*
 * Parcelable creator that rebuilds SmartGroup.PhotoItem objects from a Parcel, logging each
 * creation, and allocates typed PhotoItem arrays for Android's unparcelling.
 */
package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

final class PhotoItemCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    return createItem(parcel);
  }

  @Override
  public final Object[] newArray(int i) {
    return createItemArray(i);
  }

  private static SmartGroup.PhotoItem createItem(Parcel parcel) {
    Log.d("SmartGroup", "PhotoItem()::CREATOR");
    return new SmartGroup.PhotoItem(parcel);
  }

  private static SmartGroup.PhotoItem[] createItemArray(int i) {
    return new SmartGroup.PhotoItem[i];
  }
}
