/*
 * Callback contract through which a picker reports a confirmed date-time or a cancel.
 */
package com.evernote.ui.datetimepicker;

import java.util.Calendar;

public interface DateTimePickerListener {

    public void onDateTimeSet(Calendar date);

    public void onCancelled();
}
