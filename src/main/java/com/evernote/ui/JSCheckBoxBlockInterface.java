/*
 * The @JavascriptInterface methods can be called from the page. changeCheckBox stores each state
 * keyed by index, and a later report for the same index replaces the earlier one.
 * initCheckBoxBlock only logs the count it is given, and reset is not exposed to the page.
 */
package com.evernote.ui;

import android.webkit.JavascriptInterface;

import com.evernote.ui.helper.AbstractHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Script bridge that records checkbox changes from the note page by index.
 */
class JSCheckBoxBlockInterface extends AbstractHelper {
    public String blockId;
    final NoteViewFragment fragment;
    /**
     * Holds the last reported state per checkbox index; reset clears it before each page load.
     */
    Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    
    JSCheckBoxBlockInterface(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @JavascriptInterface
    public void initCheckBoxBlock(final int i) {
        NoteViewFragment.log.debug("initCheckBoxBlock()::maxCount=" + i);
    }
    
    public void reset() {
        this.blockId = null;
        this.checkedStates.clear();
    }
    
    @JavascriptInterface
    public void changeCheckBox(final int n, final boolean b) {
        this.checkedStates.put(n, b);
    }
}
