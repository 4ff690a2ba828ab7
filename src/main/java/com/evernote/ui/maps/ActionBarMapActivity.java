/*
 * Base map screen that wraps every content view in an action bar built by ActionBarController and
 * reports each lifecycle step to the shared analytics tracker. onCreate must succeed before the
 * tracker exists. When super.onCreate throws, the activity finishes at once, and Android then
 * skips onStart, onResume and the later hooks that use the tracker. A failure to launch another
 * activity becomes a toast instead of an exception. The ActionBarCallbacks methods give do-nothing
 * defaults for subclasses to override.
 */
package com.evernote.ui.maps;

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
import com.google.android.maps.MapActivity;

import org.a.a.m;

public abstract class ActionBarMapActivity extends MapActivity implements ActionBarCallbacks {

  private static final m logger = LoggerFactory.getLogger(ActionBarMapActivity.class);
  /**
   * Rebuilt on every setContentView call, so it always belongs to the view hierarchy installed
   * last; null until then.
   */
  protected ActionBarController actionBarHelper = null;
  /**
   * Assigned in onCreate and used by onStart, onResume, onPause and onStop, so those hooks depend
   * on onCreate having finished normally.
   */
  public com.google.android.apps.analytics.dispatch.AnalyticsTracker analyticsTracker;

  @Override
  public void setContentView(View v) {
    // This single-view variant asks for navigation mode 2. The variant that takes layout params
    // uses the default config, so the two can produce different action bars.
    actionBarHelper = new ActionBarController(this, (new ActionBarConfig(this)).setNavigationMode(2), this);

    // The wrapper returned by createView becomes the window content, not v itself.
    super.setContentView(actionBarHelper.createView(v, getLayoutInflater(), null));
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflating here routes layout ids through the view overload above, so they get the same
    // action bar wrapping.
    setContentView(View.inflate(this, layoutResID, null));
  }

  @Override
  public void setContentView(View v, ViewGroup.LayoutParams params) {
    actionBarHelper = new ActionBarController(this, (new ActionBarConfig(this)), this);

    super.setContentView(actionBarHelper.createView(v, getLayoutInflater(), null), params);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super.onCreate is guarded so that an exception thrown inside the maps library closes the
    // screen instead of crashing it.
    try {
      super.onCreate(savedInstanceState);
    } catch (Throwable e) {
      logger.b("Exception in Google code when calling super.onCreate()", e);
      finish();
      return;
    }

    analyticsTracker = com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance();
    analyticsTracker.setContext(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    analyticsTracker.activityStarted();
    analyticsTracker.trackPageView(getClass().getSimpleName());
  }

  @Override
  protected void onResume() {
    logger.d("onResume():: Making decision for =" + getComponentName());

    super.onResume();

    analyticsTracker.activityResumed();
    // A login is recorded only when an account is active; with no account this step is skipped.
    LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
    if (info != null) {
      UsageTracker.getInstance().recordLogin(info);
    }
  }

  @Override
  public void startActivity(Intent intent) {
    // Any exception from the launch, such as no activity matching the intent, is swallowed and
    // shown as a toast, so callers never see it.
    try {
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
  public Object onRetainNonConfigurationInstance() {
    // A fresh, empty object is handed over on every configuration change, so the recreated
    // instance receives a non-null placeholder that holds no state.
    return new Object();
  }

  @Override
  protected void onPause() {
    logger.d("onPause():: for =" + getComponentName());

    super.onPause();

    analyticsTracker.activityPaused();
  }

  @Override
  protected void onStop() {
    super.onStop();
    analyticsTracker.activityStopped();
  }

  protected boolean isRouteDisplayed() {
    return false;
  }

  /**
   * The callbacks from here down are defaults: no menu, no tabs, no spinner and no custom views,
   * with the count shown.
   */
  @Override
  public void onOptionsItemSelected(ActionItem actionItem) {
  }

  @Override
  public int getOptionMenuResId(ActionMenu actionMenu) {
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
  public void prepareOptionsMenu(ActionMenu actionMenu) {
  }

  @Override
  public int getCurrentFragmentIndex() {
    return 0;
  }

  @Override
  public void switchToTab(int tabIndex) {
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
  public void onPrepareSpinnerMenu(ActionMenu actionMenu) {

  }

  @Override
  public View getHomeCustomView(ViewGroup parent) {
    return null;
  }

  @Override
  public View getCustomView() {
    return null;
  }

  @Override
  public View getTitleCustomView(ViewGroup parent) {
    return null;
  }
}
