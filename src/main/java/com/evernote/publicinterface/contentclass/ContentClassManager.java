/*
 * Static-only entry point that passes the end of a sync on to ExternalAppHandler.
 */
package com.evernote.publicinterface.contentclass;

import com.evernote.publicinterface.licensing.ExternalAppHandler;

/** Tells the partner app handlers when a sync of content class notes is over. */
public final class ContentClassManager {

    /**
     * Private so the class is never instantiated.
     */
    private ContentClassManager() {
    }

    /** The handlers hand on the note events they gathered during the sync. */
    public static void onSyncCompleted() {
        ExternalAppHandler.flushAll();
    }
}
