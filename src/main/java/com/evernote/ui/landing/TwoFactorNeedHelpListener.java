/*
 * Opens the fragment's help when the clicked view has id need_help; clicks on any other view do
 * nothing.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

final class TwoFactorNeedHelpListener implements View.OnClickListener {

    final TwoFactorFragment fragment;

    TwoFactorNeedHelpListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.need_help:
                fragment.openHelp();
                break;
        }
    }
}
