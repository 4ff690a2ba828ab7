package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of a to-do line, adding the check state to the text state.
 */
public class ToDoViewGroup$ToDoRVGSavedInstance extends EditTextViewGroup.EditTextRVGSavedInstance {

    public static final Parcelable.Creator CREATOR = new ToDoRVGSavedInstanceCreator();
    public boolean checked;

    public ToDoViewGroup$ToDoRVGSavedInstance(boolean isFocused, CharSequence cursor, int start, boolean isChecked) {
        super(isFocused, cursor, start);
        // Marks the type so the restored instance maps back to a to-do group.
        this.viewType = "ToDoViewGroup";
        this.checked = isChecked;
    }

    protected ToDoViewGroup$ToDoRVGSavedInstance(Parcel parcel) {
        super(parcel);
        // Must read in the same order writeToParcel writes: the parent's fields first, then this
        // int.
        this.checked = parcel.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Stored as 1 or 0 because the flag is read back with readInt() > 0.
        parcel.writeInt(this.checked ? 1 : 0);
    }
}
