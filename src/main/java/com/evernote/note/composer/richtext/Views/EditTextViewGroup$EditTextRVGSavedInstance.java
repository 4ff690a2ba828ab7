package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EditTextViewGroup$EditTextRVGSavedInstance extends RVGSavedInstance {

    public static final Parcelable.Creator CREATOR = new EditTextSavedInstanceCreator();
    public CharSequence text = null;
    public int selectionEnd;

    /**
     * Order must match writeToParcel: base fields, selectionEnd, then a 1/0 flag, and the text
     * only when the flag is 1.
     */
    protected EditTextViewGroup$EditTextRVGSavedInstance(Parcel paramParcel) {
        super(paramParcel);
        this.selectionEnd = paramParcel.readInt();
        if (paramParcel.readInt() == 1) {
            this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(paramParcel);
        }
    }

    public EditTextViewGroup$EditTextRVGSavedInstance(boolean isFocused, CharSequence text, int selectionEnd) {
        super(isFocused);
        this.viewType = "EditTextViewGroup";
        this.text = text;
        this.selectionEnd = selectionEnd;
    }

    @Override
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        super.writeToParcel(paramParcel, paramInt);
        paramParcel.writeInt(this.selectionEnd);
        // The flag lets null text round-trip without writing a CharSequence.
        if (this.text != null) {
            paramParcel.writeInt(1);
            TextUtils.writeToParcel(this.text, paramParcel, paramInt);
        }
        else {
            paramParcel.writeInt(0);
        }

    }
}
