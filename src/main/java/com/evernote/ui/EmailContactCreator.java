/*
 * Parcelable creator for EmailContact. createFromParcel rebuilds a contact through EmailContact's
 * Parcel constructor, and newArray returns a typed EmailContact array of the requested size.
 */
package com.evernote.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.evernote.ui.EmailPickerFragment.EmailContact;

final class EmailContactCreator implements Parcelable.Creator {

    public final Object createFromParcel(Parcel p) {
        return contactFromParcel(p);
    }

    public final Object[] newArray(int size) {
        return contactArray(size);
    }
    
    private static EmailContact contactFromParcel(Parcel p) {
        return new EmailContact(p);
    }
    
    private static EmailContact[] contactArray(int size) {
        return new EmailContact[size];
    }

}
