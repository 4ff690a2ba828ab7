package com.evernote.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarBase;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.actionbar.FragmentActionBar;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.util.DeviceUtils;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import org.a.a.m;

/**
 * Base class for fragments hosted by an EvernoteFragmentActivity.
 */
public abstract class EvernoteFragment extends Fragment implements View.OnClickListener {

    /**
     * The logger is named after the simple class name, so every subclass logs under this one tag.
     */
    private static final m LOG = LoggerFactory.getLogger(EvernoteFragment.class.getSimpleName());

    /**
     * Reference to activity.
     */
    public EvernoteFragmentActivity activity = null;

    /**
     * Most recent lifecycle state set by the callbacks below (0, 1 or 2).
     */
    public int lifecycleState = 0;

    /**
     * Result code for pop current fragment.
     */
    protected int resultCode = Activity.RESULT_CANCELED;

    /**
     * Result intent for pop current fragment.
     */
    protected Intent resultIntent = null;

    /**
     * Whether this fragment has been destroyed
     */
    public boolean destroyed = false;

    /**
     * The fragment action bar to be used
     */
    private FragmentActionBar actionBar = null;

    /**
     * Whether the ActionBar should overlay the fragment.
     */
    public boolean actionBarInOverlay = false;

    /**
     * Whether an ActionBar is enabled or not.  By default it is disabled.
     */
    public boolean actionBarEnabled = false;

    /**
     * Saved with the actionbar state (default=true)
     */
    public boolean actionBarTopEnabled = true;

    /**
     * If the actionbar is enabled, then use the split mode (default=true)
     */
    public boolean actionBarSplitMode = true;

    /**
     * Navigation mode of the actionbar (2 on tablets, 1 otherwise).
     */
    public int actionBarHomeEnabled = DeviceUtils.isTablet(Evernote.getAppContext()) ? 2 : 1;

    /**
     * Display options of the actionbar. (default=1)
     */
    public int actionBarTitleEnabled = 1;

    /**
     * Passed to the actionbar configuration. (default=false)
     */
    public boolean actionBarShowFlag = false;

    /**
     * Theme style for the actionbar.
     */
    public int actionBarStyle = ActionBarBase.getActionBarStyle(getActivity());

    /**
     * Whether to show the custom title on the actionbar, or not.  By default it will not.
     */
    public boolean actionBarUpEnabled = false;

    /**
     * Whether to show the custom view which displays a badge with the current result count.
     */
    public boolean actionBarCountEnabled = true;

    /**
     * The actionbar header mode. (default=0)
     */
    public int actionBarHeaderGravity = 0;

    /**
     * The actionbar footer mode. (default=2)
     */
    public int actionBarFooterGravity = 2;

    /**
     * If this fragment supports displaying a spinner click, or not.
     * (default=false)
     */
    public boolean actionBarSpinnerEnabled = false;

    /**
     * If this fragment supports displaying an action items, or not.
     * (default=true)
     */
    public boolean actionBarMenuEnabled = true;

    /**
     * If this fragment supports search, or not.
     * (default=false)
     */
    public boolean actionBarSearchEnabled = false;

    /**
     * Whether the actionbar shows its shadow below the header. (default=true)
     */
    public boolean actionBarShadow = true;

    /**
     * Whether the window hides the status bar while this fragment is resumed. (default=false)
     */
    public boolean fullscreen = false;

    /**
     * Fragment title, can be shared or not.
     */
    protected String title = null;

    /**
     * Fragment Count text
     */
    protected String countText = "";

    /**
     * Fragment left padding
     */
    public int paddingLeft = 0;

    /**
     * Fragment right padding
     */
    public int paddingRight = 0;

    /**
     * Fragment top padding
     */
    public int paddingTop = 0;

    /**
     * Fragment bottom padding
     */
    public int paddingBottom = 0;

    /**
     * Fragment navigation interceptor
     */
    private EvernoteFragmentPredicate navigationInterceptor = null;

    /**
     * The vibrator used for providing hardware haptic feedback.
     */
    protected Vibrator vibrator;

    /**
     * Fragment analytics tracker.
     */
    protected AnalyticsTracker tracker;

    /**
     * If this fragment is showing inside a panel, this instance will be set.
     */
    protected Panel panel = null;

    /**
     * Returns name of the fragment.
     */
    public abstract String getName();

    /**
     * Override this to load in data for the fragment.
     */
    public void onFragmentReady() {
    }

    /**
     * Returns layout id associated with Fragment.
     */
    public abstract int getLayoutId();

    /**
     * Thin helper method to register for a receiver
     *
     * @param intentFilter the intent filter
     */
    public final void registerReceiver(IntentFilter intentFilter) {
        // The readiness check here means a filter obtained while not ready is never registered
        // with the activity.
        if (isFragmentReady()) {
            activity.registerSyncReceiver(intentFilter);
        }
    }

    /**
     * adds an intent to the filter
     */
    public void addReceiverFilters(IntentFilter i) {
    }

    /**
     * Gets the intent filters
     */
    private IntentFilter onLoadSucceeded() {
        // This returns null when the fragment is not ready. The caller in d(Bundle) then passes
        // null to addReceiverFilters, so overrides must tolerate a null filter.
        return isFragmentReady() ?
            activity.intentFilter :
            null;
    }

    /**
     * Set life cycle
     */
    @Override
    public void onStart() {
        // The lifecycle callbacks keep lifecycleState at 0, 1 or 2. This one and C() both set it
        // to 1.
        super.onStart();
        lifecycleState = 1;
    }

    /**
     * Set life cycle
     */
    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = 2;
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Set life cycle
     */
    @Override
    public void onPause() {
        // The menu is refreshed before the state drops back to 1.
        super.onPause();

        if (actionBar != null) {
            actionBar.refreshMenu();
        }
        if (fullscreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        lifecycleState = 1;
    }

    @Override
    public void onStop() {
        // The state returns to 0 here, the value the field starts with.
        super.onStop();
        lifecycleState = 0;
    }

    /**
     * Set that this fragment has been destroyed
     */
    @Override
    public void onDestroy() {
        // The flag is raised before the superclass call, so readiness checks made during teardown
        // already see the fragment as destroyed.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Return true if fragment is in valid state and can continue processing
     */
    public final boolean isFragmentReady() {
        // All four conditions must hold. The destroyed flag and the activity field are kept by
        // this class, and the activity field is set in a(Activity), a(Bundle) and d(Bundle).
        return (!isRemoving()
            && getActivity() != null
            && !destroyed
            && activity != null);
    }

    /**
     * Start search.
     */
    protected void startSearch() {
        // start search activity
        // FLAG_ACTIVITY_CLEAR_TOP - if there's already an instance of same activity stored in history stack - remove it and all activities above it, then put this new instance.
        Intent intent = new Intent();
        // CLEAR_TOP reuses an existing search activity in the back stack and removes everything
        // above it instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * Handle intent.
     *
     * @param intent Intent that this activity has been called with.
     * @return True if this fragment handled this intent.
     */
    public boolean handleIntent(Context context, Intent intent) {
        return false;
    }

    /**
     * Starts the intent without a request code.
     *
     * @param intent Intent to start
     */
    public void startActivity2(Intent intent) {
        // A request code of -1 tells the host that no result is expected.
        startActivityForResult(intent, -1);
    }

    /**
     * Start a fragment from this fragment.
     *
     * @param intent Intent
     * @param requestCode Pending result code
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every start, with or without a request code, goes through the host activity with this
        // fragment as the requester.
        startFragmentInternal(this, intent, requestCode);
    }

    /**
     * Internally start fragment for results.
     *
     * @param fragment Fragment to start
     * @param intent Intent
     * @param requestCode Pending result code
     */
    private void startFragmentInternal(Fragment fragment, Intent intent, int requestCode) {
        // This needs the activity reference. Calling it before the activity field is set throws a
        // NullPointerException.
        activity.startFragmentForResult(fragment, intent, requestCode);
    }

    /** The host activity, as set by the lifecycle callbacks. */
    public final EvernoteFragmentActivity getHostActivity() {
        return activity;
    }

    public final Context getHostContext() {
        return getActivity();
    }

    public final Resources getRes() {
        return getResources();
    }

    public final String getStringRes(int resId) {
        return getString(resId);
    }

    public final boolean isTabletMode() {
        return DeviceUtils.isTablet(getActivity());
    }

    public final void launchIntent(Intent intent) {
        startActivity(intent);
    }

    public final void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Starts the intent; when no activity handles it, a toast says so. Returns whether it started. */
    public final boolean startActivitySafely(Intent intent) {
        return startActivityForResultSafe(intent, -1);
    }

    public final boolean startActivityForResultSafe(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            LOG.warn("no activity for " + intent, e);
            Toast.makeText(getActivity(), R.string.no_activity_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Handle new intent.
     *
     * @return True if fragment handled this intent.
     */
    public boolean handleNewIntent(Intent intent) {
        return false;
    }

    /**
     * Paste through method to create dialog.
     *
     * @param id dialog id
     * @return a dialog object.
     */
    public Dialog createDialog(int id) {
        return null;
    }

    /**
     * Paste through method to create dialog.
     *
     * @param id dialog id
     * @return a dialog object.
     */
    public Dialog buildDialog(int id) {
        return null;
    }

    /**
     * Default implementation does nothing.
     *
     * @param id Dialog Id
     */
    public void onPrepareDialog(int id, Dialog dialog) {
    }

    /**
     * Show dialog of the given id if activity is available.
     * @param dialogId Id of the dialog
     */
    public final void showDialogSafely(int dialogId) {
        if (isFragmentReady()) {
            activity.showDialog(dialogId);
        }
    }

    /**
     * Remove the dialog of the given id if activity is available.
     * @param dialogId Id of the dialog to remove
     */
    public final void removeDialogSafely(int dialogId) {
        if (isFragmentReady()) {
            activity.removeDialog(dialogId);
        }
    }

    /**
     * @param keyCode Key code from onKeyDown
     * @param event   KeyEvent from onKeyDown
     * @return True if this fragment handled the key press
     */
    public boolean handleKey(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Called just before the fragment is displayed to the user.
     */
    public void onPrepare() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // The host is told which fragment owns the context menu before the menu is built, so
        // selections can be routed back to it.
        activity.setCurrentFragment(this);
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    /**
     * Finish the activity for this fragment.
     */
    public final void finishActivity() {
        activity.finish();
    }

    /**
     * Set result intent.
     *
     * @param intent Result intent
     */
    protected final void setResultIntent(Intent intent) {
        // Setting a result intent always marks the result as OK. Without that call the code stays
        // RESULT_CANCELED and the intent stays null.
        resultCode = Activity.RESULT_OK;
        resultIntent = intent;
    }

    /**
     * Get result code.
     *
     * @return Result code
     */
    public final int getResultCode() {
        return resultCode;
    }

    /**
     * Get result intent.
     *
     * @return Result intent
     */
    public final Intent getResultIntent() {
        return resultIntent;
    }

    /**
     * Passes the resource id to the host activity.
     */
    public final void setTitleResource(int resId) {
        activity.showDialogDelayed(resId);
    }

    /**
     * Passes the resource id to the host activity.
     */
    public final void setSubtitleResource(int resId) {
        activity.removeDialogDelayed(resId);
    }

    /**
     * Forwards to the host activity.
     */
    public final void refreshHost() {
        activity.dismissAllDialogs();
    }

    /**
     * Creates an alert dialog through the host activity.
     *
     * @param title Title of the dialog
     * @param message Message of the dialog
     * @param buttonText Label of the action button
     * @return Dialog
     */
    protected final Dialog createMessageDialog(String title, String message, String buttonText) {
        return activity.createAlertDialog(title, message, buttonText, false);
    }

    /**
     * Creates an alert dialog through the host activity with the given action.
     *
     * @param title Title of the dialog
     * @param message Message of the dialog
     * @param buttonText Label of the action button
     * @param doAction action to execute
     * @return Dialog
     */
    protected final Dialog createMessageDialogWithAction(String title, String message, String buttonText, Runnable doAction) {
        return activity.createRunnableDialog(title, message, buttonText, doAction);
    }

    /**
     * Sets up the activity reference, the tracker, the actionbar if enabled and the vibrator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the activity
        activity = (EvernoteFragmentActivity) getActivity();
        // The tracker is fetched on every creation, before the actionbar setup.
        tracker = AnalyticsTracker.getInstance();

        // An empty bundle is skipped because every getBoolean/getInt on a missing key returns
        // false or 0. Restoring from it would turn the actionbar off and zero its modes.
        if (savedInstanceState != null &&
                !savedInstanceState.isEmpty()) {
            // Restoring runs before the actionbar is built, so a recreated fragment rebuilds it
            // from the saved flags rather than the field defaults.
            restoreActionBarState(savedInstanceState);
        }

        initActionBar();

        // Get the vibrator service
        vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Builds the actionbar from the actionbar fields, once, if it is enabled.
     */
    public final void initActionBar() {
        // only attempt to show the actionbar if enabled
        if (actionBarEnabled && actionBar == null) {
            // build the actionbar configuration
            ActionBarConfig config = new ActionBarConfig(activity);

            // set the show overflow button configuration
            config.setShowOverflowButton(actionBarSplitMode);

            // update the navigation mode configuration
            config.setNavigationMode(actionBarHomeEnabled)

            // update the display options configuration
            .setDisplayOptions(actionBarTitleEnabled)

            // update the should show icon mode configuration
            .setShowIcon(actionBarCountEnabled)

            // update the should show custom title configuration
            .setShowCustomTitle(actionBarUpEnabled)

            // update the may show flag configuration
            .setUseSplitBar(actionBarShowFlag)

            // update the should show subtitle configuration
            .setShowSubtitle(actionBarInOverlay)

            // update the should show title configuration
            .setShowTitle(actionBarMenuEnabled)

            // update the set home as up enabled option
            .setHomeAsUpEnabled(actionBarSearchEnabled)

            // update the theme style configuration
            .setThemeStyle(actionBarStyle);

            // Create the actionbar and start it
            actionBar = new FragmentActionBar(this, config);

            // Set the header mode based on the local configuration
            actionBar.setHeaderMode(actionBarHeaderGravity);

            // Set the footer mode based on the local configuration
            actionBar.setFooterMode(actionBarFooterGravity);

            // layoutCustomSpace
            actionBar.layoutCustomSpace(actionBarSpinnerEnabled);
        }
    }

    /**
     * When the Fragment is attached to its host, you are guaranteed that this method
     * will be called.
     *
     * @param fragmentActivity the holding activity
     */
    @Override
    public void onAttach(Activity fragmentActivity) {
        // The reference is taken again on attach, so it is available before a(Bundle) runs.
        super.onAttach(fragmentActivity);

        // Set the activity
        activity = (EvernoteFragmentActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sets the activity reference and registers the receiver filters.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the activity
        activity = (EvernoteFragmentActivity) getActivity();

        // Initialize and get the intent filter
        IntentFilter savedFilters = onLoadSucceeded();

        // Populate the filter with additional events
        addReceiverFilters(savedFilters);

        // Register receivers for updates
        registerReceiver(savedFilters);
    }

    /**
     * When the Fragment is in the process of being assigned views and created, you are guaranteed
     * that this method will be called.
     *
     * @param inflater An inflater to load the view
     * @param container Container for this fragment
     * @param savedInstanceState The saved state of the fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the destroyed state to false!
        destroyed = false;

        // Subclasses provide the view
        return null;
    }

    /**
     * This method will attach the configured actionbar if it is enabled.
     *
     * @param contentView The content view.
     * @param inflater An inflater to load the view
     * @param container Container for this fragment
     * @param savedInstanceState The saved state of the fragment
     * @return The root view of the fragment with the actionbar attached
     */
    public final View createContentView(View contentView, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set the destroyed state to false!
        destroyed = false;

        // A saved state replaces all four padding fields, so the values from before a recreation
        // win over ones set on the fresh instance. A key that is absent reads as 0.
        if (savedInstanceState != null) {
            paddingLeft = savedInstanceState.getInt("SI_LEFT_PADDING");
            paddingRight = savedInstanceState.getInt("SI_RIGHT_PADDING");
            paddingTop = savedInstanceState.getInt("SI_TOP_PADDING");
            paddingBottom = savedInstanceState.getInt("SI_BOTTOM_PADDING");
        }

        // This allows for having an actionbar with a layout of the fragment, or not
        boolean applyPadding = true;
        // With an actionbar the content view is replaced by the view the actionbar builds around
        // it, so the padding below lands on that returned root and not on the subclass view.
        if (actionBar != null) {
            contentView = (ViewGroup)actionBar.onCreateView(contentView, inflater, container);
            applyPadding = true;
        } else {
            // This branch assumes a non-null contentView. The null check further down only
            // protects the padding step.
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            // Inside a FrameLayout the values go in as margins, and applyPadding is cleared so the
            // same amounts are not also added as padding.
            if (contentParams instanceof FrameLayout.LayoutParams) {
                // margins are used instead of padding
                ((FrameLayout.LayoutParams)contentParams).setMargins(paddingLeft, paddingTop, paddingRight, paddingBottom);
                applyPadding = false;
            }
        }

        // Padding is applied only when at least one side is non-zero and the margin branch above
        // did not already use the values. Otherwise the view keeps whatever padding its layout
        // gave it.
        if (contentView != null && (paddingLeft != 0
                || paddingRight != 0
                || paddingTop != 0
                || paddingBottom != 0)
                && applyPadding) {
            contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        return contentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // if the actionbar instance was found
        if (actionBar != null) {
            actionBar.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Restores the saved state for the action bar.
     */
    private void restoreActionBarState(Bundle savedInstanceState) {
        // update the new actionbar state configuration
        actionBarEnabled = savedInstanceState.getBoolean("SI_AB_ENABLED");
        actionBarInOverlay = savedInstanceState.getBoolean("SI_AB_IN_OVERLAY");
        actionBarTopEnabled = savedInstanceState.getBoolean("SI_AB_TOP_ENABLED");
        actionBarSplitMode = savedInstanceState.getBoolean("SI_AB_SPLIT_MODE");
        // The same keys are written in saveActionBarState. A key renamed on only one side silently
        // restores as 0 or false.
        actionBarHomeEnabled = savedInstanceState.getInt("SI_AB_HOME_ENABLED");
        actionBarTitleEnabled = savedInstanceState.getInt("SI_AB_TITLE_ENABLED");
        actionBarCountEnabled = savedInstanceState.getBoolean("SI_AB_COUNT_ENABLED");
        actionBarHeaderGravity = savedInstanceState.getInt("SI_AB_HEADER_GRAVITY");
        actionBarFooterGravity = savedInstanceState.getInt("SI_AB_FOOTER_GRAVITY");
    }

    /**
     * Saves the state of the actionbar.
     */
    private void saveActionBarState(Bundle bundle) {
        // Save the current state of the actionbar configuration
        bundle.putBoolean("SI_AB_ENABLED", actionBarEnabled);
        bundle.putBoolean("SI_AB_IN_OVERLAY", actionBarInOverlay);
        bundle.putBoolean("SI_AB_TOP_ENABLED", actionBarTopEnabled);
        bundle.putBoolean("SI_AB_SPLIT_MODE", actionBarSplitMode);
        bundle.putInt("SI_AB_HOME_ENABLED", actionBarHomeEnabled);
        bundle.putInt("SI_AB_TITLE_ENABLED", actionBarTitleEnabled);
        bundle.putBoolean("SI_AB_COUNT_ENABLED", actionBarCountEnabled);
        bundle.putInt("SI_AB_HEADER_GRAVITY", actionBarHeaderGravity);
        bundle.putInt("SI_AB_FOOTER_GRAVITY", actionBarFooterGravity);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // save the actionBarConfiguration
        saveActionBarState(bundle);

        // Put the saved padding
        bundle.putInt("SI_LEFT_PADDING", paddingLeft);
        bundle.putInt("SI_RIGHT_PADDING", paddingRight);
        bundle.putInt("SI_TOP_PADDING", paddingTop);
        bundle.putInt("SI_BOTTOM_PADDING", paddingBottom);

        // The fragment's own keys are written before the superclass call, so all of them are in
        // the bundle when the superclass handles it.
        super.onSaveInstanceState(bundle);
    }

    /**
     * Allows the ability to set the action bar configuration.  Falls back to the
     * activity if the fragment has no FragmentActionBar.
     */
    public final void setActionBarConfig(ActionBarConfig config) {
        // Like the other actionbar helpers, the fallback branch assumes the activity field is set.
        if (actionBar != null) {
            actionBar.startContextual(config);
        } else {
            activity.onActionBarTabSet(config);
        }
    }

    /**
     * Switch back to the configuration set on the fragment.  Falls back to the
     * activity if the fragment has no FragmentActionBar.
     */
    public final void showActionBar() {
        if (actionBar != null) {
            actionBar.endContextual();
        } else {
            activity.onInitialSyncDone();
        }

    }

    /**
     * Returns true if the actionbar is shown on the fragment
     *
     * @return True if the actionbar is displayed
     */
    public final boolean isActionBarShown() {
        // returns true if the actionbar has the complete set for this fragment
        if (actionBar != null) {
            // When there is no actionbar, the answer comes from the host activity instead.
            return actionBar.isContextual();
        // otherwise ask the attached activity
        } else {
            return activity.hasCustomActionBar();
        }
    }

    /**
     * Set the count for the actionbar.
     */
    public void setCount(int count) {
        // Set the count text at all times
        countText = String.valueOf(count);

        // Cases in which we should be changing the text badge
        if (actionBar != null) {
            // The count is stored as text first, so getCountText reflects it even when there is no
            // actionbar.
            actionBar.setCountText(countText);
        // If the fragment does not have an actionbar, update the family
        } else {
            activity.onCreateActionBarHook();
        }
    }

    /**
     * Sets the subtitle to use for this fragment.
     */
    public final void setSubtitle(String name) {
        if (actionBar != null) {
            actionBar.setSubtitle(name);
        // If the fragment does not contain an actionbar, update the family
        } else {
            activity.onFragmentRemoved();
        }
    }

    /**
     * Allows the ability to dynamically set the count text.
     *
     * @param count New count string to display.
     */
    public final void setCountText(String count) {
        // set the count text at all times
        countText = count;

        // cases in which we should be changing the text badge
        if (actionBar != null) {
            actionBar.setCountText(countText);
        // if the fragment does not have an actionbar, update the family
        } else
        if (activity != null && !activity.isFinishing()) {
            // Unlike the sibling setters, this path skips the host when the activity is missing or
            // finishing.
            activity.onCreateActionBarHook();
        }
    }

    /**
     * Helper method to make the "home as up" button enabled.
     */
    public final void showBackButton() {
        if (actionBar != null) {
            actionBar.relayout();
        } else {
            activity.onSearchClosed();
        }
    }

    /**
     * Helper method to hide the "home as up" button.
     */
    public final void hideBackButton() {
        if (actionBar != null) {
            actionBar.updateFooterVisibility();
        } else {
            activity.onSearchClosed();
        }
    }

    /**
     * Returns the menu view of the actionbar, or null if there is none
     *
     * @return View
     */
    public final View getActionBarView() {
        // If the actionbar exists, return the menu view
        if (actionBar != null) {
            return actionBar.getMenuView();
        }

        return null;
    }

    /**
     * Sets the title of the actionbar, or parent container
     *
     * @param title The title to set
     */
    public final void setTitle(String title) {
        // The title is stored before it is forwarded, so getTitle returns it whichever branch
        // runs.
        this.title = title;

        // and the case where the ActionBar is made and ready
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            activity.onTabChanged();
        }
    }

    /**
     * Use this to reset the actionbar to a default state
     */
    public final void resetActionBar() {
        // Resetting means both flags are false. Without an actionbar it does nothing.
        setActionBarFlags(false, false);
    }

    /**
     * Set the home as up state of the actionbar, if there is one.
     */
    public final void setActionBarFlags(boolean isSearchEnabled, boolean showSearchIcon) {
        if (actionBar != null) {
            // Set the search modes of the activity
            actionBar.setHomeAsUpState(isSearchEnabled, showSearchIcon);
        }
    }

    /**
     * Get the fragment's title
     * @return the name of the fragment
     */
    public String getTitle() {
        return title;
    }

    /**
     * Can be overridden to customize display of title.
     * Returns null by default.
     *
     * @return  the name to display for the fragment
     */
    public String getCustomTitle() {
        return null;
    }

    /**
     * Allows for convenient overriding of the header view for
     * the Fragment's actionbar.
     * @return a View or null
     */
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onViewAttached(View view) {
    }

    /**
     * Return the most recently displayed Count text
     * @return a String containing the text.
     */
    public final String getCountText() {
        // A null count text is returned as null, and any other value as its string form.
        return (countText != null) ? String.valueOf(countText) : countText;
    }

    /**
     * The resource id of the icon to be used in the actionbar
     * @return a drawable resource id usable with ImageView.setImageResource()
     */
    public int getIconResId() {
        return R.drawable.ic_action_elephant;
    }

    /**
     * The resource id of the menu to be used with the actionbar
     *
     * @return a menu resource id, 0 by default
     */
    public int getMenuResId() {
        return 0;
    }

    /**
     * Hook for fragments to access the action menu.
     */
    public void onActionBarReady(ActionMenu actionMenu) {
    }

    /**
     * Shows or hides through the actionbar, or the activity if there is none.
     */
    public final void setActionBarVisible(boolean enabled) {
        if (actionBar != null) {
            actionBar.setProgressVisible(enabled);
        } else {
            activity.onFeatureDiscoveryToggled(enabled);
        }
    }

    /**
     * Hook for fragments to access the actionbar object on actionbar shown.
     */
    public void onActionBarShown() {
    }

    /**
     * Hook for fragments to access the actionbar configuration.
     */
    public void onActionBarConfigured(ActionBarConfig actionBarConfig) {
    }

    /**
     * Add a navigation interceptor
     *
     * @param interceptor EvernoteFragmentPredicate
     */
    public final void setNavigationInterceptor(EvernoteFragmentPredicate interceptor) {
        navigationInterceptor = interceptor;
    }

    /**
     * Returns to the phone main screen unless an interceptor handled it or the device is a tablet.
     * @param v View that was clicked
     */
    public void redirectToMain(View v) {
        // The interceptor is consulted first. If it accepts, no navigation happens; on tablets
        // nothing happens either.
        if (navigationInterceptor == null || !navigationInterceptor.accept(this)) {
            if (!DeviceUtils.isTablet(getActivity())) {
                // CLEAR_TOP returns to an existing main screen instead of creating a new one, and
                // this activity is then finished.
                getActivity().startActivity(new Intent(getActivity().getApplicationContext(), PhoneMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
            }
        }
    }

    /**
     * Get the content view for the fragment
     */
    public View getContentView() {
        return null;
    }

    /**
     * Toggle the actionbar footer, if there is an actionbar.
     */
    public final void updateActionBar() {
        if (actionBar != null) {
            actionBar.toggleFooter();
        }
    }

    /**
     * Finds a view in the actionbar, or in the activity if there is no actionbar.
     *
     * @param resId Resource ID to be found
     * @return The view, if any, or <code>null</code>.
     */
    public final View findViewByIdSafe(int resId) {
        // The search looks only in the actionbar when one exists; the activity is searched only if
        // there is none.
        if (actionBar != null) {
            return actionBar.getMenuItemView(resId);
        } else if (activity != null) {
            return activity.getViewById(resId);
        }

        return null;
    }

    /**
     * Classes should override this to return actionbar flags.
     *
     * @return the actionbar flags
     */
    public int getActionBarFlags() {
        return 0;
    }

    /**
     * Additional opportunity for subclasses to add anything to the menu.
     */
    public void onActionBarMenuCreated(ActionMenu actionMenu) {
    }

    /**
     * Callback to for subclasses to handle selected actions items.
     *
     * @param item - the ActionItem selected by the user
     * @return true if the selection was handled, false if not
     */
    public boolean onActionBarItemSelected(ActionItem item) {
        return false;
    }

    /**
     * Shows the spinner through the actionbar, or the activity if there is none.
     */
    public final void showSpinner() {
        if (actionBar != null) {
            actionBar.toggleActionBar();
        } else {
            activity.onFirstSyncDone();
        }
    }

    /**
     * Allows for hiding the spinner if the sender no longer wants to wait.
     */
    public final void hideSpinner() {
        if (actionBar != null) {
            actionBar.hideActionBar();
        } else {
            activity.onKeyboardHidden();
        }
    }

    /**
     * Allows the ability to toggle the search EditText.
     */
    public final void toggleSearch() {
        if (actionBar != null) {
            actionBar.hideActionBar();
        } else {
            activity.onActionBarRefresh();
        }
    }

    /**
     * Allows the ability to clear the badge.
     */
    public final void clearBadge() {
        if (actionBar != null) {
            // This passes 0, and without an actionbar it does nothing.
            actionBar.showActionBar(0);
        }
    }

    /**
     * Returns whether the search EditTextView is shown or not.
     *
     * @return boolean
     */
    public final boolean isSearchActive() {
        if (actionBar != null) {
            // Without an actionbar this always reports false.
            return actionBar.isFullyVisible();
        }

        return false;
    }

    /**
     * Notify the fragment of a tab change, if the fragment was showing
     * in a tab layout.
     * @param index position of the tab that was selected
     */
    public void onTabSelected(int index) {
    }

    /*
     * View.OnClickListener Interface
     */
    @Override
    public void onClick(View view) {
        // If a view is haptic feedback enabled, vibrate briefly
        if (view.isHapticFeedbackEnabled()) {
            // The vibration lasts 10 ms. The vibrator is set in a(Bundle), so a click handled
            // before then has no vibrator to use.
            vibrator.vibrate(10);
        }
    }

    /**
     * Allow the ability to set which Panel instance a fragment resides in.
     *
     * @param panel Panel, or null, depending on the use case
     */
    public final void setPanel(Panel panel) {
        this.panel = panel;
    }
}
