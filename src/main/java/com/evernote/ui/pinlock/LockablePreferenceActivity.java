/*
 * A PreferenceActivity base that passes its lifecycle callbacks and every successful activity
 * launch to a PinLockHandler, so preference screens show the pin lock screen under the same rules
 * as other locked screens. It also reports start, resume, pause and stop, plus a page view named
 * after the concrete subclass, to the analytics tracker. The handler must get onCreate before any
 * onResume. The non-null object returned by onRetainNonConfigurationInstance lets the handler tell
 * a configuration change apart from a restore after process death.
 */
package com.evernote.ui.pinlock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.UsageTracker;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

/**
 * Lockable Preference Activity. It must be paying attention to lock's lifecyle and call any necessary methods. 
 * @see PinLockHandler
 */
public class LockablePreferenceActivity extends PreferenceActivity {
  private static final m LOGGER = LoggerFactory.getLogger(LockablePreferenceActivity.class);
  public AnalyticsTracker mTracker;
  PinLockHandler mPinLockHandler = new PinLockHandler();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // getLastNonConfigurationInstance is non-null only when this instance was recreated after a
    // configuration change, because onRetainNonConfigurationInstance always returns an object. In
    // that case the handler treats the activity as new but with no action, so a rotation never
    // brings up the lock.
    mPinLockHandler.onCreate(getLastNonConfigurationInstance(), savedInstanceState, getIntent());
    super.onCreate(savedInstanceState);
    mTracker = AnalyticsTracker.getInstance();
    mTracker.setContext(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    mPinLockHandler.onSaveInstanceState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    mTracker.activityStarted();
    mTracker.trackPageView(this.getClass().getSimpleName());
  }

  @Override
  protected void onResume() {
    LOGGER.d("onResume():: Making decision for =" + getComponentName());
    // The handler decides whether to launch the pin lock screen before the framework's own
    // onResume work runs.
    mPinLockHandler.onResume(this);

    super.onResume();
    mTracker.activityResumed();
    // A login is recorded on every resume while an account is active, and nothing is recorded when
    // there is none.
    LoginInfo activeAccount = AccountManager2.getInstance().getActiveAccountInfo();
    if (activeAccount != null) {
      UsageTracker.getInstance().recordLogin(activeAccount);
    }
  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // Any non-null value works here, because only its presence is checked by the handler's
    // onCreate.
    return new Object();
  }

  /**
   * Wrap startActivity to handle exception and set flags.
   */
  @Override
  public void startActivity(Intent intent) {
    // The pin lock flags are only updated once the activity
    // has actually been started.
    try {
      super.startActivity(intent);
      // This line is reached only if the launch did not throw, so a failed launch leaves the
      // handler's flags unchanged.
      mPinLockHandler.startActivity(intent);
    }
    catch (Exception e) {
      // Catches every Exception, not only a missing target activity, and reports each one with the
      // same toast.
      Toast.makeText(this.getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Wrap startActivityForResult to handle exception and set flags.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // The pin lock flags are only updated once the activity
    // has actually been started.
    try {
      super.startActivityForResult(intent, requestCode);
      mPinLockHandler.startActivity(intent);
    }
    catch (Exception e) {
      Toast.makeText(this.getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onPause() {
    LOGGER.d("onPause():: for =" + getComponentName());
    // isFinishing decides whether the handler hands the pass or enforce flag on to the next
    // activity.
    mPinLockHandler.onPause(this, isFinishing());
    super.onPause();
    mTracker.activityPaused();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mTracker.activityStopped();
  }

  @Override
  protected void onDestroy() {
    mPinLockHandler.onDestroy();
    super.onDestroy();
  }

}
