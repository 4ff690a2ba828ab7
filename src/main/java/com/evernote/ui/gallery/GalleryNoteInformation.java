package com.evernote.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryNoteInformation implements Parcelable {

  public final String guid;
  public final boolean isLinked;
  public String title;

  // lets the creator reach the private parcel constructor
  GalleryNoteInformation(Parcel source, byte unused) {
    this(source);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the read order in the parcel constructor: guid, isLinked as an int,
    // title.
    dest.writeString(guid);
    dest.writeInt(isLinked ? 1 : 0);
    dest.writeString(title);
  }

  public static final Creator<GalleryNoteInformation> CREATOR = new GalleryNoteInformationCreator();

  private GalleryNoteInformation(Parcel source) {
    this.guid = source.readString();
    // Any positive int reads as true. writeToParcel only writes 0 or 1.
    this.isLinked = source.readInt() > 0;
    this.title = source.readString();
  }
}
