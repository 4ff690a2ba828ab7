/*
 * Checked exception that NoteResourceEditor throws when a non-premium note would pass its size
 * limit; the message holds the sizes.
 */
package com.evernote.note.composer;

public final class FreeLimitException extends Exception {

    private static final long serialVersionUID = 1L;

    public FreeLimitException() {
        super();
    }

    public FreeLimitException(String detailMessage) {
        super(detailMessage);
    }
}
