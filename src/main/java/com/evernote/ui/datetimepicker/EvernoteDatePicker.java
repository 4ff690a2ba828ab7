/*
 * Date picker built on a seven-section circular PickerView. Dragging the handle from one sector to
 * the next moves the held Calendar one day forward or back, wrapping around the circle. A linked
 * TextView shows the result as Today, Yesterday, Tomorrow, a weekday name or a medium date.
 * PickerView reports raw angles through the SectionTrackingListener callbacks, which also swap the
 * label's background while a drag is in progress. The fragment seeds the day with setDate and
 * reads the result back with getCalendar.
 */
package com.evernote.ui.datetimepicker;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EvernoteDatePicker extends FrameLayout implements SectionTrackingListener {

	private PickerView pickerView;
	private TextView calendarText;
	private Context context;
	private DateFormat dateFormat;	
	private Format weekdayFormat;
	
	private Calendar calendar;
	private int currentSection;
	private Vibrator vibrator;
    private boolean hapticsEnabled;
	
	public EvernoteDatePicker(Context context) {
		this(context, null);
	}

	public EvernoteDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		currentSection = 0;
		calendar = Calendar.getInstance();
		
		// Formats the date according to system locale settings.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

		// Weekday name pattern: "EEEE" before Gingerbread, "cccc" from Gingerbread on
		String dayOfWeekFormat = "EEEE";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			dayOfWeekFormat = "cccc";
		}

        // android.icu only exists from N on; older platforms format the same pattern with java.text.
        weekdayFormat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? new android.icu.text.SimpleDateFormat(dayOfWeekFormat) : new SimpleDateFormat(dayOfWeekFormat);

		LayoutInflater inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.calendar_picker, this, true);
		pickerView = (PickerView) view.findViewById(R.id.date_picker);
		pickerView.setListener(this);
		pickerView.setSections(7);

        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        hapticsEnabled = UiHelper.isHapticFeedbackEnabled(context.getContentResolver());
	}	
	
	@Override
	public final void onTrackingStarted() {
		if (calendarText != null) {
			calendarText.setBackgroundDrawable(null);
		}
	}
	
	@Override
	public final void onTrackingStopped() {
		if (calendarText != null) {
			calendarText.setBackgroundResource(R.drawable.datepicker_spinner_blue);
		}
	}
	
	public void setCalendarText(TextView calendarText) {
		this.calendarText = calendarText;
		
		if (this.calendarText != null) {
			String text = formatDateText();
			this.calendarText.setText(text);
		}
	}

	@Override
	public final void onSectionChanged(int section) {
		boolean addOffset = false;
		int ds;
		
		// Angles run 0 to 359 and sectors are 51 degrees wide (360/7 in integer math), so the last
		// three degrees fold into the seventh sector, which starts at 306.
		if (section >= 357) {
			section = 306;
		}
		
		// Integer division already truncates, so ds is the sector index 0 to 6; for example, angle
		// 200 gives sector 3.
		ds = (int)Math.floor(section / 51);

		// addOffset marks forward movement: reaching a higher or equal sector, or going from
		// sector 6 to 0 across the top, counts as forward; from sector 0, only a jump to sector 1
		// or 2 counts as forward.
		if (currentSection != 0 || ds <= 2) {
			if (ds == 0 && currentSection > 5) {
				addOffset = true;
			} else if (ds >= currentSection) {
				addOffset = true;
			}
		}

		if (ds != currentSection) {
			// The difference is wrapped by 7 to match the direction: from sector 6 to 0, -6
			// becomes +1 day; from 0 to 6, 6 becomes -1 day; from 3 to 2, -1 stays -1.
			int offset = ds - currentSection;
			
			if (!addOffset && offset > 0) {
				offset -= 7;
			} else if (addOffset && offset < 0) {
				offset += 7;
			}
			calendar.add(Calendar.DATE, offset);

			if (hapticsEnabled) {
				vibrator.vibrate(25);
			}
		}
		
		currentSection = ds;

		String text = formatDateText();

		if (calendarText != null) {
			calendarText.setText(text);
		}
	}

	private String formatDateText() {
		String text;
		if (DateUtils.isToday(calendar.getTimeInMillis())) {
			text = context.getString(R.string.today);
		} else {
			Calendar nextDay = Calendar.getInstance();
			nextDay.setTime(calendar.getTime());
			nextDay.add(Calendar.DATE, 1);
			
			Calendar prevDay = Calendar.getInstance();
			prevDay.setTime(calendar.getTime());
			prevDay.add(Calendar.DATE, -1);
			
			if (DateUtils.isToday(nextDay.getTimeInMillis())) {
				text = context.getString(R.string.yesterday);
			} else if (DateUtils.isToday(prevDay.getTimeInMillis())) {
				text = context.getString(R.string.tomorrow);
			} else {
				// Show day of week if within next 7 days. Otherwise regular date format.
				Calendar nextWeek = Calendar.getInstance();
				nextWeek.add(Calendar.DATE, 7);
				
				// Counts whole days from the selected date to one week from now, truncated: 3 days
				// ahead at the same clock time gives 4 and shows the weekday, while 10 days ahead
				// gives -3 and shows the full date.
				long diffBetweenTodayAndSelectedDate = 
						(nextWeek.getTimeInMillis() - calendar.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
				
				if (diffBetweenTodayAndSelectedDate <= 0 || diffBetweenTodayAndSelectedDate >= 7) {
					text = dateFormat.format(calendar.getTime());
				} else {
					text = weekdayFormat.format(calendar.getTime());
				}
			}
		}
		return text;
	}

	public final Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Copies only the day, month and year and keeps the picker's own time of day;
	 * onSectionChanged(0) then refreshes the label, and while currentSection is still 0, as after
	 * init, it adds no day offset.
	 */
	public void setDate(Calendar value) {
		calendar.set(Calendar.DATE, value.get(Calendar.DATE));
		calendar.set(Calendar.MONTH, value.get(Calendar.MONTH));
		calendar.set(Calendar.YEAR, value.get(Calendar.YEAR));
		onSectionChanged(0);
		pickerView.invalidate();
	}
}
