/*
 * Switches the registration password between masked and plain text as a compound button is
 * checked.
 */
package com.evernote.ui.landing;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * onCheckedChanged(): Toggles show password status
 *
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    /* package */ final RegistrationFragment fragment;

    /* package */ PasswordVisibilityListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked masks the input with a new PasswordTransformationMethod; checked sets a null
        // transformation, so the characters display as typed.
        if (!isChecked) {
            fragment.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            fragment.passwordInput.setTransformationMethod(null);
        }
    }
}
