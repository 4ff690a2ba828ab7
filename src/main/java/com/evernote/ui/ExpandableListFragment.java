/*
 * Base fragment that drives an ExpandableListView from an EntityHelper through a BaseListAdapter
 * that subclasses create. onCreateView builds the list, footer and spacer views, and bindData
 * attaches or swaps the adapter, expands every group and updates the count. Lifecycle callbacks
 * and broadcasts post messages 3 and 100 to the handler, while needsRefresh and needsReload hold
 * that work back until onLoadSucceeded runs on resume or when the fragment is shown again. Adapter
 * state is saved to shared preferences on stop and restored when an adapter is attached, both only
 * after onFragmentReady sets stateSavable. onDestroy tears the adapter and helper down under lock.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.BaseListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.util.DeviceUtils;

import org.a.a.m;

/**
 * Controller for an expandable list.
 * 
 */
public abstract class ExpandableListFragment extends EvernoteFragment {

    private static final m logger = LoggerFactory.getLogger(ExpandableListFragment.class);

    protected ExpandableListView listView;
    
    /**
     * Set from getListLayoutId inside buildViews.
     */
    protected int listLayoutId;
    /**
     * Null until bindData creates it and again after onDestroy closes it; the lifecycle and
     * broadcast methods check it before touching list state.
     */
    protected BaseListAdapter listAdapter = null;

    protected ViewGroup emptyView;
    protected ViewGroup footerView;
    
    /**
     * Footer holding the spacer, added only on non-tablet devices; updateSpacerVisibility hides
     * the spacer in landscape.
     */
    protected ViewGroup emptyFooter;
    protected View spacerView;
    
    protected ImageView emptyListIcon;
    protected TextView emptyListTitle;
    protected TextView emptyListText;
    protected TextView footerText;
    protected TextView footerTitle;
    
    /**
     * Data source for the adapter; while it is null onLoadSucceeded posts message 3 every time it
     * runs.
     */
    protected EntityHelper listDataHelper;
    
    /**
     * Held by onDestroy for the whole teardown.
     */
    protected Object lock = new Object();
    
    // is the list in an initialized state
    protected boolean needsRefresh = false;
    /**
     * Cleared by onLoadSucceeded, which then posts message 100, but only when no refresh is
     * pending and the helper is open.
     */
    protected boolean needsReload = false;
    // if we've been in foreground and can save state
    protected boolean stateSavable = false;
    protected String savedListKey = null;
    /**
     * First visible position captured in onPause and onSaveInstanceState; -1 means none has been
     * captured, and a restore with a missing key gives 0.
     */
    protected int savedListPosition = -1;
    protected boolean viewCreated;
    /**
     * Handler built with this fragment; the codes posted to it here are 3 and 100.
     */
    public Handler handler = new ListFragmentHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Split action-bar mode is turned off on tablets before the base class's onCreate runs.
        if (DeviceUtils.isTablet(activity)) {
            actionBarSplitMode = false;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // List state is saved before the base class stops; saveListState does nothing until
        // onFragmentReady has run.
        saveListState();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        synchronized (lock) {

            // Order: detach the adapter, close and clear adapter and helper, run the subclass
            // hook, drop any pending message 3. An exception stops the remaining steps and is
            // ignored, but super.onDestroy still runs.
            try {
                destroyed = true;
                // The cast selects the ExpandableListView overload of setAdapter for the null
                // argument.
                listView.setAdapter((ExpandableListAdapter) null);
                if (listAdapter != null) {
                    listAdapter.close();
                    listAdapter = null;
                }
                if (listDataHelper != null) {
                    listDataHelper.close();
                    listDataHelper = null;
                }
                onDestroyAdapter();
                handler.removeMessages(3);
            } catch (Exception e) {
            }
            super.onDestroy();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming runs the same pending-work check as becoming visible again.
        onLoadSucceeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null && listAdapter != null) {
            savedListPosition = listView.getFirstVisiblePosition();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (listView != null && listAdapter != null) {
            savedListPosition = listView.getFirstVisiblePosition();
        }
        // Written even when nothing was captured, so -1 can be saved.
        outState.putInt("SI_LIST_POS", savedListPosition);
    }

    @Override
    public void onHiddenChanged(boolean locked) {
        super.onHiddenChanged(locked);
        // Runs only when the fragment becomes visible, that is when hidden is false.
        if (!locked) {
            onLoadSucceeded();
        }
    }

    /**
     * With no helper, message 3 is posted every time; otherwise a pending refresh wins over a
     * pending reload, and the reload waits while the helper is closed. Each flag is cleared as its
     * message is posted, so each request is made once.
     */
    protected final void onLoadSucceeded() {
        if (listDataHelper == null) {
            handler.sendEmptyMessage(3);
        } else if (needsRefresh) {
            needsRefresh = false;
            handler.sendEmptyMessage(3);
        } else if (needsReload && !listDataHelper.isClosed()) {
            needsReload = false;
            handler.sendEmptyMessage(100);
        }
    }

    @Override
    public final void setCount(int count) {
        // keep the count string in sync before the base class handles the count
        countText = String.valueOf(count);
        super.setCount(count);
    }
    
    
    /** The list's choice mode (none unless a subclass says otherwise). */
    protected int getChoiceMode() {
        return AbsListView.CHOICE_MODE_NONE;
    }

    protected abstract int getListLayoutId();
    protected abstract BaseListAdapter createAdapter(EntityHelper helper);
    protected abstract EntityHelper createListHelper(boolean force);
    public abstract void onChildSelected(int groupPosition, int childPosition, boolean expanding);
    
    /**
     * Hook for subclasses, called once the list views have been created.
     * 
     * @param parent The layout holding the list and empty view
     */
    protected void onViewsCreated(ViewGroup parent, LayoutInflater inflater) {
        
    }
    
    protected void onDestroyAdapter() {
        
    }
    
    /**
     * If this fragment has data that needs to be updated after the initial creation, do
     * so here.  This call switches its work onto the UI thread via a Handler.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts a message with what 3 and arg1 2 only when an open helper already exists and no
        // refresh is pending.
        if (listDataHelper != null && !listDataHelper.isClosed() && !needsRefresh) {
            Message msg = new Message();
            msg.arg1 = 2;
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // buildViews returns the list layout, which is passed to createContentView to produce the
        // view that is returned.
        View topView = buildViews(inflater, container, savedInstanceState);
        return createContentView(topView, inflater, container, savedInstanceState);
    }
    
    private View buildViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup listParent = createListLayout(inflater, container);
        // The layout from createListLayout must contain views with these ids, the list one being
        // an ExpandableListView.
        listView = (ExpandableListView) listParent.findViewById(R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setChoiceMode(getChoiceMode());
        emptyView = (ViewGroup) listParent.findViewById(R.id.empty_view);
        emptyListIcon = (ImageView) listParent.findViewById(R.id.empty_list_icon);
        emptyListTitle = (TextView) listParent.findViewById(R.id.empty_list_title);
        emptyListText = (TextView) listParent.findViewById(R.id.empty_list_text);

        // The footer is added before the spacer footer, so it sits above it; both are added as not
        // selectable.
        if (showFooter()) {
            footerView = (ViewGroup) inflater.inflate(R.layout.footer, null);
            footerTitle = (TextView) footerView.findViewById(R.id.footer_title);
            footerText = (TextView) footerView.findViewById(R.id.footer_text);
            listView.addFooterView(footerView, null, false);
        }
        
        if (shouldShowSpacer()) {
            emptyFooter = (ViewGroup) inflater.inflate(R.layout.empty_list_footer, null);
            spacerView = emptyFooter.findViewById(R.id.spacer_view);
            listView.addFooterView(emptyFooter, null, false);
            updateSpacerVisibility();
        }
        
        // Read after the footers are added and before the subclass hook, so onViewsCreated can use
        // it.
        listLayoutId = getListLayoutId();
        
        onViewsCreated(listParent, inflater);

        setupListeners();
        
        viewCreated = true;
        
        // Restores the position written by onSaveInstanceState; a missing key gives 0.
        if (savedInstanceState != null) {
            savedListPosition = savedInstanceState.getInt("SI_LIST_POS", 0);
        }
        
        return listParent;
    }
    
    /**
     * Hides the spacer in landscape and shows it otherwise.
     */
    private void updateSpacerVisibility() {
        if (emptyFooter != null && spacerView != null && activity != null) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spacerView.setVisibility(View.GONE);
            } else {
                spacerView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private boolean shouldShowSpacer() {
        // The spacer is used only on devices that are not tablets.
        return !DeviceUtils.isTablet(activity);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (activity != null) {
            // Spacer visibility follows rotation only when the spacer was used.
            if (shouldShowSpacer()) {
                updateSpacerVisibility();
            }
        }
    }
    
    protected boolean showFooter() {
        return true;
    }
    
    /**
     * Subclasses override to provide their own ViewGroup for laying out the 
     * list and empty view.  By default, this is notebook_list_layout.
     * 
     */
    protected ViewGroup createListLayout(LayoutInflater inflater, ViewGroup parent) {
        return (ViewGroup) inflater.inflate(R.layout.notebook_list_layout, parent, false);
    }

    
    protected void setupListeners() {
        listView.setOnGroupClickListener(new GroupClickListener(this));
        listView.setOnChildClickListener(new ChildClickListener(this));
        registerForContextMenu((View) listView);
    }
    
    protected void attachAdapterListener() {
        // Needs listAdapter to be non-null; bindData calls it only right after putting an adapter
        // on the list.
        listAdapter.setGroupExpandClickListener(new GroupExpandClickListener(this));
    }
    
    /**
     * Initializes the Adapter with the given data. Should only be called after
     * the view is created.
     * 
     * @param dataHelper The helper used to initialize the Adapter.
     */
    protected void bindData(EntityHelper dataHelper, boolean force) {
        // True only when an adapter was just put on the list, which decides whether saved list
        // state is restored.
        boolean createdAdapter = false;

        // Hides the action bar and closes any open context menu before the data changes.
        setActionBarVisible(false);
        activity.closeContextMenu();

        if (dataHelper != null) {
            // Three cases: an existing adapter that is off the list is put back unless force is
            // set; with no adapter one is created and attached; otherwise the existing adapter
            // takes the new helper. With force set and a detached adapter, the swap branch runs
            // and the adapter is not attached.
            if (listAdapter != null && !force && (listView.getAdapter() == null)) {
                listView.setAdapter(listAdapter);
                attachAdapterListener();
                createdAdapter = true;
            } else if (listAdapter == null) {
                listAdapter = createAdapter(dataHelper);
                listView.setAdapter(listAdapter);
                attachAdapterListener();
                createdAdapter = true;
            } else {
                if (listAdapter != null) {
                    listAdapter.swapHelper(dataHelper);
                }
                createdAdapter = false;
            }
            
            // expand every group
            final int myCount = listAdapter.getGroupCount();
            for (int i = 0; i < myCount; ++i) {
                listView.collapseGroup(i);
                listView.expandGroup(i);
            }
            
            // setCount also updates countText.
            setCount(listAdapter.getTotalCount());
    
            if (createdAdapter) {
                // Restoring only on attach means a plain helper swap keeps the adapter's current
                // state.
                restoreListState();
            }
        }
    }

    @Override
    public void onFragmentReady() {
        
        // Use this flag to determine whether the list state can be saved
        stateSavable = true;
        
        // A lifecycleState of exactly 2 refreshes the adapter at once.
        if (lifecycleState == 2) {
            if (listAdapter != null) {
                listAdapter.refresh();
            }
        }
    }
    
    protected String getListStateKey() {
        return null;
    }
    
    private void saveListState() {
        
        // Nothing is saved before onFragmentReady, or when the subclass gives no key, which is the
        // default.
        if (!stateSavable) {
            return;
        }
        
        if (listAdapter != null) {
            String key = getListStateKey();
            if (key != null) {
                final SharedPreferences prefs = PrefUtils.getPreferences(activity);
                SharedPreferences.Editor edit = prefs.edit();
                // The adapter's state string is stored under the subclass key and committed
                // through PrefUtils.
                String json = listAdapter.saveState();
    
                edit.putString(key, json);
                PrefUtils.commit(edit);
            }
        }
    }
    
    private void restoreListState() {
        
        if (!stateSavable) {
            return;
        }
        
        if (listAdapter != null) {
            String key = getListStateKey();
            if (key != null) {
                final SharedPreferences prefs = PrefUtils.getPreferences(activity);
                // A missing entry passes null to restoreState.
                String json = prefs.getString(key, null);
                listAdapter.restoreState(json);
            }
        }
    }

    @Override
    public void onPrepare() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void addReceiverFilters(IntentFilter filter) {
        // These are the three actions handleIntent acts on.
        filter.addAction("com.evernote.action.CHUNK_DONE");
        filter.addAction("com.evernote.action.SAVE_NOTE_DONE");
        filter.addAction("com.evernote.action.NOTE_DELETED");
    }

    @Override
    public boolean handleIntent(Context context, Intent intent) {
        // Broadcasts are ignored once destroyed or while no adapter exists; returning false
        // reports the intent as not handled.
        if (destroyed || (listAdapter == null)) {
            return false;
        }
        String action = intent.getAction();
        if (("com.evernote.action.CHUNK_DONE".equals(action))
                || ("com.evernote.action.SAVE_NOTE_DONE".equals(action))) {
            // While active and isVisible() holds, the reload is delayed 1000 ms so a burst of chunk or
            // save broadcasts collapses; otherwise the refresh waits for onLoadSucceeded.
            if (lifecycleState >= 2 && isVisible()) {
                needsRefresh = false;
                handler.sendEmptyMessageDelayed(3, 1000);
            } else {
                needsRefresh = true;
            }
            return true;
        } else if ("com.evernote.action.NOTE_DELETED".equals(action)) {
            // A deletion reloads at once without the delay, under the same active and visible
            // test.
            if (lifecycleState >= 2 && isVisible()) {
                needsRefresh = false;
                handler.sendEmptyMessage(3);
            } else {
                // Deferred until onLoadSucceeded runs on resume or when the fragment is shown
                // again.
                needsRefresh = true;
            }
            return true;
        } else {
            return false;
        }
    }
}
