package com.evernote.ui.helper;

/** One choice of the notebook chooser: a personal or a linked notebook. */
public final class NotebookItem3 {
  public final String guid;
  public final String name;
  public final boolean linked;

  public NotebookItem3(String guid, String name, boolean linked) {
    this.guid = guid;
    this.name = name;
    this.linked = linked;
  }

  @Override
  public String toString() {
    return name;
  }
}
