/*
 * Time picker that maps 24 half-hour slots of a TimePickerView, running from 6:00 to 5:30 on the
 * 12-hour clock, onto a Calendar, and shows the time in a linked TextView. A slot change snaps the
 * minutes to the half hour and shifts the time by 30 minutes per slot moved. A slot of 24 or more
 * resets the time to 6:00 in the current half of the day. setTime and that reset recompute the day
 * or night colours and the handle drawables, which the TimePickerDrawableProvider getters hand
 * out.
 */
package com.evernote.ui.datetimepicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EvernoteTimePicker extends FrameLayout implements TimePickerDrawableProvider {
	
	private TimePickerView timePickerView;
	private Calendar calendar;
	private int currentSection;

	private TextView timeText;
	private DateFormat timeFormat;
	private Context context;
	private int spinnerDrawableRes;
	private int handleDrawableRes;
	private int nightHandleDrawableRes;
	private int textColor;
	
	public EvernoteTimePicker(Context context) {
		this(context, null);
	}
	public EvernoteTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		currentSection = 0;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.time_picker, this, true);
		timePickerView = (TimePickerView) view.findViewById(R.id.time_picker);
		timePickerView.setListener(this);
		
		calendar = Calendar.getInstance();
		// Defaults to 8:00 AM; updateSection at the end of init turns this into section 4.
		calendar.set(Calendar.HOUR, 8);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.AM_PM, Calendar.AM);

		handleDrawableRes = R.drawable.datepicker_handle_day;
		nightHandleDrawableRes = R.drawable.time_handle;
		textColor = this.context.getResources().getColor(R.color.day_time_1);

		// Fixed 12-hour time format.
		timeFormat = new SimpleDateFormat("hh:mm aa");
		updateSection();
	}
	
	public void setTimeText(TextView textTime) {
		timeText = textTime;
		if (timeText != null) {
			timeText.setTextColor(textColor);
			timeText.setText(timeFormat.format(calendar.getTime()));
		}
	}
	
	@Override
	public final void onSectionChanged(int section) {
		// A value of 24 or more means the handle went past the end: the time returns to 6:00 with
		// AM or PM kept, and AM chooses the day look, PM the night look.
		if (section >= 24) {
			boolean isDay = calendar.get(Calendar.AM_PM) == Calendar.AM;
			
            calendar.set(Calendar.HOUR, 6);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.AM_PM, isDay ? Calendar.AM : Calendar.PM);
			currentSection = 0;

			int textColorRes = isDay ? R.color.day_time_1 : R.color.night_time_1;
			handleDrawableRes = isDay ? R.drawable.datepicker_handle_day : R.drawable.datepicker_handle_night;
			spinnerDrawableRes = isDay ? R.drawable.spinner_time_yellow : R.drawable.spinner_time_blue;
			textColor = this.context.getResources().getColor(textColorRes);
			nightHandleDrawableRes = isDay ? R.drawable.time_handle : R.drawable.time_handle_night;

			if (timeText != null) {
				timeText.setTextColor(textColor);
				timeText.setBackgroundResource(spinnerDrawableRes);
			}
		} else {
			if (section != currentSection) {
				int newMinute = 0;
				// Minutes are first rounded down to 0 or 30, using the same 15-minute threshold as
				// updateSection; for example, 8:20 in section 5 moved to section 7 becomes 8:30
				// plus 60 minutes, which is 9:30.
				if (calendar.get(Calendar.MINUTE) > 14) {
					newMinute = 30;
				}
				calendar.set(Calendar.MINUTE, newMinute);

				int offset = section - currentSection;
				// Calendar.add carries into the hour, AM/PM and date fields, so crossing noon or
				// midnight changes those too.
				calendar.add(Calendar.MINUTE, offset * 30);
			}

			currentSection = section;

			String text = timeFormat.format(calendar.getTime());
			
			if (timeText != null) {
				timeText.setText(text);
			}
		}
	}

	@Override
	public final Drawable getDayHandle() {
		Drawable drawable = getResources().getDrawable(handleDrawableRes);
		return drawable;
	}
	
	@Override
	public final Drawable getTimeHandle() {
		Drawable drawable = getResources().getDrawable(nightHandleDrawableRes);
		return drawable;
	}

	public final Calendar getCalendar() {
		return calendar;
	}
	
	public void setTime(int hour, int minute, boolean am) {
		calendar.set(Calendar.HOUR, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.AM_PM, am ? Calendar.AM : Calendar.PM);
		
		boolean isDay = am;
		// Day runs from 6 AM to just before 6 PM: PM hours 0 to 5 and 12 count as day, AM hours 0
		// to 5 and 12 count as night, and otherwise the AM flag decides; so 3 PM is day, 3 AM is
		// night, 9 AM is day and 9 PM is night.
		if (!am && (hour < 6 || hour == 12)) {
			isDay = true;
		} else if (am && (hour < 6 || hour == 12)) {
			isDay = false;
		}
		
		int textColorRes = (isDay ? R.color.day_time_1 : R.color.night_time_1);
		int handleDrawableRes =  isDay ? R.drawable.datepicker_handle_day : R.drawable.datepicker_handle_night;
		int nightHandleDrawableRes = isDay ? R.drawable.time_handle : R.drawable.time_handle_night;
		int spinnerDrawableRes = isDay ? R.drawable.spinner_time_yellow : R.drawable.spinner_time_blue;
		
		this.spinnerDrawableRes = spinnerDrawableRes;
		this.handleDrawableRes = handleDrawableRes;
		this.nightHandleDrawableRes = nightHandleDrawableRes;
		textColor = this.context.getResources().getColor(textColorRes);
		
		if (timeText != null) {
			timeText.setTextColor(textColor);
			timeText.setBackgroundResource(spinnerDrawableRes);
			timeText.setText(timeFormat.format(calendar.getTime()));
		}
		updateSection();
	}
	
	private void updateSection() {
		// calculate current section
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        // The 12-hour HOUR field (0 to 11) is mapped so that 6 is pair 0 and 5 is pair 11: hours
        // below 6 are raised by 12 before 6 is subtracted, and minutes past 14 take the second
        // slot of the pair; 8:20 gives 4 + 1 = 5, and 3:00 gives 18.
        int offset = (minute > 14 ? 30 : 0);

        if (hour < 6) {
            hour = 12 + hour;
        }

        hour = hour - 6;
        if (hour < 0) {
            hour = 0;
        }

        int section = hour * 2;
        if (offset != 0) {
            section++;
        }

        timePickerView.setSection(section);
        currentSection = section;
	}
}
