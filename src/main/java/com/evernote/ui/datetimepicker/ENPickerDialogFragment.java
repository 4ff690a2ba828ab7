/*
 * Fragment that combines a circular date picker and a time picker with confirm and cancel/remove
 * buttons, used to set a reminder time. newInstance packs the starting point into the arguments.
 * onCreateView reads them back to seed both pickers and to choose add or edit behaviour.
 * onSaveInstanceState merges the pickers' current values into the same arguments, so a recreated
 * view resumes from them. Date and time dialogs, ids 901 and 902, are built on demand through
 * createDialog.
 */
package com.evernote.ui.datetimepicker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.util.DateDialog;
import com.evernote.util.ReminderAction;
import com.evernote.util.ReminderUtil;
import com.evernote.util.SavedTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class ENPickerDialogFragment extends EvernoteFragment {
	static final org.a.a.m LOG = LoggerFactory.getLogger(ENPickerDialogFragment.class.getSimpleName());
	
	EvernoteTimePicker timePicker;
	EvernoteDatePicker datePicker;
	DateTimePickerListener pickerListener;
	
	Date date;
	boolean addMode;
    private boolean isNewReminder;
	
	/**
	 * EXTRA_LAST_DATE is always stored, holding the given date or the current time when date is
	 * null; EXTRA_ORIGINAL_DATE is set only when a date is given and the brand-new flag only when
	 * it is null, and their presence later decides edit versus add.
	 */
	public static ENPickerDialogFragment newInstance(Date date) {
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		Bundle args = new Bundle();
		if (date != null) {
			args.putSerializable("EXTRA_ORIGINAL_DATE", c);
		} else {
			args.putSerializable("EXTRA_IS_BRAND_NEW_REMINDER", true);
		}
		args.putSerializable("EXTRA_LAST_DATE", c);

		ENPickerDialogFragment picker = new ENPickerDialogFragment();
		picker.setArguments(args);
		
		return picker;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.date_time_picker, null);

		datePicker = (EvernoteDatePicker) view.findViewById(R.id.evernote_picker);

		TextView calendarTextView = (TextView)view.findViewById(R.id.date_text);
		datePicker.setCalendarText(calendarTextView);

		timePicker = (EvernoteTimePicker)view.findViewById(R.id.evernote_time_picker);
		TextView timeTextView = (TextView)view.findViewById(R.id.time_text);
		timePicker.setTimeText(timeTextView);
		
		((Button) view.findViewById(R.id.positive_button)).
			setOnClickListener(new ConfirmTimeClickListener(this));
		
		Bundle args = getArguments();
		boolean originalTimeExists = false;
		if (args != null) {
			
			// An original date marks an existing reminder: the cancel button becomes Remove and
			// the date and time tabs open in edit mode.
			originalTimeExists = (args.getSerializable("EXTRA_ORIGINAL_DATE") != null);
			
			Calendar c = (Calendar) args.getSerializable("EXTRA_LAST_DATE");
			if (c != null) {
				datePicker.setDate(c);
				// HOUR is 0 to 11 and AM_PM carries the half of the day, matching
				// EvernoteTimePicker.setTime; for example 14:30 is passed as 2, 30, false.
				timePicker.setTime(c.get(Calendar.HOUR), c.get(Calendar.MINUTE), c.get(Calendar.AM_PM) == Calendar.AM);
			}
			
			isNewReminder = args.getBoolean("EXTRA_IS_BRAND_NEW_REMINDER");
		}
		
		Button cancel = (Button) view.findViewById(R.id.negative_button);
		cancel.setText(originalTimeExists ? R.string.remove : R.string.cancel);
		cancel.setOnClickListener(new CancelClickListener(this));
		
		boolean addMode = !originalTimeExists;
		calendarTextView.setOnClickListener(new DateTabClickListener(this, addMode));
		timeTextView.setOnClickListener(new TimeTabClickListener(this, addMode));
		
		return view;
	}
	

	@Override
	public final int getLayoutId() {
		return 900;
	}
	
	@Override
	public final Dialog createDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 901:				
				dialog = createDateDialog(addMode, date);
				break;

			case 902:
				dialog = createReminderDialog(date);
				break;

			default:
				dialog = super.createDialog(id);
				break;
		}

		return dialog;
	}
	
	/** Shows the date dialog (id 901). */
	final void showDateDialog() {
		showDialogSafely(901);
	}

	/** Shows the time dialog (id 902). */
	final void showTimeDialog() {
		showDialogSafely(902);
	}

	/**
	 * Builds the dialog only when isFragmentReady is true and returns null otherwise; addMode
	 * selects ADD_REMINDER or EDIT_REMINDER.
	 */
	private Dialog createDateDialog(boolean addMode, Date date) {
		DateDialog dialog = null;
		if (isFragmentReady()) {
			dialog = ReminderUtil.createDatePicker(activity, date);
			DatePickerConfirmListener confirmListener = new DatePickerConfirmListener(this, dialog, addMode);
			DatePickerCancelListener cancelListener = new DatePickerCancelListener(this, dialog);
			ReminderUtil.configureDatePicker(dialog, 
					addMode ? ReminderAction.ADD_REMINDER : ReminderAction.EDIT_REMINDER,
					confirmListener, cancelListener);
		}
		return dialog;
	}
	
	
	/**
	 * Follows the same null-when-not-ready rule as createDateDialog, but the action comes from
	 * isNewReminder and cancelling goes to a RemoveReminderListener.
	 */
	private Dialog createReminderDialog(Date date) {
		SavedTimePickerDialog dialog = null;
		if (isFragmentReady()) {
			dialog = ReminderUtil.createTimePicker(activity, date);
			TimePickerConfirmListener confirmListener = new TimePickerConfirmListener(this, dialog);
			RemoveReminderListener cancelListener = new RemoveReminderListener(this, dialog);
			ReminderUtil.configureTimePicker(dialog,
					isNewReminder ? ReminderAction.ADD_REMINDER : ReminderAction.EDIT_REMINDER,
					confirmListener, cancelListener);
		}
		return dialog;
	}
	
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    	// State goes into the fragment arguments rather than outState, which is why onCreateView
    	// reads EXTRA_LAST_DATE from getArguments on recreation.
    	Bundle args = getArguments();  
    	Calendar newCalendar = datePicker.getCalendar();
    	Calendar timeCalendar = timePicker.getCalendar();
    	// getCalendar returns the date picker's own Calendar, so these set calls also change the
    	// date picker's value; only HOUR, MINUTE and AM_PM are copied, so a day change carried
    	// inside the time picker's calendar is not.
    	newCalendar.set(Calendar.HOUR, timeCalendar.get(Calendar.HOUR));
		newCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
		newCalendar.set(Calendar.AM_PM, timeCalendar.get(Calendar.AM_PM));
    	args.putSerializable("EXTRA_LAST_DATE", newCalendar);
    	args.putSerializable("EXTRA_IS_BRAND_NEW_REMINDER", isNewReminder);
    	super.onSaveInstanceState(outState);
    }
    
	@Override
	public final String getName() {
		return ENPickerDialogFragment.class.getSimpleName();
	}
	
	public final void setPickerListener(DateTimePickerListener pickerListener) {
		this.pickerListener = pickerListener;

	}
}
