/*
 * Declares an empty final class with no fields or methods.
 */
package com.evernote.announcements;

public final class AnnouncementAttrs {
}
