/*
 * Parcelable creator that rebuilds RichViewGroupInstance objects from a Parcel and makes typed
 * arrays of them for the framework.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

final class RichViewGroupInstanceCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return new RichViewGroupInstance(paramParcel, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new RichViewGroupInstance[size];
  }
}
