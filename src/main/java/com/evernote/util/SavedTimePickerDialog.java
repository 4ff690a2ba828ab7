package com.evernote.util;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker dialog that keeps the time last shown, so it can be read back after a button.
 */
public class SavedTimePickerDialog extends TimePickerDialog {
  private int hour;
  private int minute;

  public SavedTimePickerDialog(Context context, int hourOfDay, int minute, boolean is24HourView) {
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
}
