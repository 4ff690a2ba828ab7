/*
 * Hosts the date/time picker fragment in an activity that shows above the lock screen and skips
 * the PIN lock. The starting date comes from the EXTRA_DATE intent extra, is replaced by the
 * saved-state copy on recreation, and is written back in onSaveInstanceState. createMainFragment
 * turns it into the fragment's initial Date, and onCreate then attaches an ActivityPickerListener
 * to that fragment.
 */
package com.evernote.ui.datetimepicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;

import java.util.Date;

public class DateTimePickerActivity extends EvernoteFragmentActivity {
	static final org.a.a.m LOG = LoggerFactory.getLogger(DateTimePickerActivity.class.getSimpleName());
	
	protected long originalDate;
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.date_time_picker_activity;
	}
	
	@Override
	public final EvernoteFragment createMainFragment() {
		// A value of zero or below means no date, so the fragment starts as a brand-new reminder.
		return ENPickerDialogFragment.newInstance((originalDate > 0 ? new Date(originalDate) : null));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	originalDate = 0;
    	Intent i = getIntent();
    	if (i != null) {
    		originalDate = i.getLongExtra("EXTRA_DATE", 0);
    	}
    	// Saved state takes priority; the intent value only serves as the default passed to
    	// getLong.
    	if (savedInstanceState != null) {
    		originalDate  = savedInstanceState.getLong(SI_ORIGINAL_DATE, originalDate);
    	}
        super.onCreate(savedInstanceState);
        
        // show this screen on top of the lock screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		if (mainFragment != null && mainFragment instanceof ENPickerDialogFragment) {
			((ENPickerDialogFragment)mainFragment).setPickerListener(
					new ActivityPickerListener(this));
		}
    }

	@Override
	public final boolean isPinLockEnabled()	{ return false; }

	private static final String SI_ORIGINAL_DATE = "SI_ORIGINAL_DATE";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putLong(SI_ORIGINAL_DATE, originalDate);
    }

}
