/*
 * Base saved state for a rich-text view group, parcelled as the view type string and then the
 * focus flag as an int; subclasses write their own fields after these two and must read them back
 * in the same order.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

public class RVGSavedInstance implements Parcelable {

    public String viewType = null;
    public boolean focused = false;
    public static final Parcelable.Creator CREATOR = new SavedInstanceCreator();

    protected RVGSavedInstance(Parcel parcel) {
        this.viewType = parcel.readString();
        // Any positive int counts as focused; writeToParcel only ever writes 1 or 0.
        focused = parcel.readInt() > 0;
    }

    public RVGSavedInstance(boolean focused) {
        this.focused = focused;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.viewType);
        dest.writeInt(focused ? 1 : 0);
    }

}
