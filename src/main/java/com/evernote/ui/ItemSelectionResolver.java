package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

/**
 * Maps an effective choice over a NoteGroupCursor to a resolved int choice.
 */
public interface ItemSelectionResolver {

  public int resolveChoice(final NoteGroupCursor cursor, final int effectiveChoice);

}
