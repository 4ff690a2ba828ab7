/*
 * One tag row from the tag cursor: its name, guid, note count and parent guid, plus the direct
 * child tags that TagGroupList attaches in the tree view. Identity is the guid alone, which lets
 * TagGroupList find selected tags in its excluded list.
 */
package com.evernote.ui.helper;

import java.util.ArrayList;

public class TagItem extends SortableItem {

  final TagGroupList parent;
  public String name;
  public String guid;
  public int noteCount;
  public String parentGuid;
  public ArrayList<TagItem> children;

  @Override
  public int compareTo(Object another) {
    return compareWith((SortableItem) another);
  }


  /**
   * 列表项
   *
   * @param parent     父列表
   * @param title   标题
   * @param guid      Guid
   * @param noteCount 笔记数
   */
  public TagItem(TagGroupList parent, String title, String guid, int noteCount, String parentGuid) {
    super(parent);
    this.parent = parent;
    this.name = title;
    this.guid = guid;
    this.noteCount = noteCount;
    this.parentGuid = parentGuid;
  }

  public TagItem(TagGroupList parent) {
    super(parent);
    this.parent = parent;
  }

  /**
   * children starts null and is created on the first add, so getChildCount reports 0 until then.
   */
  public final void addChild(final TagItem child) {
    if (children == null) {
      children = new ArrayList<TagItem>();
    }
    children.add(child);
  }


  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("title=").append(name);
    sb.append(" guid=").append(guid);
    sb.append(" noteCount=").append(noteCount);
    sb.append(" parentGuid=").append(parentGuid);
    // Children are printed one per child inside braces, indented two spaces, and the lines of
    // nested children get no further indent.
    if (getChildCount() > 0) {
      String newLine = System.getProperty("line.separator");
      sb.append(newLine);
      sb.append("{").append(newLine);
      for (final TagItem child : children) {
        sb.append("  ").append(child.toString()).append(newLine);
      }
      sb.append("}").append(newLine);
    }

    return sb.toString();
  }


  public int getChildCount() {
    return (children == null ? 0 : children.size());
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only guid contributes, matching equals; a null guid hashes to 31.
    result = prime * result + ((guid == null) ? 0 : guid.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires the exact same class, so a TagGroup never equals a TagItem, even with the same
    // guid.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final TagItem other = (TagItem) obj;
    if (guid == null) {
      if (other.guid != null) {
        return false;
      }
    } else if (!guid.equals(other.guid)) {
      return false;
    }
    return true;
  }

  public int compareWith(SortableItem another) {
    int result = 0;
    if ((another != null) && (another instanceof TagItem)) {
      final TagItem other = (TagItem) another;
      // Equal items, null names or an argument that is not a TagItem give 0; otherwise names
      // compare ignoring case, so "apple" sorts before "Banana".
      if (!other.equals(this) && other.name != null && name != null) {
        result = name.compareToIgnoreCase(other.name);
      }
    }
    return result;
  }


}
