/*
 * Keeps the registration form's error popups in step with focus. When a field gains focus, its
 * popup is shown again if it still holds a message and the field fails its check, or if the
 * username or email was reported as taken. When a field loses focus, its popup is hidden. For
 * username and password, focus also scrolls the form to the field after 200 ms.
 */
package com.evernote.ui.landing;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evernote.R;

/**
 * Shows or hides the field error popups as focus changes.
 *
 */
final class RegistrationFocusListener implements View.OnFocusChangeListener {

    /* package */ final RegistrationFragment fragment;

    /* package */ RegistrationFocusListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int viewId = view.getId();
        if (hasFocus) {
            boolean scrollAfter = false;
            switch (viewId) {
                case R.id.username:
                    EditText usernameInput = (EditText) view;
                    String username = usernameInput.getText().toString();
                    // Needs an existing popup message and non-empty text; the popup then shows if
                    // validateUsername, called with true, rejects the name or usernameExists is
                    // set.
                    if (!TextUtils.isEmpty(fragment.usernamePopup.getText())
                            && (username != null && username.length() > 0)) {
                        if (!RegistrationFragment.validateUsername(fragment, username, true) ||
                                fragment.usernameExists) {
                            fragment.usernamePopup.setVisibility(View.VISIBLE);
                        }
                    }
                    scrollAfter = true;
                    break;
                case R.id.email:
                    RegistrationFragment.log.a((Object) "onFocusChange()::email is in focus");
                    EditText emailInput = (EditText) view;
                    String email = emailInput.getText().toString();
                    // emailExists alone shows the popup; otherwise it needs a stored message and a
                    // failing validateEmail.
                    if (fragment.emailExists ||
                            (!TextUtils.isEmpty(fragment.emailPopup.getText())
                                    && !RegistrationFragment.validateEmail(fragment, email))) {
                        fragment.emailPopup.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.password:
                    EditText passwordInput = (EditText) view;
                    String password = passwordInput.getText().toString();
                    // Shows the password popup only when a message is present and validatePassword
                    // rejects the text.
                    if (!TextUtils.isEmpty(fragment.passwordPopup.getText())
                            && !RegistrationFragment.validatePassword(fragment, password)) {
                        fragment.passwordPopup.setVisibility(View.VISIBLE);
                    }
                    scrollAfter = true;
                    break;
            }
            // Scroll to the view after a short delay.
            if (scrollAfter) {
                // ScrollToViewRunnable scrolls outerScrollView so the view's top sits 20 pixels
                // below the visible edge; email never sets scrollAfter, so it does not scroll.
                view.postDelayed(new ScrollToViewRunnable(RegistrationFocusListener.this, view),
                        200L);
            }
        } else {
            // Hides only the popup of the field that lost focus and keeps its text, so regaining
            // focus can show it again.
            switch (viewId) {
                case R.id.password:
                    fragment.passwordPopup.setVisibility(View.GONE);
                    break;
                case R.id.email:
                    fragment.emailPopup.setVisibility(View.GONE);
                    break;
                case R.id.username:
                    fragment.usernamePopup.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
