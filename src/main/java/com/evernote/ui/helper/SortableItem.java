/*
 * Base class for list items that keep a reference to the EntityHelper that created them.
 * Subclasses must implement compareTo against any Object.
 */
package com.evernote.ui.helper;

/**
 * An item of a grouped list (a group header, a notebook, a tag, a place), held by its list.
 */
public abstract class SortableItem implements Comparable<Object> {
  protected final EntityHelper owningList;

  public SortableItem(EntityHelper owningList) {
    this.owningList = owningList;
  }
}
