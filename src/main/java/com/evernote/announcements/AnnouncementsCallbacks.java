/*
 * Empty interface that declares no callbacks for implementers to provide.
 */
package com.evernote.announcements;

public interface AnnouncementsCallbacks {
}
