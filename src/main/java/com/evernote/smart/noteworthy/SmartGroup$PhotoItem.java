package com.evernote.smart.noteworthy;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.evernote.Evernote;
import com.evernote.util.FileUtils;

public class SmartGroup$PhotoItem implements Parcelable
{
    public Uri uri;
    public String caption;
    public Double latitude;
    public Double longitude;
    public long timestamp;
    public long sizeBytes;
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The uri must not be null. The field order here must match the Parcel constructor.
		out.writeString(uri.toString());
		out.writeLong(timestamp);
		if (caption != null) {
			out.writeInt(1);
			out.writeString(caption);
		} else {
			out.writeInt(0);
		}

		if (latitude != null) {
			out.writeInt(1);
			out.writeDouble(latitude);
		} else {
			out.writeInt(0);
		}

		if (longitude != null) {
			out.writeInt(1);
			out.writeDouble(longitude);
		} else {
			out.writeInt(0);
		}
		out.writeLong(sizeBytes);
	}
	
	public SmartGroup$PhotoItem(Uri uri) {
		this.uri = uri;
		// The size is read from storage when the item is built; it is used for group size limits.
		this.sizeBytes = FileUtils.getUriLength(Evernote.getAppContext(), uri);
	}
	
	public SmartGroup$PhotoItem(Parcel in) {
		uri = Uri.parse(in.readString());
		timestamp = in.readLong();
		if (in.readInt() > 0) {
			caption = in.readString();
		}
		if (in.readInt() > 0) {
			latitude = in.readDouble();
		}
		if (in.readInt() > 0) {
			longitude = in.readDouble();
		}
		sizeBytes = in.readLong();
	}
	public static final Parcelable.Creator<SmartGroup$PhotoItem> CREATOR = new PhotoItemCreator();

}
