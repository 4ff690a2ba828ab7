package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

import com.evernote.note.composer.Attachment;

public class ResourceViewGroup$ResRVGSavedInstance extends RVGSavedInstance {

    public Attachment attachment;
    public String[] sizeAttributes;
    public String[] styleAttributes;
    public static final Parcelable.Creator CREATOR = new ResSavedInstanceCreator();

    public ResourceViewGroup$ResRVGSavedInstance(boolean paramBoolean, Attachment attachment, String[] sizeAtts, String[] styleAtts) {
        super(paramBoolean);
        this.viewType = "ResourceViewGroup";
        this.attachment = attachment;
        this.sizeAttributes = sizeAtts;
        this.styleAttributes = styleAtts;
    }

    /**
     * Reads in writeToParcel's order: a 1/0 attachment flag, then each array as its length and its
     * elements, where -1 means null.
     */
    protected ResourceViewGroup$ResRVGSavedInstance(Parcel parcel) {
        super(parcel);

        if (parcel.readInt() == 1) {
            this.attachment = ((Attachment)parcel.readParcelable(Attachment.class.getClassLoader()));
        }

        int numSizeAtts = parcel.readInt();
        if (numSizeAtts >= 0) {
            this.sizeAttributes = new String[numSizeAtts];
            parcel.readStringArray(this.sizeAttributes);
        }

        int numStyleAtts = parcel.readInt();
        if (numStyleAtts >= 0) {
            this.styleAttributes = new String[numStyleAtts];
            parcel.readStringArray(this.styleAttributes);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg2) {
        super.writeToParcel(parcel, arg2);
        if (this.attachment != null) {
            parcel.writeInt(1);
            // Written with flag 0; reading it back uses Attachment's class loader.
            parcel.writeParcelable(this.attachment, 0);
        } else {
            parcel.writeInt(0);
        }

        // -1 marks a missing array
        if (this.sizeAttributes != null) {
            parcel.writeInt(this.sizeAttributes.length);
            parcel.writeStringArray(this.sizeAttributes);
        } else {
            parcel.writeInt(-1);
        }

        if (this.styleAttributes != null) {
            parcel.writeInt(this.styleAttributes.length);
            parcel.writeStringArray(this.styleAttributes);
        } else {
            parcel.writeInt(-1);
        }
    }
}
