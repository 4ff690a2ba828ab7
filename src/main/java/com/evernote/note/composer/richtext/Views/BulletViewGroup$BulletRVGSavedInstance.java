package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds indentLevel to the saved edit-text state. It is written last, so it is also read last.
 */
public class BulletViewGroup$BulletRVGSavedInstance extends EditTextViewGroup.EditTextRVGSavedInstance {

    public static final Parcelable.Creator CREATOR = new BulletSavedInstanceCreator();
    public int indentLevel;

    public BulletViewGroup$BulletRVGSavedInstance(boolean paramBoolean, CharSequence paramCharSequence, int paramInt1, int paramInt2) {
        super(paramBoolean, paramCharSequence, paramInt1);
        this.viewType = "BulletViewGroup";
        this.indentLevel = paramInt2;
    }

    protected BulletViewGroup$BulletRVGSavedInstance(Parcel parcel) {
        super(parcel);
        // Must come after super(parcel) to match writeToParcel, which writes the base fields
        // first.
        this.indentLevel = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeInt(this.indentLevel);
    }
}
