/*
 * A single boolean test applied to a url string.
 */
package com.evernote.announcements;

/** Matches links whose target is already on the device. */
interface UrlFilter {
    boolean matchesUrl(String url);
}
