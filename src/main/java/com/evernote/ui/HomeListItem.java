package com.evernote.ui;

/** Internal data structure used to track the user navigation actions
 * presented in the display.  
 */
final class HomeListItem
{
  /** The outer fragment instance. */
  final HomeFragment fragment;
  
  /**
   * enabled == true if the item is shown in the list.  
   * Default value is true.
   */
  protected boolean enabled = true;

  /**
   * If countVisible == true, show the count of this item.
   * Default value is true.
   */
  protected boolean countVisible = true;
  
  /** 
   * Order in the list.  Lower values appear first. 
   */
  public int order;
  
  /** 
   * Res ID of the string for the title.  
   */
  public int titleRes;
  
  /** 
   * Res ID of the icon 
   */
  public int iconRes;
 
  /**
   * Count shown for this item. Default value is -1.
   * If the count is negative, an ellipsis is displayed.
   */
  public int count;

  /** Construct with order, icon and title values. */
  public HomeListItem(HomeFragment fragment, int order, 
                      int iconRes, int titleRes)
  {
    // Items built this way are enabled and show their count.
    this(fragment, order, iconRes, titleRes, true, true);
  }
  
  /**
   * Construct with order, icon, title, enabled, countVisible values.
   * 
   * @param order Order in the list
   * @param iconRes Res ID of the icon
   * @param titleRes Res ID of the item title.
   * @param enabled True if item is enabled
   * @param countVisible True if count should be visible
   */
  public HomeListItem(HomeFragment fragment, int order, int iconRes,
                      int titleRes, boolean enabled, boolean countVisible)
  {
    this.fragment = fragment;
    this.order = order;
    this.titleRes = titleRes;
    this.iconRes = iconRes;
    // The count starts at -1, so the row shows an ellipsis until a real count is set.
    count = -1;
    this.enabled = enabled;
    this.countVisible = countVisible;
  }

  public final boolean getEnabled()
  {
    return enabled;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public final boolean getCountVisible()
  {
    return countVisible;
  }
}
