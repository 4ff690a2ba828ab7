/*
 * Callback that receives the tag text of the bubble the user tapped to close.
 */
package com.evernote.ui.bubblefield;

/**
 * Told when the user closes the bubble of a tag.
 */
public interface BubbleCloseCallback {
  void onBubbleClosed(String tag);
}
