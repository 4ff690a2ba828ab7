/*
 * Base for map screens built on the Google Maps MapActivity, adding pin lock handling, analytics
 * tracking and a custom action bar. Views set through the action-bar paths are wrapped by an
 * ActionBarController, whose callbacks this class answers with defaults. Lifecycle callbacks go to
 * a PinLockHandler (create, save, resume, pause, destroy) and to an AnalyticsTracker (start,
 * resume, pause, stop). Each resume records a login for the active account if there is one.
 */
package com.evernote.ui.pinlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.util.UsageTracker;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import com.google.android.maps.MapActivity;

import org.a.a.m;

public abstract class LockableMapActivity extends MapActivity
  implements ActionBarCallbacks
{
  private static final m LOGGER = LoggerFactory.getLogger(LockableMapActivity.class);
  private PinLockHandler mPinLockHandler = new PinLockHandler();
  public AnalyticsTracker mTracker;
  protected ActionBarController mActionBar = null;

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    this.mPinLockHandler.onSaveInstanceState(paramBundle);
    super.onSaveInstanceState(paramBundle);
  }

  /**
   * Routed through setContentView(View), so a layout id gets the action bar wrapper.
   */
  @Override
  public void setContentView(int layoutResID)
  {
    setContentView(View.inflate(this, layoutResID, null));
  }

  /**
   * Passing false hands the view directly to the framework. mActionBar is then left as it was,
   * null if no wrapper was ever built.
   */
  public void setContentView(int layoutResID, boolean withActionBar)
  {
    View localView = View.inflate(this, layoutResID, null);
    if (withActionBar)
    {
      setContentView(localView);
      return;
    }
    super.setContentView(localView);
  }

  @Override
  public void setContentView(View paramView)
  {
    // Navigation mode 2 is used whatever the device type.
    this.mActionBar = new ActionBarController(this, new ActionBarConfig(this).setNavigationMode(2), this);
    super.setContentView(this.mActionBar.createView(paramView, getLayoutInflater(), null));
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    // With layout params, the action bar uses an ActionBarConfig with no navigation mode set.
    this.mActionBar = new ActionBarController(this, new ActionBarConfig(this), this);
    super.setContentView(this.mActionBar.createView(paramView, getLayoutInflater(), null), paramLayoutParams);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // If the pin lock handler or the map superclass throws, the error is logged and the activity
    // finishes before the tracker is created.
    try
    {
      this.mPinLockHandler.onCreate(getLastNonConfigurationInstance(), paramBundle, getIntent());
      super.onCreate(paramBundle);
    }
    catch (Throwable localThrowable)
    {
      LOGGER.b("Exception in Google code when calling super.onCreate()", localThrowable);
      finish();
      return;
    }
    this.mTracker = AnalyticsTracker.getInstance();
    this.mTracker.setContext(this);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    this.mTracker.activityStarted();
    // Uses the runtime class's simple name, so every subclass reports its own page view.
    this.mTracker.trackPageView(getClass().getSimpleName());
  }

  @Override
  protected void onResume()
  {
    LOGGER.d("onResume():: Making decision for =" + String.valueOf(getComponentName()));
    this.mPinLockHandler.onResume(this);
    super.onResume();
    this.mTracker.activityResumed();
    // Each resume with an active account records a login for it.
    LoginInfo localLoginInfo = AccountManager2.getInstance().getActiveAccountInfo();
    if (localLoginInfo != null)
      UsageTracker.getInstance().recordLogin(localLoginInfo);
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // The returned object only signals recreation: onCreate hands getLastNonConfigurationInstance,
    // non-null after a configuration change, to the pin lock handler.
    return new Object();
  }

  @Override
  public void startActivity(Intent paramIntent)
  {
    // A launch failure becomes a toast rather than an exception, and the handler is informed only
    // after the launch succeeds.
    try
    {
      super.startActivity(paramIntent);
      this.mPinLockHandler.startActivity(paramIntent);
      return;
    }
    catch (Exception localException)
    {
      Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode)
  {
    try
    {
      super.startActivityForResult(intent, requestCode);
      this.mPinLockHandler.startActivity(intent);
      return;
    }
    catch (Exception localException)
    {
      Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onPause()
  {
    LOGGER.d("onPause():: for =" + String.valueOf(getComponentName()));
    // Order: the pin lock handler first, with the finishing flag, then the superclass, then the
    // tracker.
    this.mPinLockHandler.onPause(this, isFinishing());
    super.onPause();
    this.mTracker.activityPaused();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    this.mTracker.activityStopped();
  }

  protected boolean isRouteDisplayed()
  {
    return false;
  }

  @Override
  protected void onDestroy()
  {
    this.mPinLockHandler.onDestroy();
    super.onDestroy();
  }

  /**
   * The callbacks from here on supply action bar defaults. Handlers do nothing, and resource ids
   * and the tab index are 0. Views, menus and strings are null, gravities are -1, and the count is
   * shown.
   */
  @Override
  public void onOptionsItemSelected(ActionItem paramActionItem)
  {
  }

  @Override
  public ActionMenu getENMenu()
  {
    return null;
  }

  @Override
  public int getOptionMenuResId(ActionMenu paramActionMenu)
  {
    return 0;
  }

  public String getActionBarDebugStringName()
  {
    return null;
  }

  @Override
  public int getActionBarHomeIconResId()
  {
    return 0;
  }

  @Override
  public void prepareOptionsMenu(ActionMenu paramActionMenu)
  {
  }

  @Override
  public int getCurrentFragmentIndex()
  {
    return 0;
  }

  @Override
  public void switchToTab(int index)
  {
  }

  @Override
  public int getActionBarHeaderGravity()
  {
    return -1;
  }

  @Override
  public int getActionBarFooterGravity()
  {
    return -1;
  }

  @Override
  public boolean getActionBarCountVisibility()
  {
    return true;
  }

  @Override
  public int getSpinnerMenuResId()
  {
    return 0;
  }

  @Override
  public String getSpinnerSubtitle()
  {
    return null;
  }

  @Override
  public void onPrepareSpinnerMenu(ActionMenu paramActionMenu)
  {
  }

  @Override
  public View getHomeCustomView(ViewGroup paramViewGroup)
  {
    return null;
  }

  @Override
  public View getCustomView()
  {
    return null;
  }

  @Override
  public View getTitleCustomView(ViewGroup paramViewGroup)
  {
    return null;
  }

  /**
   * Stays null until one of the action-bar setContentView paths has created the controller.
   */
  public ActionBarController getActivityActionBar()
  {
    return this.mActionBar;
  }
}
