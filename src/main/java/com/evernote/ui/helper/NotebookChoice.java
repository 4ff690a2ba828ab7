/*
 * Immutable value with one entry per chooser row. toString returns the name because ArrayAdapter
 * labels each row with its item's toString.
 */
package com.evernote.ui.helper;

/** One choice of the notebook chooser: a personal or a linked notebook. */
public final class NotebookChoice {
  public final String guid;
  public final String name;
  public final boolean linked;

  public NotebookChoice(String guid, String name, boolean linked) {
    this.guid = guid;
    this.name = name;
    this.linked = linked;
  }

  @Override
  public String toString() {
    return name;
  }
}
