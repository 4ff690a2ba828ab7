/*
 * Dispatches reset-password screen clicks by view id: submit calls submitReset and contact support
 * calls contactSupport, while any other id is ignored.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

/**
 * Handles clicks on the submit and contact support buttons.
 *
 */
final class ResetPasswordClickListener implements View.OnClickListener {

    /* package */ final ResetPasswordFragment fragment;

    /* package */ ResetPasswordClickListener(ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                fragment.submitReset();
                break;
            case R.id.contact_support:
                fragment.contactSupport();
                break;
            default:
                break;
        }
    }
}
