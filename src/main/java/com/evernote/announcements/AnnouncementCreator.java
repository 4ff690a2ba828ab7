/*
 * Parcelable creator that rebuilds Announcement objects from a Parcel through Announcement's
 * parcel constructor and allocates typed Announcement arrays for unparcelling lists.
 */
package com.evernote.announcements;

import android.os.Parcel;
import android.os.Parcelable;

final class AnnouncementCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return parseAnnouncement(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return newAnnouncementArray(size);
    }

    private static Announcement parseAnnouncement(Parcel in) {
        return new Announcement(in, (byte) 0);
    }

    private static Announcement[] newAnnouncementArray(int size) {
        return new Announcement[size];
    }
}
