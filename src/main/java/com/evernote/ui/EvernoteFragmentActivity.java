package com.evernote.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.help.FeatureDiscoveryFragment;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.helper.BackgroundLooper;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.landing.LandingAuthHelper;
import com.evernote.util.DeviceUtils;
import com.evernote.util.SneakyThrow;

/**
 * 
 * This is a base Shell activity for fragments.
 * 
 * 
 */
public abstract class EvernoteFragmentActivity extends BetterFragmentActivity {

  // Logger
  static final org.a.a.m log = LoggerFactory.getLogger(EvernoteFragmentActivity.class.getSimpleName());

  // fields for containing the work of this shell activity
  public IntentFilter intentFilter;
  public EvernoteFragment mainFragment = null;
  protected FeatureDiscoveryFragment featureDiscoveryFragment = null;

  // 0 = stopped, 1 = started, 2 = resumed
  public int uiState = 0;

  // some info about this activity
  public boolean destroyed2 = false;

  // keeps track of if there was SD card activity while this activity was in
  // background. when re-entering we'll update UI accordingly
  protected boolean pendingSdCardEvent = false;

  // set when the activity is recreated while the feature discovery panel was visible,
  // so that onResume shows the panel again
  private boolean showFeatureDiscoveryOnResume = false;
  
  // holds reference to the fragment currently displayed, which may not be the same
  // as the above mainFragment at all times
  protected EvernoteFragment currentFragment = null;

  // represents the user account associated with this activity
  public AccountInfo activeAccount = null;

  // reference to the local broadcast manager
  protected android.support.v4.content.LocalBroadcastManager localBroadcastManager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // setting the content view and its content format
    final Window window = getWindow();
    // getWindow can return null, so the pixel format is set only when a window exists.
    if (null != window) {
      window.setFormat(PixelFormat.RGBA_8888);      
    }
    
    // getLayoutResId picks the tablet or phone shell. Both must contain fragment_container, and
    // fd_layout for feature discovery.
    setContentView(getLayoutResId());

    // init internal values
    activeAccount = AccountManager2.getInstance().getActiveAccount();

    // if Evernote object is not ready but active account is ready to be used
    // then lets start a process launch sync 
    if (!Evernote.isReady() && AccountManager2.getInstance().isActiveAccountReady()) {
      log.a((Object) "Starting process launch sync operation");
      SyncService.startSync(getApplicationContext(), (SyncService.SyncOptions) null);  
    }

    showFeatureDiscoveryOnResume = false;
    intentFilter = new IntentFilter();

    // After recreation the fragment manager restores fragments itself. Creating another here would
    // add a second main fragment, so on restore it is only looked up by tag.
    if (null == savedInstanceState) {
      // creating fragment if and only if there no saved instance
      mainFragment = createMainFragment();
      if (null != mainFragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, mainFragment, MAIN_FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
      }
    } else {
      // restoring previous main fragment
      mainFragment = (EvernoteFragment) getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT_TAG);
      
      featureDiscoveryFragment = (FeatureDiscoveryFragment) getSupportFragmentManager().findFragmentByTag(FD_FRAGMENT_TAG);
      // dealing with existing featurediscovery already
      if (savedInstanceState.getBoolean(SI_FD_FRAGMENT_VISIBLE, false) && null != featureDiscoveryFragment) {
        // Showing is deferred to onResume, and only when the panel was visible at save time and
        // its fragment was restored.
        showFeatureDiscoveryOnResume = true;
      }
    }

    // Actions are added before registration, because registerSyncReceiver skips a filter with no
    // actions.
    addSyncActions(intentFilter);

    registerSyncReceiver(intentFilter);
  

    // register Sdcard intent receiver
    SdCardMonitor.registerReceivers(this, sdCardReceiver);

    // register for promo
    final IntentFilter promoFilter = new IntentFilter("com.evernote.action.ACTION_PROMO_ENABLED");
    promoFilter.addAction("com.evernote.action.ACTION_PROMO_DISABLED");
    promoFilter.addAction("com.evernote.action.ACTION_REFRESH_FEATURE_DISCOVERY");
    // Built from the application context, so the manager is not bound to this activity. onDestroy
    // unregisters promoReceiver from it.
    localBroadcastManager = android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext());
    localBroadcastManager.registerReceiver(promoReceiver, promoFilter);

    // requesting background task
    Evernote.startBackgroundTask(this);
  }

  /**
   * Returns true when this activity has to be finished instead of being shown.
   */
  public final boolean isSdCardReady() {
    // Request code 0 here ties to the case in onActivityResult.
    return !UiHelper.ensureLoggedIn(this, 0, isFirstResume);
  }

  /**
   * Called after a successful account login/auth or after the active account
   * is set
   *
   * @param loggedIn boolean representing whether it was a new login or just
   *                 active account set
   */
  public void onLoginStateChanged(boolean loggedIn) {

    log.a((Object) ("updateLoginStatus::loggedIn=" + loggedIn));
    if (mainFragment != null) {
      mainFragment.onFragmentReady();
    }
  }

  /**
   * Handle when the active account has changed
   *
   */
  public void onActiveAccountChanged() {
    // simply finish this activity
    log.a((Object) ("activeAccountChanged::new active account=" + AccountManager2.getInstance().getActiveAccount().getUsername()));
    finish();
  }

  protected int getLayoutResId() {
    return DeviceUtils.isTablet(getApplicationContext()) ? R.layout.fragment_shell_tablet : R.layout.fragment_shell;
  }
  
  /**
   * Name of the activity - default one to be used as a label for page tracking. Default implementation returns
   * the simple name of the derived activity itself but can be overridden to allow supporting different 
   * names.
   * 
   * @return resourceName string representation of activity's name used in page tracking.
   */
  public String getActivityName() {
    String tempName = getClass().getSimpleName();
    try {
      // Only names longer than 17 characters are shortened. For example, "NotebookPreviewActivity"
      // (23 chars) has "Activity" at index 15 and becomes "NotebookPreview". "SearchActivity" (14
      // chars) is kept whole.
      if (tempName.length() > 17) {
        // e.g. NotebookPreviewActivity -> NotebookPreview
        int subLen = tempName.indexOf(EN_ACTIVITY_SUFFIX);
        // An index of 0 (name starting with the suffix) or -1 (suffix absent) leaves the name
        // unchanged, so the result is never empty.
        if (subLen > 0) {
          tempName = tempName.substring(0, subLen);
        }
      }
    } catch (Exception e) {
      // whoops.. couldn't figure out a better simpler name for this
      // component using the original name of the class in this case.
    }
    
    return tempName;
  }

  /**
   * Factory method to create/return the main fragment to be associated with this activity
   *
   * @return EvernoteFragment created and ready to be used
   */
  public EvernoteFragment createMainFragment() {
    return null;
  }

  @Override
  protected void onStart() {
    super.onStart();
    getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    
    if (analyticsEnabled) {
      analyticsTracker.trackPageView(getActivityName());
    }

    // setting the ui visible state
    uiState = 1;
  }

  @Override
  protected void onResume() {

    super.onResume();

    // A true result from isSdCardReady means the login check failed and the activity finishes
    // instead of showing.
    if (!isSdCardReady()) {
      // check the SD card status before showing the UI
      log.d("Checking SDcard");
      String sdStatus = SdCardMonitor.getSdCardStatus(getApplicationContext());
      if (sdStatus != null) {
        if (sdStatus.equals(getString(R.string.checking_sdcard))) {
          log.a((Object) "showing Dialog=334");
          showDialogDelayed(334);
        } else {
          log.a((Object) "showing Dialog=331");
          // Also need to remove checking SD dialog just in case it gets
          // displayed later (i.e. it was already showing)
          removeDialogDelayed(334);
          showDialogDelayed(331);
        }
        // uiState becomes 2 even while an SD dialog is up, so later SD intents still update the
        // dialogs. The account check, feature discovery and auth steps below are skipped on this
        // path.
        uiState = 2;
        paused = false;
      } else {
        // if different account - then call the active account changed
        // lifecycle
        final AccountInfo tempActiveAccount = AccountManager2.getInstance().getActiveAccount();
        // Reference comparison: onActiveAccountChanged runs only when the manager hands back a
        // different AccountInfo instance than the one cached in onCreate or onActivityResult. An
        // equal but distinct instance also counts as a change and finishes the activity.
        if (tempActiveAccount != activeAccount) {
          activeAccount = tempActiveAccount;
          onActiveAccountChanged();
        }
        
        if (pendingSdCardEvent) {
          refreshMainFragment();
        }
        pendingSdCardEvent = false;
        uiState = 2;
        paused = false;
        if (showFeatureDiscoveryOnResume) {
          showFeatureDiscovery();
          showFeatureDiscoveryOnResume = false;
        }
        LandingAuthHelper.launchAuthActivityIfNeeded(getApplicationContext());
      }
    } else {
      log.a((Object) "finishing activity to start landing activity");
      finish();
    }
  }

  @Override
  public Dialog buildDialog(int id) {

    Dialog result = null;

    switch (id) {
      case 334:
        log.a((Object) "Showing FRAGMENT_ACTIVITY_CHECKING_SD dialog");
        return SdCardMonitor.createCheckingDialog(this);

      case 331:
        log.a((Object) "Showing FRAGMENT_ACTIVITY_SD_ERROR dialog");
        return SdCardMonitor.createErrorDialog(this);

      case 333:
        log.a((Object) "Showing FRAGMENT_ACTIVITY_PROGRESS dialog");
        ProgressDialog progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getString(R.string.processing));
        progressDlg.setIndeterminate(true);
        progressDlg.setCancelable(true);
        result = progressDlg;
        break;

      default:
        boolean delegatedToMainFragment = false;
        // Delegation happens only when PageUtils matches the id to the main fragment's page. A
        // null result still counts as not handled.
        if (null != mainFragment) {
          if (PageUtils.isSamePage(id, mainFragment)) {
            result = mainFragment.buildDialog(id);
            delegatedToMainFragment = result != null;
          }
        }

        if (!delegatedToMainFragment) {
          // An unknown id that the main fragment does not build ends here with an unchecked
          // exception, so the return below is reached only for 333 or a fragment-built dialog.
          SneakyThrow.throwUnchecked(new Exception("Dialog with id=" + id + " not defined"));
        }
    }

    return result;
  }
  
  @Override
  protected void onPause() {
    super.onPause();

    paused = true;

    // closing the checking dialogs in most cases.
    removeDialogDelayed(334);
    removeDialogDelayed(331);

    uiState = 1;
  }

  @Override
  protected void onStop() {
    super.onStop();
    uiState = 0;
  }

  @Override
  protected void onDestroy() {

    // Set first, so code reading this flag sees the activity as destroyed while teardown runs.
    destroyed2 = true;

    // Each unregister sits in its own try, so a receiver that was never registered does not stop
    // the others from being released or dialogs from being dismissed.
    try {
      unregisterReceiver(sdCardReceiver);
    } catch (Exception e) {
      // this is a destroy and its ok if receiver can't receive
    }

    try {
      if (null != localBroadcastManager && null != promoReceiver) {
        localBroadcastManager.unregisterReceiver(promoReceiver);
      }
    } catch (Exception e) {
      // this is a destroy and its ok if receiver can't receive
    }

    dismissAllDialogs();

    try {
      // syncReceiver is protected and non-final, so a subclass may have cleared it.
      if (null != syncReceiver) {
        unregisterReceiver(syncReceiver);
      }
    } catch (Exception dre) {

    }

    super.onDestroy();
  }

  /**
   * This is useful for cases where the hosting app dies while the shell app
   * is in the foreground. In these cases, we should still be able to preserve
   * the state of the ui learned in this shell lifecycle (e.g. whether the FD
   * was open)
   *
   * @param outState Bundle in which to place the saved state.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(SI_FD_FRAGMENT_VISIBLE, isFeatureDiscoveryVisible());
    super.onSaveInstanceState(outState);
  }

  /**
   * called by the ui
   */
  protected final void handleBackOrSearch() {
    // With no main fragment, or one not yet ready, search opens SearchActivity, reusing an
    // existing one via CLEAR_TOP.
    if (null == mainFragment || !mainFragment.isFragmentReady()) {
      final Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClass(this, SearchActivity.class);
      startActivity(intent);
    } else {
      mainFragment.startSearch();
    }
    
  }

  /**
   * Instruct feature discovery shell to run a refresh. For example, due to
   * an active account change, etc..
   */
  public final void refreshFeatureDiscovery() {
    if (null != featureDiscoveryFragment) {
      featureDiscoveryFragment.onFragmentReady();
    }
  }

  public final void toggleFeatureDiscovery() {
    View container = getFeatureDiscoveryView();
    if (null != featureDiscoveryFragment && featureDiscoveryFragment.isVisible() &&
        container != null && container.getVisibility() == View.VISIBLE) {
      hideFeatureDiscovery();
    } else {
      showFeatureDiscovery();
    }
  }

  /**
   * Visible needs all three: a fragment, the fragment reporting shown, and a present, VISIBLE
   * container.
   */
  public final boolean isFeatureDiscoveryVisible() {
    boolean result = false;
    if (null != featureDiscoveryFragment) {
      View container = getFeatureDiscoveryView();
      if (featureDiscoveryFragment.isVisible() && container != null && container.getVisibility() == View.VISIBLE) {
        result = true;
      }
    }
    return result;
  }

  public void hideFeatureDiscovery() {
    if (null != featureDiscoveryFragment && featureDiscoveryFragment.isVisible()) {

      if (null != featureDiscoveryFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!DeviceUtils.isTablet(this)) {
          transaction.setCustomAnimations(R.anim.slide_out_top, R.anim.slide_out_top);
        }
        // Hiding keeps the fragment and its field, so showFeatureDiscovery re-shows the same
        // instance.
        transaction.hide(featureDiscoveryFragment);
        transaction.commitAllowingStateLoss();
      }
    }
  }

  /**
   * find the feature discovery parent container view
   *
   * @return view
   */
  private View getFeatureDiscoveryView() {
    return findViewById(R.id.fd_layout);
  }

  /**
   * showing feature discovery
   */
  public void showFeatureDiscovery() {

    // The page view is recorded before the account check, so it is logged even when nothing is
    // shown.
    analyticsTracker.trackPageView(getActivityName() + "/FDMenu");

    if (!AccountManager2.getInstance().hasActiveAccount() || activeAccount == null) {
      return;
    }

    boolean existing = false;
    View container = getFeatureDiscoveryView();
    // The container is made visible before any transaction, so a hidden container from an earlier
    // hide is reopened.
    if (null != container) {
      container.setVisibility(View.VISIBLE);
    }

    if (null == featureDiscoveryFragment) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      featureDiscoveryFragment = new FeatureDiscoveryFragment();
      if (!DeviceUtils.isTablet(this)) {
        transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_in_top);
      }
      transaction.add(getFeatureDiscoveryView().getId(), featureDiscoveryFragment, FD_FRAGMENT_TAG);
      transaction.commitAllowingStateLoss();
    } else {
      existing = true;
    }

    // A fragment that already exists is re-shown only when it is hidden. A new one is shown by
    // being added above.
    if (existing && !featureDiscoveryFragment.isVisible()) {

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (!DeviceUtils.isTablet(this)) {
        transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
      }
      transaction.show(featureDiscoveryFragment);
      transaction.commitAllowingStateLoss();
    }

    // remember that feature discovery has been viewed the first time it is shown
    final SharedPreferences preferences = PrefUtils.getPrefs(getApplicationContext());
    // The viewed flag is written once, so setOptedOut(false) runs only on the first show ever.
    if (!preferences.getBoolean("feature_discovery_viewed", false)) {
      PrefUtils.applyEdits(preferences.edit().putBoolean("feature_discovery_viewed", true));
      Evernote.setOptedOut(false);
    }
  }

  /**
   * remove the feature discovery shell
   */
  public final void removeFeatureDiscovery() {
    if (null != featureDiscoveryFragment) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.remove(featureDiscoveryFragment);
      transaction.commitAllowingStateLoss();
      // Cleared so the next showFeatureDiscovery builds a new fragment instead of re-showing a
      // removed one.
      featureDiscoveryFragment = null;
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    boolean delegatedToMainFragment = false;
    
    // give the ball to the main fragment first.    
    if (null != mainFragment) {
      // The main fragment gets first chance. Only if it returns null do 333 or the superclass
      // build the dialog.
      if (PageUtils.isSamePage(id, mainFragment)) {
        dialog = mainFragment.createDialog(id);
        delegatedToMainFragment = dialog != null;
      }
    }

    // otherwise, if main fragment didn't handle it, we eventually fall back to doing our thing.
    if (!delegatedToMainFragment) {
      switch (id) {
        case 333:
          ProgressDialog pd = new ProgressDialog(this);
          pd.setMessage(getString(R.string.processing));
          pd.setIndeterminate(true);
          pd.setCancelable(true);
          dialog = pd;
          break;
        default:
          dialog = super.onCreateDialog(id);
      }
    }

    return dialog;
  }


  /**
   * intercepting onKeyDown events
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    boolean consumed = true;

    switch (keyCode) {
      // When feature discovery is not visible, this case falls through to default, so back reaches
      // the main fragment and then super.
      case KeyEvent.KEYCODE_BACK:
        if (null != featureDiscoveryFragment && isFeatureDiscoveryVisible()) {
          hideFeatureDiscovery();
          break;
        }
        // not handled here, continue with the default handling
      default:
        // The main fragment sees the key only when it exists and is ready. If it declines, super
        // decides whether the key is consumed. Otherwise consumed stays true.
        if (null == mainFragment || !mainFragment.isFragmentReady() || !mainFragment.handleKey(keyCode, event)) {
          consumed = super.onKeyDown(keyCode, event);
        }
    }

    return consumed;
  }

  protected final boolean handleSdCardIntent(Intent intent) {
    log.d("handleSDCardEvent - Action: " + intent.getAction());
    // SD events act on the UI only while resumed (uiState 2). Otherwise only a flag is kept, and
    // onResume refreshes the main fragment once and clears it.
    if (uiState == 2) {
      if ("android.intent.action.UMS_CONNECTED".equals(intent.getAction())) {
        log.a((Object) "handleSDCardEvent - trying to show checking sd card dialog");
        // Show the Scanning SD card dialog
        log.a((Object) "showing Dialog=334");
        showDialogDelayed(334);
      } else if ("com.evernote.SD_CARD_STILL_MOUNTED".equals(intent.getAction())) {
        // Just got the checking status, remove sd checking dialog and
        // refresh the main fragment
        removeDialogDelayed(334);
        removeDialogDelayed(331);
        refreshMainFragment();
      } else if (SdCardMonitor.isEvernoteMediaEvent(intent)) {
        log.a((Object) "showing Dialog=331");
        removeDialogDelayed(334);
        showDialogDelayed(331);
      }
    } else {
      // remember that there was something happening while running in the
      // background
      pendingSdCardEvent = true;
    }

    // Always false, so the receiver also passes every intent on to the common receiver after this
    // handling.
    return false;
  }

  /**
   * Refresh the main Fragment; convenience methods; these are generally called
   * by the derived activities as the event comes. 
   */
  protected void refreshMainFragment() {
    if (null != mainFragment) {
      mainFragment.onFragmentReady();
    }
  }

  protected boolean onReceiveBroadcast(Context context, Intent intent) {
    return null != mainFragment && mainFragment.handleIntent(context, intent);
  }

  public void startFragment(Fragment contentFragment, final Intent intent) {
    // A request code of -1 makes startActivityForResult behave as a plain start with no result
    // delivered back.
    startFragmentForResult(contentFragment, intent, -1);
  }

  public void startFragmentForResult(Fragment contentFragment, final Intent intent, final int requestCode) {
    try {
      String action = intent.getAction();
      // This action does not start anything. It finishes the activity, passing on the main
      // fragment's result code and intent when there is a main fragment.
      if ("ACTION_FRAGMENT_FINISHED".equals(action)) {
        if (null != mainFragment) {
          setResult(mainFragment.getResultCode(), mainFragment.getResultIntent());
        }
        finish();
      } else {
        if (null != contentFragment) {
          startActivityFromFragment(contentFragment, intent, requestCode);
        } else {
          startActivityForResult(intent, requestCode);
        }
      }
    } catch (Exception x) {
    }
  }

  @Override
  public boolean onSearchRequested() {

    handleBackOrSearch();
    // False is returned even after handleBackOrSearch has started a search.
    return false;
  } 

  



  /**
   * a method to allow descendants to introduce more actions to the sync filter
   *
   * @param filter filter to which publicActions should be added
   */
  public void registerSyncReceiver(IntentFilter filter) {
    // Registration happens only for a non-empty filter. onCreate always adds two actions first, so
    // the base class always registers here.
    if (filter.countActions() > 0) {
      registerReceiver(syncReceiver, filter);
    }
  }

  /**
   * additional actions to listen to
   */
  private static void addSyncActions(IntentFilter filter) {

    // basic actions
    filter.addAction("com.evernote.action.LOGOUT_DONE");
    filter.addAction("com.evernote.action.NOTE_UPLOADED");
  }


  /**
   * After a logout that keeps this activity, it holds no account; onResume then sees no account
   * change and the login check starts the landing screen.
   */
  public final void resetAfterLogout() {
    activeAccount = null;
  }

  public final void setCurrentFragment(EvernoteFragment n) {
    currentFragment = n;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {

    // give control to the mainFragment first
    if (null != mainFragment) {
      // The main fragment prepares first, then super always runs as well.
      if (PageUtils.isSamePage(id, mainFragment)) {
        mainFragment.onPrepareDialog(id, dialog);
      }
    }

    super.onPrepareDialog(id, dialog);
  }



  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    switch (requestCode) {
      // Request code 0 matches the one passed to ensureLoggedIn in isSdCardReady, so this is the
      // return from login. The account is re-read, or cleared when none is active.
      case 0:
        boolean active = AccountManager2.getInstance().hasActiveAccount();
        log.a((Object) ("onActivityResult()::came back from Login::loggedIn=" + active));

        if (active) {
          activeAccount = AccountManager2.getInstance().getActiveAccount();
        } else {
          activeAccount = null;
        }

        onLoginStateChanged(active);
        break;
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The receiver that listens to sync broadcasts from {@link SyncService}
   */
  protected BroadcastReceiver syncReceiver = new FragmentActivitySyncReceiver(this);
  /**
   * Receivers are created at construction and each holds this activity, so they exist before
   * onCreate registers them.
   */
  private BroadcastReceiver sdCardReceiver = new FragmentActivityReceiver(this);
  private BroadcastReceiver promoReceiver = new PromoBroadcastReceiver(this);

  public static class PromoBroadcastReceiver extends BroadcastReceiver {

    private EvernoteFragmentActivity activity;

    public PromoBroadcastReceiver(EvernoteFragmentActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    log.a((Object) ("onCreateOptionsMenu()::" + getActivityName()));
    // The options menu is shown only when this preference is true. It defaults to false.
    return PrefUtils.getPrefs(EvernoteFragmentActivity.this).getBoolean("OPTION_MENU_CONTROL_ACTION_BAR", false);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {

    log.a((Object) ("onPrepareOptionsMenu()::" + getActivityName()));

    boolean useEXMenu = PrefUtils.getPrefs(EvernoteFragmentActivity.this).getBoolean("OPTION_MENU_CONTROL_ACTION_BAR", false);
    // The main fragment's action bar is refreshed only when the preference is on.
    if (useEXMenu) {
      if (mainFragment != null) {
        mainFragment.updateActionBar();
      }
    }
      
    return useEXMenu;   
  }

  protected final void startManualSync() {
    SyncService.startSync(this, new SyncService.SyncOptions(false, SyncMode.MANUAL));
  }

  public void onFragmentRemoved() {
  }

  /**
   * @param item ActionItem that was selected.
   */
  public void onOptionsItemSelected(ActionItem item) {
  }
  

  public ActionMenu getENMenu() {
    return null;
  }

  public int getActionBarHomeIconResId() {
    return 0;
  }

  public String getActionBarTitle() {
    return null;
  }

  public String getActionBarCount() {
    return null;
  }

  public void onActionBarHomeIconClicked(View currentView) {
    if (isFeatureDiscoveryVisible()) {
      hideFeatureDiscovery();
    }
  }
  
  public int getActionBarHeaderGravity() {
    return -1;
  }
  
  public int getActionBarFooterGravity() {
    return -1;
  }

  public void prepareOptionsMenu(ActionMenu menu) {
  }
  
  public View getTitleCustomView(final ViewGroup root) {
    return null;
  }

  public int getCurrentFragmentIndex() {
    return 0;
  }

  public void onSearchClosed() {
  }
  
  public void onCreateActionBarHook() {
  }
  
  public void onTabChanged() {
  }
  
  public void onFeatureDiscoveryToggled(boolean newVisibility) {
  }
  
  public void onFirstSyncDone() {
  }

  public void onActionBarRefresh() {
  }
  
  public void onKeyboardHidden() {
  }

  public void switchToTab(int index) {
  }

  public void setActionBarListener(ActionBarCallbacks listener) {
  }
  
  public void onInitialSyncDone() {
  }

  public void onActionBarTabSet(ActionBarConfig config) {
  }

  public boolean hasCustomActionBar() {
    return false;
  }
  
  public final boolean isAccountActive() { 
    // Returns isFirstResume directly.
    return isFirstResume;
  }
  
  private static final String  MAIN_FRAGMENT_TAG                    = "EVERNOTE_MAIN_FRAGMENT";
  private static final String  FD_FRAGMENT_TAG                      = "EVERNOTE_FD_FRAGMENT";

  private static final String  EN_ACTIVITY_SUFFIX                   = "Activity";
  
  private static final String  SI_FD_FRAGMENT_VISIBLE               = "SI_FD_FRAGMENT_VISIBLE";

  protected boolean            paused                               = false;

  protected boolean analyticsEnabled = true;
  
  public Handler handler = new Handler(); 
  
  /**
   * Created at construction on the shared background looper, separate from handler, which uses the
   * thread that constructs the activity.
   */
  Handler backgroundHandler = new Handler(BackgroundLooper.getLooper());

  public View getViewById(int id) {
    return null;
  }
}
