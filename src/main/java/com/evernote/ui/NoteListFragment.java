/*
 * Shows a list of notes chosen by an incoming intent, with groups of reminder notes above the
 * plain notes, and handles the list's context menu, action bar, dialogs and quick reminder field.
 * handleIntentInternal turns the intent extras into a NoteQueryFilter plus linked, business and
 * restriction state. createEntityHelper builds a NoteGroupCursor from one or two reminder cursors
 * followed by the note cursor, and createAdapter wraps it in a GroupedListAdapter with a child
 * adapter picked by listType. Reloads and refreshes are queued as handler message codes (5 is the
 * one refreshList sends, 100 the delayed refresh), and while paused they are parked in
 * pendingReload or pendingRefresh until onResume. Reminder changes go through ReminderTaskManager
 * or the single-thread executor, and onDestroyView tears everything down while holding lock.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.asynctask.ReminderPosition;
import com.evernote.asynctask.ReminderTaskManager;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.NotebookPreferences;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.note.composer.NewNoteActivity;
import com.evernote.note.composer.NewNoteAloneActivity;
import com.evernote.note.composer.richtext.Views.EvernoteEditText;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.publicinterface.licensing.SkitchAppHandler;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.airview.AirViewFragment;
import com.evernote.ui.datetimepicker.DateTimePickerActivity;
import com.evernote.ui.gallery.GalleryActivity;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.GroupHeaderItem;
import com.evernote.ui.helper.NoteCardAdapter;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListAdapter;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.NoteListController;
import com.evernote.ui.helper.NoteQueryFilter;
import com.evernote.ui.helper.NotebookDirtyState;
import com.evernote.ui.helper.NotebookInfo;
import com.evernote.ui.helper.NotebookItemAdapter;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.ReminderSnippetHolder;
import com.evernote.ui.helper.SnippetGridAdapter;
import com.evernote.ui.helper.TabletNoteListAdapter;
import com.evernote.ui.helper.ThumbnailLoader;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.helper.ViewWalker;
import com.evernote.ui.maps.MapUtils;
import com.evernote.ui.phone.SwipeableNoteViewActivity;
import com.evernote.ui.tablet.NoteViewActivity;
import com.evernote.ui.tablet.NoteViewAloneActivity;
import com.evernote.ui.widget.EvernoteBanner;
import com.evernote.ui.widget.evergrid.ENGridView;
import com.evernote.ui.widget.evergrid.GridItemClickListener;
import com.evernote.util.DeviceUtils;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.PreferenceUtil;
import com.evernote.util.Refreshable;
import com.evernote.util.ReminderDragController;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ShortcutUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Displays a list of notes according to an input query
 */
public class NoteListFragment extends EvernoteFragment implements ViewWalker, Refreshable {

  static final org.a.a.m LOG = LoggerFactory.getLogger(NoteListFragment.class.getSimpleName());
  /**
   * True only for restricted or premium accounts; it gates the extra log lines in
   * createEntityHelper, createAdapter and bulkMoveReminders and changes nothing else in the code
   * below.
   */
  public static final boolean DEBUG = FeatureAvailability.isAccountRestricted() || FeatureAvailability.isAccountPremium();

  /**
   * Static, so it is shared by every instance; showNotebookChooser resets it to the adapter's
   * initially selected index each time the chooser opens.
   */
  static int sLastNotebookChoice = -1;

  private AirViewFragment airViewFragment;
  /**
   * Comes from the LINKED_NB_RESTRICTIONS extra in handleIntentInternal, falls back to the default
   * restrictions for linked lists without that extra, and is replaced by the notebook's
   * permissions on a full reload; NotebookRestrictions.isUsable on it decides whether new notes
   * and quick reminders may go into the linked notebook.
   */
  private com.evernote.edam.type.NotebookRestrictions linkedNotebookRestrictions;
  /**
   * Holds the LINKED_NB extra, so it stays null for personal lists; reminder subscriptions, the
   * subscribe banner and the reminder notification menu item all key on it.
   */
  String notebookGuid;
  boolean isBusinessNotebook;
  private boolean isNotebookShared;
  String notebookName;
  private String defaultNotebookName;
  /**
   * Set from the linked notebook info on a full reload and from SUBSCRIPTIONS_UPDATED broadcasts,
   * which map the no-subscription, subscription and email lists to 0, 1 and 2; a value of 0
   * selects the enable title in the menu and allows the subscribe banner.
   */
  int subscriptionState;
  boolean needsRefresh;
  /**
   * Row of this notebook in NotebookPreferences; -1 means no row is known, in which case the
   * hide-done-reminders flag is read from and written to the global preference instead.
   */
  private int notebookIndex;                 // the notebook preference row for this notebook
  private ViewGroup parentView;
  /**
   * After initViews this always points at dragListView; the snippet grid is never assigned here.
   */
  ViewGroup listView;
  DragSortListView dragListView;
  private ViewGroup saveShortcutLayout;
  private TextView noteCountText;
  private View saveShortcutButton;
  private ViewGroup emptyView;
  private ViewGroup emptyViewWithIcon;
  private TextView emptyPickerView;
  private ENGridView snippetGrid;
  private ViewGroup gettingStartedFooter;    // footer for phone lists
  private ViewGroup emptyListFooter;
  private View spacerView;
  /**
   * Reused by addQuickReminder to compute the default reminder date, so it is only touched from
   * that path.
   */
  private Calendar calendar;                 // Shared calendar object
  private View quickReminderArea;
  EvernoteEditText quickReminderInput;
  ImageView quickReminderDate;
  private EvernoteBanner shortcutsInfoBar;
  EvernoteBanner notebookBanner;
  ViewGroup scrollHeader;
  private TextView scrollHeaderTitle;
  private TextView scrollHeaderCount;
  /**
   * Set once createAdapter shows a non-empty list and cleared in onDestroy; updateScrollHeader
   * does nothing while it is false.
   */
  boolean listReady;
  /**
   * Note and linked notebook guid of the reminder whose date picker is open; they are written to
   * saved state so they survive a recreation while the picker is in front.
   */
  String reminderNoteGuid;
  String reminderNotebookGuid;
  /**
   * Current query; handleIntentInternal compares a freshly built filter with it by equals, and an
   * equal filter means no reload.
   */
  private NoteQueryFilter noteFilter;
  private Uri noteUri;
  private String infoScreen;
  private ConfigurationChangeListener columnAdapter;     // for re-calculating card widths
  String editTitle;
  private String editTitleGuid;
  private String editTitleNotebookGuid;
  /**
   * Cursor behind the list; replaced by each load and closed and nulled in onDestroyView, so every
   * use must allow for null.
   */
  protected NoteGroupCursor entityHelper;         // Data source for the list

  Context appContext = Evernote.getAppContext();
  GridItemClickListener gridItemListener = new NoteListTagClickListener(this);
  private int currentPosition = 0;
  protected Intent sourceIntent = null;
  /**
   * -1 means no override; otherwise initViews uses it as the list type instead of reading
   * preferences.
   */
  private int displayTypeOverride = -1;
  /**
   * Check box state per note guid, recorded when a reminder done box is tapped, before the
   * reminder task finishes; rows can read it through getDoneState until clearDoneState removes it.
   */
  HashMap<String, Boolean> doneStates = new HashMap<>();
  private boolean useGettingStartedFooter = true;

  /** group index shown in the scroll header */
  int scrollHeaderPosition = -1;

  private boolean showNoPlacesHelp = false;
  private boolean aloneMode = false;
  boolean refreshPending = false;
  /**
   * True after a new filter, a linked chunk sync or a notebook upload; createEntityHelper then
   * re-reads the notebook's metadata and decides the subscribe banner, and clears it afterwards.
   */
  private boolean needsFullReload = true;
  NoteListController adapter = null;
  private ReminderDragController dragController = null;
  /**
   * Held by onDestroyView for the whole teardown of adapter, cursor and executor.
   */
  Object lock = new Object();
  private ItemSelectionResolver refreshListener = null;
  private boolean viewCreated = false;
  /**
   * Set when a reload-worthy broadcast arrives while paused; onResume turns it into a message code
   * 5.
   */
  private boolean pendingReload = false;
  boolean isPaused = false;
  /**
   * Set when an item-level change arrives while paused; onResume turns it into a message code 100
   * once the cursor has no pending load.
   */
  boolean pendingRefresh = false;
  boolean isDestroyed = false;
  private boolean isSearch = false;
  private boolean isSearchActivityMode = false;

  /** set if list is being created for a shortcut picker */
  private boolean isShortcutPicker = false;

  /** Set if we are currently looking at linked notebooks */
  boolean isLinked = false;

  private boolean showGroupHeaders = true;
  private boolean snippetHidden = false;
  private boolean contextMenuEnabled = true;
  private boolean sourceChanged = false;
  /**
   * Only read in onCreateContextMenu, where false disables the change notebook item.
   */
  boolean canChangeNotebook = false;
  private boolean hasMap = false;
  private boolean persistSelection = false;
  /**
   * Last persisted selection; saved and restored with the instance state and clamped to the last
   * row when the cursor shrinks.
   */
  int selectedPosition = 0;
  /**
   * Position of the top visible row, -1 for none; createEntityHelper also uses it as the page
   * offset of a large load when it is above 1000.
   */
  int listPosition = 0;

  /** set to the position used to generate a long press context menu */
  int longPressPosition = -1;

  /** the start position of the group the long press occurred in */
  private int groupStartPosition = -1;

  /** the end position of the group the long press occurred in */
  private int groupEndPosition = -1;

  /**
   * Replaced in initViews by the stored preference (default 6) before any query runs.
   */
  int sortBy = 4;
  /**
   * 15 builds separate overdue and upcoming reminder cursors, 16 builds a single cursor with the
   * reminder order filter and allows manual reordering; initViews loads the stored value with
   * default 16.
   */
  private int reminderSortBy = 15;
  /**
   * Computed in createEntityHelper; whenever overdueCount plus upcomingCount is above zero the
   * cursor gets a header group.
   */
  private int overdueCount = 0;
  private int upcomingCount = 0;
  private boolean remindersHidden = false;
  /**
   * Global fallback of the hide-done-reminders flag, used when notebookIndex is -1.
   */
  private boolean remindersHiddenPref = false;

  /** set when only the reminder visibility should be toggled on the next refresh */
  boolean reminderPending = false;

  private boolean showUpcomingReminders = true;
  private boolean showCompletedReminders = true;
  private boolean quickRemindersVisible = false;
  boolean quickReminderHasText = false;
  private boolean quickRemindersEnabled = true;
  /**
   * 0 and 1 are the phone types, 2 and 3 the tablet types; 2 uses SnippetGridAdapter and keeps the
   * list out of the context menu registration, 3 uses TabletNoteListAdapter.
   */
  int listType = 0;

  /** task count for the single thread executor */
  int pendingTaskCount = 0;

  /** note guids of quick reminders that are still being created */
  Map<String, Boolean> doneStateMap = new HashMap<>();

  /**
   * Receives every queued step of this fragment: loads, refreshes, list type changes and cursor
   * caching, each under its own message code.
   */
  public Handler handler = new NoteListHandler(this);
  private int columnWidth = -1;
  private DragSortListView.DropListener dropListener = new ReminderDropListener(this);
  private TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
  private View.OnClickListener dateClickListener = new QuickReminderClickListener(this);
  private AbsListView.OnScrollListener scrollListener = new NoteListScrollListener(this);
  private View.OnClickListener saveShortcutClickListener = new NoteListShortcutClickListener(this);
  /**
   * One worker thread, so queued reminder moves run strictly in submission order; onDestroyView
   * shuts it down and onCreateView makes a new one.
   */
  protected volatile ExecutorService executor = Executors.newSingleThreadExecutor();

  public static NoteListFragment newInstance() {
    return new NoteListFragment();
  }

  /**
   * Starts a CacheLoadThread for the cursor at the given offset, but only when a refresh listener
   * has been set through setRefreshListener.
   */
  private void startCacheLoad(NoteGroupCursor entityHelper, int offset) {
    if (this.refreshListener != null) {
      ItemSelectionResolver job = this.refreshListener;
      new CacheLoadThread(this, job, entityHelper, offset).start();
    }
  }

  /**
   * @return the view that hosts the list
   */
  public final View getListView() {
    return listView;
  }

  /**
   * Show the subscribe to reminders banner and listens for user reaction
   */
  public final void showSubscribeRemindersBanner() {
    // The banner views exist only after initViews, so nothing happens before the fragment is
    // ready.
    if (isFragmentReady()) {
      notebookBanner.setBannerClickListener(new NoteListDialogButtonListener(this));
      notebookBanner.setTitle(activity.getString(R.string.subscribe_to_reminders_banner_notelist));
      notebookBanner.setDescription(activity.getString(R.string.subscribe_to_reminders_banner_notelist_desc));
      // The first label is the decline button and the second the accept button, matching the no
      // and yes strings.
      notebookBanner.setButtons(activity.getString(R.string.no), activity.getString(R.string.yes));
      notebookBanner.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Set up the subscribe to reminders banner for business notebooks
   */
  public final void showSubscribeBusinessBanner() {
    // Configures the banner text, listener and buttons for the business variant; the same
    // notebookBanner view is shared with the plain subscribe banner, so whichever call came last
    // wins.
    if (isFragmentReady()) {
      notebookBanner.setBannerClickListener(new ReminderDialogButtonListener(this));
      notebookBanner.setTitle(activity.getString(R.string.subscribe_to_reminders_banner_notelist_business));
      notebookBanner
          .setDescription(activity.getString(R.string.subscribe_to_reminders_banner_notelist_business_desc));
      notebookBanner.setButtons(activity.getString(R.string.no_thanks),
          activity.getString(R.string.include_button));
    }
  }

  /**
   * Packs the current source data into the intent extras
   *
   * @param intent   the intent extras to fill
   */
  public final void populateIntentExtras(Intent intent) {
    // Hides the shortcuts info bar as a side effect before filling the intent.
    shortcutsInfoBar.setVisibility(View.GONE);
    // A null filter leaves the intent untouched.
    if (noteFilter != null) {
      int type = noteFilter.getType();
      // Filter type 2 is the notebook case: the target id is the notebook guid and the parent id
      // the linked notebook guid.
      if (type == 2) {
        intent.putExtra("guid", noteFilter.getTargetId());
        intent.putExtra("linked_notebook_guid", noteFilter.getParentId());
        intent.putExtra("title", sourceIntent.getStringExtra("NAME"));
        intent.putExtra("TYPE", "Notebook");
      } else if (type == 1) {
        String tagGuid = noteFilter.getTargetId();
        // Tag filters with a comma in the target id hold several tags, and only a single tag is
        // packed.
        if (tagGuid != null && !tagGuid.contains(",")) {
          intent.putExtra("guid", tagGuid);
          intent.putExtra("is_linked_flag", isLinked);
          intent.putExtra("title", sourceIntent.getStringExtra("NAME"));
          intent.putExtra("TYPE", "Tag");
        }
      } else if (type == 5) {
        intent.putExtra("TYPE", "Stack");
        intent.putExtra("stack_name", noteFilter.getTargetId());
        intent.putExtra("title", sourceIntent.getStringExtra("NAME"));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Tablets turn off the action bar count and split mode before super.onCreate runs.
    if (DeviceUtils.isTablet(activity)) {
      actionBarCountEnabled = false;
      actionBarSplitMode = false;
    }
    super.onCreate(savedInstanceState);
    // Only clear the notification state when a new instance is created
    Bundle extras = activity.getIntent().getExtras();
    // Only a fresh creation (no saved state) with a notification_id extra clears the two upload
    // notification preferences.
    if (savedInstanceState == null && extras != null && extras.containsKey("notification_id")) {
      extras.remove("notification_id");
      // On API 9 and up the removals go through PrefUtils.applyEdits on this thread; older
      // versions run PreferenceClearRunnable on a new thread instead.
      if (Build.VERSION.SDK_INT >= 9) {
        PrefUtils.applyEdits(PrefUtils.getPrefs(activity.getApplicationContext()).edit().remove("upload_count"));
        PrefUtils.applyEdits(PrefUtils.getPrefs(activity.getApplicationContext()).edit()
            .remove("notification_inbox_lines"));
      } else {
        new Thread(new PreferenceClearRunnable(this)).start();
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onDestroyView calls shutdownNow, and a shut-down executor rejects new tasks, so a view that
    // is created again needs a fresh executor.
    if (executor == null || executor.isShutdown()) {
      executor = Executors.newSingleThreadExecutor();
    }
    // initViews inflates the list layout and reads preferences and saved state; the result is then
    // passed to createContentView.
    return createContentView(initViews(inflater, container, savedInstanceState, DeviceUtils.isTablet(activity)),
        inflater, container, savedInstanceState);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // If there is a source intent, handle that instead of the activity intent
    if (sourceIntent != null) {
      handleIntentInternal(sourceIntent);
    } else {
      handleIntentInternal(activity.getIntent());
    }

    // Queues a load (message code 5 with arg1 2) only when a cursor already exists, it has no
    // pending load and no reload is parked; with no cursor at all, onResume queues the first load
    // instead.
    if (entityHelper != null && !entityHelper.hasPendingLoad() && !pendingReload) {
      Message msg = new Message();
      msg.arg1 = 2;
      msg.what = 5;
      this.handler.sendMessage(msg);
    }
  }

  @Override
  public final void onDestroy() {
    listReady = false;
    super.onDestroy();
  }

  @Override
  public final void refresh() {
    // Shows the action bar progress as hidden and queues message code 7, the same code a
    // SHORTCUTS_UPDATED broadcast sends.
    if (isFragmentReady()) {
      setActionBarVisible(false);
      handler.sendEmptyMessage(7);
    }
  }

  /**
   * Set the flag that keeps the selection when the list is reset
   */
  public final void setPersistSelection() {
    persistSelection = true;
  }

  /**
   * Show the no places help instead of the normal help screen
   */
  public final void setShowNoPlacesHelp() {
    showNoPlacesHelp = true;
  }

  public final void setAloneMode() {
    aloneMode = true;
  }

  /**
   * Turn off the group headers
   */
  public final void setShowGroupHeaders() {
    showGroupHeaders = false;
    int displayType = this.listType;
  }

  /**
   * Disable the context menu for the base list view
   */
  public final void disableContextMenu() {
    contextMenuEnabled = false;
  }

  /**
   * @return true if context menu has not been disabled
   */
  public final boolean isContextMenuEnabled() {
    return contextMenuEnabled;
  }

  /**
   * Flag to trigger a refresh on return to this screen
   */
  public final void setRefreshPending() {
    refreshPending = true;
  }

  /**
   * @param snippetHidden  true if the snippet window is to be hidden
   */
  public final void setSnippetHidden(boolean snippetHidden) {
    // Only listType 2 reacts to this flag; for any other type the call leaves the field unchanged.
    if (this.snippetHidden != snippetHidden && listType == 2) {
      this.snippetHidden = snippetHidden;
      if (!viewCreated) {
      }
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle bundle) {
    // The sort dialog, built under id 841 in createDialog, is removed before the state is written.
    removeDialogSafely(841);
    bundle.putBoolean("SI_SHOW_GROUP_HEADERS", showGroupHeaders);
    if (displayTypeOverride != -1) {
      bundle.putInt("SI_DISPLAY_TYPE_OVERRIDE", displayTypeOverride);
    }
    bundle.putBoolean("SI_PERSIST_SELECTION", persistSelection);
    bundle.putBoolean("SI_QUICK_REMINDERS_VISIBLE", quickRemindersVisible);
    // Quick reminder text is saved only when it is not blank after trimming, but the untrimmed
    // text is what gets stored.
    if (!TextUtils.isEmpty(quickReminderInput.getText().toString().trim())) {
      bundle.putString("SI_CURRENT_QUICK_REMINDER_TEXT", quickReminderInput.getText().toString());
    }
    // A negative selection is not saved, so initViews falls back to its default of 0.
    if (selectedPosition >= 0) {
      bundle.putInt("SI_SELECTED_POSITION", selectedPosition);
    }
    if (sourceIntent != null) {
      bundle.putParcelable("SI_INTENT", sourceIntent);
    }
    bundle.putBoolean("SI_CONTEXT_MENU_ENABLED", contextMenuEnabled);
    bundle.putInt("SI_LIST_POS", listPosition);
    bundle.putString("SI_REMINDER_NOTE_GUID", reminderNoteGuid);
    bundle.putString("SI_REMINDER_NB_GUID", reminderNotebookGuid);
    if (editTitle != null) {
      bundle.putString("SI_EDIT_TITLE_STR", editTitle);
    }
    if (editTitleGuid != null) {
      bundle.putString("SI_EDIT_TITLE_GUID", editTitleGuid);
    }
    if (editTitleNotebookGuid != null) {
      bundle.putString("SI_EDIT_TITLE_NBGUID", editTitleNotebookGuid);
    }
    super.onSaveInstanceState(bundle);
  }

  /**
   * Set a display width for the list view. Used to override the display width detection
   *
   * @param columnWidth   the width of the view
   */
  public final void setSnippetWidth(int columnWidth) {
    this.columnWidth = columnWidth;
  }

  /**
   * Recalculate the column size with the overridden width
   */
  public final void refreshColumnLayout() {
    // Does nothing until a positive override width has been set and an adapter that tracks
    // configuration changes exists.
    if (columnWidth > 0 && columnAdapter != null) {
      columnAdapter.onConfigChanged(activity.getResources().getConfiguration(), columnWidth);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (columnAdapter != null) {
      // An override width from setSnippetWidth wins over the display width; for example a
      // columnWidth of 600 is passed on whatever the screen size.
      int displayWidth = getDisplayWidth();
      int width = columnWidth > 0 ? columnWidth : displayWidth;
      columnAdapter.onConfigChanged(newConfig, width);
    }
    // The spacer footer exists only on phones, so only they update it.
    if (!DeviceUtils.isTablet(activity)) {
      updateSpacerVisibility();
    }
    // The margin is a dimension resource and is read again because the configuration may select
    // another value.
    updateQuickReminderMargin();
  }

  @Override
  public final void onTabSelected(int position) {
    // Switching to tab position 0 hides the quick reminder field and the keyboard.
    if (position == 0 && isFragmentReady()) {
      hideQuickReminders(true);
    }
  }

  /**
   * Update add reminder field margin
   */
  private void updateQuickReminderMargin() {
    if (isFragmentReady()) {
      int updatedLeftMargin = activity.getResources()
          .getDimensionPixelSize(R.dimen.quick_reminder_field_margin);
      ((RelativeLayout.LayoutParams) quickReminderArea.getLayoutParams()).leftMargin = updatedLeftMargin;
    }
  }

  @Override
  public final void onDestroyView() {
    synchronized (lock) {
      // Queued messages of codes 100 and 5 are removed first, and isDestroyed is set, which
      // setCurrentPosition and handleIntent check before touching the adapter.
      handler.removeMessages(100);
      handler.removeMessages(5);
      removeDialogSafely(841);
      isDestroyed = true;
      if (adapter != null) {
        adapter.release();
        adapter = null;
      }
      if (entityHelper != null) {
        // Closes every cursor held by the list cursor; the field is nulled so later callbacks see
        // no data.
        entityHelper.closeAll();
        entityHelper = null;
      }
      noteFilter = null;
      // Detaching the adapters lets the views stop referring to the released adapter.
      if (dragListView != null) {
        dragListView.setAdapter(null);
      }
      if (snippetGrid != null) {
        snippetGrid.setAdapter(null);
      }
      if (executor != null) {
        // shutdownNow interrupts any running reminder task and drops queued ones, so the task
        // count is reset with it.
        pendingTaskCount = 0;
        executor.shutdownNow();
      }
      super.onDestroyView();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    // A finishing activity gets no reload.
    if (activity.isFinishing()) {
      return;
    }
    isPaused = false;
    // No cursor yet: show progress and queue the first load with message code 5.
    if (entityHelper == null) {
      setProgressVisible(true);
      Message msg = new Message();
      msg.what = 5;
      handler.sendMessage(msg);
    } else if (pendingReload) {
      pendingReload = false;
      setProgressVisible(true);
      handler.sendEmptyMessage(5);
    } else if (pendingRefresh && !entityHelper.hasPendingLoad()) {
      pendingRefresh = false;
      handler.sendEmptyMessage(100);
    } else if (dragListView != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * @param visible The state of the progress indicator
   */
  protected final void setProgressVisible(boolean visible) {
    setActionBarVisible(visible);
  }

  @Override
  public final void onPause() {
    super.onPause();
    isPaused = true;
    // Lets the adapter pause its own work while the fragment is not in front.
    if (adapter != null) {
      adapter.pause();
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Snippet loading restarts only for the two adapter classes that load snippets; onStop cancels
    // them again.
    if (isFragmentReady() && adapter != null) {
      if (adapter instanceof SnippetGridAdapter) {
        ((SnippetGridAdapter) adapter).startSnippets();
      } else if (adapter instanceof NoteListAdapter) {
        ((NoteListAdapter) adapter).startSnippets();
      }
    }
  }

  @Override
  public final void onStop() {
    super.onStop();
    if (adapter != null) {
      if (adapter instanceof SnippetGridAdapter) {
        ((SnippetGridAdapter) adapter).cancelSnippetLoads();
      } else if (adapter instanceof NoteListAdapter) {
        ((NoteListAdapter) adapter).cancelSnippetLoads();
      }
    }
  }

  @Override
  public final void onPrepareDialog(int id, Dialog dialog) {
    switch (id) {
      // Refreshes the title of a reused delete dialog so it names the note that was long pressed
      // this time.
      case 843:
        if (entityHelper != null && longPressPosition >= 0) {
          dialog.setTitle(activity.getString(R.string.delete_note, entityHelper.getTitle(longPressPosition)));
        }
        break;
      // The shortcut dialog's title field is reset to the current list title each time it is
      // shown.
      case 845:
        ((EditText) dialog.findViewById(R.id.shortcut_title)).setText(getTitle());
        break;
      default:
        break;
    }
  }

  @Override
  public final int getLayoutId() {
    return 840;
  }

  /**
   * @return the dialog that matched the dialog code passed in, null otherwise
   */
  @Override
  public final Dialog createDialog(int id) {
    // Maps sortBy to the checked row of the sort list: 1 to 2, 4 to 1, 7 to 3, 9 to 4, 11 to 5;
    // any other value, including the 6 set by sort by date updated, leaves row 0 checked.
    int which = 0;
    Dialog dialog;
    switch (id) {
      case 841:
        switch (sortBy) {
          case 1:
            which = 2;
            break;
          case 4:
            which = 1;
            break;
          case 7:
            which = 3;
            break;
          case 9:
            which = 4;
            break;
          case 11:
            which = 5;
            break;
          default:
            break;
        }
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.sort_notes_by)
            .setSingleChoiceItems(R.array.sort_notes, which, new NoteListSubscriptionChoiceListener(this)).create();
        break;
      case 842: {
        // The processing dialog has no end and cannot be cancelled by the user.
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(R.string.processing));
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        dialog = progress;
        break;
      }
      case 843:
        // Without a cursor there is no title to show, so no dialog is made.
        if (entityHelper == null) {
          dialog = null;
          break;
        }
        // Reading the title can throw for a stale position, in which case the failure is logged
        // and no dialog is returned.
        try {
          dialog = new AlertDialog.Builder(activity).setMessage(R.string.delete_note_confirmation)
              .setTitle(activity.getString(R.string.delete_note, entityHelper.getTitle(longPressPosition)))
              .setPositiveButton(R.string.ok, new NoteListDeleteConfirmListener(this))
              .setNegativeButton(R.string.cancel, new NoteListDeleteCancelListener(this)).create();
        } catch (Exception e) {
          LOG.b("Couldn't show Note List Delete Confirm Dialog", e);
          dialog = null;
        }
        break;
      case 844:
        // The message depends on whether the network is reachable at the moment the dialog is
        // created.
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.search_result)
            .setMessage(UiHelper.isNetworkUnavailable((Context) activity)
                ? R.string.network_is_unreachable : R.string.search_result_error)
            .setPositiveButton(R.string.ok, new NoteListNegativeClickListener(this))
            .setOnCancelListener(new SearchResultCancelListener(this))
            .create();
        break;
      case 845:
        try {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          View createShortcutView = activity.getLayoutInflater().inflate(R.layout.note_list_shortcut_dialog, null);
          builder.setView(createShortcutView);
          builder.setTitle(R.string.shortcut_title);
          EditText titleView = (EditText) createShortcutView.findViewById(R.id.shortcut_title);
          titleView.setText(getTitle());
          builder.setPositiveButton(R.string.save, new ShortcutDialogClickListener(this, titleView));
          builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
          dialog = builder.create();
        } catch (Exception e) {
          LOG.b("Couldn't show Note List Create Shortcut Dialog", e);
          dialog = null;
        }
        break;
      case 847: {
        // On tablets the stored list type is offset by 2, so the checked row is converted back to
        // the dialog's index.
        int selected = getListTypeForView();
        int views = DeviceUtils.isTablet(activity) ? R.array.view_entries_tablet : R.array.view_entries;
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.change_view)
            .setSingleChoiceItems(views, selected, new NoteListSortChoiceListener(this)).create();
        break;
      }
      case 848:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.shortcuts_too_many_title)
            .setMessage(R.string.shortcuts_too_many_description)
            .setPositiveButton(R.string.ok, new NoteListDismissListener(this)).create();
        break;
      case 849: {
        // Title, guid and notebook guid come from the fields set by the edit title menu item or
        // restored from saved state, and are handed to the click listener.
        String title = editTitle;
        String guid = this.editTitleGuid;
        String nbGuid = this.editTitleNotebookGuid;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(appContext.getResources().getString(R.string.edit_title));
        EditText titleView = new EditText(activity);
        titleView.setSingleLine();
        titleView.setText(title);
        builder.setView(titleView);
        builder.setPositiveButton(R.string.ok, new NoteTitleEditClickListener(this, titleView, guid, nbGuid));
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog editDialog = builder.create();
        dialog = editDialog;
        // The watcher receives the dialog so it can react to the title text while the dialog is
        // open.
        titleView.addTextChangedListener(new NoteTitleTextWatcher(this, editDialog));
        // An empty title gets a show listener as well.
        if (TextUtils.isEmpty(title)) {
          editDialog.setOnShowListener(new NoteTitleDialogShowListener(this, editDialog));
        }
        break;
      }
      default:
        dialog = super.createDialog(id);
        break;
    }
    return dialog;
  }

  void setSortBy(int sortBy) {
    // An unchanged value does nothing; otherwise the value is stored and message code 2 is queued.
    if (this.sortBy != sortBy) {
      this.sortBy = sortBy;
      PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putInt("NoteListFragmentSORT_BY", this.sortBy));
      handler.sendEmptyMessage(2);
    }
  }

  private void setReminderSortBy(int reminderSortBy) {
    // Same as setSortBy, plus a broadcast that the reminder order has changed.
    if (this.reminderSortBy != reminderSortBy) {
      this.reminderSortBy = reminderSortBy;
      PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit()
          .putInt("NoteListFragmentREMINDER_SORT_BY", this.reminderSortBy));
      handler.sendEmptyMessage(2);
      ReminderUtil.broadcastViewOrderChanged(Evernote.getAppContext());
    }
  }

  /**
   * Update the reminder subscription of the current notebook in the background
   */
  void updateReminderSubscription(int subscription, boolean syncNow) {
    // The guid is copied before the thread starts, so the runnable works on the notebook shown at
    // this moment.
    String notebookGuid = this.notebookGuid;
    new Thread(new ReminderSubscriptionUpdater(this, subscription, notebookGuid, syncNow)).start();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    long noDate = -1L;
    switch (requestCode) {
      // Request code 2 is the create task activity: a true create_taskify_result shows the success
      // toast, any other result data shows the failure toast, and no data shows nothing.
      case 2:
        if (data == null) {
          break;
        }
        if (data.getBooleanExtra("create_taskify_result", false)) {
          Toast.makeText(getHostActivity().getApplicationContext(), R.string.add_to_task_success,
              Toast.LENGTH_SHORT).show();
          break;
        }
        Toast.makeText(getHostActivity().getApplicationContext(), R.string.add_to_task_failed,
            Toast.LENGTH_SHORT).show();
        break;
      // Request code 4 is the date picker: a positive new date is applied by
      // SetReminderTimeRunnable, while a zero or missing date only refreshes the display.
      case 4:
        if (resultCode == Activity.RESULT_OK) {
          data.getLongExtra("EXTRA_RESULT_ORIGINAL_DATE", 0L);
          long newDate = data.getLongExtra("EXTRA_RESULT_DATE", 0L);
          if (newDate > 0L) {
            handler.post(new SetReminderTimeRunnable(this, newDate));
            break;
          }
          handler.post(new RefreshDisplayRunnable(this));
        }
        break;
      // Request code 5 passes the picked date, or -1 without result data, to QuickSearchRunnable
      // and returns without calling the base class.
      case 5: {
        long selectedDate = data != null ? data.getLongExtra("EXTRA_RESULT_DATE", -1L) : noDate;
        handler.post(new QuickSearchRunnable(this, selectedDate));
        return;
      }
      default:
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Set a new list view type
   * @param listType      new list type
   */
  final void setListType(int listType) {
    // Only a real change does anything; it registers or unregisters the context menu, stores the
    // type and queues message code 3.
    if (listType != this.listType) {
      this.listType = listType;
      if (contextMenuEnabled) {
        // listType 2 unregisters only the drag list; the grid keeps whatever registration it has.
        if (this.listType != 2) {
          registerForContextMenu((View) dragListView);
          registerForContextMenu((View) snippetGrid);
        } else {
          unregisterForContextMenu((View) dragListView);
        }
      }
      PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit().putInt("NoteListFragmentLIST_TYPE", this.listType));
      handler.sendEmptyMessage(3);
    }
  }

  /**
   * Tablet list types are offset by 2 from the phone types shown in the view dialog
   */
  private int getListTypeForView() {
    // Example: a tablet with listType 3 shows row 1 checked in the view dialog; phones use the
    // type as it is.
    int type = this.listType;
    return DeviceUtils.isTablet(activity) ? type - 2 : type;
  }

  final int toTabletListType(int type) {
    return DeviceUtils.isTablet(activity) ? type + 2 : type;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // No context menu while picking a shortcut or when no account is active.
    if (!isShortcutPicker && activity.activeAccount != null) {
      tracker.trackEvent("ContextMenu", "NoteListFragment", "show", 0);
      activity.setCurrentFragment(this);
      activity.getMenuInflater().inflate(R.menu.cm_note_list, menu);
      int nearLast = 0;
      int isLast = 0;
      // Every long press starts from unknown positions, so a failed lookup below leaves
      // longPressPosition at -1 and the item handler does nothing.
      longPressPosition = -1;
      groupStartPosition = -1;
      groupStartPosition = -1;
      GroupHeaderItem group;
      int childPosition;
      boolean isExpanded;
      // In listType 2 the position comes from the holder stored in the pressed view's tag rather
      // than from the menu info.
      if (listType == 2) {
        if (v == null) {
          return;
        }
        Object nodeObj = v.getTag();
        if (nodeObj == null) {
          return;
        }
        isExpanded = nodeObj instanceof ReminderSnippetHolder;
        int notePosition;
        if (isExpanded) {
          notePosition = ((ReminderSnippetHolder) nodeObj).position;
        } else {
          notePosition = ((ListItemViewHolder) nodeObj).position;
        }
        // A position outside every group ends here with the menu inflated but no position set.
        int groupIndex = ((GroupedListAdapter) adapter).findGroupIndex(notePosition);
        if (groupIndex < 0) {
          return;
        }
        group = ((GroupedListAdapter) adapter).getGroupInfo(groupIndex);
        longPressPosition = notePosition;
        // Position inside the group; for example a group starting at cursor position 5 with the
        // note at 7 gives child 2.
        childPosition = notePosition - group.startOffset;
      } else {
        // The other list types need adapter menu info, otherwise nothing can be resolved.
        if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
          LOG.b("Something is wrong with the context menu info that was passed - listType=" + listType
              + " menuInfo=" + menuInfo);
          return;
        }
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        int groupIndex = ((GroupedListAdapter) adapter).getGroupIndex(position);
        childPosition = ((GroupedListAdapter) adapter).getChildIndex(position);
        // The child item id of the row is used as the cursor position of the note.
        longPressPosition = ((GroupedListAdapter) adapter).getChildItemId(position);
        isExpanded = ((GroupedListAdapter) adapter).isGroupExpanded(groupIndex);
        if (isExpanded) {
          group = ((GroupedListAdapter) adapter).getGroupInfo(groupIndex);
        } else {
          group = null;
        }
      }
      if (longPressPosition >= 0) {
        int isFirst;
        int nearFirst;
        // First, near-first, last and near-last are only worked out for expanded groups; otherwise
        // all stay 0.
        if (isExpanded && group != null) {
          groupStartPosition = group.startOffset;
          groupEndPosition = group.startOffset + group.itemCount - 1;
          if (childPosition == 0) {
            nearFirst = 1;
            isFirst = 1;
          } else if (childPosition == 1) {
            nearFirst = 1;
            isFirst = 0;
          } else {
            isFirst = 0;
            nearFirst = 0;
          }
          // Example: a group of 4 with child 2 gives nearLast 1 and isLast 0, so move to bottom is
          // hidden and move down is shown.
          if (group.itemCount - 1 == childPosition) {
            isLast = 1;
            nearLast = 1;
          } else if (group.itemCount - 2 == childPosition) {
            nearLast = 1;
          }
        } else {
          isFirst = 0;
          nearFirst = 0;
        }

        // Get the linked notebook restrictions if needed
        com.evernote.edam.type.NotebookRestrictions nbRestrictions;
        // Linked lists with a notebook guid use the notebook's restrictions; linked lists without
        // one convert the cursor's value at the position; personal lists have none.
        if (isLinked) {
          if (notebookGuid != null) {
            nbRestrictions = this.linkedNotebookRestrictions;
          } else {
            nbRestrictions = NotebookRestrictions.toNotebookRestrictions(entityHelper.getChildCount(longPressPosition));
          }
        } else {
          nbRestrictions = null;
        }
        long sortDate = entityHelper.getReminderSortKey(longPressPosition);
        long reminderTime = entityHelper.getReminderTimeMillis(longPressPosition);
        long reminderDone = entityHelper.getReminderDueMillis(longPressPosition);
        boolean isDue = ReminderUtil.isDueActive(sortDate, reminderTime, reminderDone);
        boolean isDateless = ReminderUtil.isDatelessActive(sortDate, reminderTime, reminderDone);
        // Editing is blocked only for a linked note whose restrictions are known and not usable.
        int canEdit = isLinked && nbRestrictions != null && !NotebookRestrictions.isUsable(nbRestrictions) ? 0 : 1;
        boolean noTag = entityHelper.hasNoTags(longPressPosition);
        if (canEdit != 0) {
          // When hasNoTags is false the edit title item is shown and the edit item disabled.
          if (!noTag) {
            menu.findItem(R.id.edit_title).setVisible(true);
            menu.findItem(R.id.edit).setEnabled(false);
          } else {
            menu.findItem(R.id.edit_title).setVisible(false);
          }
          // A note without any reminder offers only add reminder, with the plain add title, and
          // hides every clear and move item.
          if (!isDue && !isDateless && reminderDone == 0L) {
            menu.findItem(R.id.add_reminder).setTitle(R.string.add_reminder);
            menu.findItem(R.id.add_reminder).setVisible(true);
            menu.findItem(R.id.clear_reminder).setVisible(false);
            menu.findItem(R.id.move_reminder_to_top).setVisible(false);
            menu.findItem(R.id.move_reminder_up).setVisible(false);
            menu.findItem(R.id.move_reminder_down).setVisible(false);
            menu.findItem(R.id.move_reminder_to_bottom).setVisible(false);
          } else {
            // Dateless reminders offer set date, due ones change date, both with clear; any other
            // reminder keeps add visible and hides clear.
            if (isDateless) {
              menu.findItem(R.id.add_reminder).setTitle(R.string.set_date);
              menu.findItem(R.id.add_reminder).setVisible(true);
              menu.findItem(R.id.clear_reminder).setVisible(true);
            } else if (isDue) {
              menu.findItem(R.id.add_reminder).setTitle(R.string.change_date);
              menu.findItem(R.id.add_reminder).setVisible(true);
              menu.findItem(R.id.clear_reminder).setVisible(true);
            } else {
              menu.findItem(R.id.add_reminder).setVisible(true);
              menu.findItem(R.id.clear_reminder).setVisible(false);
            }
            // Manual ordering options only within a reminder group
            if (isExpanded && reminderSortBy == 16 && !canDragReminders()) {
              // The first two rows hide move to top, the first row hides move up, and the last two
              // and last row hide move to bottom and move down the same way.
              if (nearFirst == 0) {
                menu.findItem(R.id.move_reminder_to_top).setVisible(true);
              } else {
                menu.findItem(R.id.move_reminder_to_top).setVisible(false);
              }
              if (isFirst == 0) {
                menu.findItem(R.id.move_reminder_up).setVisible(true);
              } else {
                menu.findItem(R.id.move_reminder_up).setVisible(false);
              }
              if (nearLast == 0) {
                menu.findItem(R.id.move_reminder_to_bottom).setVisible(true);
              } else {
                menu.findItem(R.id.move_reminder_to_bottom).setVisible(false);
              }
              if (isLast == 0) {
                menu.findItem(R.id.move_reminder_down).setVisible(true);
              } else {
                menu.findItem(R.id.move_reminder_down).setVisible(false);
              }
            } else {
              menu.findItem(R.id.move_reminder_to_top).setVisible(false);
              menu.findItem(R.id.move_reminder_up).setVisible(false);
              menu.findItem(R.id.move_reminder_down).setVisible(false);
              menu.findItem(R.id.move_reminder_to_bottom).setVisible(false);
            }
          }
        } else {
          // A read-only linked note loses every reminder item, edit title, tag and delete, and
          // edit is disabled.
          menu.findItem(R.id.add_reminder).setVisible(false);
          menu.findItem(R.id.clear_reminder).setVisible(false);
          menu.findItem(R.id.move_reminder_to_top).setVisible(false);
          menu.findItem(R.id.move_reminder_up).setVisible(false);
          menu.findItem(R.id.move_reminder_down).setVisible(false);
          menu.findItem(R.id.move_reminder_to_bottom).setVisible(false);
          menu.findItem(R.id.edit_title).setVisible(false);
          menu.findItem(R.id.edit).setEnabled(false);
          menu.findItem(R.id.tag).setVisible(false);
          menu.findItem(R.id.delete).setEnabled(false);
        }
        // Rows in expanded reminder groups hide every note-level action, including share,
        // shortcuts, tagging, notebook change and delete.
        if (isExpanded) {
          menu.findItem(R.id.share).setVisible(false);
          menu.findItem(R.id.email).setVisible(false);
          menu.findItem(R.id.create_shortcut).setVisible(false);
          menu.findItem(R.id.remove_shortcut).setVisible(false);
          menu.findItem(R.id.create_android_shortcut).setVisible(false);
          menu.findItem(R.id.tag).setVisible(false);
          menu.findItem(R.id.change_notebook).setVisible(false);
          menu.findItem(R.id.view_on_map).setVisible(false);
          menu.findItem(R.id.note_info).setVisible(false);
          menu.findItem(R.id.delete).setVisible(false);
          menu.findItem(R.id.create_task).setVisible(false);
          menu.findItem(R.id.goto_source).setVisible(false);
          menu.findItem(R.id.delete).setVisible(false);
        } else {
          // Email stays enabled only when isFlagged is true and isUnscheduledAt false, and for
          // linked notes only when the restrictions allow email.
          if (entityHelper.isFlagged(longPressPosition) && !entityHelper.isUnscheduledAt(longPressPosition)) {
            if (isLinked && nbRestrictions != null && nbRestrictions.isNoEmailNotes()) {
              menu.findItem(R.id.email).setEnabled(false);
            }
          } else {
            menu.findItem(R.id.email).setEnabled(false);
          }
          String primaryKey = entityHelper.getPrimaryKeyText(longPressPosition);
          String primaryValue = entityHelper.getPrimaryValueText(longPressPosition);

          // Hide the map option if maps not available or not appropriate for this note
          if (!MapUtils.isMapAvailable() || TextUtils.isEmpty(primaryKey) && TextUtils.isEmpty(primaryValue)) {
            menu.findItem(R.id.view_on_map).setVisible(false);
          }
          // Go to source needs a secondary text to open.
          if (TextUtils.isEmpty(entityHelper.getSecondaryText(longPressPosition))) {
            menu.findItem(R.id.goto_source).setVisible(false);
          }
          // Note shortcuts are looked up in the notebook cache map under the key "Note_" plus the
          // guid; a cache that is not loaded yet hides both create and remove.
          String shortcutId = "Note_" + entityHelper.getGuid(longPressPosition);
          Map<String, Boolean> shortcuts = Evernote.getNotebookCache();
          if (shortcuts == null) {
            menu.findItem(R.id.create_shortcut).setVisible(false);
            menu.findItem(R.id.remove_shortcut).setVisible(false);
          } else if (!shortcuts.containsKey(shortcutId)) {
            menu.findItem(R.id.create_shortcut).setVisible(true);
            menu.findItem(R.id.remove_shortcut).setVisible(false);
          } else {
            menu.findItem(R.id.create_shortcut).setVisible(false);
            menu.findItem(R.id.remove_shortcut).setVisible(true);
          }
          if (isLinked) {
            menu.findItem(R.id.tag).setVisible(false);
          }
          MenuItem shareMenu = menu.findItem(R.id.share);
          int shareDisabled = 0;
          // Without note sharing on the account the share item is removed outright; otherwise it
          // is disabled when isFlagged is false.
          if (!activity.activeAccount.isBootstrapNoteSharingEnabled()) {
            shareMenu.setEnabled(false);
            shareDisabled = 1;
            menu.removeItem(R.id.share);
          } else if (!entityHelper.isFlagged(longPressPosition)) {
            shareMenu.setEnabled(false);
            shareDisabled = 1;
          }
          if (isLinked && !entityHelper.isFlagged(longPressPosition)) {
            menu.findItem(R.id.create_android_shortcut).setEnabled(false);
          }
          // Linked notes with no known restrictions, or restrictions that forbid sharing, get
          // share disabled as well.
          if (isLinked && shareDisabled == 0 && (nbRestrictions == null || nbRestrictions.isNoShareNotes())) {
            shareMenu.setEnabled(false);
          }
          if (!((Evernote) activity.getApplication()).isMotoTaskifySupported()) {
            menu.findItem(R.id.create_task).setVisible(false);
          }
          // Notebook change needs canChangeNotebook, and for linked notes usable restrictions.
          if (!canChangeNotebook) {
            menu.findItem(R.id.change_notebook).setEnabled(false);
          } else if (isLinked && (nbRestrictions == null || !NotebookRestrictions.isUsable(nbRestrictions))) {
            menu.findItem(R.id.change_notebook).setEnabled(false);
          }
        }
      }
    }
  }

  /**
   * @return true if there is more than one notebook
   */
  public static boolean hasMultipleNotebooks(Context context) {
    // Adds the personal notebook total and the linked notebook count, closing both sources before
    // returning; one personal notebook and no linked ones gives false.
    NotebookList notebooks = new NotebookList(context);
    int notebookCount = notebooks.getTotalCount();
    notebooks.close();
    NotebookListAdapter linkedNotebooks = new NotebookListAdapter(context);
    int linkedCount = linkedNotebooks.getCount();
    linkedNotebooks.close();
    return notebookCount + linkedCount > 1;
  }

  /**
   * Handle user clicks on the context menu
   * @param item    The menu item selected
   * @return true if the event is handled
   */
  @Override
  public final boolean onContextItemSelected(MenuItem item) {
    Intent intent = new Intent();
    boolean result = true;
    try {
      // Outside listType 2 the position is derived again from this item's menu info; any failure
      // there, such as menu info of another type, ends the call with true and no action.
      if (listType != 2) {
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        longPressPosition = ((GroupedListAdapter) adapter).getChildItemId(position);
      }
    } catch (Exception e) {
      return result;
    }
    // A negative position means the long press could not be resolved, so the event is consumed
    // without action.
    if (longPressPosition < 0) {
      result = true;
    } else {
      Map<String, Boolean> shortcuts = Evernote.getNotebookCache();
      switch (item.getItemId()) {
        case R.id.email: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "email", 0);
          intent.putExtra("NOTE_TITLE", entityHelper.getTitle(longPressPosition));
          intent.putExtra("GUID", entityHelper.getGuid(longPressPosition));
          if (isLinked) {
            // For linked notes getSummary supplies the linked notebook guid, as in the other
            // linked cases below.
            intent.putExtra("LINKED", entityHelper.getSummary(longPressPosition));
          }
          intent.setClass(activity, EmailActivity.class);
          launchIntent(intent);
          result = true;
          break;
        }
        case R.id.edit: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "edit", 0);
          intent.putExtra("NOTE_TYPE", 4);
          intent.putExtra("note_guid", entityHelper.getGuid(longPressPosition));
          if (isLinked) {
            intent.putExtra("LINKED_NOTEBOOK_GUID", entityHelper.getSummary(longPressPosition));
          }
          if (isBusinessNotebook) {
            tracker.trackPageView("/editBusinessNote");
          }
          // Alone mode opens the standalone editor class instead of the normal one.
          if (aloneMode) {
            intent.setClass(activity, NewNoteAloneActivity.class);
          } else {
            intent.setClass(activity, NewNoteActivity.class);
          }
          launchIntent(intent);
          result = true;
          break;
        }
        case R.id.create_shortcut:
          if (activity != null && shortcuts != null) {
            LOG.a((Object) "attempting to add shortcut...");
            String linkedNb = null;
            if (isLinked) {
              linkedNb = entityHelper.getSummaryText(longPressPosition);
            }
            // At 250 shortcuts or more, dialog 848 explains the limit and no shortcut is added.
            if (shortcuts.size() >= 250) {
              tracker.trackEvent("OptionMenu", "NoteListFragment", "tooManyShortcuts", 0);
              showDialogSafely(848);
              result = true;
              break;
            }
            LOG.a((Object) ("current shortcuts count: " + shortcuts.size()));
            tracker.trackEvent("OptionMenu", "NoteListFragment", "addShortcutNote", 0);
            setActionBarVisible(true);
            // The task gets this fragment as its callback; the action bar progress is shown before
            // it starts.
            new ShortcutUtils.ShortcutAdditionTask(activity.getApplicationContext(), activity.activeAccount, "Note",
                entityHelper.getGuid(longPressPosition), linkedNb, false, this).execute(new Void[0]);
          }
          result = true;
          break;
        case R.id.remove_shortcut:
          if (activity != null) {
            LOG.a((Object) "attempting to remove shortcut...");
            String linkedNb = isLinked ? entityHelper.getSummaryText(longPressPosition) : null;
            tracker.trackEvent("OptionMenu", "NoteListFragment", "removeShortcutNote", 0);
            setActionBarVisible(true);
            new ShortcutUtils.ShortcutDeletionTask(activity.getApplicationContext(), activity.activeAccount, "Note",
                entityHelper.getGuid(longPressPosition), linkedNb, false, this).execute(new Void[0]);
          }
          result = true;
          break;
        case R.id.edit_title:
          tracker.trackEvent("ContextMenu", "NoteListFragment", "edit_title", 0);
          // The title, guid and notebook guid are kept in fields so dialog 849 can read them and
          // so they survive onSaveInstanceState.
          editTitle = entityHelper.getTitle(longPressPosition);
          editTitleGuid = entityHelper.getGuid(longPressPosition);
          if (isLinked) {
            editTitleNotebookGuid = entityHelper.getSummary(longPressPosition);
          } else {
            editTitleNotebookGuid = null;
          }
          showDialogSafely(849);
          result = true;
          break;
        case R.id.add_reminder: {
          long sortDate = entityHelper.getReminderSortKey(longPressPosition);
          long doneDate = entityHelper.getReminderDueMillis(longPressPosition);
          String noteGuid = entityHelper.getGuid(longPressPosition);
          String nbGuid = null;
          if (isLinked) {
            nbGuid = entityHelper.getSummary(longPressPosition);
          }
          // A reminder with a sort key and no done time already has a date, so the date picker
          // opens; anything else gets a new reminder dated now.
          if (sortDate != 0L && doneDate == 0L) {
            handleReminderDateChange(longPressPosition);
          } else {
            addReminder(noteGuid, nbGuid, true, new Date(), true);
          }
          result = true;
          break;
        }
        case R.id.clear_reminder:
          // clearReminder removes the whole reminder, unlike clearReminderDate, which keeps the
          // reminder and drops only its date.
          clearReminder(entityHelper.getGuid(longPressPosition),
              isLinked ? entityHelper.getSummary(longPressPosition) : null);
          result = true;
          break;
        case R.id.share: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "share", 0);
          intent.putExtra("EXTRA_NOTE_GUID", entityHelper.getGuid(longPressPosition));
          intent.putExtra("EXTRA_NOTE_TITLE", entityHelper.getTitle(longPressPosition));
          if (isLinked) {
            intent.putExtra("EXTRA_LB_GUID", entityHelper.getSummary(longPressPosition));
          }
          intent.setClass(activity, NoteShareSettingsActivity.class);
          startActivity(intent);
          result = true;
          break;
        }
        case R.id.create_android_shortcut: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "createShortcut", 0);
          // Launcher shortcut: the inner intent reopens the note with the note guid, name,
          // optional linked notebook and the account's user id.
          Intent launch = new Intent();
          launch.setAction("com.evernote.action.VIEW_NOTE");
          launch.putExtra("GUID", entityHelper.getGuid(longPressPosition));
          launch.putExtra("NAME", entityHelper.getTitle(longPressPosition));
          if (isLinked) {
            launch.putExtra("LINKED_NB", entityHelper.getSummary(longPressPosition));
          }
          launch.putExtra("USER_ID", activity.activeAccount.userId);
          launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
          intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, entityHelper.getTitle(longPressPosition));

          // Create thumbnail and add it to the shortcut
          Bitmap icon = ThumbnailLoader.loadThumbnail(activity, entityHelper.getGuid(longPressPosition),
              isLinked, entityHelper.getAttributeText22(longPressPosition),
              entityHelper.getItemCountAt(longPressPosition),
              UiHelper.dpToPixels(48, activity.getApplicationContext()),
              UiHelper.dpToPixels(48, activity.getApplicationContext()), activity.activeAccount);
          if (icon != null) {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
          } else {
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher_shortcut));
          }
          intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
          activity.sendBroadcast(intent);
          // The creating shortcut toast is shown only on API 16 and up.
          if (Build.VERSION.SDK_INT >= 16) {
            Toast.makeText(activity.getApplicationContext(), R.string.creating_shortcut, Toast.LENGTH_SHORT)
                .show();
          }
          result = true;
          break;
        }
        case R.id.tag: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "tag", 0);
          intent.putExtra("NOTE_TITLE", entityHelper.getTitle(longPressPosition));
          intent.putExtra("GUID", entityHelper.getGuid(longPressPosition));
          intent.putExtra("TAG_LIST", entityHelper.getTagNames(longPressPosition));
          if (isLinked) {
            intent.putExtra("LINKED_NOTEBOOK_GUID", entityHelper.getSummary(longPressPosition));
          }
          intent.setClass(activity, TagEditActivity.class);
          // Request code 1 is not handled in onActivityResult here and goes to the base class.
          startActivityForResultSafe(intent, 1);
          result = true;
          break;
        }
        case R.id.change_notebook: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "changeNotebook", 0);
          String guid = entityHelper.getGuid(longPressPosition);
          String linkedNbGuid = entityHelper.getSummary(longPressPosition);
          String title = entityHelper.getTitle(longPressPosition);
          // The progress dialog is passed along for the move that follows the user's choice.
          showNotebookChooser(this, guid, linkedNbGuid, isLinked, title, createProcessingDialog(activity));
          result = true;
          break;
        }
        case R.id.view_on_map: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "viewOnMap", 0);
          intent.putExtra("KEY", entityHelper.getGuid(longPressPosition));
          intent.putExtra("NAME", entityHelper.getTitle(longPressPosition));
          intent.putExtra("FILTER_BY", 4);
          intent.putExtra("singlenote", true);
          if (isLinked) {
            intent.putExtra("LINKED_NB", entityHelper.getSummary(longPressPosition));
          }
          if (DeviceUtils.isTablet(activity)) {
            intent.setClass(activity.getApplicationContext(), MapUtils.getMapActivityClass());
          } else {
            intent.setClass(activity.getApplicationContext(), MapUtils.getEvernoteMapActivityClass());
          }
          launchIntent(intent);
          result = true;
          break;
        }
        case R.id.note_info: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "noteInfo", 0);
          // noteUri is Notes.URI or LinkedNotes.LINKED_URI depending on the list, and the note
          // guid is appended as an encoded path segment.
          intent.setData(noteUri.buildUpon().appendEncodedPath(entityHelper.getGuid(longPressPosition)).build());
          if (isLinked) {
            intent.putExtra("LINKED_NB", entityHelper.getSummary(longPressPosition));
          }
          intent.setClass(activity, NoteInfoActivity.class);
          launchIntent(intent);
          result = true;
          break;
        }
        case R.id.delete:
          tracker.trackEvent("ContextMenu", "NoteListFragment", "delete", 0);
          // Deletion waits for confirmation in dialog 843.
          showDialogSafely(843);
          result = true;
          break;
        case R.id.create_task: {
          tracker.trackEvent("ContextMenu", "NoteListFragment", "createTask", 0);
          String noLinkedNb = null;
          try {
            String linkedNbGuid = isLinked ? entityHelper.getSummary(longPressPosition) : noLinkedNb;
            // Request code 2 routes the result to the create task toasts in onActivityResult; a
            // missing target activity shows a toast instead.
            startActivityForResult(UiHelper.buildCreateTaskIntent(getHostActivity().getApplicationContext(),
                activity.activeAccount, entityHelper, longPressPosition, linkedNbGuid), 2);
          } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), R.string.no_activity_found, Toast.LENGTH_SHORT)
                .show();
          }
          result = true;
          break;
        }
        case R.id.goto_source:
          tracker.trackEvent("ContextMenu", "NoteListFragment", "goToSource", 0);
          try {
            // A null source text throws and is only logged.
            String source = entityHelper.getSecondaryText(longPressPosition);
            // If it does not start with http prepend http
            String url = !source.startsWith("http") ? "http://" + source : source;
            launchIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
          } catch (Exception e) {
            LOG.b("Got to source error:=" + e.toString(), e);
          }
          result = true;
          break;
        case R.id.move_reminder_to_top: {
          String noteGuid = entityHelper.getGuid(longPressPosition);
          String nbGuid = null;
          if (isLinked) {
            nbGuid = entityHelper.getSummary(longPressPosition);
          }
          // Moving to the top needs a known group start above the note, and both rows must report
          // the same notebook guid; a null guid on the note also fails.
          if (groupStartPosition >= 0 && groupStartPosition < longPressPosition) {
            String curNbGuid = entityHelper.getSummary(longPressPosition);
            long topReminderOrder = entityHelper.getReminderSortKey(groupStartPosition);
            String topNbGuid = entityHelper.getSummary(groupStartPosition);
            if (curNbGuid == null || !curNbGuid.equals(topNbGuid)) {
              LOG.b("move note failed topnbguid = " + topNbGuid + " current nbguid = " + curNbGuid);
              Toast.makeText(appContext, appContext.getResources().getString(R.string.operation_failed),
                  Toast.LENGTH_LONG).show();
              result = true;
              break;
            }
            // The new order is one more than the first row's order, for example 5000 becomes 5001.
            moveReminder(noteGuid, nbGuid, ReminderPosition.TOP, 0L, null, topReminderOrder + 1L);
          } else {
            LOG.b("move note failed mLastLongPressGroupStartPosition = " + groupStartPosition
                + " mLastLongPressPosition = " + longPressPosition);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.operation_failed),
                Toast.LENGTH_LONG).show();
          }
          result = true;
          break;
        }
        case R.id.move_reminder_up: {
          long sortDate = entityHelper.getReminderSortKey(longPressPosition);
          String noteGuid = entityHelper.getGuid(longPressPosition);
          String curNbGuid = entityHelper.getSummary(longPressPosition);
          String nbGuid = null;
          if (isLinked) {
            nbGuid = entityHelper.getSummary(longPressPosition);
          }
          // Data of the note above the long pressed one
          String prevGuid = entityHelper.getGuid(longPressPosition - 1);
          long prevReminderOrder = entityHelper.getReminderSortKey(longPressPosition - 1);
          String prevNbGuid = entityHelper.getSummary(longPressPosition - 1);
          if (curNbGuid != null && curNbGuid.equals(prevNbGuid)) {
            moveReminder(noteGuid, nbGuid, ReminderPosition.UP, sortDate, prevGuid, prevReminderOrder);
          } else {
            LOG.b("move note failed prevnbguid = " + prevNbGuid + " current nbguid = " + curNbGuid);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.operation_failed),
                Toast.LENGTH_LONG).show();
          }
          result = true;
          break;
        }
        case R.id.move_reminder_down: {
          long sortDate = entityHelper.getReminderSortKey(longPressPosition);
          String noteGuid = entityHelper.getGuid(longPressPosition);
          String curNbGuid = entityHelper.getSummary(longPressPosition);
          String nbGuid = null;
          if (isLinked) {
            nbGuid = entityHelper.getSummary(longPressPosition);
          }
          // Data of the note below the long pressed one
          String nextGuid = entityHelper.getGuid(longPressPosition + 1);
          long nextReminderOrder = entityHelper.getReminderSortKey(longPressPosition + 1);
          String nextNbGuid = entityHelper.getSummary(longPressPosition + 1);
          if (curNbGuid != null && curNbGuid.equals(nextNbGuid)) {
            moveReminder(noteGuid, nbGuid, ReminderPosition.DOWN, sortDate, nextGuid, nextReminderOrder);
          } else {
            LOG.b("move note failed nextnbguid = " + nextNbGuid + " current nbguid = " + curNbGuid);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.operation_failed),
                Toast.LENGTH_LONG).show();
          }
          result = true;
          break;
        }
        case R.id.move_reminder_to_bottom: {
          String noteGuid = entityHelper.getGuid(longPressPosition);
          String nbGuid = null;
          if (isLinked) {
            nbGuid = entityHelper.getSummary(longPressPosition);
          }
          // Moving to the bottom needs a known group end below the note and the same notebook guid
          // on both rows.
          if (groupEndPosition >= 0 && groupEndPosition > longPressPosition) {
            String curNbGuid = entityHelper.getSummary(longPressPosition);
            long bottomReminderOrder = entityHelper.getReminderSortKey(groupEndPosition);
            String bottomNbGuid = entityHelper.getSummary(groupEndPosition);
            if (curNbGuid == null || !curNbGuid.equals(bottomNbGuid)) {
              LOG.b("move note failed bottomnbguid = " + bottomNbGuid + " current nbguid = " + curNbGuid);
              Toast.makeText(appContext, appContext.getResources().getString(R.string.operation_failed),
                  Toast.LENGTH_LONG).show();
              result = true;
              break;
            }
            // The new order is one less than the last row's order, for example 2000 becomes 1999.
            moveReminder(noteGuid, nbGuid, ReminderPosition.BOTTOM, 0L, null, bottomReminderOrder - 1L);
          } else {
            LOG.b("move note failed mLastLongPressGroupEndPosition = " + groupEndPosition
                + " mLastLongPressPosition = " + longPressPosition);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.operation_failed),
                Toast.LENGTH_LONG).show();
          }
          result = true;
          break;
        }
        default:
          result = super.onContextItemSelected(item);
          break;
      }
    }
    return result;
  }

  /**
   * Creates a standard progress dialog for notebook changes
   *
   * @param context a context
   * @return The configured progress dialog
   */
  private static ProgressDialog createProcessingDialog(Context context) {
    ProgressDialog dialog = new ProgressDialog(context);
    // The processing dialog has no title bar, only the message.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setMessage(context.getString(R.string.processing));
    return dialog;
  }

  /**
   * Display the notebook chooser and prompt the user for a new notebook
   *
   * @param fragment        the caller
   * @param guid            the note guid to move
   * @param nbGuid          the parent notebook if linked
   * @param isLinked        true if the note is in a linked notebook
   * @param title           the note title
   * @param dlg             a standard progress dialog
   */
  public static void showNotebookChooser(EvernoteFragment fragment, String guid, String nbGuid, boolean isLinked,
      String title, ProgressDialog dlg) {
    NotebookItemAdapter adapter = new NotebookItemAdapter(fragment.activity, nbGuid);
    // The adapter reports which notebook is selected for nbGuid; that index is checked initially
    // and stored in the static choice.
    int initialChoice = adapter.findSelectedIndex();
    sLastNotebookChoice = initialChoice;
    new AlertDialog.Builder(fragment.activity).setTitle(R.string.choose_notebook).setCancelable(true)
        .setSingleChoiceItems(adapter, initialChoice, new SelectItemClickListener())
        .setNegativeButton(R.string.cancel, new NoOpClickListener())
        .setOnCancelListener(new NoOpCancelListener())
        .setPositiveButton(R.string.ok,
            new NotebookPickClickListener(initialChoice, adapter, fragment, guid, nbGuid, isLinked, dlg, title, true))
        .create().show();
  }

  /**
   * Start the background task that moves a note to another notebook
   */
  static void startNoteMoveTask(EvernoteFragment fragment, String guid, String nbGuid, boolean isLinked,
      String targetGuid, boolean targetLinked, ProgressDialog dlg, String targetName, String title,
      boolean showResult) {
    // NoteMoveTask runs the move in the background with the progress dialog and optional result
    // display.
    EvernoteFragmentActivity host = fragment.activity;
    new NoteMoveTask(dlg, isLinked, targetLinked, guid, host, nbGuid, targetGuid, showResult, fragment, targetName,
        title).execute(new Void[0]);
  }

  /**
   * Open the map viewer using the data from the current source extras
   */
  private void openMap() {
    Intent intent = new Intent();
    // The map screen gets all extras of the current list intent, so it shows the same set of
    // notes.
    Bundle extras = sourceIntent.getExtras();
    if (extras != null) {
      intent.putExtras(extras);
    }
    if (DeviceUtils.isTablet(activity)) {
      intent.setClass(activity.getApplicationContext(), MapUtils.getMapActivityClass());
    } else {
      intent.setClass(activity.getApplicationContext(), MapUtils.getEvernoteMapActivityClass());
    }
    launchIntent(intent);
  }

  /**
   * Open the search screen, populated with the current notebook or tags
   */
  @Override
  public final void startSearch() {
    // In search activity mode inside a host that is neither the search screen nor the task root,
    // the host is finished instead of opening another search.
    if (isSearchActivityMode && !(activity instanceof SearchActivity) && !activity.isTaskRoot()) {
      finishActivity();
    } else {
      Intent intent = new Intent();
      intent.putExtra("LINKED_NB", sourceIntent.getStringExtra("LINKED_NB"));
      // A notebook filter pre-selects its notebook name in the search screen.
      if (noteFilter != null && noteFilter.getType() == 2) {
        ArrayList<String> nbList = new ArrayList<>();
        nbList.add(sourceIntent.getStringExtra("NAME"));
        intent.putExtra("NOTEBOOK_LIST", nbList);
      }
      if (sourceIntent != null) {
        Bundle extras = sourceIntent.getExtras();
        // A tag list name such as "a, b" is split on ", " into the tags a and b.
        if (extras != null && extras.getInt("FILTER_BY") == 1) {
          ArrayList<String> tagList = new ArrayList<>();
          String tagNames = extras.getString("NAME");
          if (!TextUtils.isEmpty(tagNames)) {
            tagList.addAll(Arrays.asList(tagNames.split(", ")));
            intent.putExtra("TAG_LIST", tagList);
          }
        }
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClass(activity, SearchActivity.class);
      launchIntent(intent);
    }
  }

  /**
   * Launch the note editor, or Skitch for Skitch lists
   */
  private void createNewNote() {
    int inNotebook = 1;
    tracker.trackEvent("OptionMenu", "NoteListFragment", "new_note", 0);
    // Skitch lists open the installed Skitch app, or its upsell screen after storing a tracking
    // preference.
    if (noteFilter.hasContentClass("evernote.skitch")) {
      tracker.trackEvent("OptionMenu", "NoteListFragment", "new_note_skitch", 0);
      if (SkitchAppHandler.getInstance() != null) {
        startActivity(activity.getPackageManager()
            .getLaunchIntentForPackage(MarketUtils.getInstalledPackage(activity, MarketApp.SKITCH)));
      } else {
        // Store this so the download can be tracked
        PreferenceUtil.setPreference(activity, "skitch-notes-skitch", "action.tracker.download_skitch");
        startActivity(ExternalAppHandler.getUpsellIntent(activity, "evernote.skitch"));
      }
    } else {
      Intent intent = new Intent();
      if (isLinked) {
        // A linked notebook without usable restrictions gets a toast and no editor.
        if (!NotebookRestrictions.isUsable(linkedNotebookRestrictions)) {
          String errorMsg = getHostContext().getString(R.string.default_notebook_msg);
          Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
          return;
        }
        intent.putExtra("LINKED_NOTEBOOK_GUID", sourceIntent.getStringExtra("LINKED_NB"));
      } else if (noteFilter.getType() == 2) {
        intent.putExtra("NOTEBOOK_GUID", noteFilter.getTargetId());
      } else {
        inNotebook = 0;
      }
      intent.setClass(activity, NewNoteActivity.class);
      if (inNotebook != 0) {
        if (isBusinessNotebook) {
          tracker.trackEvent("OptionMenu", "NoteListFragment", "new_business_note", 0);
        } else {
          tracker.trackEvent("OptionMenu", "NoteListFragment", "new_note_NB", 0);
        }
      } else {
        tracker.trackEvent("OptionMenu", "NoteListFragment", "new_note_plain", 0);
      }
      launchIntent(intent);
    }
  }

  /**
   * Setup the view display based on whether the list is empty
   *
   * @param isEmpty   True if the list is empty
   */
  private void updateEmptyState(boolean isEmpty) {
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyViewWithIcon.getLayoutParams();
    // Margins are reset on every call, so no earlier layout change carries over.
    params.bottomMargin = 0;
    params.topMargin = 0;
    params.rightMargin = 0;
    params.leftMargin = 0;
    if (isEmpty) {
      scrollHeader.setVisibility(View.GONE);
      Bundle extras;
      if (sourceIntent != null) {
        extras = sourceIntent.getExtras();
      } else {
        extras = null;
      }
      int isTag = extras != null && extras.getInt("FILTER_BY") == 1 ? 1 : 0;
      // Empty messages are chosen in this order: linked info screen, no places, search, tags,
      // Skitch, then by filter type.
      if (infoScreen != null && infoScreen.equals("INFO_SCREEN_LINKEDNB")) {
        showEmptyView(-1, R.string.help_no_linked_notebook_selected_title,
            activity.getString(R.string.help_no_linked_notebook_selected_text));
      } else if (showNoPlacesHelp) {
        showEmptyView(R.drawable.help_empty_places, R.string.help_no_notes_places_title,
            activity.getString(R.string.help_no_notes_places_text));
      } else if (isSearch) {
        showEmptyView(R.drawable.help_empty_search, R.string.help_no_notes_search_title,
            activity.getString(R.string.help_no_notes_search_text));
      } else if (isTag != 0) {
        // Build the message for a single or multiple tags
        String tagNames = extras.getString("NAME");
        StringBuilder sb = new StringBuilder();
        String message = null;
        // Example: "a, b, c" gives "a, b" as the leading names and "c" as the last; a single name
        // uses the single-tag text, and an empty name leaves the message null.
        if (!TextUtils.isEmpty(tagNames)) {
          String[] tagNameArray = tagNames.split(", ");
          if (tagNameArray.length == 1) {
            StringBuilder single = sb.append(tagNameArray[0]);
            message = activity.getString(R.string.help_no_notes_tags_text_single, single.toString());
          } else if (tagNameArray.length > 1) {
            for (int i = 0; i < tagNameArray.length - 1; i++) {
              sb.append(tagNameArray[i]);
              if (i < tagNameArray.length - 2) {
                sb.append(", ");
              }
            }
            message = activity.getString(R.string.help_no_notes_tags_text_multiple, sb.toString(),
                tagNameArray[tagNameArray.length - 1]);
          }
        }
        showEmptyView(R.drawable.help_empty_tags, R.string.help_no_notes_tags_title, message);
      } else if (noteFilter.hasContentClass("evernote.skitch")) {
        showSkitchEmptyView();
      } else {
        // Filter type 1 is a single tag, 2 and 5 notebooks and stacks with a linked or business
        // variant, and anything else shows the getting started text.
        switch (noteFilter.getType()) {
          case 1: {
            String tagName = extras.getString("NAME");
            showEmptyView(R.drawable.help_empty_tags, R.string.help_no_notes_tags_title,
                !TextUtils.isEmpty(tagName)
                    ? activity.getString(R.string.help_no_notes_tags_text_single, tagName) : "");
            break;
          }
          case 2:
          case 5:
            if (noteFilter.isLinked()) {
              showEmptyView(R.drawable.help_empty_linked_notebook,
                  isBusinessNotebook ? R.string.help_no_notes_business_notebook_title
                      : R.string.help_no_notes_linked_notebook_title,
                  activity.getString(R.string.help_no_notes_linked_notebook_text));
              break;
            }
            showEmptyView(R.drawable.help_empty_notebook, R.string.help_no_notes_notebook_title,
                activity.getString(R.string.help_no_notes_notebook_text));
            break;
          default:
            showEmptyView(-1, R.string.help_getting_started_title,
                activity.getString(R.string.help_getting_started_text));
            break;
        }
      }
      // An empty list hides the list view so only the empty message is visible.
      if (listView != null) {
        listView.setVisibility(View.GONE);
      }
    } else {
      emptyView.setVisibility(View.GONE);
      emptyViewWithIcon.setVisibility(View.GONE);
      emptyPickerView.setVisibility(View.GONE);
      if (listView != null) {
        listView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Shows the specified empty view.
   *
   * @param icon The empty list icon, -1 for none
   * @param title The title resource of the empty list
   * @param message The message of the empty list
   */
  private void showEmptyView(int icon, int title, String message) {
    // An icon of -1 uses the plain empty view; otherwise the view with an icon is shown and the
    // other one hidden.
    if (icon == -1) {
      ((TextView) emptyView.findViewById(R.id.empty_list_title)).setText(title);
      ((TextView) emptyView.findViewById(R.id.empty_list_text)).setText(message);
      emptyView.setVisibility(View.VISIBLE);
      emptyViewWithIcon.setVisibility(View.GONE);
    } else {
      ((ImageView) emptyViewWithIcon.findViewById(R.id.empty_list_icon)).setImageResource(icon);
      ((TextView) emptyViewWithIcon.findViewById(R.id.empty_list_title)).setText(title);
      ((TextView) emptyViewWithIcon.findViewById(R.id.empty_list_text)).setText(message);
      emptyView.setVisibility(View.GONE);
      emptyViewWithIcon.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Empty picker text.
   */
  private void showSkitchEmptyView() {
    emptyPickerView.setText(R.string.skitch_no_notes);
    emptyPickerView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    emptyViewWithIcon.setVisibility(View.GONE);
  }

  /**
   * Request a refresh that only toggles the reminder visibility
   */
  public final void requestEntityRefresh() {
    // reminderPending lets toggleReminderVisibility try to change the cursor in place; message
    // code 8 starts it.
    reminderPending = true;
    handler.sendEmptyMessage(8);
  }

  /**
   * @return true if done reminders are hidden
   */
  public final boolean isRemindersHidden() {
    return remindersHidden;
  }

  /**
   * @return the number of overdue reminders
   */
  public final int getOverdueCount() {
    return overdueCount;
  }

  /**
   * @return the number of upcoming reminders
   */
  public final int getUpcomingCount() {
    return upcomingCount;
  }

  /**
   * Enable quick reminder entry mode
   *
   * @return true if the quick reminder field is shown
   */
  public final boolean enableQuickReminders() {
    boolean result = false;
    if (isFragmentReady()) {
      // Quick reminders fall back to the default notebook, so none can be added without one.
      if (TextUtils.isEmpty(activity.activeAccount.getDefaultNotebook())) {
        Toast.makeText(activity, R.string.default_notebook_error, Toast.LENGTH_SHORT).show();
      } else {
        if (!quickRemindersVisible) {
          quickReminderArea.setVisibility(View.VISIBLE);
          try {
            // If the keyboard cannot be shown, the field is hidden again and false is returned.
            UiHelper.showSoftKeyboard(quickReminderInput);
          } catch (Exception e) {
            hideQuickReminders(false);
            return result;
          }
        }
        // The hint names the notebook the reminder will go into, when a name is known.
        String notebookName = getReminderNotebookName();
        if (notebookName != null) {
          String hint = String.format(activity.getString(R.string.quick_reminder_add_hint_in), notebookName);
          quickReminderInput.setHint(hint);
        } else {
          quickReminderInput.setHint(R.string.quick_reminder_add_hint);
        }
        // The date icon only appears once the field holds non-blank text.
        if (quickReminderInput.getText().toString().trim().length() == 0) {
          quickReminderHasText = false;
          quickReminderDate.setVisibility(View.INVISIBLE);
        } else {
          quickReminderHasText = true;
          quickReminderDate.setVisibility(View.VISIBLE);
        }
        quickReminderInput.setOnEditorActionListener(editorActionListener);
        quickReminderInput.setBackListeningInterface(new RichTextCallback(this));
        quickReminderInput.addTextChangedListener(new SearchTextWatcher(this));
        quickRemindersVisible = true;
        result = true;
      }
    }
    return result;
  }

  /**
   * Hide the quick reminder entry field
   *
   * @param hideKeyboard true to hide the keyboard
   */
  public final void hideQuickReminders(boolean hideKeyboard) {
    quickReminderArea.setVisibility(View.GONE);
    quickRemindersVisible = false;
    if (adapter != null && adapter instanceof GroupedListAdapter) {
      ((GroupedListAdapter) adapter).refresh();
    }
    if (hideKeyboard) {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
          .hideSoftInputFromWindow(quickReminderInput.getWindowToken(), 0);
    }
  }

  /**
   * @return true if the quick reminders bar is visible
   */
  public final boolean isQuickReminderVisible() {
    return quickRemindersVisible;
  }

  public final void disableQuickReminders() {
    quickRemindersEnabled = false;
  }

  /**
   * @return true if quick reminders can be added to this list
   */
  public final boolean canAddQuickReminder() {
    // Allowed when enabled and the list is personal, has no known restrictions, or has usable
    // ones.
    return quickRemindersEnabled && (!isLinked || linkedNotebookRestrictions == null
        || NotebookRestrictions.isUsable(linkedNotebookRestrictions));
  }

  /**
   * @return the notebook name to use for quick reminders
   */
  private String getReminderNotebookName() {
    // A linked notebook that cannot take new notes uses the default notebook's name; otherwise the
    // list's notebook name, or the default name when it is empty.
    return isLinked && linkedNotebookRestrictions != null && notebookGuid != null
        && !NotebookRestrictions.isUsable(linkedNotebookRestrictions)
        ? defaultNotebookName : TextUtils.isEmpty(notebookName) ? defaultNotebookName : notebookName;
  }

  /**
   * Removes the note from the pending quick reminder notes
   *
   * @param guid the note guid
   * @return true if the note was pending
   */
  public final boolean consumeSkippedNote(String guid) {
    Boolean pending = doneStateMap.get(guid);
    boolean result;
    // Only entries whose value is true are consumed; a false or missing entry leaves the map as it
    // is.
    if (pending != null && pending) {
      doneStateMap.remove(guid);
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Create a reminder note from the quick reminder field
   * @param text      title string
   */
  void addQuickReminder(String text, long startDate) {
    boolean largeList = true;
    // The field is cleared first, so the text is only held by the new note.
    quickReminderInput.setText("");
    AccountInfo accountInfo = activity.activeAccount;
    String targetNotebookGuid = null;
    // Target notebook: the linked notebook if it can take notes, the personal notebook of a
    // notebook filter, or else the account's default notebook.
    if (isLinked && notebookGuid != null) {
      if (NotebookRestrictions.isUsable(linkedNotebookRestrictions)) {
        targetNotebookGuid = notebookGuid;
      }
    } else if (!isLinked && noteFilter != null && noteFilter.getType() == 2) {
      targetNotebookGuid = noteFilter.getTargetId();
    }
    // Use the default notebook
    if (targetNotebookGuid == null) {
      targetNotebookGuid = accountInfo.getDefaultNotebook();
    }
    // Without a start date and with due-date grouping the reminder is set to tomorrow at 8 AM;
    // called at 21:37 it gives 08:00 the next day.
    if (startDate <= 0L && reminderSortBy == 15) {
      // No start date, use tomorrow at 8 AM
      calendar.setTime(new Date());
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.add(Calendar.DATE, 1);
      calendar.set(Calendar.HOUR, 8);
      calendar.set(Calendar.AM_PM, Calendar.AM);
      startDate = calendar.getTimeInMillis();
    }
    // Lists of more than 1000 rows are flagged as large; 1000 gives false, 1001 true.
    boolean usingLargeList = entityHelper.getCount() <= 1000 ? false : largeList;
    String notebookName = getReminderNotebookName();
    long currentTimeMs = System.currentTimeMillis();
    LOG.a((Object) ("starting to add reminder at " + currentTimeMs));
    // The note is created on a new thread with the start time for logging, the large-list flag and
    // the notebook name for display.
    new Thread(new CreateNoteRunnable(this, targetNotebookGuid, text, startDate, currentTimeMs, usingLargeList,
        notebookName, accountInfo)).start();
  }

  /**
   * Update the check marks of the reminder display options
   */
  public final void updateSortMenu(ActionMenu actionMenu) {
    ActionItem sortItem = actionMenu.getItem(R.id.sort_by);
    if (sortItem != null) {
      // Due-date grouping is shown as checked and manual order as unchecked; other values leave
      // the icon unchanged.
      if (reminderSortBy == 15) {
        sortItem.setIconRes(R.drawable.ic_popup_menu_checkmark_on);
      } else if (reminderSortBy == 16) {
        sortItem.setIconRes(R.drawable.ic_popup_menu_checkmark_off);
      }
    }
    ActionItem upcomingItem = actionMenu.getItem(R.id.toggle_upcoming);
    if (upcomingItem != null) {
      if (showUpcomingReminders) {
        upcomingItem.setIconRes(R.drawable.ic_popup_menu_checkmark_on);
      } else {
        upcomingItem.setIconRes(R.drawable.ic_popup_menu_checkmark_off);
      }
    }
    ActionItem completedItem = actionMenu.getItem(R.id.toggle_completed);
    if (completedItem != null) {
      if (showCompletedReminders) {
        completedItem.setIconRes(R.drawable.ic_popup_menu_checkmark_on);
      } else {
        completedItem.setIconRes(R.drawable.ic_popup_menu_checkmark_off);
      }
    }
  }

  private boolean canDragReminders() {
    // Drag and drop needs an order other than 15 and a list type other than 2.
    return reminderSortBy != 15 && listType != 2;
  }

  public final boolean canDragReorder() {
    return canDragReminders();
  }

  /**
   * Toggle the reminder sort options
   */
  public final void toggleReminderSort() {
    // Only switches between 15 and 16; any other value is left as it is.
    if (reminderSortBy == 15) {
      setReminderSortBy(16);
    } else if (reminderSortBy == 16) {
      setReminderSortBy(15);
    }
  }

  /**
   * Toggle the upcoming reminders display in the list view
   */
  public final void toggleUpcomingReminders() {
    // The flag is stored, message code 2 is queued, and a broadcast reports the changed order.
    showUpcomingReminders = !showUpcomingReminders;
    PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit()
        .putBoolean("NoteListFragmentSHOW_UPCOMING_REMINDERS", showUpcomingReminders));
    handler.sendEmptyMessage(2);
    ReminderUtil.broadcastViewOrderChanged(Evernote.getAppContext());
  }

  /**
   * Toggle the completed reminders display in the list view
   */
  public final void toggleCompletedReminders() {
    showCompletedReminders = !showCompletedReminders;
    PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit()
        .putBoolean("NoteListFragmentSHOW_COMPLETED_REMINDERS", showCompletedReminders));
    handler.sendEmptyMessage(2);
    ReminderUtil.broadcastViewOrderChanged(Evernote.getAppContext());
  }

  protected void addGettingStartedFooter(LayoutInflater inflater) {
    try {
      // Added at most once, and only while the drag list exists; inflation failures are logged and
      // skipped.
      if (gettingStartedFooter == null && dragListView != null) {
        gettingStartedFooter = (ViewGroup) inflater.inflate(R.layout.footer, null);
        ((TextView) gettingStartedFooter.findViewById(R.id.footer_title))
            .setText(R.string.help_getting_started_title);
        ((TextView) gettingStartedFooter.findViewById(R.id.footer_text))
            .setText(R.string.help_getting_started_text);
        // Added as a non-selectable footer, then followed by the empty list footer.
        dragListView.addFooterView(gettingStartedFooter, null, false);
        addEmptyListFooter(inflater);
      }
    } catch (Exception e) {
      LOG.b("addFooterViewToList()::Failed to add footer: ", e);
    }
  }

  private void addEmptyListFooter(LayoutInflater inflater) {
    // Phones only, and at most once.
    if (emptyListFooter == null && !DeviceUtils.isTablet(activity)) {
      emptyListFooter = (ViewGroup) inflater.inflate(R.layout.empty_list_footer, null);
      spacerView = emptyListFooter.findViewById(R.id.spacer_view);
      dragListView.addFooterView(emptyListFooter);
      updateSpacerVisibility();
    }
  }

  /**
   * Hide the footer spacer in landscape
   */
  private void updateSpacerVisibility() {
    if (emptyListFooter != null && spacerView != null && activity != null) {
      // The spacer is hidden in landscape and shown in portrait.
      if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        spacerView.setVisibility(View.GONE);
      } else {
        spacerView.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public final void setCount(int count) {
    super.setCount(count);
    setCountText(count);
  }

  /**
   * Show the notes count.
   *
   * @param count The total number of notes
   */
  private void setCountText(int count) {
    if (noteCountText != null) {
      // The plural form follows the count, and the count is then formatted into it.
      String text = activity.getResources().getQuantityString(R.plurals.notes, count);
      noteCountText.setText(String.format(text, Integer.valueOf(count)));
    }
  }

  /**
   * Set up the views and read the list options
   */
  private View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
      boolean isTablet) {
    LOG.d("init()");
    // Must be set before handleIntentInternal runs, since it ignores intents until the views
    // exist.
    viewCreated = true;
    this.parentView = container;
    ViewGroup result = (ViewGroup) inflater.inflate(R.layout.note_list_layout, container, false);
    dragListView = (DragSortListView) result.findViewById(R.id.list);
    snippetGrid = (ENGridView) result.findViewById(R.id.snippet_grid);
    saveShortcutLayout = (ViewGroup) result.findViewById(R.id.save_shortcut_layout);
    noteCountText = (TextView) result.findViewById(R.id.save_shortcut_text);
    saveShortcutButton = result.findViewById(R.id.save_shortcut_button);
    emptyView = (ViewGroup) result.findViewById(R.id.empty_view);
    emptyViewWithIcon = (ViewGroup) result.findViewById(R.id.empty_view_with_icon);
    emptyPickerView = (TextView) result.findViewById(R.id.empty_picker_view);
    shortcutsInfoBar = (EvernoteBanner) result.findViewById(R.id.shortcuts_info_bar);
    notebookBanner = (EvernoteBanner) result.findViewById(R.id.notebook_banner);
    quickReminderArea = result.findViewById(R.id.quick_reminders_area);
    quickReminderInput = (EvernoteEditText) result.findViewById(R.id.quick_reminders_input);
    quickReminderDate = (ImageView) result.findViewById(R.id.quick_reminders_date);

    SharedPreferences prefs = PrefUtils.getPrefs(activity);
    // Stored options replace the field defaults; the sort default here is 6 and the reminder order
    // default 16.
    sortBy = prefs.getInt("NoteListFragmentSORT_BY", 6);
    reminderSortBy = prefs.getInt("NoteListFragmentREMINDER_SORT_BY", 16);
    showCompletedReminders = prefs.getBoolean("NoteListFragmentSHOW_COMPLETED_REMINDERS", true);
    showUpcomingReminders = prefs.getBoolean("NoteListFragmentSHOW_UPCOMING_REMINDERS", true);
    remindersHiddenPref = prefs.getBoolean("NoteListFragmentHIDE_REMINDERS", false);
    remindersHidden = remindersHiddenPref;
    noteUri = Notes.URI;
    calendar = Calendar.getInstance();
    tracker.trackEvent("ViewOptions", "NoteListSortOrder", Integer.toString(sortBy), 0);

    // Saved state restores the display options, the list intent, positions, pending reminder
    // guids, quick reminder text and edit title data.
    if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
      displayTypeOverride = savedInstanceState.getInt("SI_DISPLAY_TYPE_OVERRIDE", -1);
      showGroupHeaders = savedInstanceState.getBoolean("SI_SHOW_GROUP_HEADERS", true);
      persistSelection = savedInstanceState.getBoolean("SI_PERSIST_SELECTION", false);
      sourceIntent = (Intent) savedInstanceState.getParcelable("SI_INTENT");
      selectedPosition = savedInstanceState.getInt("SI_SELECTED_POSITION", 0);
      contextMenuEnabled = savedInstanceState.getBoolean("SI_CONTEXT_MENU_ENABLED", true);
      // A list position missing from saved state becomes -1, meaning none.
      listPosition = savedInstanceState.getInt("SI_LIST_POS", -1);
      reminderNoteGuid = savedInstanceState.getString("SI_REMINDER_NOTE_GUID");
      reminderNotebookGuid = savedInstanceState.getString("SI_REMINDER_NB_GUID");
      quickRemindersVisible = savedInstanceState.getBoolean("SI_QUICK_REMINDERS_VISIBLE", false);
      String text = savedInstanceState.getString("SI_CURRENT_QUICK_REMINDER_TEXT");
      if (text != null) {
        quickReminderInput.setText(text);
      }
      editTitle = savedInstanceState.getString("SI_EDIT_TITLE_STR");
      editTitleGuid = savedInstanceState.getString("SI_EDIT_TITLE_GUID");
      editTitleNotebookGuid = savedInstanceState.getString("SI_EDIT_TITLE_NBGUID");
    }
    if (quickRemindersVisible) {
      quickReminderArea.setVisibility(View.VISIBLE);
    }
    quickReminderDate.setOnClickListener(dateClickListener);

    // Read the requested list type from the override or the preferences
    if (displayTypeOverride != -1) {
      this.listType = displayTypeOverride;
    } else if (isTablet) {
      this.listType = 2;
      this.listType = prefs.getInt("NoteListFragmentLIST_TYPE", 2);
      tracker.trackEvent("Generic", "NoteListFragment", "listType" + this.listType, 0);
      // Once per install a tablet is reset to type 2 and the reset flag stored, so later choices
      // are kept.
      if (!prefs.getBoolean("NoteListFragmentLIST_TYPE_RESET", false)) {
        // Reset back to the snippet view once
        if (this.listType != 2) {
          this.listType = 2;
          PrefUtils.applyEdits(prefs.edit().putInt("NoteListFragmentLIST_TYPE", 2));
        }
        PrefUtils.applyEdits(prefs.edit().putBoolean("NoteListFragmentLIST_TYPE_RESET", true));
      }
      // Tablets accept only types 2 and 3; a stored 0 becomes 2 and is written back.
      if (this.listType < 2 || this.listType > 3) {
        this.listType = 2;
        PrefUtils.applyEdits(prefs.edit().putInt("NoteListFragmentLIST_TYPE", 2));
      }
    } else {
      this.listType = prefs.getInt("NoteListFragmentLIST_TYPE", 0);
      tracker.trackEvent("Generic", "NoteListFragment", "listType" + this.listType, 0);
      // Phones get the same one-time reset to type 0, with no range check afterwards.
      if (!prefs.getBoolean("NoteListFragmentLIST_TYPE_RESET", false)) {
        // Reset back to the snippet text view once
        if (this.listType != 0) {
          this.listType = 0;
          PrefUtils.applyEdits(prefs.edit().putInt("NoteListFragmentLIST_TYPE", 0));
        }
        PrefUtils.applyEdits(prefs.edit().putBoolean("NoteListFragmentLIST_TYPE_RESET", true));
      }
    }

    // Setup the scroll header display
    scrollHeader = (ViewGroup) result.findViewById(R.id.scroll_hdr);
    scrollHeaderTitle = (TextView) scrollHeader.findViewById(R.id.list_header_title);
    scrollHeaderCount = (TextView) scrollHeader.findViewById(R.id.list_header_count);
    int currentListType = this.listType;
    // Every list type is hosted by the drag list.
    listView = dragListView;
    listView.setVisibility(View.VISIBLE);
    bindListListeners();
    return result;
  }

  /**
   * Add the air view fragment to the target view
   *
   * @param parent the parent view
   */
  private void addAirViewFragment(ViewGroup parent) {
    // An AirViewFragment already present under the tag AIRVIEW is reused; otherwise one is added
    // and the transaction executed at once so it exists when this call returns.
    airViewFragment = (AirViewFragment) activity.getSupportFragmentManager().findFragmentByTag("AIRVIEW");
    if (airViewFragment == null) {
      airViewFragment = new AirViewFragment();
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(parent.getId(), airViewFragment, "AIRVIEW");
      transaction.commitAllowingStateLoss();
      fragmentManager.executePendingTransactions();
    }
  }

  /**
   * @return null on tablets, otherwise the air view fragment
   */
  public final AirViewFragment getAirViewFragment() {
    AirViewFragment fragment;
    // Tablets never get an air view; phones create it on first use inside the parent container.
    if (DeviceUtils.isTablet(Evernote.getAppContext())) {
      fragment = null;
    } else {
      if (airViewFragment == null) {
        addAirViewFragment(parentView);
      }
      fragment = airViewFragment;
    }
    return fragment;
  }

  /**
   * Launch the date picker for the reminder of the note at the position.
   * The result is handled in onActivityResult.
   *
   * @param position The list position
   */
  public final void handleReminderDateChange(int position) {
    LOG.a((Object) ("handleReminderDateChange()::position=" + position));
    Intent intent = new Intent(activity, DateTimePickerActivity.class);
    // The picker starts from the current reminder time; the note and linked notebook guids are
    // kept for the result of request code 4.
    intent.putExtra("EXTRA_DATE", entityHelper.getReminderTimeMillis(position));
    reminderNoteGuid = entityHelper.getGuid(position);
    reminderNotebookGuid = null;
    if (isLinked) {
      reminderNotebookGuid = entityHelper.getSummary(position);
    }
    startActivityForResultSafe(intent, 4);
  }

  /**
   * Mark the reminder done or not done
   *
   * @param position Position of the item in entityHelper.
   */
  public final void handleReminderCompletedClick(View view, int position) {
    LOG.a((Object) ("handleReminderCompletedClick()::position=" + position));
    long reminderDone = entityHelper.getReminderDueMillis(position);
    String guid = entityHelper.getGuid(position);
    // The check box state is recorded before the task runs, so rows can show it at once.
    if (!TextUtils.isEmpty(guid)) {
      boolean isChecked = ((CheckBox) view).isChecked();
      doneStates.put(guid, isChecked);
    }
    try {
      setProgressVisible(true);
      ReminderTaskManager manager = new ReminderTaskManager(Evernote.getAppContext(), guid, notebookGuid,
          new ReminderCompleteCallback(this, reminderDone, guid));
      // A done time of 0 marks the reminder complete; any other value undoes it.
      if (reminderDone == 0L) {
        manager.completeReminder();
        tracker.trackEvent("ButtonClick", "NoteListFragment", "done_reminder", 0);
      } else {
        manager.undoReminderDone();
        tracker.trackEvent("ButtonClick", "NoteListFragment", "undone_reminder", 0);
      }
    } catch (Exception e) {
      setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      LOG.b("reminder could not be marked complete:", e);
    }
  }

  /**
   * @param position  list position of the clicked image
   */
  public final void handleImageClick(int position) {
    String type = entityHelper.getAttribute26(position);
    // Images of supported external app classes open the note; any other image opens the gallery,
    // which returns to the note view.
    if (type != null && PublicInterfaceUtil.isSupportedClass(type)) {
      // images of external apps launch the note instead
      handleNoteClick(position);
    } else {
      Intent intent = new Intent();
      intent.putExtra("GUID", entityHelper.getGuid(position));
      if (isLinked) {
        intent.putExtra("LINKED_NB", entityHelper.getSummary(position));
      }
      intent.setClass(activity, GalleryActivity.class);
      intent.putExtra("EXTRA_RETURN_TO_NOTEVIEW", true);
      startActivity(intent);
    }
  }

  /**
   * Called when a user presses on one of the notes in the list. Different actions
   * are performed based on the picker mode and the note content class.
   *
   * @param position the position of the note pressed in the list
   */
  public void handleNoteClick(int position) {
    // Negative positions are ignored.
    if (position >= 0) {
      setSelectedPosition(position);
      try {
        String type = entityHelper.getAttribute26(position);
        // In shortcut picker mode the click returns a launcher shortcut for the note as the
        // activity result and finishes.
        if (isShortcutPicker) {
          Intent shortcutIntent = new Intent();
          shortcutIntent.setAction("com.evernote.action.VIEW_NOTE");
          shortcutIntent.putExtra("GUID", entityHelper.getGuid(position));
          shortcutIntent.putExtra("NAME", entityHelper.getTitle(position));
          if (isLinked) {
            shortcutIntent.putExtra("LINKED_NB", entityHelper.getSummary(position));
            shortcutIntent.putExtra("LINKED_NB_RESTRICTIONS",
                NotebookRestrictions.toBitmask(linkedNotebookRestrictions));
            if (isBusinessNotebook) {
              shortcutIntent.putExtra("IS_BUSINESS_NB", isBusinessNotebook);
            }
          }
          shortcutIntent.putExtra("USER_ID", activity.activeAccount.userId);
          Intent shortcutResult = new Intent();
          shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
          shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_NAME, entityHelper.getTitle(position));
          Bitmap icon = ThumbnailLoader.loadThumbnail(activity, entityHelper.getGuid(position), isLinked,
              entityHelper.getAttributeText22(position), entityHelper.getItemCountAt(position),
              UiHelper.dpToPixels(48, activity.getApplicationContext()),
              UiHelper.dpToPixels(48, activity.getApplicationContext()), activity.activeAccount);
          if (icon != null) {
            shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
          } else {
            shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher_shortcut));
          }
          activity.setResult(Activity.RESULT_OK, shortcutResult);
          finishActivity();
          tracker.trackEvent("ButtonClick", "NoteListFragment", "createShortcut", 0);
        } else if (ExternalAppHandler.forContentClass(type) == null
            && ExternalAppHandler.getUpsellIntent(activity, type) == null) {
          Intent intent = new Intent();
          intent.putExtra("GUID", entityHelper.getGuid(position));
          intent.putExtra("NAME", entityHelper.getTitle(position));
          if (isLinked) {
            intent.putExtra("LINKED_NB", entityHelper.getSummary(position));
            intent.putExtra("LINKED_NB_RESTRICTIONS", NotebookRestrictions.toBitmask(linkedNotebookRestrictions));
            if (isBusinessNotebook) {
              intent.putExtra("IS_BUSINESS_NB", isBusinessNotebook);
              tracker.trackPageView("/businessNoteView");
            }
          }
          // For search results pass the search string
          if (isSearch) {
            intent.putExtra("EXTRA_KEY", sourceIntent.getStringExtra("KEY"));
          }
          intent.putExtra("NOTE_LIST_INFO", sourceIntent);
          intent.putExtra("POSITION", position);
          // Alone mode, tablets and phones each use their own viewer class.
          if (aloneMode) {
            intent.setClass(activity, NoteViewAloneActivity.class);
          } else if (DeviceUtils.isTablet(activity)) {
            intent.setClass(activity, NoteViewActivity.class);
          } else {
            intent.setClass(activity, SwipeableNoteViewActivity.getActivityClass());
          }
          startActivityForResult(intent, 841);
          if (noteFilter != null && !TextUtils.isEmpty(noteFilter.getTargetId())) {
            tracker.trackEvent("ButtonClick", activity.getClass().getSimpleName(), "note_search", 0);
          } else {
            tracker.trackEvent("ButtonClick", activity.getClass().getSimpleName(), "note", 0);
          }
        } else {
          // Content class notes go to ContentClassAppLaunchActivity, and Skitch ones also store a
          // tracking preference first.
          if (PublicInterfaceUtil.hasPrefix("evernote.skitch", type)) {
            // Store this so the download can be tracked
            PreferenceUtil.setPreference(activity, "skitch-notes-skitch", "action.tracker.download_skitch");
          }
          String guid = entityHelper.getGuid(position);
          String nbGuid = entityHelper.getSummary(position);
          Intent intent = new Intent(activity.getApplicationContext(), ContentClassAppLaunchActivity.class);
          intent.putExtra("NOTE_GUID", guid);
          if (isLinked) {
            intent.putExtra("LINKEDNB_GUID", nbGuid);
          }
          intent.putExtra("CONTENT_CLASS", type);
          startActivity(intent);
        }
      } catch (Exception e) {
        LOG.b("handleNoteClick()::error=", e);
      }
    }
  }

  /**
   * Update the current position record
   *
   * @param currentPosition The selected position on the list
   */
  public final void setCurrentPosition(int currentPosition) {
    // Ignored after teardown or before an adapter exists.
    if (!isDestroyed && adapter != null) {
      this.currentPosition = currentPosition;
      adapter.setCurrentPosition(currentPosition);
      if (airViewFragment != null) {
        airViewFragment.setPosition(currentPosition);
      }
    }
  }

  /**
   * Tracks the scroll state on a grouped list
   *
   * @param listPosition position of the item at the top of the screen
   */
  final void updateScrollHeader(int listPosition) {
    // Scrolling away from position 0 hides the quick reminder field.
    if (quickRemindersVisible && currentPosition != 0) {
      hideQuickReminders(true);
    }
    // Works only when the top row or header state changed and the list is ready; during a pending
    // load the header is reset so the next call redraws it.
    if ((this.listPosition != listPosition || scrollHeaderPosition == -1) && listReady) {
      if (entityHelper != null && !entityHelper.hasPendingLoad()) {
        this.listPosition = listPosition;
        refreshScrollHeader();
      } else {
        scrollHeaderPosition = -1;
        this.listPosition = -1;
      }
    }
  }

  @Override
  public final void addReceiverFilters(IntentFilter filter) {
    filter.addAction("com.evernote.action.THUMBNAIL_DONE");
    filter.addAction("com.evernote.action.SAVE_NOTE_DONE");
    filter.addAction("com.evernote.action.CHUNK_DONE");
    filter.addAction("com.evernote.action.CONTENT_DONE");
    filter.addAction("com.evernote.action.LOGOUT_DONE");
    filter.addAction("com.evernote.action.NOTEBOOK_UPLOADED");
    filter.addAction("com.evernote.action.NOTEBOOK_LOCAL_DELETED");
    filter.addAction("com.evernote.action.SHORTCUTS_UPDATED");
    filter.addAction("com.evernote.action.SUBSCRIPTIONS_UPDATED");
    filter.addAction("com.evernote.action.SEARCH_RESULT_RECEIVED");
    filter.addAction("com.evernote.action.NOTEBOOK_LOCAL_UPDATED");
  }

  /**
   * @param context The context receiving the broadcast
   * @param intent  The intent from the broadcast
   */
  @Override
  public final boolean handleIntent(Context context, Intent intent) {
    boolean result = true;
    // After teardown or before an adapter exists every broadcast is ignored with false.
    if (!isDestroyed && adapter != null) {
      String action = intent.getAction();
      boolean dispatched;
      // Thumbnail and save broadcasts take the per-note path further down; all other actions are
      // sorted here.
      if (!"com.evernote.action.THUMBNAIL_DONE".equals(action)
          && !"com.evernote.action.SAVE_NOTE_DONE".equals(action)) {
        // A local notebook update only matters when it renames the default notebook, which then
        // refreshes the list on the UI thread.
        if ("com.evernote.action.NOTEBOOK_LOCAL_UPDATED".equals(action)) {
          // Update the default notebook name if it has changed
          String guid = intent.getStringExtra("guid");
          if (activity != null && activity.activeAccount != null) {
            String defaultNbGuid = activity.activeAccount.getDefaultNotebook();
            if (defaultNbGuid != null && defaultNbGuid.equals(guid)) {
              defaultNotebookName = intent.getStringExtra("name");
              activity.runOnUiThread(new NoteListRefreshRunnable(this));
              return result;
            }
          }
          return result;
        }
        // A chunk sync forces a full reload and returns at once.
        if ("com.evernote.action.CHUNK_DONE".equals(action)) {
          intent.getStringExtra("linked_notebook_guid");
          needsFullReload = true;
          handler.sendEmptyMessage(5);
          return result;
        }
        // Content done is handed to the adapter for that note's guid.
        if ("com.evernote.action.CONTENT_DONE".equals(action)) {
          String guid = intent.getStringExtra("guid");
          dispatched = ((GroupedListAdapter) adapter).dispatchAction(guid, intent);
        } else {
          if ("com.evernote.action.NOTE_UPLOADED".equals(action)) {
            handler.sendEmptyMessage(5);
            return result;
          }
          if ("com.evernote.action.LOGOUT_DONE".equals(action)) {
            defaultNotebookName = null;
            handler.sendEmptyMessage(5);
            return result;
          }
          // A notebook upload whose old guid is the shown notebook's key moves the filter to the
          // new guid, clears the list and reloads.
          if ("com.evernote.action.NOTEBOOK_UPLOADED".equals(action)) {
            // Update the filter if the uploaded notebook is the one shown
            if (sourceIntent != null && noteFilter != null) {
              Bundle extras = sourceIntent.getExtras();
              if (extras != null) {
                String key = extras.getString("KEY");
                if (extras.containsKey("FILTER_BY")) {
                  int filterBy = extras.getInt("FILTER_BY");
                  if (filterBy == 2 && key != null && key.equals(intent.getStringExtra("old_notebook_guid"))) {
                    String newGuid = intent.getStringExtra("notebook_guid");
                    noteFilter.setSource(filterBy, newGuid, extras.getString("LINKED_NB"));
                    if (adapter != null && activity != null) {
                      activity.runOnUiThread(new NoteListClearRunnable(this));
                    }
                    handler.sendEmptyMessage(5);
                    return result;
                  }
                }
                return result;
              }
            }
            return result;
          }
          // A deleted personal notebook matching the target id, or a deleted linked notebook
          // matching the parent id, is handed to handleNewIntent with the broadcast intent.
          if ("com.evernote.action.NOTEBOOK_LOCAL_DELETED".equals(action)) {
            if (sourceIntent != null && noteFilter != null && intent != null) {
              Bundle extras = intent.getExtras();
              if (extras != null && extras.containsKey("notebook_guids")) {
                int forLinked;
                if (extras.containsKey("is_linked_flag") && extras.getBoolean("is_linked_flag")) {
                  forLinked = 1;
                } else {
                  forLinked = 0;
                }
                ArrayList<String> guidList = extras.getStringArrayList("notebook_guids");
                if (forLinked == 0 && noteFilter.getType() == 2 && guidList.contains(noteFilter.getTargetId())
                    || forLinked != 0 && extras.containsKey("is_linked_flag") && noteFilter.getParentId() != null
                    && guidList.contains(noteFilter.getParentId())) {
                  handleNewIntent(intent);
                }
              }
              dispatched = false;
            } else {
              dispatched = false;
            }
          } else {
            // Shortcut changes queue message code 7, the same as refresh.
            if ("com.evernote.action.SHORTCUTS_UPDATED".equals(action)) {
              handler.sendEmptyMessage(7);
              return result;
            }
            // Subscription state comes from the first list that holds the notebook guid: no
            // subscription 0, subscription 1, email 2; a guid in none of them keeps the old state.
            if ("com.evernote.action.SUBSCRIPTIONS_UPDATED".equals(action) && notebookGuid != null) {
              ArrayList<String> noSubscriptionGuids = intent.getStringArrayListExtra("no_subscription_guids");
              Integer newValue;
              if (noSubscriptionGuids != null && noSubscriptionGuids.contains(notebookGuid)) {
                newValue = 0;
              } else {
                ArrayList<String> subscriptionGuids = intent.getStringArrayListExtra("subscription_guids");
                if (subscriptionGuids != null && subscriptionGuids.contains(notebookGuid)) {
                  newValue = 1;
                } else {
                  ArrayList<String> emailSubscriptionGuids =
                      intent.getStringArrayListExtra("email_subscription_guids");
                  if (emailSubscriptionGuids != null && emailSubscriptionGuids.contains(notebookGuid)) {
                    newValue = 2;
                  } else {
                    newValue = null;
                  }
                }
              }
              if (newValue != null) {
                subscriptionState = newValue;
              }
              handler.post(new NoteListHideProgressRunnable(this));
            }
            dispatched = false;
          }
        }
      } else {
        // A thumbnail or save broadcast without a note guid reloads the whole list.
        String guid = intent.getStringExtra("note_guid");
        if (TextUtils.isEmpty(guid)) {
          handler.sendEmptyMessage(5);
          return result;
        }
        // Ignore notes of quick reminders that are still being created
        if (doneStateMap.get(guid) != null) {
          return result;
        }
        dispatched = ((GroupedListAdapter) adapter).dispatchAction(guid, intent);
      }
      // A dispatched change schedules message code 100 after 500 ms, replacing any earlier one so
      // bursts merge, or parks it while paused; only a save continues past this point.
      if (dispatched) {
        if (isPaused) {
          pendingRefresh = true;
        } else {
          pendingRefresh = false;
          handler.removeMessages(100);
          handler.sendEmptyMessageDelayed(100, 500L);
        }
        if (!"com.evernote.action.SAVE_NOTE_DONE".equals(action)) {
          return false;
        }
      }
      int isListChunkSync;
      if ("com.evernote.action.CHUNK_DONE".equals(action)) {
        // Only refresh if this is the linked notebook shown in this list
        String currentGuid;
        if (sourceIntent != null) {
          currentGuid = sourceIntent.getStringExtra("LINKED_NB");
        } else {
          currentGuid = null;
        }
        String linkedNbGuid = intent.getExtras().getString("linked_notebook_guid");
        if (currentGuid == null && linkedNbGuid == null || currentGuid != null && currentGuid.equals(linkedNbGuid)) {
          isListChunkSync = 1;
        } else {
          isListChunkSync = 0;
        }
      } else {
        isListChunkSync = 0;
      }
      // Search results for a query other than this list's key are ignored.
      if ("com.evernote.action.SEARCH_RESULT_RECEIVED".equals(action)) {
        // Ignore results of other searches
        String queryText = intent.getStringExtra("SEARCH_QUERY");
        String key;
        if (sourceIntent != null) {
          key = sourceIntent.getStringExtra("KEY");
        } else {
          key = activity.getIntent().getStringExtra("KEY");
        }
        if (TextUtils.isEmpty(queryText) || TextUtils.isEmpty(key) || !queryText.equals(key)) {
          return false;
        }
      }
      // Search results and saves, plus the other listed actions, schedule message code 5 after 500
      // ms, replacing any earlier one, or park a reload while paused.
      if ("com.evernote.action.SEARCH_RESULT_RECEIVED".equals(action)
          || "com.evernote.action.CHUNK_DONE".equals(action) && isListChunkSync != 0
          || "com.evernote.action.SAVE_NOTE_DONE".equals(action)
          || "com.evernote.action.NOTE_UPLOADED".equals(action) && intent.getIntExtra("note_type", 2) == 1) {
        if (isPaused) {
          pendingReload = true;
        } else {
          pendingReload = false;
          LOG.d("refresh()");
          handler.removeMessages(5);
          handler.sendEmptyMessageDelayed(5, 500L);
        }
      }
      // The end of the dispatch path returns false; only the early exits above return true.
      result = false;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Bind the listeners of the list views
   */
  private void bindListListeners() {
    dragListView.setOnItemClickListener(new NoteListItemClickListener(this));
    dragListView.setOnScrollListener(scrollListener);
    // The grid uses the tag-aware listener, the list the plain item listener.
    snippetGrid.setOnItemClickListener(gridItemListener);
    // Context menus are registered only when enabled and outside listType 2.
    if (contextMenuEnabled && listType != 2) {
      registerForContextMenu((View) dragListView);
      registerForContextMenu((View) snippetGrid);
    }
    if (saveShortcutButton != null) {
      saveShortcutButton.setOnClickListener(saveShortcutClickListener);
    }
  }

  /**
   * Changes the state of the filter for displaying reminders that have been marked done.
   * @return true if the reminders could be toggled without re-making the entity helper
   */
  final boolean toggleReminderVisibility() {
    boolean result = false;
    boolean newHidden;
    // The new state is the opposite of the current one.
    if (!remindersHidden) {
      newHidden = true;
    } else {
      newHidden = false;
    }
    // An in-place change is tried only for a request from requestEntityRefresh with an existing
    // cursor; a false result leaves the cursor to be made again.
    if (entityHelper != null && reminderPending) {
      LOG.a((Object) "only toggling reminders, not re-making entity helpers");
      if (newHidden) {
        if (entityHelper.hideDoneChildren()) {
          result = true;
        }
      } else if (entityHelper.restoreHiddenChildren()) {
        result = true;
      }
      // After hiding or restoring rows the groups are rebuilt, and the header group is added back
      // when there are reminder counts.
      if (result) {
        entityHelper.rebuildGroups();
        if (overdueCount + upcomingCount > 0) {
          entityHelper.addHeaderGroup();
        }
      } else {
        LOG.a((Object) "unable to toggle reminders, re-making entity helper...");
      }
    }
    // Store the visibility change
    remindersHidden = newHidden;
    // The new state is stored per notebook row when one is known, otherwise in the global
    // preference.
    if (notebookIndex >= 0) {
      NotebookPreferences.getInstance().setRowHidden(notebookIndex, remindersHidden);
    } else {
      remindersHiddenPref = remindersHidden;
      PrefUtils.applyEdits(PrefUtils.getPrefs(activity).edit()
          .putBoolean("NoteListFragmentHIDE_REMINDERS", remindersHidden));
    }
    return result;
  }

  NoteGroupCursor createDefaultEntityHelper(boolean largePage) {
    return createEntityHelper(largePage, false);
  }

  /**
   * Build a list cursor of the reminder groups and, unless remindersOnly, the notes
   *
   * @param largePage         true to load at least 1000 items
   * @param remindersOnly     true to leave out the note cursor
   * @return a list cursor
   */
  NoteGroupCursor createEntityHelper(boolean largePage, boolean remindersOnly) {
    if (DEBUG) {
      LOG.a((Object) new StringBuilder("createEntityHelper(): ")
          .append(remindersOnly ? "reminders only" : "both cursors").toString());
    }
    int offset = 0;
    // A large page starts at the top position when it is above 1000, otherwise at 1000; 1500 gives
    // 1500 and 300 gives 1000.
    if (largePage) {
      offset = listPosition > 1000 ? listPosition : 1000;
    }
    List<NoteGroupCursor> cursorList = new ArrayList<>();
    List<NoteGroupCursor> allRemindersList = new ArrayList<>();
    NoteQueryFilter overdueFilter = null;
    NoteQueryFilter upcomingFilter = null;
    NoteQueryFilter orderFilter = null;
    NoteQueryFilter allOverdueFilter = null;
    NoteQueryFilter allUpcomingFilter = null;
    NoteQueryFilter allOrderFilter = null;
    try {
      // Six copies of the filter: three for the shown reminders, which follow the completed and
      // upcoming options, and three for all reminders, which include completed ones and use an end
      // of 0.
      overdueFilter = noteFilter.copy();
      upcomingFilter = noteFilter.copy();
      orderFilter = noteFilter.copy();
      allOverdueFilter = noteFilter.copy();
      allUpcomingFilter = noteFilter.copy();
      allOrderFilter = noteFilter.copy();
      Date now = new Date();
      long endOfDay = 0L;
      // With upcoming reminders hidden, overdue and ordered reminders end at 23:59:59 today;
      // otherwise the end passed is 0.
      if (!showUpcomingReminders) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        endOfDay = cal.getTimeInMillis();
      }
      overdueFilter.setDueBeforeFilter(endOfDay, now, showCompletedReminders);
      upcomingFilter.setDueAfterFilter(now, showCompletedReminders);
      orderFilter.setReminderOrderFilter(now, endOfDay, showCompletedReminders);
      allOverdueFilter.setDueBeforeFilter(0L, now, true);
      allUpcomingFilter.setDueAfterFilter(now, true);
      allOrderFilter.setReminderOrderFilter(now, 0L, true);
    } catch (CloneNotSupportedException e) {
      LOG.b("createEntityHelper()", e);
    } catch (NullPointerException e) {
      LOG.b("mCurrentFilter is null, someone is killing us...", e);
      return null;
    }
    NoteGroupCursor resultCursor;
    // Linked lists build NoteListHelper cursors, personal lists NoteGroupCursor, with the same
    // layout.
    if (isLinked) {
      // Order 15 uses separate overdue and upcoming cursors; order 16 a single ordered cursor.
      if (reminderSortBy == 15) {
        cursorList.add(new NoteListHelper(activity, 0, 13, overdueFilter));
        cursorList.add(new NoteListHelper(activity, 0, 14, upcomingFilter));
        // The all-reminder cursors are only built when some reminders are filtered out, to count
        // them.
        if (!showCompletedReminders || !showUpcomingReminders) {
          allRemindersList.add(new NoteListHelper(activity, 0, 13, allOverdueFilter));
          allRemindersList.add(new NoteListHelper(activity, 0, 14, allUpcomingFilter));
        }
      } else if (reminderSortBy == 16) {
        cursorList.add(new NoteListHelper(activity, 0, 16, orderFilter));
        if (!showCompletedReminders || !showUpcomingReminders) {
          allRemindersList.add(new NoteListHelper(activity, 0, 16, allOrderFilter));
        }
      }
      if (!remindersOnly) {
        cursorList.add(new NoteListHelper(activity, largePage ? 1 : 0, sortBy, noteFilter));
      }
      // The reminder cursors come first and the note cursor last; the last index is passed to the
      // combined cursor.
      resultCursor = new NoteListHelper(activity, cursorList, cursorList.size() - 1);
    } else {
      if (reminderSortBy == 15) {
        cursorList.add(new NoteGroupCursor(activity, 0, 13, overdueFilter));
        cursorList.add(new NoteGroupCursor(activity, 0, 14, upcomingFilter));
        if (!showCompletedReminders || !showUpcomingReminders) {
          allRemindersList.add(new NoteGroupCursor(activity, 0, 13, allOverdueFilter));
          allRemindersList.add(new NoteGroupCursor(activity, 0, 14, allUpcomingFilter));
        }
      } else if (reminderSortBy == 16) {
        cursorList.add(new NoteGroupCursor(activity, 0, 16, orderFilter));
        if (!showCompletedReminders || !showUpcomingReminders) {
          allRemindersList.add(new NoteGroupCursor(activity, 0, 16, allOrderFilter));
        }
      }
      if (!remindersOnly) {
        cursorList.add(new NoteGroupCursor(activity, largePage ? 1 : 0, sortBy, noteFilter));
      }
      resultCursor = new NoteGroupCursor(activity, cursorList, cursorList.size() - 1);
    }
    // A failed page load is logged and the cursor is still returned.
    if (!resultCursor.loadPageAt(offset)) {
      LOG.b("createEntityHelper()::Some problem in DB creation");
    } else if (!remindersOnly) {
      // A full reload re-reads the notebook's restrictions, subscription, shared state, name and
      // preference row.
      if (needsFullReload) {
        if (isLinked && notebookGuid != null) {
          NotebookInfo info = NotebookListAdapter.getDirtyNotebook(Evernote.getAppContext(), notebookGuid);
          if (info != null) {
            linkedNotebookRestrictions = info.permissions;
            subscriptionState = info.subscriptionSettings;
            isNotebookShared = info.dirty;
            notebookName = info.shareName;
            notebookIndex = info.rowId;
          }
        } else if (!isLinked && noteFilter != null && noteFilter.getType() == 2) {
          String targetId = noteFilter.getTargetId();
          if (!TextUtils.isEmpty(targetId)) {
            NotebookDirtyState state = NotebookList.getNotebookDirtyState(Evernote.getAppContext(), targetId);
            if (state != null) {
              isNotebookShared = state.dirty;
              notebookIndex = state.rowId;
              notebookName = state.name;
            }
          }
        }
        // Get the default notebook name if needed
        if (TextUtils.isEmpty(defaultNotebookName) && (TextUtils.isEmpty(notebookName)
            || isLinked && !NotebookRestrictions.isUsable(linkedNotebookRestrictions))) {
          String defaultNotebookGuid = null;
          AccountManager2 accountManager = AccountManager2.getInstance();
          if (accountManager.getActiveAccount() != null) {
            defaultNotebookGuid = accountManager.getActiveAccount().getDefaultNotebook();
          }
          if (!TextUtils.isEmpty(defaultNotebookGuid)) {
            NotebookDirtyState state = NotebookList.getNotebookDirtyState(Evernote.getAppContext(),
                defaultNotebookGuid);
            if (state != null) {
              defaultNotebookName = state.name;
            }
          }
        }
      }
      // The hide-done flag comes from the notebook row when known, otherwise from the global
      // preference.
      if (notebookIndex >= 0) {
        remindersHidden = NotebookPreferences.getInstance().isRowHidden(notebookIndex);
      } else {
        remindersHidden = remindersHiddenPref;
      }
      overdueCount = resultCursor.countDoneItems();
      if (remindersHidden) {
        resultCursor.hideDoneChildren();
      }
      resultCursor.rebuildGroups();
      hasMap = resultCursor.hasAnyDate();
      resultCursor.applyToChildren(this);
      upcomingCount = 0;
      // upcomingCount is the all-reminder count minus overdueCount; it stays 0 when nothing is
      // filtered out.
      if (allRemindersList.size() > 0) {
        NoteGroupCursor allRemindersCursor = new NoteGroupCursor(activity, allRemindersList, 0);
        if (allRemindersCursor.loadPageAt(0)) {
          upcomingCount = allRemindersCursor.countDoneItems() - overdueCount;
        }
        allRemindersCursor.closeAll();
      }
      // Any reminder count adds a header group to the cursor.
      if (overdueCount + upcomingCount > 0) {
        resultCursor.addHeaderGroup();
      }
      // On a full reload the subscribe banner is prompted for a linked notebook filter with
      // overdue reminders, no subscription and no earlier dismissal; otherwise it is hidden.
      if (needsFullReload) {
        int hideBanner = 1;
        // Prompt for reminder notifications of linked notebooks with reminders
        if (activity != null && activity.activeAccount != null && noteFilter != null && isLinked
            && noteFilter.getType() == 2 && !activity.activeAccount.isNbReminderDialogDismissed(notebookGuid)
            && overdueCount > 0 && subscriptionState == 0) {
          hideBanner = 0;
          handler.post(new NoteListDeferredSyncRunnable(this));
        }
        if (hideBanner != 0) {
          handler.post(new NoteListHideBarRunnable(this));
        }
        needsFullReload = false;
      }
      // A cacheable cursor is handed to message code 101 after 100 ms; otherwise the notebook
      // cache is loaded.
      if (resultCursor.isAllCacheable()) {
        Message cacheMsg = handler.obtainMessage(101);
        cacheMsg.obj = resultCursor;
        handler.sendMessageDelayed(cacheMsg, 100L);
      } else if (activity != null) {
        Evernote.loadNotebookCache(activity.getApplicationContext(), false);
      }
    }
    return resultCursor;
  }

  /**
   * Add the list cursor to the list view
   */
  void createAdapter(NoteGroupCursor noteCursor, boolean cacheChange) {
    // Progress is hidden first, so even a null cursor clears it.
    setProgressVisible(false);
    if (noteCursor == null) {
      LOG.d("createAdapter()::mediaCursor == null");
    } else {
      // Remembers whether this is the first adapter, for the fast scroll reset below.
      int firstAdapter = this.adapter == null ? 1 : 0;
      // With cacheChange the existing adapter is set on the list again; it is not rebuilt.
      if (this.adapter != null && cacheChange) {
        if (listType == 2) {
          scrollHeader.setVisibility(View.VISIBLE);
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        } else if (listType == 0) {
          scrollHeader.setVisibility(View.VISIBLE);
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        } else if (listType == 3) {
          scrollHeader.setVisibility(View.VISIBLE);
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        } else if (listType == 1) {
          scrollHeader.setVisibility(View.VISIBLE);
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        }
      } else if (this.adapter == null) {
        // Footers are added before the first setAdapter, as older ListView versions require; short
        // lists of under 10 rows in the non-grid types get the getting started footer.
        if (useGettingStartedFooter && noteCursor.getCount() < 10
            && (listType == 0 || listType == 1 || listType == 3)) {
          addGettingStartedFooter(this.activity.getLayoutInflater());
        } else {
          addEmptyListFooter(this.activity.getLayoutInflater());
        }
        if (listType == 2) {
          scrollHeader.setVisibility(View.VISIBLE);
          int width = this.columnWidth;
          // A width from setSnippetWidth wins; 0 or below falls back to the screen width in pixels.
          int gridWidth = width <= 0 ? this.activity.getResources().getDisplayMetrics().widthPixels : width;
          SnippetGridAdapter snippetAdapter = new SnippetGridAdapter(this.activity, this, this.handler, noteCursor,
              (ListView) listView, gridWidth, isLinked);
          // Each type wraps its own child adapter in a GroupedListAdapter over the same cursor.
          this.adapter = new GroupedListAdapter(noteCursor, snippetAdapter);
          // Only types 2 and 3 take widths, so only they are tracked for configuration changes.
          columnAdapter = (ConfigurationChangeListener) this.adapter;
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        } else if (listType == 0) {
          scrollHeader.setVisibility(View.VISIBLE);
          NoteListAdapter snippetAdapter = new NoteListAdapter(this.activity, this, this.handler, noteCursor,
              isLinked);
          this.adapter = new GroupedListAdapter(noteCursor, snippetAdapter);
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        } else if (listType == 3) {
          scrollHeader.setVisibility(View.VISIBLE);
          int displayWidth = getDisplayWidth();
          TabletNoteListAdapter snippetAdapter = new TabletNoteListAdapter(this.activity, this, this.handler,
              noteCursor, displayWidth, isLinked);
          this.adapter = new GroupedListAdapter(noteCursor, snippetAdapter);
          columnAdapter = (ConfigurationChangeListener) this.adapter;
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        } else if (listType == 1) {
          scrollHeader.setVisibility(View.VISIBLE);
          NoteCardAdapter snippetAdapter = new NoteCardAdapter(this.activity, this, this.handler, noteCursor,
              isLinked);
          this.adapter = new GroupedListAdapter(noteCursor, snippetAdapter);
          ((ListView) listView).setAdapter((ListAdapter) this.adapter);
        }
      } else if (this.adapter != null) {
        // An existing adapter without cacheChange only swaps its data.
        this.adapter.setDataModel(noteCursor);
      }

      // Setup the drag controller with the current adapter
      if (dragController == null) {
        dragController = new ReminderDragController(this.dragListView, (GroupedListAdapter) this.adapter);
      } else {
        dragController.setAdapter((GroupedListAdapter) this.adapter);
      }
      this.dragListView.setFloatViewManager(dragController);
      this.dragListView.setOnTouchListener(dragController);
      this.dragListView.setDropListener(dropListener);
      boolean dragable = canDragReminders();
      if (DEBUG) {
        LOG.a((Object) new StringBuilder("should enable drag drop: ").append(dragable ? "t" : "f").toString());
      }
      this.dragListView.setDragEnabled(dragable);
      // Reset so the next header refresh draws the header again.
      scrollHeaderPosition = -1;
      // Replacing an adapter toggles fast scroll off and on, which makes the list set up its fast
      // scroller again.
      if (firstAdapter == 0) {
        ((ListView) listView).setFastScrollEnabled(false);
        ((ListView) listView).setFastScrollEnabled(true);
      }
      int visibleCount = noteCursor.getVisibleCount();
      String count = String.valueOf(visibleCount);
      // A cacheable cursor shows its visible count with a plus sign.
      String countLabel = noteCursor.isAllCacheable() ? count + "+" : count;
      LOG.d("createAdapter()::count=" + visibleCount + " mPosition=" + listPosition);
      setCountText(countLabel);
      int actualCount = noteCursor.getCount();
      setCountText(actualCount);
      // Repeat the last row selection
      if (selectedPosition >= 0) {
        setSelectedPosition(selectedPosition);
      }
      // No rows shows the empty view; otherwise the list is marked ready and the scroll header
      // refreshed.
      if (actualCount <= 0) {
        updateEmptyState(true);
      } else {
        updateEmptyState(false);
        listReady = true;
        if (listPosition >= 0 && listPosition <= actualCount - 1) {
          LOG.d("createAdapter()::set mPosition=" + listPosition);
        }
        refreshScrollHeader();
      }
      updateActionBar();
    }
  }

  /**
   * @return the width of the display
   */
  private int getDisplayWidth() {
    return activity.getWindowManager().getDefaultDisplay().getWidth();
  }

  /**
   * Update the scroll header for the group at listPosition
   */
  private void refreshScrollHeader() {
    try {
      // Group 0 under a reminder header needs no floating header, so it is hidden.
      int groupIndex = ((GroupedListAdapter) adapter).getGroupIndex(listPosition);
      if (groupIndex == 0 && overdueCount + upcomingCount > 0) {
        scrollHeaderPosition = 0;
        scrollHeader.setVisibility(View.GONE);
      } else {
        GroupHeaderItem scrollGroup = ((GroupedListAdapter) adapter).getGroupInfo(groupIndex);
        // A collapsed group in manual notebook order also hides the header.
        if (scrollGroup != null && scrollGroup.collapsed && isReminderSortActive()) {
          scrollHeaderPosition = groupIndex;
          scrollHeader.setVisibility(View.GONE);
        } else if (scrollHeaderPosition != groupIndex && groupIndex != -1) {
          scrollHeader.setVisibility(View.VISIBLE);
          String groupName = scrollGroup.title;
          boolean collapsed = scrollGroup.collapsed;
          scrollHeaderTitle.setText(groupName == null ? "" : groupName.toUpperCase());
          int topMargin = (int) activity.getApplicationContext().getResources()
              .getDimension(R.dimen.reminder_list_header_top_margin);
          int headerTitleStyle;
          if (collapsed) {
            headerTitleStyle = R.style.list_reminder_header_title;
            int sideMargin = (int) activity.getApplicationContext().getResources()
                .getDimension(R.dimen.reminder_list_header_side_margin);
            scrollHeaderCount.setText("");
            scrollHeader.setPadding(sideMargin, topMargin, sideMargin, 0);
          } else {
            scrollHeaderCount.setText("" + scrollGroup.itemCount);
            scrollHeaderCount.setTextAppearance(activity, R.style.list_header_title);
            scrollHeader.setPadding(0, topMargin, 0, 0);
            headerTitleStyle = R.style.list_header_title;
          }
          scrollHeaderTitle.setTextAppearance(activity, headerTitleStyle);
          scrollHeaderPosition = groupIndex;
        } else if (groupIndex == -1) {
          scrollHeader.setVisibility(View.GONE);
        }
      }
    } catch (Exception e) {
      LOG.b("refreshScrollHeader(): ", e);
    }
  }

  @Override
  public final boolean handleNewIntent(Intent intent) {
    boolean result;
    // Only a changed filter reloads: message code 6 resets the old list if an adapter exists, then
    // message code 5 loads the new one.
    if (handleIntentInternal(intent)) {
      if (listView != null) {
        // Reset the selection and load the new list
        if (adapter != null) {
          Message resetMsg = new Message();
          resetMsg.what = 6;
          handler.sendMessage(resetMsg);
        }
        Message loadMsg = new Message();
        loadMsg.what = 5;
        handler.sendMessage(loadMsg);
      }
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  /**
   * Build the note filter and title from the intent
   *
   * @return true if the filter changed
   */
  private boolean handleIntentInternal(Intent intent) {
    boolean result;
    // Before the views exist the intent is only stored, so onActivityCreated can apply it later.
    if (intent != null && viewCreated && this.activity != null) {
      String title = this.activity.getString(R.string.all_notes);
      Bundle extras = intent.getExtras();
      infoScreen = null;
      NoteQueryFilter newFilter = new NoteQueryFilter();
      String action = intent.getAction();
      isSearch = false;
      if (Intent.ACTION_CREATE_SHORTCUT.equals(action)) {
        isShortcutPicker = true;
      } else if ("com.evernote.action.SEARCH_NOTES".equals(action)) {
        isSearch = true;
        String query = intent.getStringExtra("query");
        // append * to turn the query into a partial match
        String searchString;
        // Search queries get a trailing "*" for a partial match; an empty query becomes "*".
        if (TextUtils.isEmpty(query)) {
          searchString = "*";
        } else {
          searchString = query + "*";
        }
        title = this.activity.getString(R.string.notes_search, searchString);
        newFilter.setSource(3, searchString, null);
      }
      if (Intent.ACTION_SEARCH.equals(action)) {
        isSearch = true;
        String searchString = intent.getStringExtra("query") + "*";
        title = this.activity.getString(R.string.notes_search, searchString);
        newFilter.setSource(3, searchString, null);
      } else if ("com.evernote.intent.action.VIEW".equals(action)) {
        isSearch = true;
        String searchString = intent.getDataString();
        title = this.activity.getString(R.string.notes_search, searchString);
        newFilter.setSource(3, searchString, null);
      }
      com.evernote.edam.type.NotebookRestrictions nbRestrictions;
      boolean linked;
      boolean isBusiness;
      String linkedNbGuid;
      // Without extras the list is personal, unrestricted and not business.
      if (extras != null) {
        String key = extras.getString("KEY");
        String name = extras.getString("NAME");
        linkedNbGuid = extras.getString("LINKED_NB");
        if (!TextUtils.isEmpty(linkedNbGuid)) {
          linked = true;
        } else {
          linked = false;
        }
        // Restrictions arrive as a bit mask, -1 meaning none given.
        int nbRestrictionBits = extras.getInt("LINKED_NB_RESTRICTIONS", -1);
        nbRestrictions = nbRestrictionBits != -1 ? NotebookRestrictions.toNotebookRestrictions(nbRestrictionBits) : null;
        isBusiness = extras.getBoolean("IS_BUSINESS_NB", false);
        String[] contentClasses = getContentClasses(extras);
        if (contentClasses != null && contentClasses.length > 0) {
          newFilter.setContentClasses(contentClasses);
        }
        newFilter.setExtraClause(extras.getString("LOCATION_FILTER"));
        title = extras.containsKey("LOCATION_FILTER")
            ? !TextUtils.isEmpty(name) ? this.activity.getString(R.string.notes_at, name)
            : this.activity.getString(R.string.notes_with_places) : title;
        String filterKey;
        // A TAG_LIST with FILTER_BY 10 makes the list linked.
        if (extras.containsKey("TAG_LIST")) {
          if (extras.containsKey("FILTER_BY") && extras.getInt("FILTER_BY") == 10) {
            linked = true;
          }
          filterKey = extras.getString("TAG_LIST");
          // An empty or comma separated tag list, or one given with a key, becomes a tag condition
          // and the key is used as filter key; a single tag guid becomes the filter key itself.
          if (TextUtils.isEmpty(filterKey) || filterKey.contains(",") || key != null) {
            newFilter.appendCondition(NoteGroupCursor.buildTagSelection(filterKey, linked));
            filterKey = key;
          }
          title = this.activity.getString(R.string.notes_tagged, name);
          name = null;
        } else {
          filterKey = key;
        }
        LOG.d("handleIntent()::action=" + intent.getAction() + "key=" + filterKey + " name=" + name + " isLinked="
            + linked + " linked NB guid=" + linkedNbGuid + "::mContentClass=" + contentClasses);
        // No key, name or filter type: the list is an info screen, a Skitch list or titled by its
        // name.
        if (TextUtils.isEmpty(filterKey) && TextUtils.isEmpty(name) && !extras.containsKey("FILTER_BY")) {
          if (extras.containsKey("INFO_SCREEN")) {
            infoScreen = extras.getString("INFO_SCREEN");
            newFilter.setSource(4, "none", null);
            title = null;
          } else if (TextUtils.isEmpty(name) && contentClasses != null
              && java.util.Arrays.asList(contentClasses).contains("evernote.skitch")) {
            if (extras.getBoolean("IS_PICKER_MODE", false)) {
              title = getStringRes(R.string.skitch_select_title);
            } else {
              title = this.activity.getString(R.string.skitches);
            }
          } else if (!TextUtils.isEmpty(name)) {
            title = name;
          }
        } else {
          int filterBy = extras.getInt("FILTER_BY");
          // FILTER_BY 8 keeps the current filter type when it is 7, 6 or 0, otherwise uses 0.
          if (filterBy == 8) {
            // keep the current list type where it applies
            filterBy = 0;
            if (noteFilter != null) {
              int currentType = noteFilter.getType();
              if (currentType == 7 || currentType == 6 || currentType == 0) {
                filterBy = currentType;
              }
            }
          }
          // Each filter type sets its title; types 9, 10, 6 and 7 also mark the list linked, and 3
          // and 9 mark it as a search.
          if (filterBy == 1) {
            if (!TextUtils.isEmpty(name)) {
              title = this.activity.getString(R.string.notes_tagged, name);
            }
          } else if (filterBy == 10) {
            if (!TextUtils.isEmpty(name)) {
              title = this.activity.getString(R.string.notes_tagged, name);
            }
            linked = true;
          } else if (filterBy == 2) {
            title = this.activity.getString(R.string.notes_in_notebook, name);
          } else if (filterBy == 3) {
            isSearch = true;
            isSearchActivityMode = true;
            title = this.activity.getString(R.string.notes_search, name);
          } else if (filterBy == 9) {
            isSearch = true;
            isSearchActivityMode = true;
            linked = true;
            title = this.activity.getString(R.string.notes_search, name);
          } else if (filterBy == 5) {
            title = this.activity.getString(R.string.notes_in_notebook, name);
          } else if (filterBy == 6) {
            title = this.activity.getString(R.string.all_linked_notes);
            linked = true;
          } else if (filterBy == 7) {
            title = this.activity.getString(R.string.all_business_notes);
            linked = true;
          } else if (filterBy == 12) {
            newFilter.setPathSegment(extras.getString("RELATED_EMPHASIZE"));
          } else if (!TextUtils.isEmpty(name)) {
            title = name;
          }
          // The filter gets the type, key and linked notebook guid.
          newFilter.setSource(filterBy, filterKey, extras.getString("LINKED_NB"));
        }
      } else {
        isBusiness = false;
        nbRestrictions = null;
        linkedNbGuid = null;
        linked = false;
      }
      // An equal filter means nothing changed, so no state is replaced.
      if (noteFilter != null && noteFilter.equals(newFilter)) {
        result = false;
      } else {
        this.sourceIntent = intent;
        isLinked = linked;
        noteFilter = newFilter;
        isBusinessNotebook = isBusiness;
        linkedNotebookRestrictions = nbRestrictions;
        notebookGuid = linkedNbGuid;
        notebookName = null;
        // Tablet searches not opened from a note list action show the save shortcut bar.
        if (isSearch && (intent == null || !"com.evernote.action.VIEW_NOTELIST_TABLET".equals(intent.getAction())
            && !"com.evernote.action.VIEW_NOTELIST".equals(intent.getAction()))
            && DeviceUtils.isTablet(this.activity)) {
          saveShortcutLayout.setVisibility(View.VISIBLE);
        } else {
          saveShortcutLayout.setVisibility(View.GONE);
        }
        sourceChanged = true;
        EvernoteFragmentActivity host = this.activity;
        // NoteListDelayedLoadRunnable runs on its own thread with the host activity.
        new Thread(new NoteListDelayedLoadRunnable(this, host)).start();
        // The notebook row is unknown until the next full reload reads it.
        notebookIndex = -1;
        needsFullReload = true;
        // Linked lists without restrictions from the intent get the defaults.
        if (isLinked && linkedNotebookRestrictions == null) {
          linkedNotebookRestrictions = NotebookRestrictions.getDefaultRestrictions();
        }
        if (isLinked) {
          noteUri = LinkedNotes.LINKED_URI;
        } else {
          noteUri = Notes.URI;
        }
        needsRefresh = false;
        reminderPending = false;
        setSubtitle(title);
        updateFirstLaunchBanner();
        result = true;
      }
    } else {
      if (intent != null) {
        this.sourceIntent = intent;
      }
      result = false;
    }
    return result;
  }

  private static String[] getContentClasses(Bundle extras) {
    // A single String becomes a one-element array, a String array is used as it is, anything else
    // gives null.
    Object contentClassObj = extras.get("CONTENT_CLASS");
    return contentClassObj != null
        ? contentClassObj instanceof String ? new String[] {(String) contentClassObj}
        : contentClassObj instanceof String[] ? (String[]) contentClassObj : null
        : null;
  }

  /**
   * Show the shortcuts first launch banner for notebooks, stacks and single tags
   */
  final void updateFirstLaunchBanner() {
    if (isFragmentReady()) {
      boolean viewed = activity != null && activity.activeAccount != null
          ? activity.activeAccount.isShortcutsViewed() : false;
      int showBanner;
      // The shortcuts banner is for notebooks, stacks and single tags; a comma separated tag list
      // is excluded.
      if (noteFilter != null && noteFilter.getTargetId() != null
          && (noteFilter.getType() == 2 || noteFilter.getType() == 5 || noteFilter.getType() == 1)) {
        showBanner = 1;
      } else {
        showBanner = 0;
      }
      if (showBanner != 0 && noteFilter.getType() == 1 && noteFilter.getTargetId() != null
          && noteFilter.getTargetId().contains(",")) {
        showBanner = 0;
      }
      int accountNoteSize;
      long lastRefresh;
      if (activity != null && activity.activeAccount != null) {
        accountNoteSize = activity.activeAccount.getNumberOfNotes();
        lastRefresh = activity.activeAccount.getShortcutsLastLocalUpdatedTime();
      } else {
        lastRefresh = -1L;
        accountNoteSize = 0;
      }
      // Shown only if not viewed yet, on accounts with more than 50 notes and a known shortcuts
      // update time.
      if (!viewed && showBanner != 0 && accountNoteSize > 50 && lastRefresh > -1L) {
        Map<String, Boolean> shortcuts = Evernote.getNotebookCache();
        // A cache not loaded yet hides the bar and retries after one second.
        if (shortcuts == null) {
          handler.postDelayed(new NoteListUpdateRunnable(this), 1000L);
          shortcutsInfoBar.setVisibility(View.GONE);
        } else {
          int title;
          int summary;
          // Existing shortcuts select the synced texts; none select the first launch texts.
          if (shortcuts.size() > 0) {
            title = R.string.shortcut_first_launch_synced_title;
            summary = R.string.shortcut_first_launch_synced_summary;
          } else {
            title = R.string.shortcut_first_launch_title;
            summary = R.string.shortcut_first_launch_summary;
          }
          shortcutsInfoBar.setTitle(activity.getString(title));
          shortcutsInfoBar.setDescription(activity.getString(summary));
          shortcutsInfoBar.setVisibility(View.VISIBLE);
        }
      } else {
        shortcutsInfoBar.setVisibility(View.GONE);
      }
    }
  }

  public final void disableFastScroll() {
    // Only views that are AbsListView have fast scroll.
    if (listView != null && listView instanceof AbsListView) {
      ((AbsListView) listView).setFastScrollEnabled(false);
    }
  }

  public final void refreshList() {
    if (handler != null) {
      // Message code 5 starts a reload.
      handler.sendEmptyMessage(5);
    }
  }

  /** The list the host wants shown; onActivityCreated loads it instead of the activity intent. */
  public final void setListIntent(Intent intent) {
    sourceIntent = intent;
  }

  /** Sync broadcasts that the host forwards are handled like the fragment's own. */
  public final void handleSyncEvent(Context context, Intent intent) {
    handleIntent(context, intent);
  }

  /** Grid cells take the list's context menu one by one (the grid itself is not registered). */
  public final void setupAirView(View cell) {
    registerForContextMenu(cell);
  }

  /** Queued refreshes and page loads are dropped, so an older one cannot replace a newer cursor. */
  final void cancelPendingUpdates() {
    handler.removeMessages(100);
    handler.removeMessages(101);
  }

  /** The reminders could not be toggled in place: the cursor is made again. */
  final void prepareCursorRefresh() {
    reminderPending = false;
  }

  /** A refresh held for the return to this screen is let through once the screen is resumed. */
  final void scheduleRefresh() {
    if (!isPaused) {
      refreshPending = false;
    }
  }

  /** Drag stays off until createAdapter decides it for the new cursor. */
  final void resetDragState() {
    if (dragListView != null) {
      dragListView.setDragEnabled(false);
    }
  }

  /** After a list type change createAdapter builds the adapter of the new type. */
  final void resetListLayout() {
    adapter = null;
    columnAdapter = null;
    scrollHeaderPosition = -1;
  }

  /** Scrolls back to the kept list position (-1: none), else to the kept selection. */
  final void restoreScrollPosition(NoteGroupCursor cursor, int selected) {
    if (cursor == null || !(listView instanceof ListView)) {
      return;
    }
    // A kept list position wins; otherwise a persisted selection is used. Example: listPosition
    // -1, persistSelection true and selected 4 scroll to 4 in a list of 10, and do nothing in a
    // list of 3.
    int position = listPosition >= 0 ? listPosition : persistSelection ? selected : -1;
    if (position >= 0 && position < cursor.getCount()) {
      ((ListView) listView).setSelection(position);
    }
  }

  /**
   * Set the display type before the views are created
   */
  public final void setDisplayTypeOverride(int displayTypeOverride) {
    this.displayTypeOverride = displayTypeOverride;
  }

  public final void setRefreshListener(ItemSelectionResolver refreshListener) {
    this.refreshListener = refreshListener;
  }

  /**
   * Keep the selection so the list can restore it when the cursor is reset
   * @param selectedPosition      The selected position
   */
  public final void setSelectedPosition(int selectedPosition) {
    // Kept only with persistSelection and a non-negative position; listType 2 then posts a
    // runnable on the UI thread.
    if (persistSelection && selectedPosition >= 0) {
      this.selectedPosition = selectedPosition;
      if (listType == 2 && listView != null) {
        activity.runOnUiThread(new NoteListNoOpRunnable(this));
      }
    }
  }

  @Override
  public final void onListReset() {
    // A selection past the end moves to the last row; 7 in a list of 5 becomes 4, and an empty
    // list passes -1, which is ignored.
    if (selectedPosition >= 0 && selectedPosition >= entityHelper.getCount()) {
      setSelectedPosition(entityHelper.getCount() - 1);
    }
    // Message code 100 refreshes the list after a reset.
    handler.sendEmptyMessage(100);
  }

  @Override
  public final void onDataChanged(EntityHelper helper) {
    // Needs a live fragment with adapter, cursor and helper; the map flag is read from the changed
    // helper.
    if (!destroyed && adapter != null && entityHelper != null && helper != null && isFragmentReady()) {
      hasMap = ((NoteGroupCursor) helper).hasAnyDate();
      if (selectedPosition >= 0 && selectedPosition >= entityHelper.getCount()) {
        setSelectedPosition(entityHelper.getCount() - 1);
      }
      if (overdueCount + upcomingCount > 0) {
        entityHelper.addHeaderGroup();
      }
      // Message code 100 with arg1 1 marks a refresh caused by a data change.
      Message updMsg = handler.obtainMessage(100);
      updMsg.arg1 = 1;
      handler.sendMessage(updMsg);
    }
  }

  @Override
  public final void onActionBarConfigured(ActionBarConfig actionsConfig) {
    // Tablet mode uses navigation mode 1, otherwise 2.
    int navOption = isTabletMode() ? 1 : 2;
    actionsConfig.setDisplayOptions(2).setShowCustomTitle(false).setNavigationMode(navOption);
  }

  @Override
  public int getMenuResId() {
    return DeviceUtils.isTablet(activity) ? R.menu.notelist_activity_tablet : R.menu.notelist_activity;
  }

  @Override
  public int getActionBarFlags() {
    return DeviceUtils.isTablet(activity) ? R.menu.notelist_view_options_tablet : R.menu.notelist_view_options;
  }

  @Override
  public final void onActionBarMenuCreated(ActionMenu bar) {
    tracker.trackEvent("OptionMenu", "NoteListFragment", "show", 0);
    if (activity.activeAccount != null) {
      boolean shortcutPicker = this.isShortcutPicker;
      ActionItem sharingItem = bar.getItem(R.id.configure_notebook_sharing);
      if (sharingItem != null) {
        // Sharing starts shown but unavailable, and is made available only when notebook sharing
        // is enabled and the notebook is not shared yet.
        sharingItem.setShown(true);
        sharingItem.setAvailable(false);
        if (activity.activeAccount.isBootstrapNotebookSharingEnabled() && !isNotebookShared) {
          // Linked notebooks allow sharing unless their restrictions forbid it, linked lists
          // without a notebook hide the item, a personal notebook filter allows it, and other
          // lists hide it.
          if (isLinked && notebookGuid != null) {
            if (!linkedNotebookRestrictions.isNoShareNotes()) {
              sharingItem.setAvailable(true);
            }
          } else if (isLinked) {
            sharingItem.setShown(false);
          } else if (noteFilter != null && noteFilter.getType() == 2) {
            sharingItem.setAvailable(true);
          } else {
            sharingItem.setShown(false);
          }
        }
      }
      // A shared linked notebook cannot get a launcher shortcut.
      if (isLinked && isNotebookShared) {
        ActionItem shortcutItem = bar.getItem(R.id.create_android_shortcut);
        if (shortcutItem != null) {
          shortcutItem.setAvailable(false);
        }
      }
      ActionItem reminderItem = bar.getItem(R.id.nb_reminder_notifications);
      if (reminderItem != null) {
        // Reminder notifications exist only for a linked notebook; the title depends on whether
        // the state is 0.
        reminderItem.setShown(isLinked && notebookGuid != null);
        reminderItem.setTitle(subscriptionState == 0 ? R.string.enable_reminder_notifications
            : R.string.disable_reminder_notifications);
      }
      ActionItem newNoteItem = bar.getItem(R.id.new_note);
      // A linked notebook that cannot take notes shows a lock icon on new note; linked lists
      // without a notebook hide new note.
      if (isLinked && notebookGuid != null) {
        if (!NotebookRestrictions.isUsable(linkedNotebookRestrictions)) {
          if (newNoteItem != null) {
            newNoteItem.setIconRes(R.drawable.ic_action_lock_dk);
            newNoteItem.setAltIconRes(R.drawable.ic_action_lock);
          }
        } else if (newNoteItem != null) {
          newNoteItem.setIconRes(R.drawable.ic_action_new_note_dk);
          newNoteItem.setAltIconRes(R.drawable.ic_action_new_note);
        }
      } else if (isLinked && newNoteItem != null) {
        newNoteItem.setShown(false);
      }
      ActionItem mapItem = bar.getItem(R.id.map);
      if (mapItem != null) {
        // The map item needs map support and at least one note with a date.
        if (MapUtils.isMapAvailable() && hasMap) {
          mapItem.setShown(true);
        } else {
          mapItem.setShown(false);
        }
      }
      ActionItem allNotesItem = bar.getItem(R.id.show_all_notes);
      ActionItem allLinkedItem = bar.getItem(R.id.show_all_linked_notes);
      ActionItem allAccountItem = bar.getItem(R.id.show_all_account_notes);
      // The three all-notes items are hidden only when all of them exist.
      if (allNotesItem != null && allLinkedItem != null && allAccountItem != null) {
        allNotesItem.setShown(false);
        allLinkedItem.setShown(false);
        allAccountItem.setShown(false);
      }
      super.onActionBarMenuCreated(bar);
    }
  }

  @Override
  public final boolean onActionBarItemSelected(ActionItem item) {
    int newSubscriptionState = 0;
    boolean result = true;
    switch (item.getItemId()) {
      case R.id.map:
        tracker.trackEvent("OptionMenu", "NoteListFragment", "map", 0);
        openMap();
        break;
      case R.id.create_android_shortcut:
        tracker.trackEvent("OptionMenu", "NoteListFragment", "createShortcut", 0);
        showDialogSafely(845);
        break;
      case R.id.search:
        tracker.trackEvent("OptionMenu", "NoteListFragment", "search", 0);
        startSearch();
        break;
      case R.id.shortcuts: {
        Intent intent = new Intent(Evernote.getAppContext(), ShortcutsActivity.class);
        populateIntentExtras(intent);
        activity.startFragment(this, intent);
        break;
      }
      case R.id.nb_reminder_notifications:
        tracker.trackEvent("OptionMenu", "NoteListFragment", "reminderSubscriptions", 0);
        // State 0 subscribes with 1; any other state records the dismissal and unsubscribes with
        // 0, then the banner is hidden.
        if (subscriptionState == 0) {
          newSubscriptionState = 1;
        } else if (activity != null && activity.activeAccount != null) {
          activity.activeAccount.addDismissedNbReminderDialogs(new String[] {notebookGuid});
        }
        updateReminderSubscription(newSubscriptionState, true);
        notebookBanner.setVisibility(View.GONE);
        break;
      case R.id.sort_by_title:
        setSortBy(1);
        break;
      case R.id.new_note:
        createNewNote();
        break;
      case R.id.configure_notebook_sharing: {
        tracker.trackEvent("OptionMenu", "NoteListFragment", "notebookSharing", 0);
        Intent intent = new Intent();
        intent.setClass(activity, NotebookShareSettingsActivity.class);
        intent.putExtra("EXTRA_NOTEBOOK_GUID", noteFilter.getTargetId());
        intent.putExtra("EXTRA_IS_LINKED", isLinked);
        activity.startActivity(intent);
        break;
      }
      case R.id.show_all_linked_notes: {
        // The filter and the list intent are rewritten so later reads of the intent, such as saved
        // state or search, see the new list, and a reload follows.
        noteFilter.setSource(6, null, null);
        isLinked = true;
        noteUri = isLinked ? LinkedNotes.LINKED_URI : Notes.URI;
        sourceIntent.putExtra("FILTER_BY", 6);
        sourceIntent.putExtra("NAME", getStringRes(R.string.all_linked_notes));
        setSubtitle(getStringRes(R.string.all_linked_notes));
        handler.sendEmptyMessage(5);
        break;
      }
      case R.id.show_all_notes: {
        noteFilter.setSource(0, null, null);
        sourceIntent.putExtra("FILTER_BY", 0);
        sourceIntent.putExtra("NAME", getStringRes(R.string.all_notes));
        isLinked = false;
        noteUri = isLinked ? LinkedNotes.LINKED_URI : Notes.URI;
        setSubtitle(getStringRes(R.string.all_notes));
        handler.sendEmptyMessage(5);
        break;
      }
      case R.id.show_all_account_notes: {
        noteFilter.setSource(13, null, null);
        sourceIntent.putExtra("FILTER_BY", 13);
        sourceIntent.putExtra("NAME", getStringRes(R.string.show_all_account_notes));
        isLinked = true;
        noteUri = isLinked ? LinkedNotes.LINKED_URI : Notes.URI;
        setSubtitle(getStringRes(R.string.show_all_account_notes));
        handler.sendEmptyMessage(5);
        break;
      }
      case R.id.notelist_snippet_view:
        // Snippet view is type 2 on tablets and 0 on phones, list view 3 and 1.
        if (DeviceUtils.isTablet(activity)) {
          setListType(2);
          break;
        }
        setListType(0);
        break;
      case R.id.notelist_list_view:
        if (DeviceUtils.isTablet(activity)) {
          setListType(3);
          break;
        }
        setListType(1);
        break;
      case R.id.sort_by_date_updated:
        setSortBy(6);
        break;
      case R.id.sort_by_other:
      case R.id.sort_options:
        tracker.trackEvent("OptionMenu", "NoteListFragment", "sort", 0);
        showDialogSafely(841);
        break;
      case R.id.view_options:
        tracker.trackEvent("OptionMenu", "NoteListFragment", "displayOptions", 0);
        showDialogSafely(847);
        break;
      default:
        result = super.onActionBarItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public final String getName() {
    return "NoteListFragment";
  }

  /**
   * Queue a bulk move of the reminder orders
   */
  void addReminderRunnableTask(String guid, String notebookGuid, String accountGuid, long reminderDate) {
    // Each queued task raises the task count and shows progress; the executor runs them one at a
    // time.
    setProgressVisible(true);
    pendingTaskCount++;
    executor.submit(new BulkMoveUpRunnable(this, reminderDate, notebookGuid, accountGuid, guid));
  }

  /**
   * Queue a bulk move of the reminder orders
   */
  final void moveReminderQueued(String guid, String notebookGuid, String accountGuid, long reminderDate) {
    setProgressVisible(true);
    pendingTaskCount++;
    executor.submit(new BulkMoveDownRunnable(this, reminderDate, notebookGuid, accountGuid, guid));
  }

  /**
   * Shift the reminder orders of the notes next to reminderDate in the notebook
   * so that they keep at least increment apart.
   *
   * @param notebookGuid        the notebook guid of a personal note
   * @param linkedNotebookGuid  the linked notebook guid, empty for personal notes
   * @param reminderDate        reminder order to start from
   * @param down                true to move the orders below reminderDate
   * @param increment           step between the orders
   */
  static void bulkMoveReminders(String notebookGuid, String linkedNotebookGuid, long reminderDate, boolean down,
      int increment) {
    String selection;
    String dir;
    if (down) {
      // Down selects orders at or below the start, newest first; up selects orders at or above it,
      // oldest first.
      selection = "task_date" + " <= ?";
      dir = " DESC";
    } else {
      selection = "task_date" + " >= ?";
      dir = " ASC";
    }
    Cursor cursor = null;
    try {
      if (DEBUG) {
        LOG.a((Object) new StringBuilder("bulk moving reminders given ").append(down ? "down" : "up")
            .append(" with ").append(reminderDate).append(", and increment is: ").append(increment).toString());
      }
      Uri target;
      String where;
      String[] args;
      // Personal notes are matched by notebook guid in the notes table, linked ones by linked
      // notebook guid in the linked table.
      if (TextUtils.isEmpty(linkedNotebookGuid)) {
        where = selection + " AND notebook_guid= ?";
        target = Notes.URI;
        args = new String[] {"" + reminderDate, notebookGuid};
      } else {
        where = selection + " AND linked_notebook_guid= ?";
        target = LinkedNotes.LINKED_URI;
        args = new String[] {"" + reminderDate, linkedNotebookGuid};
      }
      String[] projection = {"guid", "task_date"};
      cursor = Evernote.getAppContext().getContentResolver()
          .query(target, projection, where, args, "task_date" + dir, null);
      int moved = 0;
      if (cursor != null && cursor.moveToFirst()) {
        ContentValues values = new ContentValues();
        do {
          String guid = cursor.getString(0);
          long order = cursor.getLong(1);
          // Shifting stops at the first row far enough from the running order. Example up with
          // start 100 and increment 10: rows 100, 105, 130 get 120, 130, 140; a next row at 200
          // ends the loop.
          if (down ? order - reminderDate <= increment : order - reminderDate >= increment) {
            break;
          }
          reminderDate = increment + reminderDate;
          // The first note gets one more step
          if (moved == 0) {
            reminderDate += (long) increment;
          }
          moved++;
          values.put("task_date", Long.valueOf(reminderDate));
          // Moved rows are marked dirty along with the new order.
          values.put("dirty", Integer.valueOf(1));
          String guidSelection = "guid" + " = ?";
          try {
            // Each note is locked for editing around its update, and the unlock runs in finally; a
            // failed unlock is only logged.
            EditingSessionRegistry.getInstance().lockEditing(guid);
            Evernote.getAppContext().getContentResolver().update(target, values, guidSelection, new String[] {guid});
          } finally {
            try {
              EditingSessionRegistry.getInstance().unlockEditing(guid);
            } catch (Exception e) {
              LOG.a("failed to unlock note we expected to be locked in bulkMoveReminders " + guid, e);
            }
          }
        } while (cursor.moveToNext());
      }
    } catch (Exception e) {
      // Any error stops the remaining updates and is logged; the cursor is closed either way.
      LOG.b("error bulk moving note reminder orders", e);
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Queue a reminder move on the executor
   */
  void moveReminderAsync(String guid, String notebookGuid, ReminderPosition direction, long fromOrder,
      String altGuid, long reminderDate) {
    setProgressVisible(true);
    pendingTaskCount++;
    // The move runs on the executor after any earlier queued moves.
    executor.submit(new NoteMoveRunnable(this, guid, fromOrder, reminderDate, notebookGuid, direction, altGuid));
  }

  private void moveReminder(String guid, String notebookGuid, ReminderPosition direction, long fromOrder,
      String altGuid, long reminderDate) {
    try {
      // Failures hide the progress and show a toast; success is reported through
      // ReminderOrderCallback.
      setProgressVisible(true);
      new ReminderTaskManager(Evernote.getAppContext(), guid, notebookGuid, new ReminderOrderCallback(this))
          .moveReminder(direction, fromOrder, altGuid, reminderDate);
    } catch (Exception e) {
      setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      LOG.b("reminder could not be moved:", e);
    }
  }

  /**
   * Set a reminder on the note
   */
  public final void addReminder(String localNoteGuid, String localNbGuid, boolean fireReminderEvent, Date date,
      boolean doneState) {
    try {
      // The callback receives the time and the done state given here.
      long time = date.getTime();
      LOG.a((Object) ("reminder:adding:" + time));
      setProgressVisible(true);
      new ReminderTaskManager(Evernote.getAppContext(), localNoteGuid, localNbGuid,
          new ReminderAddCallback(this, time, doneState)).setReminder(time, fireReminderEvent);
    } catch (Exception e) {
      setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      LOG.b("reminder could not be added:", e);
    }
  }

  /**
   * Remove the reminder of the note
   * @param localNoteGuid       the note guid
   * @param localNbGuid         the linked notebook guid, if any
   */
  private void clearReminder(String localNoteGuid, String localNbGuid) {
    removeReminderWithMessage(localNoteGuid, localNbGuid, false, R.string.reminder_removed);
  }

  /**
   * Remove the reminder date of the note
   * @param localNoteGuid       the note guid
   * @param localNbGuid         the linked notebook guid, if any
   */
  void clearReminderDate(String localNoteGuid, String localNbGuid) {
    removeReminderWithMessage(localNoteGuid, localNbGuid, true, R.string.reminder_date_removed);
  }

  /**
   * @param localNoteGuid       the note guid
   * @param localNbGuid         the linked notebook guid, if any
   * @param isClearDate         true to clear only the date
   * @param toastMessage        the message to display as a confirmation
   */
  private void removeReminderWithMessage(String localNoteGuid, String localNbGuid, boolean isClearDate,
      int toastMessage) {
    try {
      setProgressVisible(true);
      // The third flag is isClearDate, so the same path removes either the whole reminder or only
      // its date.
      new ReminderTaskManager(Evernote.getAppContext(), localNoteGuid, localNbGuid,
          new ReminderRemoveCallback(this, toastMessage)).sync(true, true, isClearDate);
    } catch (Exception e) {
      setProgressVisible(false);
      Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
      LOG.b("reminder could not be removed:", e);
    }
  }

  /**
   * @return the locally changed done state of the note
   */
  public final Boolean getDoneState(String guid) {
    return doneStates.get(guid);
  }

  /**
   * Remove a change from the state cache
   * @param guid      a note guid
   */
  public final void clearDoneState(String guid) {
    doneStates.remove(guid);
  }

  /**
   * @return true if a notebook list is sorted by the manual reminder order
   */
  public final boolean isReminderSortActive() {
    // Manual reminder order counts only for personal or linked notebook filters of type 2 with
    // order 16.
    return noteFilter != null && noteFilter.getType() == 2 && reminderSortBy == 16;
  }
}
