/*
 * Fragment predicate that accepts every EvernoteFragment, so filtering with it excludes nothing.
 */
package com.evernote.ui;

final class NoteListPickerFilter
implements EvernoteFragmentPredicate {

  NoteListPickerFilter(final NoteListPickerFragment f) {
    this.pickerFragment = f;
  }

  final NoteListPickerFragment pickerFragment;

  @Override
  public final boolean accept(final EvernoteFragment fragment) {
    return true;
  }
}
