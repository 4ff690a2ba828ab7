/*
 * Mutable holder for a candidate MIME type with its width and priority; the copy constructor
 * copies all three fields.
 */
package com.evernote.util;

public final class MimeMatch {
    public String mime;
    public int width;
    public int priority;

    public MimeMatch() {
        width = 0;
        priority = 0;
        mime = null;
    }

    public MimeMatch(MimeMatch m) {
        mime = m.mime;
        width = m.width;
        priority = m.priority;
    }

}
