/*
 * Holds the title text view of one info card row, so NoteInfoCardAdapter can reuse it when a
 * recycled row view is bound again.
 */
package com.evernote.ui;

import android.widget.TextView;

final class NoteInfoCardHolder {
    final NoteInfoCardAdapter adapter;

    TextView titleView;

    private NoteInfoCardHolder(NoteInfoCardAdapter noteInfoCardAdapter) {
        adapter = noteInfoCardAdapter;
    }

    // Constructor used by the adapter.
    NoteInfoCardHolder(NoteInfoCardAdapter noteInfoCardAdapter, byte unused) {
        this(noteInfoCardAdapter);
    }

}
