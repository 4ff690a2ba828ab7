/*
 * Drives DateTimePickerActivity started with an existing reminder time in EXTRA_DATE. The pick
 * helper opens the date dialog from the date tab, sets a day and confirms, then opens the time
 * dialog, sets the given hour with minute 30, confirms, and presses the screen's positive button.
 * It checks that the result echoes the original time and returns the picked time. Cancel on an
 * existing reminder returns OK with a picked time of 0. The last test drags on the time track and
 * checks that releasing keeps the time the drag showed.
 */
package com.evernote.ui.datetimepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.util.DateDialog;
import com.evernote.util.SavedTimePickerDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picking a reminder's date and time on the picker screen. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerActivityTest {
  /**
   * Built with GregorianCalendar in the default time zone, as are the expected values below, so
   * the comparisons do not depend on the zone.
   */
  private static final long ORIGINAL = new GregorianCalendar(2027, Calendar.MARCH, 10, 9, 30).getTimeInMillis();

  /**
   * Clicking a tab shows its dialog; idling lets it appear, and ShadowDialog returns the latest
   * dialog shown.
   */
  private static Dialog open(Activity activity, int tab) {
    activity.findViewById(tab).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  private static Activity start() {
    return Robolectric.buildActivity(DateTimePickerActivity.class,
        new Intent().putExtra("EXTRA_DATE", ORIGINAL)).setup().get();
  }

  private static long pick(int hourOfDay) {
    Activity activity = start();

    DateDialog date = (DateDialog) open(activity, R.id.date_text);
    date.updateDate(2027, Calendar.MAY, 20);
    // button1 is the platform id of a dialog's positive button.
    shadowOf(date).clickOn(android.R.id.button1);
    SavedTimePickerDialog time = (SavedTimePickerDialog) open(activity, R.id.time_text);
    // hourOfDay uses the 24-hour scale, so 18 is evening. The noon test expects 12 to come back as
    // 12:30, not 0:30.
    time.updateTime(hourOfDay, 30);
    time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    activity.findViewById(R.id.positive_button).performClick();

    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // A missing extra would read as 0, which cannot equal ORIGINAL.
    assertEquals(ORIGINAL, shadowOf(activity).getResultIntent().getLongExtra("EXTRA_RESULT_ORIGINAL_DATE", 0));
    return shadowOf(activity).getResultIntent().getLongExtra("EXTRA_RESULT_DATE", 0);
  }

  @Test
  public void picksDateAndTime() {
    assertEquals(new GregorianCalendar(2027, Calendar.MAY, 20, 18, 30).getTimeInMillis(), pick(18));
  }

  @Test
  public void noonStaysNoon() {
    assertEquals(new GregorianCalendar(2027, Calendar.MAY, 20, 12, 30).getTimeInMillis(), pick(12));
  }

  @Test
  public void cancelOnAnExistingReminderRemovesIt() {
    Activity activity = start();
    activity.findViewById(R.id.negative_button).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The default of -1 tells a missing extra apart from the 0 that marks the reminder as removed.
    assertEquals(0L, shadowOf(activity).getResultIntent().getLongExtra("EXTRA_RESULT_DATE", -1));
  }

  @Test
  public void releasingTheTimeHandleKeepsTheTimeShownWhileDragging() {
    Activity activity = Robolectric.buildActivity(DateTimePickerActivity.class,
        new Intent().putExtra("EXTRA_DATE", ORIGINAL)).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    View track = activity.findViewById(R.id.time_picker);
    TextView time = activity.findViewById(R.id.time_text);
    track.draw(new Canvas()); // the screen's first frame
    int padding = activity.getResources().getDimensionPixelSize(R.dimen.picker_side_offset);
    // The width without both paddings is divided by 24 in integer arithmetic first, then
    // multiplied by 5.5. For a 1000-pixel track with 20-pixel padding: 960 / 24 = 40, and x = 20 +
    // 40 × 5.5 = 240.
    float x = padding + (track.getWidth() - 2 * padding) / 24 * 5.5f; // the middle of the sixth section

    // All three events share down time 0, the same x and y 1. Their event times of 0, 10 and 20
    // make a press, a move and a release in place.
    track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
    track.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 1, 0));
    // The text is read after the move and before the release, which must leave it unchanged.
    String shown = time.getText().toString();
    track.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 1, 0));
    assertEquals(shown, time.getText().toString());
  }
}
