/*
 * Watches one PIN field: a parsable entry is passed to the activity as a digit, and anything
 * unparsable clears the field. After each digit it expects the field to change to "*" and ignores
 * that one change.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Handles the input field in the pin lock screen.
 */
public final class PinTextWatcher implements TextWatcher {

  final PinLockActivity activity;

  public PinTextWatcher(PinLockActivity pinlock, View view) {
    activity = pinlock;
    editText = (EditText) view;
    skipNextChange = false;
  }

  /**
   * Returns -1 for anything Integer.parseInt rejects, e.g. "x"; " 7 " gives 7 after trimming.
   */
  private static int parsePin(String pin) {
    int result;
    try {
      result = Integer.parseInt(pin.trim());
    } catch (Exception e) {
      result = -1;
    }
    return result;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    String s = editable.toString();
    if (TextUtils.isEmpty(s))
      return;

    // Only a "*" right after a digit is skipped; any other "*" parses to -1 and clears the field.
    if (skipNextChange && s.equals("*")) {
      skipNextChange = false;
      return;
    }

    int digit = parsePin(s);
    if (digit != -1) {
      skipNextChange = true;
      activity.onPinDigitEntered(editText, digit);
    } else {
      editText.setText("");
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence pCharSequence, int i, int j, int k) {
  }

  @Override
  public final void onTextChanged(CharSequence chartsequence, int i, int j, int k) {
  }

  private EditText editText;
  private boolean skipNextChange;
}
