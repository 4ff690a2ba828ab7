/*
 * Lockable screen that shows the text of the raw notice resource and records a page view on each
 * start.
 */
package com.evernote.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.FileUtils;

import java.io.IOException;

public class InformationActivity extends LockableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set and filled before super.onCreate; if reading the notice fails, the
        // label keeps its layout text.
        setContentView(R.layout.information_layout);

        TextView messageLabel = (TextView) findViewById(R.id.mesg);

        try {
            final String message = FileUtils.readRawResource(getApplicationContext(), R.raw.notice);
            messageLabel.setText(message);
        } catch (Exception e) {
            // do nothing
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        mTracker.trackPageView(this.getClass().getSimpleName());
    }
}
