package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;

// Reloads the contact list whenever the search text changes
final class EmailSearchTextWatcher implements TextWatcher {

    final EmailPickerFragment fragment;
    EmailSearchTextWatcher(EmailPickerFragment fragment) { this.fragment = fragment; }
    
    /**
     * This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after. 
     * It is an error to attempt to make changes to s from this callback.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    /**
     * This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before. 
     * It is an error to attempt to make changes to s from this callback.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
        int count) {
        // Every keystroke reruns the contact query with the full current text, not just the
        // changed range. toString() snapshots the text so later edits cannot alter the query
        // already handed to the fragment.
        fragment.updateAdapter(s.toString());
    }

    /**
     * This method is called to notify you that, somewhere within s, the text has been changed. 
     * It is legitimate to make further changes to s from this callback, but be careful not to get yourself into an infinite loop, because any changes you make will cause this method to be called again recursively.
     */
    @Override
    public final void afterTextChanged(Editable s) {
    }

}
