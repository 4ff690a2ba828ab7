package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Adds the displayed number after the bullet fields; it is written and read last.
 */
public class NumBulletViewGroup$NumBulletRVGSavedInstance extends BulletViewGroup.BulletRVGSavedInstance {

    public static final Parcelable.Creator CREATOR = new NumBulletSavedInstanceCreator();
    public int number;

    public NumBulletViewGroup$NumBulletRVGSavedInstance(boolean paramBoolean, CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        super(paramBoolean, paramCharSequence, paramInt1, paramInt2);
        this.viewType = "NumBulletViewGroup";
        this.number = paramInt3;
    }

    protected NumBulletViewGroup$NumBulletRVGSavedInstance(Parcel parcel) {
        super(parcel);
        this.number = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeInt(this.number);
    }
}
