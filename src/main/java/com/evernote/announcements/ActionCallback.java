/*
 * A no-argument hook stored by AnnouncementsConfig and returned by getActionCallback.
 */
package com.evernote.announcements;

/** Called when new announcements are stored that the alert dialog would show. */
interface ActionCallback {
    void onAction();
}
