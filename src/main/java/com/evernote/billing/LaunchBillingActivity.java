/*
 * Shows an indeterminate "please wait" dialog while billing is launched on a background thread for
 * the inherited account. When the launch returns, the dialog is closed and the activity finishes
 * on the main thread. An optional quota label from the intent is sent to analytics first.
 */
package com.evernote.billing;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evernote.R;
import com.evernote.ui.pinlock.LockableActivity;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

public class LaunchBillingActivity extends LockableActivity {

  private static final int DLG_LOADING = 1;
  
  public static final String QUOTA_VALUE = "quota_value";
  Handler mHandler;

  final Runnable mFinishRunnable = new Runnable() {
    
    @Override
    public void run() {
      // Runs on the main thread via mHandler, so the dialog is removed before the activity
      // finishes.
      removeDialog(DLG_LOADING);
      finish();
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Created on the thread running onCreate, so posted runnables come back to the main thread.
    mHandler = new Handler();
    
    Intent intent = getIntent();
    
    if (intent != null) {
      String trackLabel = intent.getStringExtra(QUOTA_VALUE);
      
      if (trackLabel != null) {
        AnalyticsTracker.getInstance().trackEvent("Generic", getClass().getSimpleName(), trackLabel, 0);
      }
    }
    
    showDialog(DLG_LOADING);
    
    Thread thr = new Thread(new Runnable() {
      @Override
      public void run() {
        BillingUtil.launchBilling(LaunchBillingActivity.this, mAccountInfo);
        // Posted even if the user already cancelled, in which case finish is called again on a
        // finishing activity.
        mHandler.post(mFinishRunnable);
      }
    });
    
    thr.start();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    mTracker.trackPageView(this.getClass().getSimpleName());
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch(id) {
      case DLG_LOADING: {
        ProgressDialog loadingDlg = new ProgressDialog(this);
        loadingDlg.setMessage(getString(R.string.please_wait));
        loadingDlg.setIndeterminate(true);
        // Cancelling finishes the activity at once but does not stop the billing thread.
        loadingDlg.setCancelable(true);
        loadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
            finish();
          }
        });
        dialog = loadingDlg;
        break;
      }
    }
      
    return dialog;
  }

}
