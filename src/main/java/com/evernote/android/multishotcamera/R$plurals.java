package com.evernote.android.multishotcamera;

/**
 * Plural string ids for Resources.getQuantityString, which also needs the count.
 */
public final class R$plurals {
    public static int notebooks = 2131623937;
    /**
     * Ids here do not follow name order; notes (…936) comes before notebooks (…937). Code must not
     * assume any ordering between these values.
     */
    public static int notes = 2131623936;
    public static int noteworthy_new_event_content_photo = 2131623943;
    public static int quota_days_left = 2131623940;
    public static int quota_renews = 2131623942;
    public static int quota_resets = 2131623941;
    public static int reminder_subscriptions = 2131623944;
    public static int tags = 2131623938;
    public static int tries_left = 2131623939;

    public R$plurals() {
    }
}
