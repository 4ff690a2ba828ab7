/*
 * Turns an InputMethodManager result code into a shown or hidden callback, run on the Handler's
 * thread when a Handler is given.
 */
package com.evernote.skitchkit.keyboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

/**
 * Receives the input method's answer to show/hide requests and tells the listener.
 */
public class KeyboardResultReceiver extends ResultReceiver {

    private KeyboardResultListener listener;

    public KeyboardResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(KeyboardResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (listener == null) {
            return;
        }
        // RESULT_HIDDEN, RESULT_UNCHANGED_HIDDEN and any other code all count as hidden. With no
        // listener set, the result is dropped.
        if (resultCode == InputMethodManager.RESULT_SHOWN || resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
            listener.onKeyboardShown();
        } else {
            listener.onKeyboardHidden();
        }
    }
}
