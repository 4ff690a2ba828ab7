/*
 * Routes the enter key from a captcha field to the fragment's submitCaptcha and consumes it, while
 * every other key passes through unhandled.
 */
package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.View;

/**
 * mKeyListener: Submits the captcha string when enter is pressed
 *
 */
final class CaptchaKeyListener implements View.OnKeyListener {

    /* package */ final CaptchaFragment fragment;

    /* package */ CaptchaKeyListener(CaptchaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Matches on keyCode alone, with no action check, so both the down and up events of one
        // enter press call submitCaptcha.
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            fragment.submitCaptcha();
            return true;
        }
        return false;
    }
}
