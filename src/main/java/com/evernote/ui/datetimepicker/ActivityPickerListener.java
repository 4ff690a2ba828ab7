/*
 * Turns the picker's outcome into an activity result for the hosting DateTimePickerActivity, then
 * finishes that activity. A confirmed date is cut to whole minutes and returned as epoch
 * milliseconds, together with the activity's originalDate. A cancel clears an existing date by
 * returning zero for both extras. When originalDate is not positive, a cancel reports
 * RESULT_CANCELED instead.
 */
package com.evernote.ui.datetimepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.Calendar;

final class ActivityPickerListener implements DateTimePickerListener {

    final DateTimePickerActivity activity;
    
    ActivityPickerListener(DateTimePickerActivity a) {
        activity = a;
    }

    @Override
    public final void onDateTimeSet(Calendar date) {
        
        // Seconds and milliseconds are zeroed so the result is a whole minute, e.g. 10:30:45.123
        // becomes 10:30:00.000.
        date.set(Calendar.MILLISECOND, 0);
        date.set(Calendar.SECOND, 0);
        
        DateTimePickerActivity.LOG.a((Object) ("got set time of: " + date.toString()));
        final Intent data = new Intent();
        data.putExtra("EXTRA_RESULT_DATE", date.getTimeInMillis());
        data.putExtra("EXTRA_RESULT_ORIGINAL_DATE", activity.originalDate);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public final void onCancelled() {
        if (activity.originalDate > 0) {
            DateTimePickerActivity.LOG.a((Object) "removing reminder date...");
            final Intent data = new Intent();
            data.putExtra("EXTRA_RESULT_DATE", 0L);
            data.putExtra("EXTRA_RESULT_ORIGINAL_DATE", 0L);
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            DateTimePickerActivity.LOG.a((Object) "cancel pressed...");
            activity.setResult(Activity.RESULT_CANCELED);    
        }
        activity.finish();
    }
}
