/*
 * Time picker dialog that tracks the chosen hour and minute itself and sends the positive button
 * to the listener given through setButton. The constructor seeds the fields and onTimeChanged
 * updates them on each change. After a positive click, the caller reads getHour and getMinute.
 */
package com.evernote.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * A time picker dialog that keeps the time last shown, so it can be read back after a button.
 */
public class SavedTimePickerDialog extends TimePickerDialog {
  private int hour;
  private int minute;
  private DialogInterface.OnClickListener positive;

  public SavedTimePickerDialog(Context context, int hourOfDay, int minute, boolean is24HourView) {
    // No time-set listener is passed, because the chosen time is read through getHour and
    // getMinute instead.
    super(context, null, hourOfDay, minute, is24HourView);
    this.hour = hourOfDay;
    this.minute = minute;
  }

  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    super.onTimeChanged(view, hourOfDay, minute);
    this.hour = hourOfDay;
    this.minute = minute;
  }

  public int getHour() {
    return hour;
  }

  public int getMinute() {
    return minute;
  }

  @Override
  public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
    super.setButton(which, text, listener);
    // Keeping the positive listener lets onClick call it directly.
    if (which == BUTTON_POSITIVE) positive = listener;
  }

  /** Since Android 8 the positive button lands here, not on the listener given to setButton. */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == BUTTON_POSITIVE && positive != null) positive.onClick(dialog, which);
    else super.onClick(dialog, which);
  }
}
