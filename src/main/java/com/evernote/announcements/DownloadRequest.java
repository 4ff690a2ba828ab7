/*
 * Immutable pair of flags for one queued download: purge abandons a running download, and force
 * keeps the request queued after another download ends.
 */
package com.evernote.announcements;

final class DownloadRequest {
    private final boolean force;

    private final boolean purge;

    public boolean isPurge() {
        return purge;
    }

    public boolean isForce() {
        return force;
    }

    DownloadRequest(boolean purge, boolean force) {
        this.force = force;
        this.purge = purge;
    }
}
