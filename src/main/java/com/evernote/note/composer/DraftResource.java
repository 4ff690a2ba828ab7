/*
 * Adds a source Uri to Resource; every constructor except the cursor one fills it, and the Parcel
 * pair keeps it in step with the base class's own fields.
 */
package com.evernote.note.composer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.evernote.database.type.Resource;

/**
 * Draft attachment that also remembers the Uri it came from; the uri travels through a Parcel
 * after the base Resource fields.
 */
public class DraftResource extends Resource {

    /**
     * Android finds a Parcelable's creator through a static field with exactly this name; it is
     * declared as a raw type.
     */
    public static final Parcelable.Creator CREATOR = new DraftResourceCreator();
    public Uri uri;

    public DraftResource(Uri paramUri, byte[] paramArrayOfByte, String paramString) {
        super(paramArrayOfByte, paramString);
        this.uri = paramUri;
    }

    public DraftResource(DraftResource paramResource) {
        // Shares the same immutable Uri object, so the copy and its source cannot affect each
        // other through it.
        super(paramResource);
        this.uri = paramResource.uri;
    }

    public DraftResource(Cursor paramCursor, boolean paramBoolean) {
        // Rows read from a cursor get no uri; it stays null.
        super(paramCursor, paramBoolean);
    }

    /**
     * Reads in the same order writeToParcel writes: base fields first, then a 1/0 flag, then the
     * uri string only when the flag is 1.
     */
    protected DraftResource(Parcel parcel) {
        // Must come first: the base fields precede the flag in the parcel, so reading them moves
        // to where the flag starts.
        super(parcel);
        if (parcel.readInt() == 1) {
            this.uri = Uri.parse(parcel.readString());
        }
    }

    @Override
    public String toString() {
        // Only reports whether hash is set, so the hash bytes themselves are never put into the
        // string.
        StringBuilder localStringBuilder = new StringBuilder("uri=").append(this.uri).append("::size=").append(this.length).append("::mime=").append(this.mime).append("::hash=");
        localStringBuilder.append(this.hash == null ? "is null" : "is not null");
        return localStringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // Mirrors the Parcel constructor's read order; reordering either side misaligns every
        // later read.
        super.writeToParcel(paramParcel, paramInt);
        // The 1/0 flag lets a null uri round-trip; the Parcel constructor reads the string only
        // after a 1.
        if (this.uri != null) {
            paramParcel.writeInt(1);
            paramParcel.writeString(this.uri.toString());
        } else {
            paramParcel.writeInt(0);
        }
    }
}
