/*
 * Interface with a boolean check and a setter that takes a string tag.
 */
package com.evernote.announcements;

/** Tells whether the user is premium, and starts the upgrade from a given source. */
interface SettingStore {
    boolean isEnabled();

    void setValue(String tag);
}
