/*
 * Runs the tablet main screen as a panel activity in which TabletMainPanelManager owns the panels,
 * and this class routes intents, action bar items and results to it. Both getIntent and
 * onNewIntent pass intents through resolveIntent first. startFragmentForResult sends shortcut
 * requests to ShortcutsActivity, lets the panel manager take what it can, and starts
 * NoteViewActivity for note targets. Results from those activities come back in onActivityResult
 * and are passed on through startFragment. On resume with an active account, feature discovery is
 * shown until its preference flag is set.
 */
package com.evernote.ui.tablet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evernote.R;
import com.evernote.PrefUtils;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernotePreferenceActivity;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.NotebookFragment;
import com.evernote.ui.ShortcutsActivity;
import com.evernote.ui.StandardDialogActivity;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.gestureframework.EAbsoluteLayout;
import com.evernote.ui.landing.LandingAuthHelper;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.panels.framework.PanelManager;
import com.evernote.util.MarketUtils;
import com.evernote.util.PromoController;

public class TabletMainActivity extends PanelAbstractActivity {

    private static final org.a.a.m log = LoggerFactory.getLogger(TabletMainActivity.class);

    /**
     * Cancelled in onDestroy when it is not null.
     */
    protected volatile AsyncTask<Void, Void, String> loadTask = null;

    @Override
    public final String getActivityName() {
        return "TabletMainActivity";
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.tablet_main_activity;
    }

    @Override
    public final PanelManager createPanelManager(Bundle savedInstanceState, Intent intent) {
        // Each call creates a new TabletMainPanelManager from the saved state and the intent.
        return new TabletMainPanelManager(this, savedInstanceState, intent);
    }

    /**
     * Wraps the root view in an action bar. Root is removed from its parent, and the view the
     * controller builds around it is added back to that same parent, so root must still have a
     * parent when this runs.
     */
    @Override
    public final ActionBarController getFeatureDiscoveryView() {

        ActionBarConfig actionBarConfig = new ActionBarConfig(this)
            .setThemeStyle(R.style.ENActionBar_Tablet)
            .setNavigationMode(2)
            .setShowTitle(false)
            .setShowIcon(getActionBarCountVisibility());

        ActionBarController controller = new ActionBarController(this, actionBarConfig, this);
        final View root = findViewById(R.id.root);
        ViewGroup parent = (ViewGroup) root.getParent();
        parent.removeView(root);
        parent.addView(controller.createView(root, getLayoutInflater(), null));

        return controller;
    }

    @Override
    public Intent getIntent() {
        // Every read of the intent goes through resolveIntent, so callers see the redirected
        // intent, which is a new object on each call when a redirect applies.
        return resolveIntent(super.getIntent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        log.a((Object) "onCreate()");
        // The full-screen window flag is set only on devices matched by MarketUtils, and before
        // super.onCreate runs.
        if (MarketUtils.isAmazonDevice()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);

        // The promo is shown only on a fresh start with an active account, not on recreation.
        if (savedInstanceState == null) {
            if (AccountManager2.getInstance().hasActiveAccount()) {
                PromoController.showPromoIfNew(this);
            }
        }

        StandardDialogActivity.showUnsupportedDialog(this);
        EAbsoluteLayout layout = (EAbsoluteLayout) findViewById(R.id.root);
        setupDragLayout(layout, new TabletMainBackCallback(this));
    }

    /**
     * Starts ShortcutsActivity with request code 1, first copying the note list panel's extras
     * into the intent when that panel exists; the result comes back in onActivityResult case 1.
     */
    final void openShortcuts() {
        Intent shortcutsIntent = new Intent().setClass(getApplicationContext(), ShortcutsActivity.class);
        NoteListFragment f = (NoteListFragment) panelManager.findFragmentByClass(NoteListFragment.class.getName());
        if (f != null) {
            f.populateIntentExtras(shortcutsIntent);
        }
        startActivityForResult(shortcutsIntent, 1);
    }

    @Override
    public void onDestroy() {
        log.a((Object) "onDestroy()");
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) also allows the task's running thread to be interrupted.
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onNewIntent(Intent origIntent) {
        log.a((Object) ("onNewIntent()::action=" + origIntent.getAction()));
        Intent intent = resolveIntent(origIntent);
        // Only an intent now aimed at NotebookFragment is handed to the panel manager here; super
        // receives the resolved intent in every case.
        if (null != intent
            && intent.getComponent() != null
            && NotebookFragment.class.getName().equals(intent.getComponent().getClassName())) {
            panelManager.handleIntent(intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * Redirects an intent whose FRAGMENT_ID extra is 30 to NotebookFragment.
     */
    private Intent resolveIntent(Intent intent) {
        if (null == intent) {
            return null;
        }

        // A missing extra defaults to 840, which is not 30, so such an intent is returned
        // unchanged.
        int focus = intent.getIntExtra("FRAGMENT_ID", 840);
        if (focus == 30) {
            // cloneFilter drops extras and flags, so the extras are copied back explicitly and
            // setClass then retargets the component.
            Intent newIntent = intent.cloneFilter();
            newIntent.setAction(intent.getAction());
            newIntent.putExtras(intent.getExtras());
            newIntent.setClass(getApplicationContext(), NotebookFragment.class);
            return newIntent;
        } else {
            return intent;
        }
    }

    private void initFeatureDiscovery() {
        log.a((Object) "initFeatureDiscovery()");
        SharedPreferences p = PrefUtils.getPrefs(getApplicationContext());
        // Shown until the feature_discovery_viewed preference is true; this class only reads that
        // preference.
        if (!p.getBoolean("feature_discovery_viewed", false)) {
            showFeatureDiscovery();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, not only the first.
        if (AccountManager2.getInstance().hasActiveAccount()) {
            initFeatureDiscovery();
        }
    }

    @Override
    public final void startFragmentForResult(Fragment origFragment, Intent intent, int requestCode) {
        // Routing order: shortcut requests first, then the panel manager, then NoteViewActivity
        // matched by full class name, and finally the default handling.
        ComponentName compName = intent.getComponent();
        if ("com.evernote.action.SHOW_SHORTCUTS".equals(intent.getAction()) ||
            (compName != null && ShortcutsActivity.class.getName().equals(compName.getClassName()))) {
            openShortcuts();
        } else if (panelManager != null && panelManager.handleIntent(intent)) {
            // When a panel accepts the intent, its active fragment becomes the main fragment.
            mainFragment = panelManager.getActiveFragment();
        } else {
            String componentName = null;
            if (compName != null) {
                componentName = compName.getClassName();
            }

            if (!TextUtils.isEmpty(componentName) && NoteViewActivity.class.getName().equals(componentName)) {
                // A requestCode of -1 becomes 841, so the result reaches onActivityResult case
                // 841; any other code is kept as given.
                int code = requestCode == -1 ? 841 : requestCode;
                startActivityForResult(intent, code);
            } else {
                super.startFragmentForResult(origFragment, intent, requestCode);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handled codes pass an OK result that has data to startFragment with a null source
        // fragment; other codes and results are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                log.a((Object) "onActivityResult()::REQUEST_SHORTCUT_MENU=");
                if (resultCode == Activity.RESULT_OK && data != null) {
                    startFragment((Fragment) null, data);
                }
                break;
            }

            case 841: {
                log.a((Object) "onActivityResult()::FragmentRequestCodes.NOTE_LIST_VIEW_NOTE");
                if (resultCode == Activity.RESULT_OK && data != null) {
                    startFragment((Fragment) null, data);
                }
                break;
            }
        }
    }

    @Override
    public final void onActiveAccountChanged() {
        // Reads the new active account's username for logging, then handles the switch as a login.
        String name = AccountManager2.getInstance().getActiveAccount().getUsername();
        log.a((Object) ("activeAccountChanged::new active account=" + name));
        onLoginStateChanged(true);
    }

    @Override
    public final void onLoginStateChanged(boolean loggedIn) {
        log.a((Object) ("updateLoginStatus()::new loggedIn=" + loggedIn));
        if (panelManager != null) {
            panelManager.updateLoginStatus(loggedIn);
        }
    }

    /**
     * The active fragment sees the item first. The activity then handles sync, settings, search
     * and new note itself, and any other id goes to the panel manager.
     */
    @Override
    public void onOptionsItemSelected(ActionItem item) {
        if (panelManager == null) {
            return;
        }

        EvernoteFragment fragment = panelManager.getActiveFragment();
        if (fragment != null && fragment.onActionBarItemSelected(item)) {
            return;
        }

        switch (item.getItemId()) {
            case R.id.sync: {
                startManualSync();
                break;
            }
            case R.id.settings: {
                startActivity(new Intent(this, EvernotePreferenceActivity.class));
                break;
            }
            case R.id.search: {
                handleBackOrSearch();
                break;
            }
            case R.id.new_note: {
                Intent intent = new Intent();
                intent.setClass(this, NewNoteActivity.class);
                startActivity(intent);
                break;
            }
            default: {
                panelManager.dispatchOptionsItem(item);
            }
        }
    }

    @Override
    public void prepareOptionsMenu(ActionMenu menu) {
        if (panelManager == null) {
            return;
        }

        EvernoteFragment fragment = panelManager.getActiveFragment();
        if (fragment != null) {
            fragment.onActionBarMenuCreated(menu);
        }

        // Sync and settings are added only when there is no custom action bar.
        if (!hasCustomActionBar()) {
            menu.addItem(0, R.id.sync, 0, getString(R.string.sync));
            menu.addItem(0, R.id.settings, 0, getString(R.string.settings));
        }
    }

    @Override
    public final void registerSyncReceiver(IntentFilter intentFilter) {
        // SYNC_ERROR is added to the filter before registering, so onReceiveBroadcast receives it.
        intentFilter.addAction("com.evernote.action.SYNC_ERROR");
        super.registerSyncReceiver(intentFilter);
    }

    @Override
    public final boolean onReceiveBroadcast(Context context, Intent intent) {
        // While uiState is below 2 a sync error is ignored; every broadcast still reaches super.
        if (uiState >= 2) {
            if (intent != null && "com.evernote.action.SYNC_ERROR".equals(intent.getAction())) {
                LandingAuthHelper.launchAuthActivityIfNeeded(getApplicationContext());
            }
        }
        return super.onReceiveBroadcast(context, intent);
    }
}
