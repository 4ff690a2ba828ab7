/*
 * Runs on the field's message queue after the delay set by focusWithKeyboard. It first clears the
 * pending tag and the shared UiHelper.focusRunnable while holding the same field lock that
 * cancelKeyboardFocus takes. A cancel that arrives after that point finds nothing to remove. The
 * focus and keyboard calls happen outside the lock.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evernote.R;

/**
 * The delayed keyboard request of UiHelper.focusWithKeyboard: focuses the field, shows the soft
 * keyboard on it and clears the pending mark.
 */
final class FocusRunnable implements Runnable {
  final EditText field;

  FocusRunnable(EditText field) {
    this.field = field;
  }

  @Override
  public final void run() {
    synchronized (field) {
      field.setTag(R.integer.keyboard_focus_key, null);
      UiHelper.focusRunnable = null;
    }
    field.requestFocus();
    InputMethodManager imm = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
  }
}
