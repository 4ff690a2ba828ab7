/*
 * A section of the tag list: a title plus the ordered indices of the TagGroupList items under it,
 * filled in by getGroupList through addChildPosition.
 */
package com.evernote.ui.helper;

import java.util.ArrayList;

public final class TagGroup extends TagItem {

  final TagGroupList parent;
  public String title4;
  String label;
  String guid2;
  public ArrayList<Integer> childPositions;

  @Override
  public final int compareTo(Object another) {
    return compareWith((SortableItem) another);
  }

  /**
   * 分组列表，包含分组名称与对应子元素在原列表里的位置数据
   *
   * @param parent 父列表
   * @param name   分组名称
   */
  public TagGroup(TagGroupList parent, String name, String label, String guid) {
    super(parent);
    this.parent = parent;
    title4 = name;
    this.label = label;
    guid2 = guid;
  }

  @Override
  public final String toString() {
    return "title=" + this.title4 + "itemCount=" + this.childPositions.size();
  }

  @Override
  public final int compareWith(final SortableItem another) {
    int ret = 0;
    // Groups order by exact, case-sensitive title; comparing against anything that is not a
    // TagGroup gives 0.
    if ((another != null) && (another instanceof TagGroup)) {
      final TagGroup other = (TagGroup) another;
      ret = title4.compareTo(other.title4);
    }
    return ret;
  }

  public final void addChildPosition(int pos) {
    if (childPositions == null) {
      childPositions = new ArrayList<Integer>();
    }
    childPositions.add(pos);
  }

  /**
   * 获取子元素在原列表中对应的位置
   *
   * @param position 子元素的位置
   * @return 在原列表中对应的位置
   */
  public final int getChildPosition(int position) {
    // Out-of-range positions give -1; at least one position must have been added first, because
    // the list starts null.
    if (position < 0 || position >= childPositions.size()) {
      return -1;
    }
    return childPositions.get(position);
  }

  public final String getGuid() {
    return guid2;
  }

  public final boolean hasLabel() {
    return label != null;
  }

  @Override
  public final int getChildCount() {
    // A label adds one extra row, so 3 positions give 4; with no positions the count is 0 even
    // when labelled.
    return (childPositions == null ? 0 : (hasLabel() ? childPositions.size() + 1 : childPositions.size()));
  }
}
