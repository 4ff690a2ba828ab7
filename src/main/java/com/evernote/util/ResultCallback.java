/*
 * Callback with separate hooks for Note results, Resource results and completion.
 */
package com.evernote.util;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;

public interface ResultCallback {

  public void onComplete();

  public void onNoteResult(Note note);

  public void onResourceResult(Resource resource);

}
