package com.evernote.ui.phone;

/**
 * The note view screen on API 11 and later.
 */
public class HoneycombSwipeableNoteViewActivity extends SwipeableNoteViewActivity {
}
