/*
 * Per-view state, kept in a view's tag, recording which bitmaps have been displayed.
 */
package com.evernote.ui.gallery;

public final class ImageTag {
  boolean primaryLoaded;
  boolean secondaryLoaded;
  int imageIndex;
}
