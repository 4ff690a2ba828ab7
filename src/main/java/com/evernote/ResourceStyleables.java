package com.evernote;

/**
 * Attribute id arrays of the layout classes that size themselves, under their class names.
 */
public final class ResourceStyleables {
  /** maxWidth, maxHeight. */
  public static final int[] StretchFrameLayout = StyleableIds.TOOLBAR_STYLE_ATTRS;
  /** maxLinearLayoutWidth. */
  public static final int[] MaxWidthLinearLayout = StyleableIds.DRAWER_STYLE_ATTRS;
  /** max width, centered (pad to bound), landscape only. */
  public static final int[] MaxWidthRelativeLayout = StyleableIds.SWITCH_STYLE_ATTRS;
}
