/*
 * Plain enum with no fields or methods, compared by identity or in a switch.
 */
package com.evernote.ui.widget;

/**
 * States of a SlidePanel; the _IF_VISIBLE ones apply only while the panel is showing.
 */
public enum PanelState {
  CLOSED, PEEKING, OPEN, PEEKING_IF_VISIBLE, OPEN_IF_VISIBLE
}
