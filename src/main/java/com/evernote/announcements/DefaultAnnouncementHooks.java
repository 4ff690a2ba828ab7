package com.evernote.announcements;

/**
 * Passed to the configuration as a no-op callback.
 */
final class DefaultAnnouncementHooks implements ConfigCallback {

    /* Currently empty: no hooks are implemented. */
}
