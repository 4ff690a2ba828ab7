/*
 * Rebuilds a Resource from a parcel and makes typed arrays, so the Object[] returned can be cast
 * to Resource[].
 */
package com.evernote.database.type;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Resource; it reads through the parcel constructor.
 */
final class ResourceCreator implements Parcelable.Creator {

   public final Object createFromParcel(Parcel parcel) {
      return new Resource(parcel);
   }

   public final Object[] newArray(int size) {
      return new Resource[size];
   }
}
