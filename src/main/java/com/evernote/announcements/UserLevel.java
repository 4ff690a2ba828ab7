/*
 * User account tiers, with a lookup that turns a stored ordinal back into a level.
 */
package com.evernote.announcements;

import android.util.Log;

/** User Levels */
public enum UserLevel {
    FREE, PREMIUM, BUSINESS;

    /**
     * Example: 2 returns BUSINESS, while an out-of-range value such as 5 is logged as invalid and
     * falls back to FREE.
     */
    public static UserLevel fromOrdinal(int ordinal) {
        UserLevel level;
        if (ordinal == FREE.ordinal()) {
            level = FREE;
        } else if (ordinal == PREMIUM.ordinal()) {
            level = PREMIUM;
        } else if (ordinal == BUSINESS.ordinal()) {
            level = BUSINESS;
        } else {
            Log.e("Announcement", "INVALID USER LEVEL ORDINAL: " + ordinal);
            level = FREE;
        }
        return level;
    }
}
