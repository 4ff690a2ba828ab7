package com.evernote.util;

import com.evernote.model.types.Note;
import com.evernote.model.types.NoteResource;

/**
 * Receives results one by one, with onComplete signalling the end.
 */
public interface ResultCallback {

  public void onComplete();

  public void onNoteResult(Note note);

  public void onResourceResult(NoteResource resource);

}
