/*
 * Callback that receives the new top scroll position each time the scroll view moves.
 */
package com.evernote.ui.bubblefield;

/**
 * Told the new vertical scroll offset of a StretchScrollView.
 */
public interface ScrollListener {
  void onOffsetChanged(int offset);
}
