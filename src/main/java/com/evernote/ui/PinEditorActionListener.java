/*
 * Any editor action from the keyboard is handled like a tap on the confirm button, reusing the
 * activity's button listener; returning false leaves default handling in place.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class PinEditorActionListener implements android.widget.TextView.OnEditorActionListener {

  final PinLockActivity activity;

  PinEditorActionListener(PinLockActivity activity) {
    this.activity = activity;
  }

  public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
    activity.buttonClickListener.onClick(activity.confirmButton);
    return false;
  }
}
