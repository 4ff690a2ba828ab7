/*
 * Lists the user's shortcuts in an expandable list. When a shortcut is picked, it hands the
 * hosting activity an Intent describing it as the result and finishes that activity.
 * createListHelper loads a ShortcutCursor, reads any pending shortcut from launchIntent, and posts
 * runnables to the handler that prepare the preview, progress and empty-text views; bindData then
 * collapses every group. onViewsCreated builds a header holding a fake action-bar view sized to
 * the action-bar height, an info banner shown on the first visit, and a hidden addition area.
 * Calls to refresh and the broadcasts listed in addReceiverFilters send message 3 to the handler;
 * context menus offer removal and sharing by shortcut type.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.BaseListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.ShortcutCursor;
import com.evernote.ui.helper.ShortcutGroup;
import com.evernote.ui.helper.ShortcutsAdapter;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.phone.SwipeableNoteViewActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.ui.tablet.NoteViewActivity;
import com.evernote.ui.widget.EvernoteBanner;
import com.evernote.util.DeviceUtils;
import com.evernote.util.Refreshable;
import com.evernote.util.ShortcutUtils;

import org.a.a.m;

import java.util.Map;

public class ShortcutsFragment extends ExpandableListFragment implements Refreshable {
    static final m LOG9 = LoggerFactory.getLogger(ShortcutsFragment.class.getSimpleName());
    /**
     * Set once a shortcut was added; the next refresh shows the confirmation banner.
     */
    boolean shortcutAdded = false;
    /**
     * Intent given to newInstance, kept only in this field and not in the fragment arguments. A
     * non-empty "TYPE" extra marks a shortcut waiting to be added, and both onViewsCreated and
     * createListHelper read it; resetShortcutForm sets it to null.
     */
    Intent launchIntent;

    /**
     * Views of the addition area inside the header, found in onViewsCreated. The area starts GONE
     * and its clicks go to addAreaClickListener.
     */
    ImageView shortcutIconTypeView;
    ImageView shortcutIconPlusView;
    TextView shortcutNameView;
    ViewGroup shortcutAdditionArea;
    TextView emptyTextView;

    /**
     * Banner in the header. onViewsCreated fills it for the adding or default case, and refresh
     * switches it to the added texts when shortcutAdded is set.
     */
    private EvernoteBanner infoBanner;
    /**
     * Header view whose height updateHeaderHeight sets; it stays null until onViewsCreated runs,
     * and updateHeaderHeight checks for that.
     */
    private View fakeActionBar;

    /**
     * Built with this fragment and attached to shortcutAdditionArea in onViewsCreated.
     */
    private View.OnClickListener addAreaClickListener = new AddShortcutClickListener(this);

    public static ShortcutsFragment newInstance(Intent launchIntent) {
        ShortcutsFragment fragment = new ShortcutsFragment();
        fragment.launchIntent = launchIntent;
        return fragment;
    }

    /** Drops the pending shortcut, so the addition form can't add it a second time. */
    static void resetShortcutForm(ShortcutsFragment fragment) {
        fragment.launchIntent = null;
    }

    @Override
    protected final ViewGroup createListLayout(LayoutInflater inflater, ViewGroup container) {
        return (ViewGroup) inflater.inflate(R.layout.shortcut_list_layout, container, false);
    }

    @Override
    protected final void onViewsCreated(ViewGroup viewHolder, LayoutInflater inflater) {
        super.onViewsCreated(viewHolder, inflater);

        // Inflate header
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.shortcuts_header, null);
        fakeActionBar = header.findViewById(R.id.fake_ab);
        infoBanner = (EvernoteBanner) header.findViewById(R.id.shortcuts_info_bar);

        // hasSeenShortcutsInfo is read before markShortcutsInfoSeen, so the banner shows only on
        // the first pass for an account. With no activity or account the flag stays false and the
        // banner is shown every time.
        boolean hideShortcutsInfoBanner = false;
        if (activity != null && activity.activeAccount != null) {
            hideShortcutsInfoBanner = activity.activeAccount.hasSeenShortcutsInfo();
            activity.activeAccount.markShortcutsInfoSeen();
        }

        // Set the top text for this fragment
        emptyTextView = (TextView) header.findViewById(R.id.empty_text);

        // Show the info banner until it has been seen once
        if (!hideShortcutsInfoBanner) {
            // A non-empty TYPE extra means a shortcut is being added, so the banner gets the
            // adding title and text; otherwise only the long description is set. The two
            // hideTextViews calls differ only in the first argument, which is false when a title
            // was set and true when none was.
            if (launchIntent != null && !TextUtils.isEmpty(launchIntent.getStringExtra("TYPE"))) {
                // Starting "Adding shortcut"
                String title = activity.getString(R.string.shortcut_info_adding_title);
                String description = activity.getString(R.string.shortcut_info_adding_info);
                infoBanner.setTitle(title);
                infoBanner.setDescription(description);
                infoBanner.hideTextViews(false, false, true);
            } else {
                infoBanner.hideTextViews(true, false, true);
                final String desc = activity.getString(R.string.shortcut_info_adding_long_info);
                infoBanner.setDescription(desc);
            }
            infoBanner.setVisibility(View.VISIBLE);
        }

        // Shortcut addition area, hidden by default
        shortcutAdditionArea = (ViewGroup) header.findViewById(R.id.shortcut_addition_area);
        shortcutNameView = (TextView) shortcutAdditionArea.findViewById(R.id.shortcut_name);
        shortcutIconTypeView = (ImageView) shortcutAdditionArea.findViewById(R.id.shortcut_icon_type);
        shortcutIconPlusView = (ImageView) shortcutAdditionArea.findViewById(R.id.shortcut_icon_plus);

        shortcutAdditionArea.setVisibility(View.GONE);
        shortcutAdditionArea.setOnClickListener(addAreaClickListener);

        final boolean headerSelectable = false;
        // Added with no data object and as not selectable, so taps on the header do not select a
        // list item.
        listView.addHeaderView(header, null, headerSelectable);
        if (activity != null) {
            // The height is set here from the current orientation and set again in
            // onConfigurationChanged.
            updateHeaderHeight(activity.getResources().getConfiguration().orientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateHeaderHeight(newConfig.orientation);
    }

    // determine the header height based on device and orientation.
    private void updateHeaderHeight(int orientation) {
        if (fakeActionBar != null && activity != null) {
            int heightResId;
            if (DeviceUtils.isTablet(activity)) {
                heightResId = R.dimen.ab_height_tablet;
            } else {
                heightResId = orientation ==
                        Configuration.ORIENTATION_LANDSCAPE
                        ? R.dimen.home_landscape_ab_height : R.dimen.home_portrait_ab_height;
            }

            int headerHeightPx = activity.getResources().getDimensionPixelSize(heightResId);
            LOG9.a((Object) ("setting height: " + headerHeightPx));
            fakeActionBar.getLayoutParams().height = headerHeightPx;
        }
    }

    @Override
    protected final boolean showFooter() {
        return false;
    }

    @Override
    public final int getLayoutId() {
        return 810;
    }

    @Override
    public final String getName() {
        return "ShortcutsFragment";
    }

	@Override
	public final int getActionBarFlags() {
		return 0;
	}

	@Override
	protected final int getListLayoutId() {
		return 0;
	}

	@Override
	protected final void attachAdapterListener() {
	}

    @Override
    public final void refresh() {
        if (isFragmentReady()) {
            // Message 3 is the same one handleIntent sends after a delay to reload the list.
            setActionBarVisible(false);
            LOG9.a((Object) "shortcuts refreshing...");
            if(shortcutAdded) {
                String title = activity.getString(R.string.shortcut_info_added_title);
                String description = activity.getString(R.string.shortcut_info_added_summary);
                infoBanner.setTitle(title);
                infoBanner.setDescription(description);
                infoBanner.hideTextViews(false, false, true);
            }

			handler.sendEmptyMessage(3);
        }
        // Cleared even when the fragment was not ready, so a refresh that arrives too early drops
        // the added-banner texts for good.
        shortcutAdded = false;
    }

    @Override
    public final Dialog createDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 811: {
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.shortcuts_too_many_title)
                        .setMessage(R.string.shortcuts_too_many_description)
                        .setPositiveButton(R.string.ok, new ShortcutsDialogClickListener(this))
                        .create();
            } break;
            default:
                dialog = super.createDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public final void onChildSelected(int groupPosition, int childPosition, boolean checked) {
        if (listDataHelper != null) {
            final ShortcutCursor helper = (ShortcutCursor) this.listDataHelper;
            ShortcutGroup entity = helper.getGroup(groupPosition);
            if (entity != null) {
                Intent intent = null;
                String type = helper.getType(entity.index);

                if ("Note".equals(type)) {
                    intent = buildNoteIntent(helper, entity);
                } else if ("Notebook".equals(type)) {
                    intent = buildNotebookIntent(helper, entity);
                } else if ("Tag".equals(type)) {
                    intent = buildTagIntent(helper, entity);
                } else if ("SavedSearch".equals(type)) {
                    intent = buildSavedSearchIntent(helper, entity);
                } else if("Stack".equals(type)) {
                    // For a Stack, childPosition -1 means the group row itself and opens the whole
                    // stack; any other position opens that child as a notebook.
                    if (childPosition == -1) {
                        intent = buildStackIntent(helper, entity);
                    } else {
                        ShortcutGroup childEntity = entity.getChild(childPosition);
                        // If childEntity is null, buildNotebookIntent returns null and the
                        // activity stays open.
                        intent = buildNotebookIntent(helper, childEntity);
                    }
                }

                if (intent != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenuInfo menuInfo) {
        boolean showShare = false;
        boolean disableShare = false;
        boolean showConfigureSharing = false;

        ExpandableListContextMenuInfo info = null;
        if (menuInfo instanceof ExpandableListContextMenuInfo) {
            info = (ExpandableListContextMenuInfo) menuInfo;
        }

        if (info != null) {
            int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);

            if (childPosition < 0) {
                // click on group header
                MenuInflater menuInflater = activity.getMenuInflater();
                menuInflater.inflate(R.menu.cm_shortcuts_list, menu);
                super.onCreateContextMenu(menu, view, menuInfo);

                ShortcutCursor helper = (ShortcutCursor) this.listDataHelper;
                ShortcutGroup entity = helper.getGroup(groupPosition);
                String type = ((ShortcutCursor)this.listDataHelper).getType(entity.index);
                if ("Note".equals(type)) {
                    // Without an activity or account, showShare stays false and the share item
                    // ends up hidden.
                    if (activity != null && activity.activeAccount != null) {
                        if (activity.activeAccount.canShareNotes()) {
                            showShare = true;
                            // getNoteCount's value is used here as notebook restriction bits. They
                            // are checked for restricted note sharing only when isExpanded returns
                            // true.
                            int restrictions = helper.getNoteCount(entity.index);
                            boolean expanded = helper.isExpanded(entity.index);
                            if (expanded) {       //if this is linked notebook
                                if (NotebookRestrictions.toNotebookRestrictions(restrictions).isNoteSharingRestricted()) {
                                    disableShare = true;
                                }
                            }

                            // flags of 0 disable sharing, negative flags hide it
                            if (showShare) {
                                // Example: flags 0 leaves Share visible but disabled, and flags -1
                                // hides it. Flags 5 keeps it visible, and it is enabled unless the
                                // restriction check above disabled it.
                                int flags = helper.getFlags(entity.index);
                                if (flags == 0) {
                                    disableShare = true;
                                } else if (flags < 0) {
                                    showShare = false;
                                }
                            }
                        } else {
                            showShare = false;
                        }
                    }
                } else if ("Notebook".equals(type) && activity.activeAccount.canShareNotebooks()) {
                    showConfigureSharing = true;
                    if (helper.isExpanded(entity.index)) {
                        int restrictions = helper.getNoteCount(entity.index);
                        if (NotebookRestrictions.toNotebookRestrictions(restrictions).isNotebookSharingRestricted()) {
                            menu.findItem(R.id.configure_sharing).setEnabled(false);
                        } else {
                            menu.findItem(R.id.configure_sharing).setEnabled(true);
                        }
                    }
                }

                // These lines run for every group row, so any type other than Note or Notebook
                // ends with both items hidden.
                MenuItem shareItem = menu.findItem(R.id.share);
                shareItem.setVisible(showShare);
                shareItem.setEnabled(!disableShare);
                menu.findItem(R.id.configure_sharing).setVisible(showConfigureSharing);
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        boolean ret = false;
        final ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
        if (info != null) {
            int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);

            if (childPosition < 0) {
                final ShortcutCursor helper = (ShortcutCursor) this.listDataHelper;
                final ShortcutGroup entity =  helper.getGroup(groupPosition);
                String type = ((ShortcutCursor)this.listDataHelper).getType(entity.index);

                int i = item.getItemId();
                switch(i) {
                    case R.id.remove_shortcut:
                    	
                    	// delete the linked notebook guid also
                    	String linkedNotebookGuid = null;
                    	// Only non-Notebook, non-Stack types whose isExpanded is true pass
                    	// getIconName's value as the linked guid; every other case passes null.
                    	if(!type.equals("Notebook") && !type.equals("Stack") && helper.isExpanded(entity.index)){
                      	    linkedNotebookGuid = helper.getIconName(entity.index); 
                    	}
                    	
                        tracker.trackEvent("OptionMenu", "ShortcutsFragment", "removeShortcut" + type, 0);
                        // Shows the action bar again, which refresh hides.
                        setActionBarVisible(true);

                        // The task receives this fragment, a Refreshable, as its last argument.
                        new ShortcutUtils.ShortcutDeletionTask(activity.getApplicationContext(),
                        		activity.activeAccount, type, 
                        		helper.getGroupKey(entity.index), linkedNotebookGuid, false, this).execute();
                        ret = true;
                        break;
                    case R.id.configure_sharing:
                        if ("Notebook".equals(type)) {
                            tracker.trackEvent("OptionMenu", "ShortcutsFragment", "notebookSharing", 0);
                            Intent startShareSettings = new Intent();
                            startShareSettings.setClass(activity, NotebookShareSettingsActivity.class);
                            // getLabel's value is sent as the notebook guid and isExpanded as the
                            // linked flag. This screen stays open, unlike the note-share path,
                            // which finishes the activity.
                            startShareSettings.putExtra("EXTRA_NOTEBOOK_GUID",
                                    ((ShortcutCursor)this.listDataHelper).getLabel(entity.index));
                            startShareSettings.putExtra("EXTRA_IS_LINKED",
                                    ((ShortcutCursor)this.listDataHelper).isExpanded(entity.index));
                            activity.startActivity(startShareSettings);
                        }
                        ret = true;
                        break;
                    case R.id.share:
                        if ("Note".equals(type)) {
                            Intent startShareIntent = new Intent();
                            tracker.trackEvent("ContextMenu", "ShortcutsFragment", "share", 0);
                            startShareIntent.putExtra("EXTRA_NOTE_GUID",
                                    ((ShortcutCursor)this.listDataHelper).getGroupKey(entity.index));
                            startShareIntent.putExtra("EXTRA_NOTE_TITLE",
                                    helper.getTitle(entity.index));
                            // EXTRA_LB_GUID is added only when isExpanded is true, taking
                            // getLabel's value.
                            if (helper.isExpanded(entity.index)) {
                                startShareIntent.putExtra("EXTRA_LB_GUID",
                                        ((ShortcutCursor)this.listDataHelper).getLabel(entity.index));
                            }
                            startShareIntent.setClass(activity, NoteShareSettingsActivity.class);
                            activity.startActivity(startShareIntent);
                            finishActivity();
                        }
                        ret = true;
                        break;
                    default:
                        ret = super.onContextItemSelected(item);
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null for a null entity. When isExpanded is true, the Intent also gets getLabel's
     * value, the restriction bits from getNoteCount and, if getChildCount equals the account's
     * business id, IS_BUSINESS_NB. Tablets target NoteViewActivity; phones use the class returned
     * by SwipeableNoteViewActivity.refreshActionBarDelayed2().
     */
    private Intent buildNoteIntent(ShortcutCursor helper, ShortcutGroup entity) {
        Intent intent = null;
        if (entity != null) {
            intent = new Intent();
            intent.putExtra("GUID", helper.getGroupKey(entity.index));
            intent.putExtra("NAME", helper.getTitle(entity.index));
            if (helper.isExpanded(entity.index)) {
                intent.putExtra("LINKED_NB", helper.getLabel(entity.index));
                intent.putExtra("LINKED_NB_RESTRICTIONS", helper.getNoteCount(entity.index));
                if (activity != null && activity.activeAccount != null) {
                    if(helper.getChildCount(entity.index) == activity.activeAccount.getBusinessId()) {
                		intent.putExtra("IS_BUSINESS_NB", true);
                	}
                }
            }
            LOG9.a((Object) ("showNote(): guid:" + helper.getGroupKey(entity.index) + 
            		",title:" + helper.getTitle(entity.index) +
            		",nbguid:" + helper.getLabel(entity.index) +
                    ",isLinked:" + helper.isExpanded(entity.index)));
            if (DeviceUtils.isTablet(activity)) {
                intent.setClass(activity, NoteViewActivity.class);
            } else {
                intent.setClass(activity, SwipeableNoteViewActivity.refreshActionBarDelayed2());
            }
        }
        return intent;
    }

    private Intent buildStackIntent(ShortcutCursor helper, ShortcutGroup entity) {
        Intent intent = null;
        if(entity != null) {
            // The stack name from getGroupKey fills both NAME and KEY, with FILTER_BY 5.
            String stackName = helper.getGroupKey(entity.index);
            LOG9.a((Object) ("showStack(): " + stackName));
            intent = new Intent();
            intent.putExtra("NAME", stackName);
            intent.putExtra("KEY", stackName);
            intent.putExtra("FILTER_BY", 5);
            if (DeviceUtils.isTablet(activity)) {
                intent.setClass(activity, NoteListActivity.class);
            } else {
                intent.setClass(activity, SwipeableNoteListActivity.class);
            }
        }
        return intent;
    }

    /**
     * Linked notebooks carry the restriction bits and an IS_BUSINESS_NB flag; plain ones get only
     * NAME, KEY and FILTER_BY 2. Example: linked with getChildCount 7 and business id 7 gives
     * LINKED_NB, the restrictions and IS_BUSINESS_NB true. With business id 9 the Intent is the
     * same except IS_BUSINESS_NB is false.
     */
    private Intent buildNotebookIntent(ShortcutCursor helper, ShortcutGroup entity) {
        Intent intent = null;
        if (entity != null) {
            boolean linked = helper.isExpanded(entity.index);
            boolean isBusinessNb = false;
            if (linked && helper.getChildCount(entity.index) == activity.activeAccount.getBusinessId()) {
                isBusinessNb = true;
            }
            LOG9.a((Object) ("showNotebook(): " 
            + "guid:" + helper.getLabel(entity.index) +
            ",title:" + helper.getTitle(entity.index) +
                    ",linked:" + linked+",isBusiness"+isBusinessNb));

            intent = new Intent();
            //linked or business notebooks also carry the notebook restrictions
            if (isBusinessNb || linked) {
                intent.putExtra("NAME", helper.getTitle(entity.index));
                intent.putExtra("KEY", helper.getLabel(entity.index));
                intent.putExtra("FILTER_BY", 2);
                if(linked) {
                    intent.putExtra("LINKED_NB", helper.getLabel(entity.index));
                }
                intent.putExtra("LINKED_NB_RESTRICTIONS", helper.getNoteCount(entity.index));
                intent.putExtra("IS_BUSINESS_NB", isBusinessNb);
            } else {  //for normal notebooks, we do not include the notebook restrictions
                intent.putExtra("NAME", helper.getTitle(entity.index));
                intent.putExtra("KEY", helper.getLabel(entity.index));
                intent.putExtra("FILTER_BY", 2);
            }
            if (DeviceUtils.isTablet(activity)) {
                intent.setClass(activity, NoteListActivity.class);
            } else {
                intent.setClass(activity, SwipeableNoteListActivity.class);
            }
        }
        return intent;
    }

    /**
     * KEY is the group key, and FILTER_BY is 10 when isExpanded is true, otherwise 1.
     */
    private Intent buildTagIntent(ShortcutCursor helper, ShortcutGroup entity) {
        Intent intent = null;
        if (entity != null) {
            boolean linked = helper.isExpanded(entity.index);
            LOG9.a((Object) ("showTag(): " 
            + "guid:" + helper.getGroupKey(entity.index) +
            ",title:" + helper.getTitle(entity.index) +
                    ",linked:" + linked));
            intent = new Intent();
            intent.putExtra("NAME", helper.getTitle(entity.index));
            intent.putExtra("KEY",helper.getGroupKey(entity.index));
            intent.putExtra("FILTER_BY", linked ? 10 : 1);
            if (DeviceUtils.isTablet(activity)) {
                intent.setClass(activity, NoteListActivity.class);
            } else {
                intent.setClass(activity, SwipeableNoteListActivity.class);
            }
        }
        return intent;
    }

    private Intent buildSavedSearchIntent(ShortcutCursor helper, ShortcutGroup entity) {
        Intent intent = null;
        if (entity != null) {
            String title = helper.getTitle(entity.index);
            // KEY carries getTag's value and NAME the title, with FILTER_BY 3.
            String query = helper.getTag(entity.index);
            intent = new Intent();
            intent.putExtra("NAME", title);
            intent.putExtra("KEY", query);
            intent.putExtra("FILTER_BY", 3);
            if (DeviceUtils.isTablet(activity)) {
                intent.setClass(activity, NoteListActivity.class);
            } else {
                intent.setClass(activity, SwipeableNoteListActivity.class);
            }
        }
        return intent;
    }

    /**
     * bindData collapses every group on each bind, so expansion set here does not survive a
     * reload.
     */
    public final void toggleGroup(int groupPosition) {
        if (listView.isGroupExpanded(groupPosition)) {
            listView.collapseGroup(groupPosition);
        } else {
            listView.expandGroup(groupPosition);
        }
    }

    @Override
    protected final EntityHelper createListHelper(boolean firstLoad) {
        ShortcutCursor helper = new ShortcutCursor(activity);
        if (!helper.loadCursor()) {
            LOG9.b("createEntityHelper()::Some problem in DB creation");
        } else {
            Map<String, Boolean> notebookCache =  Evernote.getNotebookCache();
            if (notebookCache == null && activity != null) {
                Evernote.loadNotebookCache(activity.getApplicationContext(), true);
                notebookCache =  Evernote.getNotebookCache();
            }

            String shortcut_type = null;
            boolean hasIntentExtra = false;
            // Reading the new shortcut from intent
            if (launchIntent != null && !TextUtils.isEmpty(shortcut_type = launchIntent.getStringExtra("TYPE"))) {
                hasIntentExtra = true;
                LOG9.a((Object) ("createEntityHelper()::reading extra from intent"
                        + launchIntent.getStringExtra("title") + "::"
                        + launchIntent.getStringExtra("guid") + "::"
                        + launchIntent.getStringExtra("linked_notebook_guid") + "::"
                        + launchIntent.getStringExtra("TYPE")));
                // For example, TYPE Notebook with guid abc gives the key Notebook_abc, and a Stack
                // uses stack_name instead of guid. The preview is expanded only when the cache
                // exists and lacks that key; with no cache it stays false.
                String keyPrefix = shortcut_type + "_";

                String key = "Stack".equals(launchIntent.getStringExtra("TYPE"))
                        ? keyPrefix + launchIntent.getStringExtra("stack_name")
                        : keyPrefix + launchIntent.getStringExtra("guid");

                boolean showExpandedShortcutPreview = false;
                if (notebookCache != null) {
                    showExpandedShortcutPreview = !notebookCache.containsKey(key);
                }

                // This case gets the container view ready for the new shortcut
                if (this.listDataHelper == null) {
                    handler.post(new ShortcutPreviewRunnable(this, showExpandedShortcutPreview, shortcut_type));
                }
            }

            // HideShortcutProgressRunnable is posted only when no shortcut is pending.
            if(!hasIntentExtra) {
                handler.post(new HideShortcutProgressRunnable(this));
            }
            // A cursor with zero rows makes the empty-text flag true.
            final boolean isShowingEmptyText = helper.getCount() == 0;
            handler.post(new ShortcutVisibilityRunnable(this, isShowingEmptyText));
        }
        return helper;
    }

    @Override
    protected final void bindData(EntityHelper helper, boolean firstLoad) {
        // After the base bind, every group is collapsed, so each load starts fully collapsed. This
        // is skipped until both the adapter and the list exist.
        super.bindData(helper, firstLoad);
        if (listAdapter != null && listView != null) {
            int len = listAdapter.getGroupCount();
            for (int i = 0; i < len; i ++) {
                listView.collapseGroup(i);
            }
        }
    }

	@Override
	protected final BaseListAdapter createAdapter(EntityHelper helper) {
        return new ShortcutsAdapter(getActivity(), this, handler, helper);
	}

    @Override
    public final void addReceiverFilters(IntentFilter intentFilter) {
        // These four actions are the ones handleIntent matches, so both lists must change
        // together.
        intentFilter.addAction("com.evernote.action.SHORTCUTS_UPDATED");
        intentFilter.addAction("com.evernote.action.NOTEBOOK_LOCAL_UPDATED");
        intentFilter.addAction("com.evernote.action.NOTEBOOK_UPDATED");
        intentFilter.addAction("com.evernote.action.SAVE_NOTE_DONE");
    }

    @Override
    public final boolean handleIntent(Context context, Intent intent) {
        if (destroyed || listAdapter == null) {
            return false;
        }

        if ("com.evernote.action.SHORTCUTS_UPDATED".equals(intent.getAction())
                || "com.evernote.action.NOTEBOOK_LOCAL_UPDATED".equals(intent.getAction())
                || "com.evernote.action.NOTEBOOK_UPDATED".equals(intent.getAction())
                || "com.evernote.action.SAVE_NOTE_DONE".equals(intent.getAction())) {
            handler.sendEmptyMessageDelayed(3, 250);
        }

        return super.handleIntent(context, intent);
    }


}
