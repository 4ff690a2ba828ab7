/*
 * Signs in from the soft keyboard when the IME reports its done action.
 */
package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Signs in on the IME done action.
 *
 */
final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    /* package */ final LoginFragment fragment;

    LoginEditorActionListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /* package */ LoginEditorActionListener(LoginFragment fragment, byte b) {
        // The byte argument is ignored; this overload only forwards to the single-argument
        // constructor.
        this(fragment);
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.signIn();
        }
        // Returns false even after signing in, so the editor's default handling of the action
        // still runs.
        return false;
    }
}
