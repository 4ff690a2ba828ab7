/*
 * Told whether the input method reported the soft keyboard as shown or hidden.
 */
package com.evernote.skitchkit.keyboard;

public interface KeyboardResultListener {

    void onKeyboardShown();

    void onKeyboardHidden();
}
