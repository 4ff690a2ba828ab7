/*
 * Shows one alert dialog inside its own activity. The dialog is built in onCreate, shown in
 * onStart and dismissed in onStop, so the same dialog reappears each time the activity starts
 * again. sVisible is true from onCreate until onDestroy. Requests can also arrive as message 2 on
 * a handler bound to BackgroundLooper's looper, with the context as the message object.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.BackgroundLooper;
import com.evernote.ui.pinlock.LockableActivity;

import org.a.a.m;

/**
 * An Activity used for showing alert dialogs without an Activity at the call
 * site. The dialog to show is selected by the "MESSAGE_TYPE" extra; currently
 * only the unsupported version dialog (type 2) is supported.
 */
public class StandardDialogActivity extends LockableActivity {

    private static final m LOG = LoggerFactory.getLogger(StandardDialogActivity.class);

    /**
     * Static and public, so it is shared by all instances; only onCreate and onDestroy change it.
     */
    public static boolean sVisible = false;

    private static Handler handler = new StandardDialogHandler(BackgroundLooper.getLooper());

    protected Dialog dialog = null;

    /**
     * Does not start the activity here; it only queues message 2, carrying the context, for
     * StandardDialogHandler.
     */
    public static void showUnsupportedDialog(Context context) {
        // message 2: show the unsupported version dialog
        handler.sendMessage(handler.obtainMessage(2, context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sVisible = true;
        // getExtras() is dereferenced directly, so the starting Intent must carry extras. Any
        // MESSAGE_TYPE other than 2 leaves dialog null, and onStart then shows nothing.
        switch (getIntent().getExtras().getInt("MESSAGE_TYPE")) {
            case 2:
                dialog = buildVersionUnsupportedDialog(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTracker.trackPageView(getClass().getSimpleName());
        if (dialog != null) {
            dialog.show();
        }
        LOG.a((Object) "showed dialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a showing dialog is dismissed; onStart shows the same instance again later.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            LOG.a((Object) "dismissed dialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sVisible = false;
    }

    /**
     * Launches the Activity presenting the Unsupported Version dialog, but only
     * when the stored "version_supported" preference is "1.27".
     *
     * @param context A Context.
     */
    public static void launchUnsupportedDialog(Context context) {
        // A missing preference gives null, which fails the comparison, so nothing is launched.
        String version_supported = PrefUtils.getPrefs(context).getString("version_supported", null);
        if (!"1.27".equals(version_supported)) {
            return;
        }

        Intent newIntent = new Intent();
        newIntent.setClass(context, StandardDialogActivity.class);
        newIntent.putExtra("MESSAGE_TYPE", 2);
        context.startActivity(newIntent);
    }

    /**
     * Builds the Unsupported Version dialog shown from onCreate.
     */
    private static Dialog buildVersionUnsupportedDialog(Activity activity) {
        LOG.a((Object) "buildVersionUnsupportedDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.version_unsupported_title);
        builder.setMessage(R.string.version_unsupported_dlg);
        // The Update and Later buttons and cancelling each get their own listener, built with this
        // activity.
        builder.setPositiveButton(R.string.version_unsupported_update, new SyncFinishClickListener(activity));
        builder.setNegativeButton(R.string.version_unsupported_later, new FinishActivityClickListener(activity));
        builder.setCancelable(true);
        builder.setOnCancelListener(new FinishActivityCancelListener(activity));
        return builder.create();
    }

}
