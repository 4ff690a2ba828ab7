/*
 * A status-bar view that inflates its own layout and shows sync state and text. A tap on the bar
 * or on its icon frame goes to one shared click listener. setSyncState switches between a static
 * icon and a rotating progress icon. startManualSync starts a manual sync when none is running and
 * cancels the current one otherwise. checkAuthNeeded sends the user to the landing screen for
 * re-authentication when the active account has no token.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.landing.LandingActivity;
import com.evernote.ui.widget.RotatingImageView;

public class EvernoteSimpleStatusBar extends LinearLayout {
    private static final org.a.a.m log = LoggerFactory.getLogger(EvernoteSimpleStatusBar.class.getSimpleName());

    private View statusBar = null;
    private View syncIconFrame = null;
    private ImageView syncIcon = null;
    private TextView syncText = null;
    private RotatingImageView syncProgressIcon = null;
    private View spacer = null;
    private Context context = null;
    /**
     * One listener serves both the icon frame and the whole bar, so either tap has the same
     * effect.
     */
    private OnClickListener clickListener = new StatusBarClickListener(this);

    public EvernoteSimpleStatusBar(Context context) {
        super(context);
        init(context);
    }

    public EvernoteSimpleStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this view, so the findViewById lookups below can find its
        // children. The ids must exist in that layout.
        inflater.inflate(R.layout.evernote_simple_status_bar, this, true);
        statusBar = findViewById(R.id.status_bar);
        syncIconFrame = statusBar.findViewById(R.id.sync_icon_frame);
        syncIcon = (ImageView)statusBar.findViewById(R.id.sync_icon);
        syncProgressIcon = (RotatingImageView)statusBar.findViewById(R.id.sync_progress_icon);
        syncText = (TextView)statusBar.findViewById(R.id.sync_text);
        spacer = statusBar.findViewById(R.id.bottom_statusbar_spacer);

        bindClickListeners();
    }

    private void bindClickListeners() {
        syncIconFrame.setOnClickListener(clickListener);
        statusBar.setOnClickListener(clickListener);
    }

    public void setSyncText(String text) {
        syncText.setText(text);
    }

    public void setSyncState(boolean isSyncing) {
        showSyncProgress(isSyncing);
    }

    /**
     * Does nothing; the upgrade option is not shown.
     */
    public void setUpgradeVisibility(boolean shouldShow) {
    }

    public static void resetState() {

    }

    public void setSpacerWidth(int width) {
        spacer.getLayoutParams().width = width;
    }

    public void setLeftRightElementMargin(int width) {
        // The cast assumes the icon and text sit inside a RelativeLayout. Setting the params again
        // makes the margin changes take effect.
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)syncIconFrame.getLayoutParams();
        iconParams.leftMargin = width;
        syncIconFrame.setLayoutParams(iconParams);

        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams)syncText.getLayoutParams();
        textParams.rightMargin = width;
        syncText.setLayoutParams(textParams);
    }

    private void showSyncProgress(boolean show) {
        // Exactly one icon is visible at a time. The rotation is stopped before the progress icon
        // is hidden.
        if (show) {
            syncIcon.setVisibility(View.GONE);
            syncProgressIcon.setVisibility(View.VISIBLE);
            syncProgressIcon.startRotation();
        } else {
            syncIcon.setVisibility(View.VISIBLE);
            syncProgressIcon.stopRotation();
            syncProgressIcon.setVisibility(View.GONE);
        }
    }

    public final void startManualSync() {
        // The same call either starts a manual sync or cancels the one in progress, depending on
        // the current sync state.
        if (!SyncService.isSyncing()) {
            log.a((Object) "startManualSync()");
            SyncService.startSync(getContext(), new SyncService.SyncOptions(false, SyncMode.MANUAL));

        } else {
            SyncService.cancelSync();
       }
    }

    public static void onSyncStopped() {
    }

    public static void onSyncComplete() {
    }

    final boolean checkAuthNeeded() {
        boolean authNeeded = false;
        AccountManager2 aManager = AccountManager2.getInstance();
        AccountInfo aInfo = aManager.getActiveAccount();
        // Checking hasActiveAccount first avoids dereferencing a missing account. A null or empty
        // token both count as needing re-authentication.
        if (aManager.hasActiveAccount() && TextUtils.isEmpty(aInfo.getAuthToken())) {
            authNeeded = true;
            log.a((Object) "checkAuthNeeded()::we need new authentication");
            Intent t = new Intent(context.getApplicationContext(), LandingActivity.class);
            t.putExtra("reauth", true);
            context.startActivity(t);
        }
        return authNeeded;
    }
}
