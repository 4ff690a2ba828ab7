/*
 * Click handler that forwards a press to the fragment's pickerListener as onCancelled, and does
 * nothing when no listener is set.
 */
package com.evernote.ui.datetimepicker;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final ENPickerDialogFragment fragment;

    CancelClickListener(ENPickerDialogFragment f) {
        fragment = f;
    }
    
    @Override
    public final void onClick(View v) {
        
        if (fragment.pickerListener != null)
            fragment.pickerListener.onCancelled();
    }
}
