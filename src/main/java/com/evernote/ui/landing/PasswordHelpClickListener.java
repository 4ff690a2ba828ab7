package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

/**
 * onClick(): Opens customer support when the support link is clicked
 *
 */
final class PasswordHelpClickListener implements View.OnClickListener {

    /* package */ final PasswordHelpFragment fragment;

    /* package */ PasswordHelpClickListener(PasswordHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only the support link is handled, and clicks on other views do nothing.
        switch (v.getId()) {
            case R.id.landing_support_link:
                fragment.openCustomerSupport();
                break;
        }
    }
}
