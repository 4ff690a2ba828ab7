/*
 * Plugs the fragment from NoteListPickerFragment.getPickerFragment into the host activity and
 * always reports the PIN lock as enabled while picking.
 */
package com.evernote.ui;

/**
 * Hosts the note list in picker mode (the NOTE_PICKER action): the picked note goes back as the
 * result, forwarded to whoever asked.
 */
public class EvernoteNotePickerActivity extends EvernoteFragmentActivity {
  @Override
  public final boolean isPinLockEnabled() {
    return true;
  }

  @Override
  public final EvernoteFragment createMainFragment() {
    return NoteListPickerFragment.getPickerFragment();
  }
}
