/*
 * Marks exactly one child view selected and clears the rest; an index outside the child range,
 * such as -1, leaves every tab unselected.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A title made of tabs, one child view each; the selected tab is marked selected.
 */
public class ActionBarTabbedTitle extends LinearLayout {
  public ActionBarTabbedTitle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setSelectedTab(int index) {
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setSelected(i == index);
    }
  }
}
