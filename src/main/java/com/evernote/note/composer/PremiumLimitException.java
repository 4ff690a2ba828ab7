/*
 * Checked exception that NoteResourceEditor throws when a premium user's note would pass its size
 * limit; the message holds the sizes.
 */
package com.evernote.note.composer;

public final class PremiumLimitException extends Exception {

    private static final long serialVersionUID = 1L;

    public PremiumLimitException() {
        super();
    }

    public PremiumLimitException(String detailMessage) {
        super(detailMessage);
    }
}
