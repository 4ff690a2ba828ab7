/*
 * Adds a custom action bar and analytics to an Amazon map activity, as a base for map screens.
 * Each setContentView path builds an ActionBarController and wraps the content view in it, unless
 * the caller asks for no bar. The lifecycle callbacks report each start, resume, pause and stop to
 * the shared AnalyticsTracker. Failed activity launches show a toast instead of throwing.
 */
package com.evernote.ui.maps.amazon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazon.geo.maps.MapActivity;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.util.DeviceUtils;
import com.evernote.util.UsageTracker;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

public abstract class ActionBarAmazonMapActivity extends MapActivity implements ActionBarCallbacks {
  private static final m LOGGER = LoggerFactory.getLogger(ActionBarAmazonMapActivity.class);
  
  /**
   * Assigned in onCreate, and the later lifecycle callbacks use it.
   */
  public AnalyticsTracker mTracker;
  /**
   * Null until a wrapping setContentView runs, and replaced by each later call to one.
   */
  protected ActionBarController mActionBar = null;

  @Override
  public void setContentView(int layoutResID) {
    // Inflates without a parent so that the overload below can wrap the view in the action bar.
    View v = View.inflate(this, layoutResID, null);
    setContentView(v);
  }

  public void setContentView(int layoutResID, boolean hasActionBar) {
    View v = View.inflate(this, layoutResID, null);
    // When false, the view is set bare and mActionBar keeps its earlier value, which may be null.
    if (hasActionBar) {
      setContentView(v);
    } else {
      super.setContentView(v);
    }
  }

  @Override
  public void setContentView(View content) {
    // Large screens get navigation mode 2 and all others get mode 1.
    int navMode = DeviceUtils.isLargeScreen(this) ? 2 : 1;
    ActionBarConfig config = new ActionBarConfig(this).setNavigationMode(navMode);
    mActionBar = new ActionBarController(this, config, this);
    super.setContentView(mActionBar.createView(content, getLayoutInflater(), null));
  }

  @Override
  public void setContentView(View content, ViewGroup.LayoutParams params) {
    // Unlike the single-argument overload, no navigation mode is set here.
    ActionBarConfig config = new ActionBarConfig(this);
    mActionBar = new ActionBarController(this, config, this);
    super.setContentView(mActionBar.createView(content, getLayoutInflater(), null), params);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // If the superclass setup throws, the activity finishes at once and returns before the tracker
    // is set up.
    try {
      super.onCreate(savedInstanceState); 
    } catch (Throwable e) {
      LOGGER.b("Exception in Google code when calling super.onCreate()", e);
      // Finish this activity because we can't use it
      finish();
      return;
    }
    mTracker = AnalyticsTracker.getInstance();
    mTracker.setContext(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    mTracker.activityStarted();
    mTracker.trackPageView(this.getClass().getSimpleName());
  }

  @Override
  protected void onResume() {
    LOGGER.d("onResume():: Making decision for ="+getComponentName());
    super.onResume();
    mTracker.activityResumed();

    // Records a login with UsageTracker only when an account is active.
    LoginInfo loginInfo = AccountManager2.getInstance().getActiveAccountInfo();
    if (loginInfo != null) {
      UsageTracker.getInstance().recordLogin(loginInfo);
    }
    

  }

  @Override
  public Object onRetainNonConfigurationInstance() {
    // The framework passes this non-null value to the recreated activity after a configuration
    // change.
    return new Object();
  }

  @Override
  public void startActivity(Intent intent) {
    try {
      // Failures such as having no activity to handle the intent are shown as a toast and not
      // rethrown.
      super.startActivity(intent);
    } catch (Exception e) {
      Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }
  
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    try {
      super.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
      Toast.makeText(getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onPause() {
    LOGGER.d("onPause():: for ="+getComponentName());
    super.onPause();
    mTracker.activityPaused();
  }

  @Override
  protected void onStop() {
    super.onStop();
    mTracker.activityStopped();
  }

  /**
   * From here on, the ActionBarCallbacks methods return fixed defaults: no-ops, 0, null, -1 or
   * true. Subclasses override them to add menus, tabs or custom views.
   */
  @Override
  public void onOptionsItemSelected(ActionItem item) {

  }

  /**
   * Tells the map framework that no route is shown.
   */
  protected boolean isRouteDisplayed() {
    return false;
  }

  @Override
  public int getOptionMenuResId(ActionMenu menu) {
    return 0;
  }

  @Override
  public ActionMenu getENMenu() {
    return null;
  }

  @Override
  public int getActionBarHomeIconResId() {
    return 0;
  }

  @Override
  public void prepareOptionsMenu(ActionMenu menu) {
  }

  @Override
  public int getCurrentFragmentIndex() {
    return 0;
  }

  @Override
  public void switchToTab(int retainedIndex) {
  }

  /**
   * @return The title custom view to be displayed, or null.
   */
  @Override
  public View getTitleCustomView(ViewGroup container) {
    return null;
  }

  @Override
  public int getActionBarHeaderGravity() {
    return -1;
  }

  @Override
  public int getActionBarFooterGravity() {
    return -1;
  }

  @Override
  public boolean getActionBarCountVisibility() {
    return true;
  }

  @Override
  public int getSpinnerMenuResId() {
    return 0;
  }

  @Override
  public String getSpinnerSubtitle() {
    return null;
  }

  @Override
  public View getHomeCustomView(ViewGroup container) {
    return null;
  }

  @Override
  public View getCustomView() {
    return null;
  }

  @Override
  public void onPrepareSpinnerMenu(ActionMenu menu) {
  }

  public String getActionBarDebugStringName() {
    return null;
  }

  public ActionBarController getActivityActionBar() {
    return mActionBar;
  }
}
