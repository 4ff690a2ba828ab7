/*
 * Mutable pair of a content uri and its mime type, tied to a note view fragment; both fields stay
 * null until the caller assigns them.
 */
package com.evernote.ui;

import android.net.Uri;

/*Holds a uri and its mime type. */

final class NoteViewAttachmentInfo {

    final NoteViewFragment fragment;

    Uri uri;
    String mimeType;

    private NoteViewAttachmentInfo(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    NoteViewAttachmentInfo(NoteViewFragment fragment, byte ignored) {
        this(fragment);
    }
}
