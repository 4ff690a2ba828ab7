/*
 * Interface with a boolean check, a setState that takes an id, and a reset.
 */
package com.evernote.announcements;

/** Tells whether the market is on, and opens a featurette (setState) or the shop window (reset). */
interface StateStore {
    boolean isActive();

    void setState(String id);

    void reset();
}
