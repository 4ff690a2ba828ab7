package com.evernote.client;

/**
 * Wraps a client so that callers can release it with {@link #flush()} when they are done.
 */
public final class ResultHolder {

    /**
     * May be null; flush and getResult both allow for that.
     */
    private final com.evernote.edam.notestore.NoteStoreClient result;

    ResultHolder(com.evernote.edam.notestore.NoteStoreClient result) {
        this.result = result;
    }

    /**
     * @return the wrapped client, may be null
     */
    public final com.evernote.edam.notestore.NoteStoreClient getResult() {
        return result;
    }

    /**
     * Call this method when you are done using this result.
     */
    public final void flush() {
        if (result != null) {
            ((com.evernote.android.a.e) result.a().r()).a();
        }
    }
}
