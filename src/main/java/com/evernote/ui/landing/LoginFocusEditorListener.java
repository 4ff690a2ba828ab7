/*
 * Moves focus from the edited field to the fragment's passwordField when the IME reports its next
 * action.
 */
package com.evernote.ui.landing;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Moves focus to the password field on the IME next action.
 *
 */
final class LoginFocusEditorListener implements TextView.OnEditorActionListener {

    /* package */ final LoginFragment fragment;

    LoginFocusEditorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /* package */ LoginFocusEditorListener(LoginFragment fragment, byte b) {
        // The byte argument is ignored; this overload only forwards to the single-argument
        // constructor.
        this(fragment);
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            fragment.passwordField.requestFocus();
        }
        // Returns false even after moving focus, leaving the action to the editor's own handling
        // as well.
        return false;
    }
}
