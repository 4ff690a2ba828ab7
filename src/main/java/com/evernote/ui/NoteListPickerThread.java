/*
 * Thread that runs the supplied Runnable and keeps the picker fragment passed to it.
 */
package com.evernote.ui;

final class NoteListPickerThread
extends Thread {

  final NoteListPickerFragment picker;

  NoteListPickerThread(final NoteListPickerFragment p, final Runnable r) {
    super(r);
    this.picker = p;
  }
}
