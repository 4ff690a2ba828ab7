/*
 * DatePickerDialog built with no date-set listener; the three getters read the embedded
 * DatePicker's current values.
 */
package com.evernote.util;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A date picker dialog whose buttons the caller sets; the chosen date is read back from it.
 */
public class DateDialog extends DatePickerDialog {

  public DateDialog(Context context, int year, int month, int day) {
    // The listener is null, so the chosen date is read through the getters rather than a callback.
    super(context, null, year, month, day);
  }

  public int getYear() {
    return getDatePicker().getYear();
  }

  /** 0-based, as in Calendar. */
  public int getMonth() {
    return getDatePicker().getMonth();
  }

  public int getDay() {
    return getDatePicker().getDayOfMonth();
  }
}
