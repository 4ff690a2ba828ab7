/*
 * Contract between the note list screen and its adapter. Through the default methods, pause calls
 * refreshSnippets and reset calls release. An implementor supplies the five abstract methods and
 * overrides setCurrentPosition only if it marks a row.
 */
package com.evernote.ui.helper;

/**
 * What the note list screen asks of its adapter.
 */
public interface NoteListController {
  void release();

  void setDataModel(EntityHelper model);

  void setDisplayMode(int mode);

  void refreshSnippets();

  void notifyDataSetChanged();

  /** Pending snippet loads stop while the screen is paused. */
  default void pause() { refreshSnippets(); }

  /** An adapter that the list no longer shows lets go of its data and loader. */
  default void reset() { release(); }

  /** The position of the note shown beside the list; lists that mark none ignore it. */
  default void setCurrentPosition(int position) {}
}
