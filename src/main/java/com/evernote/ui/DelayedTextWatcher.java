package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Debouncing text watcher for notebook name input fields.
 * Delays the actual check by 600ms after the last edit.
 */
final class DelayedTextWatcher implements TextWatcher {

    final NotebookFragment fragment;
    final Runnable pendingCheck;

    DelayedTextWatcher(NotebookFragment frag, Runnable delayedTask) {
        this.fragment = frag;
        this.pendingCheck = delayedTask;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Cancelling the queued check first means only the last edit within 600 ms triggers it;
        // typing "abc" quickly runs one check.
        fragment.uiHandler.removeCallbacks(pendingCheck);
        fragment.uiHandler.postDelayed(pendingCheck, 600L);
    }
}
