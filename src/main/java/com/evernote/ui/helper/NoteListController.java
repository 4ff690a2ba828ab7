package com.evernote.ui.helper;

/**
 * What the note list screen asks of its adapter.
 */
public interface NoteListController {
  void release();

  void setDataModel(EntityHelper model);

  void setDisplayMode(int mode);

  void refreshSnippets();
}
