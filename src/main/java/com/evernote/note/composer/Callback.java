/*
 * Listener that startAutoTitle notifies once a non-empty title is available.
 */
package com.evernote.note.composer;

public interface Callback {

    void onComplete();

}
