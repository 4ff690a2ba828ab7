/*
 * Rebuilds WritePreference objects from a Parcel through its Parcel constructor; both interface
 * methods delegate to private static helpers.
 */
package com.evernote.util;

import android.os.Parcel;
import android.os.Parcelable;

final class WritePreferenceCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		// The runtime array type is WritePreference[], so callers can cast the result.
		return WritePreferenceCreator.createPreferenceArray(size);
	}

	private static WritePreference[] createPreferenceArray(int size) {
		return new WritePreference[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		return WritePreferenceCreator.createPreference(parcel);
	}

	private static WritePreference createPreference(Parcel parcel) {
		WritePreference pref = new WritePreference(parcel);
		return pref;
	}
}
