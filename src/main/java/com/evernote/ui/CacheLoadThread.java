/*
 * Background thread that hands its stored cursor and choice index to
 * ItemSelectionResolver.resolveChoice, which keeps that work off the thread that starts it.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class CacheLoadThread extends Thread {

    final NoteListFragment fragment;
    final ItemSelectionResolver resolver;
    final NoteGroupCursor cursor;
    final int choice;

    CacheLoadThread(NoteListFragment arg1, ItemSelectionResolver arg2, NoteGroupCursor arg3, int arg4) {
        fragment = arg1;
        resolver = arg2;
        cursor = arg3;
        choice = arg4;
    }

    @Override
    public final void run() {
        resolver.resolveChoice(cursor, choice);
    }
}
