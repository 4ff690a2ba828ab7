/*
 * DateTimePickerActivity variant that edits the reminder of one note, identified by a guid from
 * the launching intent or from saved state. Without a guid it shows a failure toast and finishes.
 * Otherwise it lets its window show over the lock screen. It also gives the picker fragment a
 * listener that sends changes to a reminder service rather than returning an activity result.
 */
package com.evernote.ui.datetimepicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

public class WidgetDateTimePickerActivity extends DateTimePickerActivity {

    static final org.a.a.m LOG = LoggerFactory.getLogger(WidgetDateTimePickerActivity.class
            .getSimpleName());
    
    String noteGuid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // get the guid of the note whose reminder is being edited
        final Intent i = getIntent();
        if (i != null) {
            noteGuid = i.getStringExtra("EXTRA_NOTE_GUID");
        }
        
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, and the intent value is kept when the
            // key is absent.
            noteGuid = savedInstanceState.getString("SI_NOTE_GUID", noteGuid);
        }
        
        if (TextUtils.isEmpty(noteGuid)) {
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // show the picker over the lock screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            
            if (mainFragment != null && mainFragment instanceof ENPickerDialogFragment)
                ((ENPickerDialogFragment) mainFragment).setPickerListener(new WidgetDateTimePickerListener(this));    
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(noteGuid))
            outState.putString("SI_NOTE_GUID", noteGuid);
    }
}
