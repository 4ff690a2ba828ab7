/*
 * Adds only the (Context, AttributeSet) constructor, which is the one used when the view is
 * inflated from XML. Toggling and checked state come unchanged from CompoundButton.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A formatting toggle of the note editor's toolbar (bold, lists, checkbox): a tap flips its
 * checked state, which the editor reads and sets.
 */
public class EvernoteCompundButton extends CompoundButton {

    public EvernoteCompundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
