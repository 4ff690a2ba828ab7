/*
 * Parcelable creator for GalleryNoteInformation. createFromParcel builds one through its (Parcel,
 * byte) constructor, and newArray returns a typed array of the requested size with every slot
 * null.
 */
package com.evernote.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

final class GalleryNoteInformationCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return fromParcel(parcel);
  }

  @Override
  public final Object[] newArray(int i) {
    return newArrayOf(i);
  }

  private static GalleryNoteInformation fromParcel(Parcel parcel) {
    return new GalleryNoteInformation(parcel, (byte) 0);
  }

  private static GalleryNoteInformation[] newArrayOf(int i) {
    return new GalleryNoteInformation[i];
  }
}
