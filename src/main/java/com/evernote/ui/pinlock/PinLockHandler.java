/*
 * Tracks, for one activity instance, how it was created and what it launched, and on resume
 * decides whether to bring up PinLockActivity. Static flags in PinLockHelper pass that decision
 * from one activity to the next. The owning activity must call onCreate, onResume, onPause,
 * onDestroy and onSaveInstanceState from the matching lifecycle methods, and startActivity after
 * each successful launch. An intent with no action counts as staying inside the app, while one
 * with an action counts as going outside. Only two flags survive process death, through the saved
 * bundle.
 */
package com.evernote.ui.pinlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.PinLockActivity;

import org.a.a.m;

/**
 * The class that represent a lock. Based on our lifecycle constraits logic
 * has highly dependent on currently running Activity. In order to enforce the logic
 * we need to implement learning Activity's lifecylce methods and call these methods on 
 * activities that need to act as a PinLock 
 *
 */
public class PinLockHandler {
  /**
   * These bundle keys must match between onSaveInstanceState and the restore branch of onCreate.
   */
  private static final String SI_LAUNCHED_OUTSIDE_ACTIVITY = "SI_LAUNCHED_OUTSIDE_ACTIVITY";
  private static final String SI_STARTED_OWN_ACTIVITY = "SI_STARTED_OWN_ACTIVITY";

  private static final m LOGGER = LoggerFactory.getLogger(PinLockHandler.class);

  private boolean mHasStartedOwnActivity = false;
  /**
   * Set only on a fresh create whose intent carries an action, and cleared on the first pause.
   */
  private boolean mActionFound = false;
  private boolean mCreatingNewActivity = false;
  /**
   * Once true it is never cleared, so a finishing activity that ever launched the lock screen
   * grants the pass in onPause.
   */
  private boolean mLaunchedPinLockActivity = false;
  private boolean mLaunchedOutsideActivity = false;
  /**
   * When true, startPinLockActivity launches nothing and records mInforceLock, which onPause turns
   * into an enforce request once the activity finishes.
   */
  private boolean mIsPartialLock = false;
  private boolean mInforceLock = false;

  public void setIsPartial(boolean isPartial) {
    mIsPartialLock = isPartial;
  }

  /**
   * Call this method from Activity's onCreate()
   * @param lastNonConfigurationInstance 
   * @param savedInstanceState
   * @param startupIntent 
   */
  public void onCreate(Object lastNonConfigurationInstance, Bundle savedInstanceState, Intent startupIntent) {
    // There are three cases. A configuration change (bundle plus retained object) counts as new
    // without an action check. A restore after process death (bundle only) reloads the two saved
    // flags. A fresh launch clears the process-wide pass and checks the intent action.
    if (savedInstanceState != null) {
      if (lastNonConfigurationInstance != null) {
        mCreatingNewActivity = true;
      } else {
        mLaunchedOutsideActivity = savedInstanceState.getBoolean(SI_LAUNCHED_OUTSIDE_ACTIVITY);
        mHasStartedOwnActivity = savedInstanceState.getBoolean(SI_STARTED_OWN_ACTIVITY);
      }
    } else {
      mCreatingNewActivity = true;
      PinLockHelper.resetPinLockPass();

      // startupIntent must not be null here. For example, new Intent(context, X.class) has a null
      // action, so that activity does not lock on its first resume.
      if (lastNonConfigurationInstance == null && !TextUtils.isEmpty(startupIntent.getAction())) {
        // If we are being activated out side of our own activity then we have
        // an action in our intent.
        mActionFound = true;
      }

    }
  }

  /**
   * The important logic is in this method. 
   * Call this method from Activity's onResume() 
   * @param activity The activity that we want to lock
   */
  public void onResume(Activity activity) {
    // When pin lock is disabled or there is no premium account, nothing happens, not even the pass
    // reset.
    if (PinLockHelper.isEnabled(activity)) {
      // On the first resume after creation, the lock shows only if creation came from an intent
      // with an action.
      if (mCreatingNewActivity) {
        if (mActionFound) {
          startPinLockActivity(activity);
        }

        mCreatingNewActivity = false;
      } else {
        mLaunchedOutsideActivity = false;
        // Returning from something this activity did not start, the lock shows unless a finishing
        // activity has just set the pass.
        if (!mHasStartedOwnActivity) {
          if (!PinLockHelper.isPinLockPassValid()) {
            startPinLockActivity(activity);
          }
        } else {
          mHasStartedOwnActivity = false;

          // Returning from an own activity, the lock shows only on an enforce request;
          // isEnforcePinLock clears the flag as it reads it, so one request triggers one lock.
          if (PinLockHelper.isEnforcePinLock()) {
            startPinLockActivity(activity);
          }
        }
      }

      // The pass is single-use: whichever resume comes next consumes it.
      PinLockHelper.resetPinLockPass();
    }
  }

  /**
   * Starts a pinlock activity
   * @param activity The activity that we want to lock.
   */
  private void startPinLockActivity(Activity activity) {
    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing PinLockActivity in the task forward
    // instead of stacking a second one.
    if (!mIsPartialLock) {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.setClass(activity, PinLockActivity.class);
      activity.startActivity(intent);
      mLaunchedPinLockActivity = true;
    } else {
      // Inforce pin lock for the next oppurtunity.
      mInforceLock = true;
    }
  }

  /**
   * Call this method from Activity's onPause() 
   * @param activity The activity that we want to lock
   * @param isFinishing 
   */
  public void onPause(Activity activity, boolean isFinishing) {
    // Both flags matter only for the first resume, so they are cleared to make every later resume
    // take the returning path.
    mActionFound = false;
    mCreatingNewActivity = false;
    if (isFinishing) {

      // Flags go to the next activity only when this one is finishing. A task root never sets the
      // pass, and a partial lock that was deferred becomes an enforce request.
      if (mLaunchedPinLockActivity) {
        // If we launched the Pin Lock activity then set the pass flag.
        // Don't do in the case where our activity is the task root.
        if (!activity.isTaskRoot()) {
          LOGGER.d("onDestroy()::setting pin pass ++++++++++++++++++++++++++++++++");
          PinLockHelper.setPinLockPass();
        } else {
          LOGGER.d("onDestroy(): not setting pin pass because task root");
        }
      } else if (mInforceLock) {
        LOGGER.d("onDestroy()::enforcing pin lock++++++++++++++++++++++++++++++++");
        PinLockHelper.setEnforcePinLock();
      }
    }
  }

  /**
   * Call this method from Activity's onDestroy() 
   */
  public void onDestroy() {
    // This flag is set by launching an action intent and cleared by each later resume, so it is
    // still true only if the activity was destroyed while that outside activity was in front.
    if (mLaunchedOutsideActivity) {
      LOGGER.d("onDestroy()::enforcing pin lock++++++++");
      PinLockHelper.setEnforcePinLock();
    }
  }

  /**
   * Wrap startActivity in the parent activity to handle exception and set flags. 
   * Call this method from active activity on startActivity 
   * @param intent The intent called on startActivity
   */
  public void startActivity(Intent intent) {
    // A null or empty action means an own activity, for example new Intent(this, X.class); any
    // action string counts as outside.
    if (TextUtils.isEmpty(intent.getAction())) {
      mHasStartedOwnActivity = true;
    } else {
      mLaunchedOutsideActivity = true;
    }
  }

  /**
   * Call this method from Activity's onSaveInstanceState() 
   * @param outState The bundle to save the state in
   */
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(SI_LAUNCHED_OUTSIDE_ACTIVITY, mLaunchedOutsideActivity);
    outState.putBoolean(SI_STARTED_OWN_ACTIVITY, mHasStartedOwnActivity);
  }

}
