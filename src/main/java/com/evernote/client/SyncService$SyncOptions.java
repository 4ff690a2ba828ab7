package com.evernote.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A set of options for a given sync operation
 */
public class SyncService$SyncOptions implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SyncOptionsCreator();

    public boolean force;

    public SyncMode mode = SyncMode.BY_APP;

    public SyncService$SyncOptions() {
    }

    /**
     *
     * @param p source
     */
    public SyncService$SyncOptions(Parcel p) {
        // Reads fields in the same order writeToParcel writes them: the force flag as an int, then
        // the mode ordinal.
        force = p.readInt() > 0;
        // Stores the enum ordinal, so reordering SyncMode breaks any parcel written before the
        // change.
        mode = SyncMode.values()[p.readInt()];
    }

    /**
     *
     * @param forceSync             force sync
     * @param syncMode              sync mode
     */
    public SyncService$SyncOptions(boolean forceSync, SyncMode syncMode) {
        force = forceSync;
        mode = syncMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(force ? 1 : 0);
        dest.writeInt(mode.ordinal());
    }

    /**
     *
     * @return                      true if the sync is neither forced nor
     *                              requested in MANUAL or BY_APP_IMP mode
     */
    public final boolean allowsAutoSync() {
        // Only AUTO or BY_APP without force allows an auto sync.
        return !SyncMode.BY_APP_IMP.equals(mode)
            && !SyncMode.MANUAL.equals(mode)
            && !force;
    }

    @Override
    public boolean equals(Object o) {
        // Throws ClassCastException for any other type and NullPointerException on null. No
        // hashCode override goes with this equals.
        SyncService$SyncOptions other = (SyncService$SyncOptions) o;
        return other.mode == mode
            && other.force == force;
    }
}
