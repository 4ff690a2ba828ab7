/*
 * Asks the user to rate the app and records progress in the "rating_status" preference. onCreate
 * writes 1 and showRatingUnavailable writes 2; shouldShowRatingDialog refuses once the stored
 * value is above 1. The static StandardDialogActivity.sVisible flag is raised for as long as this
 * activity exists, so the check also refuses while it, or anything else that sets that flag, is
 * showing.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

public class RateAppActivity extends LockableActivity {

    static final org.a.a.m LOG = LoggerFactory.getLogger(RateAppActivity.class);

    protected TextView messageView = null;
    protected Button positiveButton = null;
    protected Button negativeButton = null;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Cleared again in onDestroy.
        StandardDialogActivity.sVisible = true;

        setContentView(R.layout.rate_app_layout);
        // Writing 1 still lets shouldShowRatingDialog pass on a later check.
        setRatingStatus(this, 1);

        messageView = (TextView)findViewById(R.id.message);
        // Without the Play Store the layout's own message text stays.
        if (MarketUtils.isPlayStoreInstalled(this)) {
            messageView.setText(R.string.rate_app_play_message);
        }

        positiveButton = (Button)findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(new RateAppMarketListener(this));

        negativeButton = (Button)findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(new RateAppDeclineListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTracker.trackPageView(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StandardDialogActivity.sVisible = false;
    }

    /**
     * Stores 2 so shouldShowRatingDialog never passes again, hides the rating button and turns the
     * other button into an OK that uses a close listener.
     */
    final void showRatingUnavailable() {
        setRatingStatus(this, 2);

        setTitle(R.string.sorry);
        messageView.setText(R.string.market_not_available_to_rate);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setText(R.string.ok);
        negativeButton.setOnClickListener(new RateAppCloseListener(this));
    }

    /**
     * Every check must pass: no visible dialog, no suppression flag, status at most 1, an app that
     * can take the rate intent, an edit in the last 20 seconds, and at least 10 notes.
     */
    public static boolean shouldShowRatingDialog(Context context) {
        if (StandardDialogActivity.sVisible)
            return false;

        SharedPreferences prefs = PrefUtils.getPrefs(context);
        // Check if the dialog is suppressed
        if (prefs.getBoolean("testp_rating_dlg", false))
            return false;

        // Check if the user has not answered the rating yet
        if (prefs.getInt("rating_status", 0) > 1)
            return false;

        //Check if the app store can handle this
        if (MarketUtils.getRateIntent(context, MarketApp.EVERNOTE) == null)
            return false;

        //Was something edited recently?
        long LAST_EDIT_TIME_GRACE_MS = 20000; //20 Seconds
        // The default of 0 makes now minus 0 far larger than the grace, so with no recorded edit
        // the dialog is refused.
        long lastEditTime = prefs.getLong("last_edit_time", 0);
        long now = System.currentTimeMillis();
        // Example: an edit 5000 ms ago passes since 5000 is at most 20000; one 25000 ms ago is
        // refused.
        if (now-lastEditTime > LAST_EDIT_TIME_GRACE_MS)
            return false;

        // Check if we have enough Notes
        boolean enoughNotes = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Notes.notesUri, new String[]{"guid"}, null, null, null);
            // moveToFirst is false for an empty result, leaving enoughNotes false; a failed query
            // is swallowed with the same effect.
            if (cursor != null && cursor.moveToFirst()){
                int count = cursor.getCount();
                // Counts every row of the guid projection: 9 notes fail, 10 pass.
                enoughNotes = count >= 10;
            }
        } catch (Exception e){
        } finally {
            // Closed on every path.
            if (cursor != null)
                cursor.close();
        }
        if (!enoughNotes)
            return false;

        return true;
    }
    /**
     * Persist the rating status
     */
    static void setRatingStatus(Context context, int status) {
        SharedPreferences prefs = PrefUtils.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rating_status", status);
        // Written through PrefUtils.applyEdits.
        PrefUtils.applyEdits(editor);
    }
}
