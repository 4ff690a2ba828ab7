/*
 * Holds the tag cursor column order: name, guid, parent_guid, note_count.
 */
package com.evernote.ui.helper;

public final class TagColumns {
  protected TagColumns() {

    columns = new String[] { "name", "guid", "parent_guid", "note_count" };
  }

  protected String[] columns;
}
