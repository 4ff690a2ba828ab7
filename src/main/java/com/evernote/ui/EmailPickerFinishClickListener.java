/*
 * View click that closes the picker fragment with ACTION_FRAGMENT_FINISHED and leaves the
 * fragment's result intent untouched.
 */
package com.evernote.ui;

import android.content.Intent;
import android.view.View;

final class EmailPickerFinishClickListener implements View.OnClickListener {

    final EmailPickerFragment fragment;
    EmailPickerFinishClickListener(EmailPickerFragment fragment) { this.fragment = fragment; }
    
    @Override
    public final void onClick(View v) {
        fragment.activity.startFragment(fragment, new Intent("ACTION_FRAGMENT_FINISHED"));
    }
    
}
