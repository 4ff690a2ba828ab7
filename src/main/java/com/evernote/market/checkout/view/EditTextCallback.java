package com.evernote.market.checkout.view;

import android.widget.EditText;

/**
 * Call the listener's callback method when the field is ready.
 */
public interface EditTextCallback {
    /**
     * Called with the field once it can be used.
     */
    void onEditTextReady(EditText field);
}
