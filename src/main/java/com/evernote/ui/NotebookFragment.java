/*
 * Runs the notebook list screen as a fragment. It builds an expandable list from three data
 * helpers (personal notebooks with their stacks, business notebooks and linked notebooks), opens a
 * note list when a row is tapped, and offers context-menu and action-bar commands to create,
 * rename, stack, share, shortcut and take notebooks offline. Name and stack edits are checked here
 * and then sent to EvernoteService as intents, while dialogs are built and filled in by numeric id
 * in createDialog and onPrepareDialog. Two multi-select modes share subscriptionMode: offline
 * selection and reminder subscriptions. Reminder toggles collect in subscriptionMap until
 * flushSubscriptions writes them out. Notebook-change broadcasts cause a delayed list refresh, and
 * collapsed stacks are saved to the account and restored around every rebind.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.Preferences;
import com.evernote.R;
import com.evernote.billing.BillingActivity;
import com.evernote.billing.BillingUtil;
import com.evernote.billing.GoPremiumDialog;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.NotebookRestrictions;
import com.evernote.client.EvernoteService;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.help.SpotlightDialog;
import com.evernote.help.SpotlightTarget;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notebooks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.helper.BackgroundLooper;
import com.evernote.ui.helper.BusinessEntityHelper;
import com.evernote.ui.helper.BusinessNotebookEntry;
import com.evernote.ui.helper.CompositeListAdapter;
import com.evernote.ui.helper.EntityHelper;
import com.evernote.ui.helper.BaseListAdapter;
import com.evernote.ui.helper.NotebookListAdapter2;
import com.evernote.ui.helper.NotebookItem;
import com.evernote.ui.helper.NotebookItem2;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.StackGroup;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.tablet.NoteListActivity;
import com.evernote.ui.widget.EvernoteBanner;
import com.evernote.util.DeviceUtils;
import com.evernote.util.Refreshable;
import com.evernote.util.ShortcutUtils.ShortcutAdditionTask;
import com.evernote.util.ShortcutUtils.ShortcutDeletionTask;
import com.evernote.util.UpsellTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class NotebookFragment extends ExpandableListFragment
  implements Refreshable
{
  static final org.a.a.m LOG7 = LoggerFactory.getLogger(NotebookFragment.class.getSimpleName());
  /**
   * Matches a path of exactly four segments separated by slashes, capturing each segment, where
   * every segment is one or more characters other than a slash.
   */
  protected static String uriPathRegex = "([^\\/]+)\\/([^\\/]+)\\/([^\\/]+)\\/([^\\/]+)";
  /**
   * Preference key for the chosen sort order: setSortOrder writes it and getListLayoutId reads it
   * back, with 1 as the default.
   */
  static final String SORT_BY_KEY = NotebookFragment.LOG7 + "SORT_BY";
  protected ViewGroup progressLayout;
  protected TextView progressName;
  protected TextView progressText;
  protected ProgressBar progressBar;
  /**
   * Row that the context-menu commands and the edit, rename, merge and unlink dialogs act on.
   * onContextItemSelected and createAdapter set it from the stored positions, and the new-notebook
   * action clears it so that dialog 36 opens empty.
   */
  protected NotebookItem2 selectedItem;
  /**
   * Target name kept by renameStack when the new stack name already exists, so that the follow-up
   * step can use it.
   */
  protected String pendingStackName;
  /**
   * Tracker category for context-menu actions: "ContextMenu" after a long press, "ButtonClick"
   * when the menu was opened through showContextMenuFor.
   */
  protected String clickSource;
  /**
   * Business or linked notebook last picked in onChildSelected. The sync-preferences dialog 42
   * reads its name and syncState.
   */
  protected NotebookItem selectedNotebook;
  /**
   * The lookup, link and unlink tasks are kept in fields so that they stay reachable after they
   * start.
   */
  protected AsyncTask<Uri, Void, com.evernote.edam.type.LinkedNotebook> uriLinkTask;
  protected AsyncTask<com.evernote.edam.type.LinkedNotebook, Void, com.evernote.edam.type.LinkedNotebook> linkTask;
  protected AsyncTask<String, Void, Integer> unlinkTask;
  /**
   * Refreshed from the account on each createListHelper. When it is false, toggleEmailDigest asks
   * through dialog 52 instead of changing the subscription.
   */
  public boolean hasReminderAccess;
  /**
   * toggleEmailDigest shows dialog 52 only while this task is null, and digestNotebook keeps the
   * notebook that was tapped for that dialog.
   */
  NotebookEmailDigestTask emailDigestTask;
  BusinessNotebookEntry digestNotebook;
  EvernoteBanner banner;
  /**
   * 0 means normal browsing, 1 means offline multi-select and 2 means reminder-subscription
   * multi-select. The menus, title, list helper and banner all branch on this value.
   */
  int subscriptionMode = 0;
  /**
   * Set when a notebook-change broadcast arrives while the fragment is not resumed and visible, so
   * that the refresh can happen later instead.
   */
  protected boolean pendingRefresh = false;
  /**
   * Saved and restored across recreation. When it is false, setProgressVisibility never shows the
   * progress layout.
   */
  protected boolean showProgress = true;
  /**
   * Positions set by showContextMenuFor before it opens the menu. onCreateContextMenu uses them
   * once and resets them to -1, which is how it tells a button press from a long press.
   */
  protected int contextGroupPos = -1;
  protected int contextChildPos = -1;
  /**
   * Row the current context menu was built for. It is kept so that onContextItemSelected and
   * createAdapter can find the item again, and it is saved in the instance state. A child position
   * of -1 means a group row.
   */
  protected int selectedGroupPos = -1;
  protected int selectedChildPos = -1;
  protected int pendingGroupPos = 0;
  protected int pendingChildPos = 0;
  /**
   * Notebook returned by the URI lookup. Dialog 45 is built and filled in only while this is
   * non-null, and clearPendingState resets it.
   */
  protected com.evernote.edam.type.LinkedNotebook linkedNotebookPending = null;
  /**
   * Message for error dialog 47. The dialog is skipped when this is empty.
   */
  protected String errorMessage = "";
  /**
   * Dialog id stored by showDialogOrDefer when the fragment is not in lifecycle state 2, so that
   * it can be shown later.
   */
  protected int pendingErrorCode = -1;
  /**
   * Asks for the share-notebook help bubble. It comes from the "fd_share_notebook" extra or the
   * saved state, and bindData clears it after posting the bubble on tablets.
   */
  boolean shareNotebookPending = false;
  SpotlightDialog helpBubble = null;
  /**
   * Read from the account in onPrepare and onResume. It controls whether personal notebooks show
   * "configure sharing" and whether the sort dialog keeps its last option.
   */
  private boolean nbSharingEnabled = false;
  /**
   * Fixed slots in the composite helper built by createListHelper. Every lookup of a part of the
   * list goes through these indexes.
   */
  private int personalIndex = 0;
  private int businessIndex = 1;
  private int linkedIndex = 2;
  /**
   * True once the reminder banner has been shown and not yet dismissed. When multi-select ends,
   * the banner is restored only if this is true.
   */
  boolean bannerVisible = false;
  /**
   * Pending reminder-subscription changes keyed by notebook guid. A value of 0 means off, 1 means
   * on and 2 means on with email. An entry exists only while it differs from the notebook's stored
   * state.
   */
  Map<String, Integer> subscriptionMap = new HashMap<>();
  /**
   * Link-notebook intent that has not finished yet. It is saved in the instance state so that a
   * recreated fragment can restart the lookup, and error dialog 47 clears it.
   */
  Intent pendingIntent = null;
  /**
   * Set when a link intent arrives. Dialog 44 builds its progress view only while this is true.
   */
  boolean linkingNotebook = false;
  /**
   * Bound to BackgroundLooper.getLooper(), so work posted to it runs on that looper's thread.
   */
  Handler uiHandler = new Handler(BackgroundLooper.getLooper());
  /**
   * Registered with the account in onStart and removed in onStop, so that it only listens while
   * the fragment is started.
   */
  SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new NotebookSyncPrefsListener(this);
  /**
   * Number of distinct stacks, recounted on each successful list load. The context menu uses it to
   * decide whether to offer "move to stack".
   */
  private int stackCount = 0;
  Runnable refreshRunnable = new HideViewRunnable(this);
  /**
   * Built once by getContentView and reused afterwards.
   */
  private TextView headerView = null;

  /**
   * These static helpers let the listener and task classes in this package call private methods
   * and change fields. Each clear helper resets one field and returns the value it set.
   */
  static void accessMoveNotebookToNewStack(NotebookFragment fragment, NotebookItem2 item, String stack)
  {
    fragment.moveNotebookToNewStack(item, stack);
  }

  static void accessSaveNotebook(NotebookFragment fragment, NotebookItem2 item, String name, boolean duplicate,
      boolean isBusiness, boolean allowDuplicate)
  {
    fragment.saveNotebook(item, name, duplicate, isBusiness, allowDuplicate);
  }

  static void accessRenameStack(NotebookFragment fragment, StackGroup stack, String newStack)
  {
    fragment.renameStack(stack, newStack);
  }

  static boolean accessCheckNotebookLimit(NotebookFragment fragment, boolean checkPersonal, boolean checkBusiness)
  {
    return fragment.checkNotebookLimit(checkPersonal, checkBusiness);
  }

  static void accessCreateStack(NotebookFragment fragment, NotebookItem2 item, String stack)
  {
    fragment.createStack(item, stack);
  }

  static BusinessNotebookEntry clearDigestNotebook(NotebookFragment fragment)
  {
    fragment.digestNotebook = null;
    return null;
  }

  static void accessSetNotebookStack(NotebookFragment fragment, NotebookItem2 item, String stack)
  {
    fragment.setNotebookStack(item, stack);
  }

  static Intent clearPendingIntent(NotebookFragment fragment)
  {
    fragment.pendingIntent = null;
    return null;
  }

  static boolean clearBannerVisible(NotebookFragment fragment)
  {
    fragment.bannerVisible = false;
    return false;
  }

  static boolean clearLinkingNotebook(NotebookFragment fragment)
  {
    fragment.linkingNotebook = false;
    return false;
  }

  static boolean clearShareNotebookPending(NotebookFragment fragment)
  {
    fragment.shareNotebookPending = false;
    return false;
  }

  public static NotebookFragment newInstance()
  {
    return new NotebookFragment();
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    // actionBarSpinnerEnabled is set before super.onCreate so that the base class sees the tablet value
    // during its own setup.
    if (DeviceUtils.isTablet(getActivity()))
    {
      actionBarSpinnerEnabled = false;
    }
    super.onCreate(bundle);
    // State is restored with the same keys that onSaveInstanceState writes. Default values apply
    // for any key that was not saved.
    if (bundle != null)
    {
      showProgress = bundle.getBoolean("ShowProgress", true);
      shareNotebookPending = bundle.getBoolean("FD_DLG", false);
      pendingIntent = bundle.getParcelable("SI_LINK_NB_INTENT");
      // A link that was in progress when the fragment was destroyed is looked up again, because
      // the lookup task does not survive recreation.
      if (pendingIntent != null && pendingIntent.getData() != null)
      {
        lookupLinkedNotebook(pendingIntent.getData());
      }
      selectedGroupPos = bundle.getInt("SI_LAST_GROUP_POS", -1);
      selectedChildPos = bundle.getInt("SI_LAST_CHILD_POS", -1);
    }
    else
    {
      // On a first start, the launching intent may ask for the share-notebook help bubble.
      Bundle extras = activity.getIntent().getExtras();
      if (extras != null)
      {
        shareNotebookPending = extras.getBoolean("fd_share_notebook", false);
      }
    }
  }

  @Override
  public final void onPrepare()
  {
    LOG7.a((Object) "refresh()");
    super.onPrepare();
    if (activity != null && activity.activeAccount != null)
    {
      // The sharing flag is read each time the fragment prepares, because the account setting can
      // change between visits.
      nbSharingEnabled = activity.activeAccount.isNotebookSharingEnabled();
      LOG7.a((Object) ("refresh()mIsNBSharingEnabled=" + nbSharingEnabled));
    }
  }

  @Override
  public final void onStart()
  {
    super.onStart();
    if (activity.activeAccount != null)
    {
      // Pairs with onStop, so that the listener is never left registered on the account while the
      // fragment is stopped.
      activity.activeAccount.registerPreferenceListener(prefsListener);
    }
  }

  @Override
  protected final void onViewsCreated(ViewGroup group, LayoutInflater inflater)
  {
    super.onViewsCreated(group, inflater);
    listView.setItemsCanFocus(true);
    footerTitle.setText(R.string.notebooks);
    footerText.setText(R.string.notebooks_help_bubble);
    emptyListIcon.setImageResource(R.drawable.help_empty_notebook);
    emptyListTitle.setText(R.string.help_no_notebooks_title);
    emptyListText.setText(null);
    progressLayout = (ViewGroup) group.findViewById(R.id.progress_layout);
    progressName = (TextView) group.findViewById(R.id.progress_name);
    progressText = (TextView) group.findViewById(R.id.progress_text);
    progressBar = (ProgressBar) group.findViewById(R.id.progress_bar);
    banner = (EvernoteBanner) group.findViewById(R.id.notebook_banner);
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    if (activity.activeAccount != null)
    {
      nbSharingEnabled = activity.activeAccount.isNotebookSharingEnabled();
      LOG7.a((Object) ("onResume()mIsNBSharingEnabled=" + nbSharingEnabled));
      // On resume the fragment posts a ProgressUpdateRunnable in mode 2 with no task, reloads
      // through onLoadSucceeded, and moves a help bubble that is still open once the layout has
      // settled after 500 ms.
      postSyncTask((ProgressObject) null, 2);
      onLoadSucceeded();
      scheduleHelpBubbleUpdate(500);
    }
  }

  @Override
  public final void onPause()
  {
    // Reminder changes made in multi-select are written out when the fragment pauses, without
    // refreshing the list, so that they are not lost if the fragment does not come back.
    if (subscriptionMode == 2)
    {
      flushSubscriptions(false);
    }
    super.onPause();
  }

  @Override
  public final void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    if (!hidden)
    {
      // The list is reloaded when the fragment becomes visible again, because broadcasts received
      // while it was hidden only set pendingRefresh.
      onLoadSucceeded();
    }
  }

  @Override
  public final void onStop()
  {
    if (activity.activeAccount != null)
    {
      activity.activeAccount.unregisterPreferenceListener(prefsListener);
    }
    super.onStop();
  }

  @Override
  public final void onDestroy()
  {
    // Multi-select pauses sync, so destruction resumes it in case the fragment is torn down while
    // a selection mode is still active. The collapsed stacks are saved while the account is still
    // available.
    if (AccountManager2.getInstance().hasActiveAccount())
    {
      SyncService.setSyncPaused(activity.getApplicationContext(), false);
      saveCollapsedStacks();
    }
    super.onDestroy();
  }

  @Override
  public final int getLayoutId()
  {
    return 30;
  }

  @Override
  public final Dialog createDialog(int id)
  {
    Dialog dialog = null;
    ProgressDialog progressDialog;
    switch (id)
    {
      case 32:
      {
        // The sort order maps to the choice index: order 1 gives 0, order 4 gives 1 and order 11
        // gives 2. Any other order falls back to 0.
        int checkedItem;
        switch (listLayoutId)
        {
          case 1:
            checkedItem = 0;
            break;
          case 4:
            checkedItem = 1;
            break;
          case 11:
            checkedItem = 2;
            break;
          default:
            checkedItem = 0;
            break;
        }
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.sort_notebooks_by)
            .setSingleChoiceItems(R.array.linked_notebooks_sort_by, checkedItem, new NotebookSortOrderClickListener(this))
            .create();
        break;
      }
      case 33:
        dialog = createNotebookDialog(false);
        break;
      case 34:
        dialog = createStackDialog(false);
        break;
      case 35:
      {
        // Precondition: selectedItem must be a StackGroup here. The merge confirmation passes that
        // stack to SaveStackClickListener.
        StackGroup stack = (StackGroup) this.selectedItem;
        dialog = new AlertDialog.Builder(activity).setMessage(R.string.merge_stack_msg)
            .setTitle(R.string.merge_stack_title)
            .setPositiveButton(R.string.ok, new SaveStackClickListener(this, stack))
            .setNegativeButton(R.string.cancel, new DismissDialogClickListenerTwo(this)).create();
        break;
      }
      case 36:
        dialog = createNotebookDialog(true);
        break;
      case 37:
        dialog = createStackDialog(true);
        break;
      case 38:
        dialog = createMoveStackDialog();
        break;
      case 39:
        helpBubble = createHelpBubble();
        dialog = helpBubble;
        break;
      case 40:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.max_notebooks_title)
            .setMessage(R.string.max_notebooks_msg)
            .setPositiveButton(R.string.ok, new MaxNotebooksDialogClickListener(this)).create();
        break;
      case 42:
        // Dialog 42 is built only when a business or linked notebook was picked, because it reads
        // that notebook's sync state and name.
        if (selectedNotebook != null)
        {
          String title = activity.getString(R.string.sync_preference_title);
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          View view = activity.getLayoutInflater().inflate(R.layout.sync_preferences_dialog, null);
          RadioButton offlineButton = (RadioButton) view.findViewById(R.id.offline);
          offlineButton.setVisibility(View.VISIBLE);
          // States 0 and 4 preselect "don't sync", 1 preselects "sync" and 2 preselects "offline".
          // Other states leave no button checked.
          switch (selectedNotebook.syncState)
          {
            case 0:
            case 4:
              ((RadioButton) view.findViewById(R.id.dont_sync)).setChecked(true);
              break;
            case 1:
              ((RadioButton) view.findViewById(R.id.sync)).setChecked(true);
              break;
            case 2:
              offlineButton.setChecked(true);
              break;
            default:
              break;
          }
          RadioGroup group = (RadioGroup) view.findViewById(R.id.selection_group);
          // The id checked at build time is passed to the OK listener, so that the listener can
          // compare it with the user's final choice.
          int checkedRadioButtonId = group.getCheckedRadioButtonId();
          builder.setTitle(String.format(title, selectedNotebook.name));
          builder.setView(view);
          builder.setPositiveButton(R.string.ok, new SyncModeClickListener(this, group, checkedRadioButtonId));
          builder.setNegativeButton(R.string.cancel, new DismissDialogClickListenerThree(this));
          dialog = builder.create();
        }
        break;
      case 43:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.access_revoked_title)
            .setMessage(R.string.access_revoked_message)
            .setPositiveButton(R.string.ok, new ShowDialogItemFortyThreeListener(this)).create();
        break;
      case 44:
        // Returns null unless a link intent started a lookup, so the progress dialog only exists
        // during linking.
        if (linkingNotebook)
        {
          progressDialog = new ProgressDialog(activity);
          dialog = progressDialog;
          progressDialog.setMessage(activity.getString(R.string.linking_notebook_get_info_progress));
          progressDialog.setIndeterminate(true);
        }
        break;
      case 45:
        if (linkedNotebookPending != null)
        {
          dialog = new Dialog(activity);
          dialog.requestWindowFeature(1);
          dialog.setContentView(R.layout.link_notebook_dialog);
        }
        break;
      case 46:
        progressDialog = new ProgressDialog(activity);
        dialog = progressDialog;
        progressDialog.setMessage(activity.getString(R.string.linking_notebook_progress));
        progressDialog.setIndeterminate(true);
        break;
      case 47:
        // Showing the error ends the pending link, so the saved intent is dropped and a recreated
        // fragment does not retry it.
        pendingIntent = null;
        if (!TextUtils.isEmpty(errorMessage))
        {
          dialog = new AlertDialog.Builder(activity).setTitle(R.string.error).setMessage(errorMessage)
              .setPositiveButton(R.string.ok, new ShowDialogItemFortySevenListener(this)).create();
        }
        break;
      case 48:
        // Unlinking only applies to linked notebooks. The message is added in onPrepareDialog.
        if (this.selectedItem instanceof NotebookItem)
        {
          dialog = new AlertDialog.Builder(activity).setTitle(R.string.unlink_notebook_title)
              .setMessage("").setPositiveButton(R.string.ok, new NotebookDigestClickListener(this))
              .setNegativeButton(R.string.cancel, new NotebookCancelClickListener(this)).create();
        }
        break;
      case 49:
      {
        tracker.trackPageView(activity.getActivityName() + "/UGToPrmDlg");
        UpsellTracker.track(activity, "notebookViewOfflineNotebook", "action.tracker.upgrade_to_premium");
        AccountInfo account = AccountManager2.getInstance().getActiveAccount();
        // The upsell is replaced by a billing-in-progress dialog while a purchase is running,
        // while billing is pending at the server, or while the account has a pending upgrade.
        boolean upgradePending = account != null ? account.hasPendingUpgrade() : false;
        if (!BillingUtil.isTransactionInProgress(activity) && !BillingUtil.isBillingPendingAtEvernoteServer(activity)
            && !upgradePending)
        {
          GoPremiumDialog premiumDialog = new GoPremiumDialog(activity);
          dialog = premiumDialog;
          premiumDialog.setHeader(R.string.access_offline_title);
          premiumDialog.setMessage(R.string.access_offline_msg);
          break;
        }
        dialog = BillingActivity.createBillingInProgressDialog(activity);
        break;
      }
      case 50:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.shortcuts_too_many_title)
            .setMessage(R.string.shortcuts_too_many_description)
            .setPositiveButton(R.string.ok, new NotebookRetryClickListener(this)).create();
        break;
      case 51:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.business_reminders)
            .setMessage(R.string.business_reminders_desc)
            .setPositiveButton(R.string.yes, new NotebookConfirmClickListener(this))
            .setNegativeButton(R.string.no, new NotebookDismissClickListener(this)).create();
        break;
      case 52:
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.email_digest_dialog_title)
            .setMessage(R.string.email_digest_dialog_msg)
            .setPositiveButton(R.string.yes, new NotebookEmailDigestClickListener(this))
            .setNegativeButton(R.string.no, new NotebookOkDismissListener(this))
            .setOnCancelListener(new NotebookCancelDismissListener(this))
            .create();
        dialog.setOnDismissListener(new NotebookDismissListener(this));
        break;
      default:
        dialog = super.createDialog(id);
        break;
    }
    return dialog;
  }

  final void setSortOrder(int sortOrder)
  {
    // Nothing happens when the order is unchanged. Otherwise the list is reloaded through handler
    // message 2 and the order is saved for the next getListLayoutId.
    if (sortOrder != this.listLayoutId)
    {
      this.listLayoutId = sortOrder;
      handler.sendEmptyMessage(2);
      Preferences.applyEdits(Preferences.getPrefs(activity).edit().putInt(SORT_BY_KEY, this.listLayoutId));
    }
  }

  @Override
  public final void onPrepareDialog(int id, Dialog dialog)
  {
    int selection = 0;
    if (dialog != null)
    {
      switch (id)
      {
        case 32:
          // Without notebook sharing, the last sort option is removed from the list. For example,
          // three options become two, and only order 4 preselects the second row, while order 11
          // falls back to the first row.
          if (!nbSharingEnabled)
          {
            String[] sortOptions = getResources().getStringArray(R.array.linked_notebooks_sort_by);
            int length = sortOptions.length;
            String[] items = new String[length - 1];
            System.arraycopy(sortOptions, 0, items, 0, length - 1);
            AlertDialog alertDialog = (AlertDialog) dialog;
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice,
                android.R.id.text1, items);
            alertDialog.getListView().setAdapter(adapter);
            switch (listLayoutId)
            {
              case 4:
                selection = 1;
                break;
              default:
                break;
            }
            alertDialog.getListView().setSelection(selection);
          }
          break;
        case 36:
        {
          RadioButton personalButton = (RadioButton) dialog.findViewById(R.id.personal_nb);
          RadioButton businessButton = (RadioButton) dialog.findViewById(R.id.business_nb);
          // The personal and business choices are only adjusted for accounts with a business.
          // Limits are 250 personal and 5000 business notebooks, counted from the helpers in the
          // composite.
          if (personalButton != null && businessButton != null && this.listDataHelper != null
              && activity.activeAccount.hasBusiness())
          {
            CompositeListAdapter helper = (CompositeListAdapter) this.listDataHelper;
            boolean personalFull;
            if (helper != null)
            {
              EntityHelper personal = helper.getChildren().get(personalIndex);
              personalFull = personal != null && personal.getItemCount() >= 250;
            }
            else
            {
              personalFull = false;
            }
            EntityHelper business;
            boolean businessFull;
            if (helper != null && (business = helper.getChildren().get(businessIndex)) != null)
            {
              businessFull = business.getItemCount() >= 5000;
            }
            else
            {
              businessFull = false;
            }
            // When neither list is full, both choices are enabled with personal selected. When
            // only personal is full, it is disabled and business is selected. When only business
            // is full, business is disabled. When both are full, the personal branch runs first.
            if (!personalFull && !businessFull)
            {
              personalButton.setEnabled(true);
              personalButton.setSelected(true);
              personalButton.setText(R.string.personal_nb);
              businessButton.setEnabled(true);
              businessButton.setText(R.string.business_nb);
              break;
            }
            if (personalFull)
            {
              personalButton.setEnabled(false);
              businessButton.setSelected(true);
              personalButton.setText(R.string.personal_nb_limit);
              break;
            }
            businessButton.setEnabled(false);
            personalButton.setSelected(true);
            businessButton.setText(R.string.business_nb_limit);
          }
          break;
        }
        case 45:
        {
          com.evernote.edam.type.LinkedNotebook linkedNotebook = this.linkedNotebookPending;
          if (linkedNotebook != null)
          {
            TextView messageView = (TextView) dialog.findViewById(R.id.message);
            // When b() returns a value, the message includes it together with a(). Otherwise the
            // plain link prompt is shown. The name field starts with a() and can be edited before
            // linking.
            String userName = linkedNotebook.b();
            if (userName != null)
            {
              messageView.setText(String.format(activity.getString(R.string.link_notebook_as_with_user),
                  userName, linkedNotebook.a()));
            }
            else
            {
              messageView.setText(R.string.link_notebook_as);
            }
            EditText nameEdit = (EditText) dialog.findViewById(R.id.link_notebook_as);
            nameEdit.setText(linkedNotebook.a());
            nameEdit.setOnKeyListener(new NotebookLinkKeyListener(this, dialog, linkedNotebook));
          }
          // The OK button is wired even when no notebook is pending. Cancelling, by button or by
          // the back key, goes through the refresh listeners.
          dialog.findViewById(R.id.ok).setOnClickListener(new LinkNotebookClickListener(this, dialog, linkedNotebook));
          dialog.findViewById(R.id.cancel).setOnClickListener(new FragmentRefreshClickListener(this));
          dialog.setOnCancelListener(new CancelRefreshListener(this));
          break;
        }
        case 47:
        {
          pendingIntent = null;
          // A reused dialog keeps its old text, so the current error message is written again
          // every time the dialog is shown.
          TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
          if (messageView != null)
          {
            messageView.setText(errorMessage);
          }
          break;
        }
        case 48:
          if (selectedItem instanceof NotebookItem)
          {
            ((TextView) dialog.findViewById(android.R.id.message))
                .setText(String.format(activity.getString(R.string.unlink_notebook_confirmation),
                selectedItem.name));
          }
          break;
        default:
          super.onPrepareDialog(id, dialog);
          break;
      }
    }
  }

  private Dialog createStackDialog(boolean isNewStack)
  {
    // Creating and renaming a stack use the same layout. Only the title, the hint and the
    // isNewStack flag passed to the key and OK listeners differ.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View view = activity.getLayoutInflater().inflate(R.layout.new_stack_dialog, null);
    builder.setView(view);
    EditText stackEdit = (EditText) view.findViewById(R.id.edit_stack);
    if (isNewStack)
    {
      builder.setTitle(R.string.new_stack_title);
      stackEdit.setHint(R.string.new_stack);
    }
    else
    {
      builder.setTitle(R.string.rename_stack_title);
      stackEdit.setHint(R.string.rename_stack);
    }
    builder.setOnCancelListener(new DialogCancelDismissListener(this));
    stackEdit.setOnKeyListener(new SearchKeyListener(this, isNewStack, stackEdit));
    builder.setNegativeButton(R.string.cancel, new CancelClickDialogListener(this));
    builder.setPositiveButton(R.string.ok, new ConfirmNameClickListener(this, isNewStack, stackEdit));
    try
    {
      UiHelper.showSoftKeyboard(stackEdit);
    }
    catch (Exception e)
    {
      // the dialog works without the keyboard
    }
    return builder.create();
  }

  void createStack(NotebookItem2 item, String stack)
  {
    AsyncTask<Object, Void, String> task = new CreateStackTask(this);
    // Validation runs in order and the first failure shows error 0, 1 or 2 for a stack. Only a
    // valid name starts CreateStackTask with the item and the name.
    if (TextUtils.isEmpty(stack))
    {
      showValidationError(1, 0);
    }
    else if (stack.length() > 100)
    {
      showValidationError(1, 1);
    }
    else if (!Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$").matcher(stack)
        .matches())
    {
      showValidationError(1, 2);
    }
    else
    {
      task.execute(item, stack);
    }
  }

  private Dialog createMoveStackDialog()
  {
    NotebookItem2 item = this.selectedItem;
    ContentResolver contentResolver = activity.getContentResolver();
    String[] projection = {"DISTINCT stack"};
    Cursor cursor = null;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.select_stack);
    try
    {
      // The stack query lists distinct, non-empty stack names in name order and leaves out the
      // item's current stack. If no rows come back, the dialog shows only its title.
      if (item.stack == null)
      {
        cursor = contentResolver.query(Notebooks.CONTENT_URI, projection,
            "stack IS NOT NULL AND stack!=?", new String[]{""}, "stack");
      }
      else
      {
        cursor = contentResolver.query(Notebooks.CONTENT_URI, projection,
            "stack IS NOT NULL AND stack!=? AND stack!=?", new String[]{"", item.stack}, "stack");
      }
      if (cursor != null && cursor.moveToFirst())
      {
        int count = cursor.getCount();
        String[] stacks = new String[count];
        for (int i = 0; i < count; i++)
        {
          stacks[i] = cursor.getString(0);
          cursor.moveToNext();
        }
        builder.setItems(stacks, new NotebookChoiceClickListener(this, item, stacks));
      }
    }
    catch (Exception e)
    {
      // the dialog is shown without stacks
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
    }
    // Whether a stack is chosen or not, dismissing the dialog triggers DismissRefreshListener.
    Dialog dialog = builder.create();
    dialog.setOnDismissListener(new DismissRefreshListener(this));
    return dialog;
  }

  private Dialog createNotebookDialog(boolean isNew)
  {
    NotebookItem2 item = this.selectedItem;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    LayoutInflater layoutInflater = activity.getLayoutInflater();
    View view;
    if (isNew)
    {
      view = layoutInflater.inflate(R.layout.notebook_new_dialog, null);
    }
    else
    {
      view = layoutInflater.inflate(R.layout.notebook_edit_dialog, null);
    }
    RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_group);
    // The personal/business choice is hidden for accounts whose businessId is 0.
    if (activity.activeAccount.getBusinessId() == 0 && group != null)
    {
      group.setVisibility(View.GONE);
    }
    builder.setView(view);
    if (isNew)
    {
      builder.setTitle(R.string.new_notebook);
    }
    else
    {
      builder.setTitle(R.string.edit_notebook);
    }
    EditText nameEdit = (EditText) view.findViewById(R.id.name);
    TextView errorText = (TextView) view.findViewById(R.id.name_error);
    builder.setOnCancelListener(new EditNameCancelListener(this, nameEdit, isNew));
    // The name is checked as the user types: DelayedTextWatcher drives NameValidationTask, which
    // writes into errorText.
    NameValidationTask validator = new NameValidationTask(this, nameEdit, errorText, item);
    nameEdit.addTextChangedListener(new DelayedTextWatcher(this, validator));
    if (item != null)
    {
      // The watcher is attached before the existing name is set, so the prefilled name is checked
      // as well.
      nameEdit.setText(item.name);
    }
    builder.setPositiveButton(R.string.ok, new CreateNotebookClickListener(this, nameEdit, group, isNew, item));
    builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
    try
    {
      UiHelper.showSoftKeyboard(nameEdit);
    }
    catch (Exception e)
    {
      // the dialog works without the keyboard
    }
    return builder.create();
  }

  void setNotebookStack(NotebookItem2 item, String stack)
  {
    // A null item is ignored. An empty stack is sent as null, which is how remove_stack, calling
    // with null, takes a notebook out of its stack.
    if (item != null)
    {
      Intent intent = new Intent("com.evernote.action.SAVE_NOTEBOOK", null, activity, EvernoteService.class);
      intent.putExtra("guid", item.guid);
      intent.putExtra("name", item.name);
      intent.putExtra("stack", TextUtils.isEmpty(stack) ? null : stack);
      activity.startService(intent);
    }
  }

  void renameStack(StackGroup stack, String newStack)
  {
    String oldStack = stack.name;
    // There are three outcomes. An unchanged name only shows a toast. A name that is already a
    // stack is kept in pendingStackName and ReloadNotebookTask runs. Anything else sends
    // SAVE_STACK to the service and refreshes the list. The UI work goes through runOnUiThread,
    // because this is called from RenameStackTask.
    if (TextUtils.isEmpty(oldStack) && TextUtils.isEmpty(newStack) || newStack.equals(oldStack))
    {
      activity.runOnUiThread(new NoChangesToastRunnable(this));
    }
    else if (NotebookList.hasStack(activity, newStack))
    {
      this.pendingStackName = newStack;
      activity.runOnUiThread(new ReloadNotebookTask(this));
    }
    else
    {
      Intent intent = new Intent("com.evernote.action.SAVE_STACK", null, activity, EvernoteService.class);
      intent.putExtra("old_stack", oldStack);
      intent.putExtra("new_stack", TextUtils.isEmpty(newStack) ? null : newStack);
      activity.startService(intent);
      activity.runOnUiThread(new RefreshNotebookListTask(this));
    }
  }

  /** The rename stack dialog (34): the stack is renamed off the UI thread. */
  void renameNotebook(NotebookItem2 item, String stack)
  {
    // Only stack groups are renamed. Any other item is ignored.
    if (item instanceof StackGroup)
    {
      new RenameStackTask(this).execute(item, stack);
    }
  }

  /** The link dialog is done with its notebook. */
  final void clearPendingState()
  {
    linkedNotebookPending = null;
  }

  private void saveNotebook(NotebookItem2 item, String name, boolean duplicate, boolean isBusiness,
      boolean allowDuplicate)
  {
    String oldName;
    String stack;
    String guid;
    // A null item means a new notebook, so the guid, stack and old name sent to the service are
    // all null.
    if (item != null)
    {
      oldName = item.name;
      stack = item.stack;
      guid = item.guid;
    }
    else
    {
      guid = null;
      stack = null;
      oldName = null;
    }
    // The checks match the stack rules in createStack, but they report errors for a notebook
    // (target 0).
    if (TextUtils.isEmpty(name))
    {
      showValidationError(0, 0);
    }
    else if (name.length() > 100)
    {
      showValidationError(0, 1);
    }
    else if (!Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$").matcher(name)
        .matches())
    {
      showValidationError(0, 2);
    }
    else if (!name.equals(oldName))
    {
      if (duplicate && !isBusiness && !allowDuplicate)
      {
        showValidationError(0, 3);
      }
      else
      {
        Intent intent = new Intent("com.evernote.action.SAVE_NOTEBOOK", null, activity, EvernoteService.class);
        intent.putExtra("guid", guid);
        intent.putExtra("name", name);
        intent.putExtra("stack", stack);
        intent.putExtra("is_business", isBusiness);
        activity.startService(intent);
      }
    }
    else
    {
      Intent intent = new Intent("com.evernote.action.SAVE_NOTEBOOK", null, activity, EvernoteService.class);
      intent.putExtra("guid", guid);
      intent.putExtra("name", name);
      intent.putExtra("stack", stack);
      intent.putExtra("is_business", isBusiness);
      activity.startService(intent);
    }
  }

  private void moveNotebookToNewStack(NotebookItem2 item, String newStack)
  {
    // A null item is ignored. A failed check leaves dialog 37 open behind the error, so the user
    // can correct the name.
    if (item != null)
    {
      String oldStack = item.stack;
      if (TextUtils.isEmpty(newStack))
      {
        showValidationError(1, 0);
      }
      else if (newStack.length() > 100)
      {
        showValidationError(1, 1);
      }
      else if (!Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,98}[^\\p{Cc}\\p{Z}])?$")
          .matcher(newStack).matches())
      {
        showValidationError(1, 2);
      }
      else if (TextUtils.isEmpty(oldStack) && TextUtils.isEmpty(newStack) || newStack.equals(oldStack))
      {
        removeDialogSafely(37);
      }
      else
      {
        // The application context starts the service, so the save does not depend on the
        // fragment's activity.
        Context context = Evernote.getAppContext();
        Intent intent = new Intent("com.evernote.action.SAVE_NOTEBOOK", null, context, EvernoteService.class);
        intent.putExtra("guid", item.guid);
        intent.putExtra("name", item.name);
        intent.putExtra("stack", TextUtils.isEmpty(newStack) ? null : newStack);
        context.startService(intent);
        removeDialogSafely(37);
      }
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
  {
    activity.setCurrentFragment(this);
    int groupPos;
    int childPos;
    // There are two entry paths. A long press carries an ExpandableListContextMenuInfo, and its
    // packed position gives the group and child, with child -1 for a group row. A button press
    // comes through showContextMenuFor, whose positions are used once and then reset to -1.
    if (contextGroupPos < 0 && contextChildPos < 0)
    {
      if (!(info instanceof ExpandableListView.ExpandableListContextMenuInfo))
      {
        return;
      }
      tracker.trackEvent("ContextMenu", "NotebookFragment", "show", 0);
      clickSource = "ContextMenu";
      groupPos = ExpandableListView.getPackedPositionGroup(((ExpandableListView.ExpandableListContextMenuInfo) info).packedPosition);
      childPos = ExpandableListView.getPackedPositionChild(((ExpandableListView.ExpandableListContextMenuInfo) info).packedPosition);
    }
    else
    {
      clickSource = "ButtonClick";
      groupPos = contextGroupPos;
      childPos = contextChildPos;
      contextGroupPos = -1;
      contextChildPos = -1;
    }
    // The positions are kept because onContextItemSelected receives only the menu item and has to
    // look the row up again.
    selectedGroupPos = groupPos;
    selectedChildPos = childPos;
    super.onCreateContextMenu(menu, view, info);
    String offlineKey = null;
    NotebookItem2 child;
    // The adapter's cursor may have changed since the press. A failed lookup leaves child null,
    // which builds the personal menu with everything hidden.
    try
    {
      if (childPos >= 0)
      {
        child = (NotebookItem2) listAdapter.getChild(groupPos, childPos);
      }
      else
      {
        child = (NotebookItem2) listAdapter.getGroup(groupPos);
      }
    }
    catch (Exception e)
    {
      LOG7.b("Prevented out of bounds exception, most likely cursor was swapped out: ", e);
      child = null;
    }
    String key;
    if (child instanceof BusinessNotebookEntry)
    {
      activity.getMenuInflater().inflate(R.menu.cm_business_notebook_list, menu);
      // A notebook in sync state 3 gets a reduced menu and returns early, before the shortcut
      // items are decided.
      if (((BusinessNotebookEntry) child).syncState == 3)
      {
        menu.findItem(R.id.rename_notebook).setVisible(false);
        menu.findItem(R.id.configure_sharing).setVisible(false);
        menu.findItem(R.id.sync_preferences).setVisible(false);
        menu.findItem(R.id.create_shortcut).setVisible(false);
        menu.findItem(R.id.remove_shortcut).setVisible(false);
        return;
      }
      key = ((BusinessNotebookEntry) child).guid;
      menu.findItem(R.id.rename_notebook).setVisible(true);
      // When permissions.r() is true, "configure sharing" is shown but disabled. Otherwise it is
      // enabled only when the notebook has no local changes waiting (dirty is false).
      if (((BusinessNotebookEntry) child).permissions.r())
      {
        menu.findItem(R.id.configure_sharing).setVisible(true);
        menu.findItem(R.id.configure_sharing).setEnabled(false);
      }
      else
      {
        if (((BusinessNotebookEntry) child).dirty)
        {
          menu.findItem(R.id.configure_sharing).setEnabled(false);
        }
        else
        {
          menu.findItem(R.id.configure_sharing).setEnabled(true);
        }
        menu.findItem(R.id.configure_sharing).setVisible(true);
      }
    }
    else if (child instanceof NotebookItem)
    {
      activity.getMenuInflater().inflate(R.menu.cm_linked_notebook_list, menu);
      if (((NotebookItem) child).syncState == 3)
      {
        menu.findItem(R.id.configure_sharing).setVisible(false);
        menu.findItem(R.id.sync_preferences).setVisible(false);
        menu.findItem(R.id.create_shortcut).setVisible(false);
        menu.findItem(R.id.remove_shortcut).setVisible(false);
        return;
      }
      key = ((NotebookItem) child).guid;
      if (((NotebookItem) child).permissions.r())
      {
        menu.findItem(R.id.configure_sharing).setVisible(true);
        menu.findItem(R.id.configure_sharing).setEnabled(false);
      }
      else
      {
        if (((NotebookItem) child).dirty)
        {
          menu.findItem(R.id.configure_sharing).setEnabled(false);
        }
        else
        {
          menu.findItem(R.id.configure_sharing).setEnabled(true);
        }
        menu.findItem(R.id.configure_sharing).setVisible(true);
      }
    }
    else
    {
      activity.getMenuInflater().inflate(R.menu.cm_notebook_list, menu);
      boolean offline;
      // A stack group only offers rename and the shortcut items, and never offline sync.
      if (child instanceof StackGroup)
      {
        menu.findItem(R.id.rename_stack).setVisible(true);
        menu.findItem(R.id.rename_notebook).setVisible(false);
        menu.findItem(R.id.remove_stack).setVisible(false);
        menu.findItem(R.id.move_stack).setVisible(false);
        menu.findItem(R.id.new_stack).setVisible(false);
        menu.findItem(R.id.configure_sharing).setVisible(false);
        key = ((StackGroup) child).name;
        offline = false;
      }
      else if (child instanceof NotebookItem2)
      {
        key = child.guid;
        offline = child.offline;
        if (TextUtils.isEmpty(child.stack))
        {
          menu.findItem(R.id.remove_stack).setVisible(false);
        }
        else
        {
          menu.findItem(R.id.remove_stack).setVisible(true);
        }
        // moving needs at least one stack other than the notebook's own
        int requiredStacks = TextUtils.isEmpty(child.stack) ? 1 : 2;
        // For example, with stackCount 1, a notebook in no stack can move (it needs 1), but a
        // notebook already in the only stack cannot (it needs 2).
        if (this.stackCount >= requiredStacks)
        {
          menu.findItem(R.id.move_stack).setVisible(true);
        }
        else
        {
          menu.findItem(R.id.move_stack).setVisible(false);
        }
        menu.findItem(R.id.rename_stack).setVisible(false);
        menu.findItem(R.id.rename_notebook).setVisible(true);
        menu.findItem(R.id.new_stack).setVisible(true);
        if (nbSharingEnabled && !child.dirty)
        {
          menu.findItem(R.id.configure_sharing).setVisible(true);
        }
        else
        {
          menu.findItem(R.id.configure_sharing).setVisible(false);
        }
        offlineKey = key;
      }
      else
      {
        menu.findItem(R.id.rename_stack).setVisible(false);
        menu.findItem(R.id.rename_notebook).setVisible(false);
        menu.findItem(R.id.remove_stack).setVisible(false);
        menu.findItem(R.id.move_stack).setVisible(false);
        menu.findItem(R.id.new_stack).setVisible(false);
        menu.findItem(R.id.configure_sharing).setVisible(false);
        menu.findItem(R.id.create_shortcut).setVisible(false);
        menu.findItem(R.id.remove_shortcut).setVisible(false);
        key = null;
        offline = false;
      }
      // The offline items are shown only for a personal notebook and only for premium accounts.
      // The shown item is the opposite of the notebook's current offline flag.
      if (offlineKey != null && isPremium())
      {
        if (offline)
        {
          menu.findItem(R.id.enable_offline_sync).setVisible(false);
          menu.findItem(R.id.disable_offline_sync).setVisible(true);
        }
        else
        {
          menu.findItem(R.id.enable_offline_sync).setVisible(true);
          menu.findItem(R.id.disable_offline_sync).setVisible(false);
        }
      }
      else
      {
        menu.findItem(R.id.enable_offline_sync).setVisible(false);
        menu.findItem(R.id.disable_offline_sync).setVisible(false);
      }
    }
    Map<String, Boolean> shortcuts = Evernote.getNotebookCache();
    // Shortcut keys are "Stack_" plus the stack name or "Notebook_" plus the guid. A key found in
    // the notebook cache swaps "create shortcut" for "remove shortcut".
    String shortcutKey = child instanceof StackGroup ? "Stack_" + key : "Notebook_" + key;
    if (shortcuts != null && shortcuts.containsKey(shortcutKey))
    {
      menu.findItem(R.id.create_shortcut).setVisible(false);
      menu.findItem(R.id.remove_shortcut).setVisible(true);
    }
    else
    {
      menu.findItem(R.id.create_shortcut).setVisible(true);
      menu.findItem(R.id.remove_shortcut).setVisible(false);
    }
  }

  /**
   * Counts distinct non-null stack values in the notebooks provider. It returns 0 when the
   * fragment is not ready, when the query fails, or when no row comes back.
   */
  private int countStacks()
  {
    Cursor cursor = null;
    if (isFragmentReady())
    {
      ContentResolver contentResolver = Evernote.getAppContext().getContentResolver();
      try
      {
        cursor = contentResolver.query(Notebooks.CONTENT_URI,
            new String[]{"count(DISTINCT stack)"}, "stack IS NOT NULL", null, null);
        if (cursor != null && cursor.moveToFirst())
        {
          return cursor.getInt(0);
        }
      }
      catch (Exception e)
      {
        return 0;
      }
      finally
      {
        if (cursor != null)
        {
          cursor.close();
        }
      }
    }
    return 0;
  }

  @Override
  public final void refresh()
  {
    if (isFragmentReady())
    {
      setActionBarVisible(false);
    }
  }

  @Override
  public final boolean onContextItemSelected(MenuItem item)
  {
    // The item is read again from the positions stored by onCreateContextMenu. The type and key
    // are built for the shortcut tasks, and linked notebooks use notebookGuid as their key.
    int groupPos = this.selectedGroupPos;
    int childPos = this.selectedChildPos;
    boolean handled;
    try
    {
      if (childPos >= 0)
      {
        selectedItem = (NotebookItem2) listAdapter.getChild(groupPos, childPos);
      }
      else
      {
        selectedItem = (NotebookItem2) listAdapter.getGroup(groupPos);
      }
      String type;
      String key;
      if (selectedItem instanceof StackGroup)
      {
        type = "Stack";
        key = ((StackGroup) selectedItem).name;
      }
      else if (selectedItem instanceof NotebookItem)
      {
        type = "Notebook";
        key = ((NotebookItem) selectedItem).notebookGuid;
      }
      else
      {
        type = "Notebook";
        key = selectedItem.guid;
      }
      Map<String, Boolean> shortcuts = Evernote.getNotebookCache();
      switch (item.getItemId())
      {
        case R.id.sync_preferences:
          tracker.trackEvent("ContextMenu", "NotebookFragment", "syncPrefs", 0);
          // Passing longTouch as true makes onChildSelected open the sync-preferences dialog 42
          // instead of the note list.
          onChildSelected(groupPos, childPos, true);
          handled = true;
          break;
        case R.id.rename_notebook:
          tracker.trackEvent(clickSource, "NotebookFragment", "renameNotebook", 0);
          showDialogSafely(33);
          handled = true;
          break;
        case R.id.create_shortcut:
          LOG7.a((Object) "attempting to add shortcut...");
          if (shortcuts != null)
          {
            // At 250 cached shortcuts the add is refused with dialog 50.
            if (shortcuts.size() >= 250)
            {
              tracker.trackEvent("OptionMenu", "NotebookFragment", "tooManyShortcuts", 0);
              showDialogSafely(50);
              handled = true;
              break;
            }
            LOG7.a((Object) ("current shortcuts: " + shortcuts.size()));
            tracker.trackEvent("OptionMenu", "NotebookFragment", "addShortcut" + type, 0);
            setActionBarVisible(true);
            new ShortcutAdditionTask(activity.getApplicationContext(), activity.activeAccount, type, key, null,
                false, this).execute(new Void[0]);
          }
          handled = true;
          break;
        case R.id.remove_shortcut:
          tracker.trackEvent("OptionMenu", "NotebookFragment", "removeShortcut" + type, 0);
          setActionBarVisible(true);
          new ShortcutDeletionTask(activity.getApplicationContext(), activity.activeAccount, type, key, null,
              false, this).execute(new Void[0]);
          handled = true;
          break;
        case R.id.configure_sharing:
        {
          tracker.trackEvent(clickSource, "NotebookFragment", "configureSharing", 0);
          Intent intent = new Intent();
          intent.setClass(activity, NotebookShareSettingsActivity.class);
          intent.putExtra("EXTRA_NOTEBOOK_GUID", selectedItem.guid);
          intent.putExtra("EXTRA_IS_LINKED", selectedItem instanceof NotebookItem);
          activity.startActivity(intent);
          handled = true;
          break;
        }
        case R.id.leave_notebook:
          tracker.trackEvent("ContextMenu", "NotebookFragment", "leave_notebook", 0);
          showDialogSafely(48);
          handled = true;
          break;
        case R.id.enable_offline_sync:
          tracker.trackEvent(clickSource, "NotebookFragment", "enableOffline", 0);
          // Non-premium accounts get the upsell dialog 49 instead. The mark tasks run on new
          // threads, off the UI thread.
          if (!isPremium())
          {
            showDialogSafely(49);
            handled = true;
            break;
          }
          new Thread(new MarkNotebookOfflineTask(this)).start();
          handled = true;
          break;
        case R.id.disable_offline_sync:
          tracker.trackEvent(clickSource, "NotebookFragment", "disableOffline", 0);
          new Thread(new MarkNotebookOnlineTask(this)).start();
          handled = true;
          break;
        case R.id.rename_stack:
          tracker.trackEvent(clickSource, "NotebookFragment", "renameStack", 0);
          showDialogSafely(34);
          handled = true;
          break;
        case R.id.remove_stack:
          tracker.trackEvent(clickSource, "NotebookFragment", "removeStack", 0);
          // Passing a null stack sends the notebook's current name with no stack, which takes it
          // out of its stack.
          setNotebookStack(selectedItem, null);
          handled = true;
          break;
        case R.id.move_stack:
          tracker.trackEvent(clickSource, "NotebookFragment", "moveStack", 0);
          showDialogSafely(38);
          handled = true;
          break;
        case R.id.new_stack:
          tracker.trackEvent(clickSource, "NotebookFragment", "newStack", 0);
          showDialogSafely(37);
          handled = true;
          break;
        default:
          handled = super.onContextItemSelected(item);
          break;
      }
    }
    catch (Exception e)
    {
      // Any failure, such as stale positions or a null adapter, is logged with which parts were
      // missing and counted as handled, so that the menu action is dropped quietly.
      LOG7.b("NotebookFragment:onContextItemSelected mAdapter is  " + (listAdapter == null ? "null"
          : "not null groupPos = " + groupPos + " childPos = " + childPos + " mSelectedItem = "
          + (selectedItem == null ? "null" : "not null")), e);
      handled = true;
    }
    return handled;
  }

  @Override
  public final int getMenuResId()
  {
    // Multi-select uses no options menu (0). Otherwise tablets and phones get different menus.
    return isMultiSelect() ? 0
        : DeviceUtils.isTablet(activity) ? R.menu.notebook_activity_tablet
        : R.menu.notebook_activity;
  }

  @Override
  public final void onActionBarReady(ActionMenu menu)
  {
    if (menu != null)
    {
      ActionItem joinItem = menu.findItem(R.id.join_business_nb);
      if (joinItem != null && activity.activeAccount != null)
      {
        if (activity.activeAccount.hasBusiness())
        {
          joinItem.setVisible(true);
        }
        else
        {
          joinItem.setVisible(false);
        }
      }
      // The reminder item is shown only when there is at least one business or linked notebook. A
      // failed lookup of the composite's children counts as none.
      boolean noSharedNotebooks;
      if (listDataHelper != null)
      {
        EntityHelper business = null;
        EntityHelper linked;
        try
        {
          business = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
          linked = ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex);
        }
        catch (NullPointerException e)
        {
          LOG7.b("onPrepareSpinnerMenu()::EntityHelper is null", e);
          linked = null;
        }
        int linkedCount = linked == null ? 0 : linked.getCount();
        noSharedNotebooks = (business == null ? 0 : business.getCount()) + linkedCount <= 0;
      }
      else
      {
        noSharedNotebooks = true;
      }
      ActionItem remindersItem = menu.findItem(R.id.nb_reminder_notifications);
      if (remindersItem != null)
      {
        remindersItem.setVisible(!noSharedNotebooks);
      }
    }
  }

  @Override
  public final int getIconResId()
  {
    return isMultiSelect() ? R.drawable.ic_checkmark : R.drawable.ic_action_elephant;
  }

  @Override
  public final int getActionBarFlags()
  {
    return isMultiSelect() ? R.menu.notebook_multiselect_options : R.menu.notebook_view_options;
  }

  @Override
  public final void onActionBarMenuCreated(ActionMenu menu)
  {
    EntityHelper business = null;
    EntityHelper linked;
    try
    {
      business = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
      linked = ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex);
    }
    catch (NullPointerException e)
    {
      LOG7.b("onPrepareSpinnerMenu()::EntityHelper is null", e);
      linked = null;
    }
    // In multi-select, "select business" and "select linked" appear only when that list has rows.
    // "Select personal" appears only when some shared list has rows and the mode is not 2, because
    // reminder mode builds no personal list.
    if (isMultiSelect())
    {
      boolean noBusiness;
      if (business != null && business.getCount() != 0)
      {
        menu.getItem(R.id.select_business).setVisible(true);
        noBusiness = false;
      }
      else
      {
        menu.getItem(R.id.select_business).setVisible(false);
        noBusiness = true;
      }
      boolean noSharedNotebooks;
      if (linked != null && linked.getCount() != 0)
      {
        menu.getItem(R.id.select_linked).setVisible(true);
        noSharedNotebooks = false;
      }
      else
      {
        menu.getItem(R.id.select_linked).setVisible(false);
        noSharedNotebooks = noBusiness;
      }
      if (!noSharedNotebooks && getMultiSelectMode() != 2)
      {
        menu.getItem(R.id.select_personal).setVisible(true);
      }
      else
      {
        menu.getItem(R.id.select_personal).setVisible(false);
      }
    }
  }

  @Override
  public final void redirectToMain(View view)
  {
    // In multi-select the home button leaves the mode instead of going to the main screen.
    if (isMultiSelect())
    {
      exitMultiSelectMode();
    }
    else
    {
      super.redirectToMain(view);
    }
  }

  /**
   * Leaving reminder mode writes out the pending changes and refreshes the list. Leaving offline
   * mode reloads subscriptions in the background. The banner goes back to its subscribe form only
   * when bannerVisible is still true.
   */
  private void exitMultiSelectMode()
  {
    endMultiSelect();
    updateTitle();
    if (subscriptionMode != 2)
    {
      loadSubscriptions();
    }
    else
    {
      flushSubscriptions(true);
    }
    subscriptionMode = 0;
    if (bannerVisible)
    {
      banner.setVisibility(View.VISIBLE);
      banner.showSubscribeTitle();
      banner.showSubscribeButton();
      banner.setDescription(activity.getString(R.string.subscribe_to_reminders_banner_desc));
    }
    else
    {
      banner.setVisibility(View.GONE);
    }
  }

  public final int getMultiSelectMode()
  {
    // Outside multi-select this returns 0 whatever subscriptionMode holds, so callers get 1 or 2
    // only while a mode is active.
    return isMultiSelect() ? subscriptionMode : 0;
  }

  /** Multi-select lasts while a selection mode (1 offline, 2 reminders) is set. */
  final boolean isMultiSelect()
  {
    return subscriptionMode != 0;
  }

  /** Leaving multi-select gives the action bar back its normal look. */
  private void endMultiSelect()
  {
    resetActionBar();
  }

  /** The action bar shows getTitle(): the notebooks, or the count chosen in multi-select. */
  private void updateTitle()
  {
    setTitle(getTitle());
  }

  private void enterMultiSelectMode(boolean offline)
  {
    // Offline selection needs a premium account. Non-premium users get the upsell dialog 49 and
    // the mode stays off.
    if (offline && !isPremium())
    {
      showDialogSafely(49);
    }
    else
    {
      subscriptionMode = offline ? 1 : 2;
      if (subscriptionMode == 1)
      {
        banner.setVisibility(View.GONE);
      }
      else
      {
        // Reminder mode broadcasts SUBSCRIPTIONS_UPDATED. It also dismisses the reminder banner
        // for good on the account and reuses the banner to show the notebook instructions.
        if (activity != null)
        {
          Intent intent = new Intent("com.evernote.action.SUBSCRIPTIONS_UPDATED");
          activity.sendBroadcast(intent);
        }
        if (bannerVisible)
        {
          activity.activeAccount.setReminderBannerDismissed();
          bannerVisible = false;
        }
        banner.setVisibility(View.VISIBLE);
        banner.showNotebookTitle();
        banner.hideSubscribeButton();
        banner.setDescription(activity.getString(R.string.subscribe_to_reminders_banner_notebook_desc));
      }
      boolean subscribing = !offline;
      // The up arrow is shown only on phones in reminder mode.
      boolean homeAsUp = DeviceUtils.isTablet(activity) ? false : subscribing;
      ActionBarConfig config = new ActionBarConfig(activity);
      config.setHomeAsUpEnabled(homeAsUp).setNavigationMode(2).setNavigationMode(1).setShowTitle(false).setShowCustomView(true);
      setActionBarConfig(config);
      // Sync stays paused until cancelMultiSelect or onDestroy resumes it. Handler message 3 is
      // the same one sent when notebook data changes.
      SyncService.setSyncPaused(activity, true);
      handler.sendEmptyMessage(3);
    }
  }

  @Override
  public final boolean onActionBarItemSelected(ActionItem item)
  {
    boolean handled;
    switch (item.getItemId())
    {
      case R.id.select_all:
        // In reminder mode "select all" subscribes every linked and business notebook, and asks
        // about business reminders (dialog 51) when there are only business notebooks. Otherwise
        // it calls prepare() on the composite helper.
        if (subscriptionMode == 2)
        {
          setSubscriptions(true, true, true);
          if (hasOnlyBusinessNotebooks())
          {
            showDialogSafely(51);
          }
          handled = true;
          break;
        }
        ((CompositeListAdapter) listDataHelper).prepare();
        listAdapter.notifyDataSetChanged();
        updateTitle();
        handled = true;
        break;
      case R.id.new_notebook:
        tracker.trackEvent("OptionMenu", "NotebookFragment", "newNotebook", 0);
        // selectedItem is cleared first so that dialog 36 opens empty. A reached limit stops here,
        // before the dialog.
        selectedItem = null;
        if (checkNotebookLimit(true, true))
        {
          handled = true;
          break;
        }
        showDialogSafely(36);
        handled = true;
        break;
      case R.id.nb_multiselect:
        enterMultiSelectMode(true);
        handled = true;
        break;
      case R.id.nb_reminder_notifications:
        tracker.trackEvent("OptionMenu", "NotebookFragment", "reminderSubscriptions", 0);
        enterMultiSelectMode(false);
        handled = true;
        break;
      case R.id.join_business_nb:
      {
        Intent intent = new Intent(activity, BusinessLibraryActivity.class);
        activity.startActivity(intent);
        handled = true;
        break;
      }
      case R.id.select_personal:
        ((NotebookList) ((CompositeListAdapter) listDataHelper).getChildren().get(personalIndex)).prepare();
        listAdapter.notifyDataSetChanged();
        updateTitle();
        handled = true;
        break;
      case R.id.select_business:
        // In reminder mode "select business" subscribes only the business notebooks and always
        // asks with dialog 51.
        if (subscriptionMode == 2)
        {
          setSubscriptions(false, true, true);
          showDialogSafely(51);
          handled = true;
          break;
        }
        ((BusinessEntityHelper) ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex)).selectAll();
        listAdapter.notifyDataSetChanged();
        updateTitle();
        handled = true;
        break;
      case R.id.select_linked:
        if (subscriptionMode == 2)
        {
          setSubscriptions(true, false, true);
          handled = true;
          break;
        }
        ((NotebookListAdapter) ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex)).prepare();
        listAdapter.notifyDataSetChanged();
        updateTitle();
        handled = true;
        break;
      case R.id.deselect_all:
        // In reminder mode "deselect all" unsubscribes the linked and business notebooks.
        // Otherwise it calls release() on the composite helper.
        if (subscriptionMode == 2)
        {
          setSubscriptions(true, true, false);
          handled = true;
          break;
        }
        ((CompositeListAdapter) listDataHelper).release();
        listAdapter.notifyDataSetChanged();
        updateTitle();
        handled = true;
        break;
      case R.id.sort_by_title:
        setSortOrder(1);
        handled = true;
        break;
      case R.id.sort_by_note_count:
        setSortOrder(4);
        handled = true;
        break;
      case R.id.sort_by_user:
        setSortOrder(11);
        handled = true;
        break;
      case R.id.sort_options:
        tracker.trackEvent("OptionMenu", "NotebookFragment", "sort", 0);
        showDialogSafely(32);
        handled = true;
        break;
      default:
        handled = super.onActionBarItemSelected(item);
        break;
    }
    return handled;
  }

  /**
   * Returns true only when every list that is checked is at its limit: 250 for personal, and 5000
   * for business when the account has one. For example, 250 personal notebooks on an account
   * without a business returns true, but 250 personal with 4000 business returns false. Posts
   * RefreshRemoteNotebookTask to the UI thread when true.
   */
  private boolean checkNotebookLimit(boolean checkPersonal, boolean checkBusiness)
  {
    boolean limitReached;
    // Before the list is loaded there is nothing to count, so creation is allowed.
    if (listDataHelper == null)
    {
      limitReached = false;
    }
    else
    {
      if (checkPersonal)
      {
        EntityHelper personal = ((CompositeListAdapter) listDataHelper).getChildren().get(personalIndex);
        if (personal == null)
        {
          return false;
        }
        if (personal.getItemCount() < 250)
        {
          return false;
        }
      }
      if (activity.activeAccount.hasBusiness() && checkBusiness)
      {
        EntityHelper business = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
        if (business == null)
        {
          return false;
        }
        if (business.getItemCount() < 5000)
        {
          return false;
        }
      }
      activity.runOnUiThread(new RefreshRemoteNotebookTask(this));
      limitReached = true;
    }
    return limitReached;
  }

  @Override
  public final void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    bundle.putBoolean("ShowProgress", showProgress);
    bundle.putBoolean("FD_DLG", shareNotebookPending);
    if (pendingIntent != null)
    {
      bundle.putParcelable("SI_LINK_NB_INTENT", pendingIntent);
    }
    // Positions are saved only when an item was selected, so onCreate otherwise restores them as
    // -1.
    if (selectedItem != null)
    {
      bundle.putInt("SI_LAST_GROUP_POS", selectedGroupPos);
      bundle.putInt("SI_LAST_CHILD_POS", selectedChildPos);
    }
  }

  private void loadSubscriptions()
  {
    EvernoteFragmentActivity activity = this.activity;
    // The lookup runs on a new thread with the activity captured now.
    new Thread(new RefreshSubscriptionsRunnable(this, activity)).start();
  }

  @Override
  protected final int getListLayoutId()
  {
    return Preferences.getPrefs(activity).getInt(SORT_BY_KEY, 1);
  }

  public final Integer getSubscriptionOverride(String guid)
  {
    // Returns null when the notebook has no pending change, and callers then fall back to its
    // stored state.
    return subscriptionMap.get(guid);
  }

  public final void toggleReminderSubscription(int groupPos, int childPos)
  {
    NotebookItem2 item = getItemAt(groupPos, childPos);
    if (item != null)
    {
      banner.setVisibility(View.GONE);
      if (item instanceof NotebookItem)
      {
        NotebookItem notebook = (NotebookItem) item;
        if (notebook.syncState != 3)
        {
          // The effective state is the pending override or else the stored state read from
          // businessId. A state of 0 becomes 1, and any other state becomes 0. For example, stored
          // 0 with no override becomes 1, which is recorded. A second tap computes 0, which
          // matches the stored state, so the override is removed.
          int savedState = notebook.businessId;
          Integer override = subscriptionMap.get(item.guid);
          int newState;
          if ((override != null ? override.intValue() : savedState) == 0)
          {
            newState = 1;
          }
          else
          {
            newState = 0;
          }
          // The email-notification hint is shown once per account, when a business notebook is
          // first switched on.
          if (notebook instanceof BusinessNotebookEntry && activity != null && activity.activeAccount != null
              && newState != 0 && !activity.activeAccount.hasSeenEmailNotificationInfo())
          {
            Toast.makeText(activity, R.string.get_email_notifications_info, Toast.LENGTH_LONG).show();
            activity.activeAccount.setSeenEmailNotificationInfo();
          }
          if (notebook.businessId == newState)
          {
            subscriptionMap.remove(item.guid);
          }
          else
          {
            subscriptionMap.put(item.guid, newState);
          }
          // The helper is set on the adapter again so that the rows show the new override, and the
          // title count is updated.
          listAdapter.setEntityHelper(listDataHelper);
          updateTitle();
        }
      }
    }
  }

  public final void toggleEmailDigest(int groupPos, int childPos)
  {
    // The email state flips between 2 and 1. For example, effective 1 becomes 2 and effective 2
    // becomes 1. A stored state equal to the result removes the override instead of storing it.
    int newState = 2;
    NotebookItem2 item = getItemAt(groupPos, childPos);
    if (item != null)
    {
      banner.setVisibility(View.GONE);
      if (item instanceof BusinessNotebookEntry)
      {
        BusinessNotebookEntry notebook = (BusinessNotebookEntry) item;
        if (notebook.syncState != 3)
        {
          if (getSubscriptionState(notebook) == 2)
          {
            newState = 1;
          }
          // Without reminder access no state changes. The notebook is remembered and dialog 52
          // asks first, but only while no email-digest task is running.
          if (!hasReminderAccess)
          {
            if (emailDigestTask == null)
            {
              digestNotebook = notebook;
              showDialogSafely(52);
            }
          }
          else
          {
            if (notebook.businessId == newState)
            {
              subscriptionMap.remove(item.guid);
            }
            else
            {
              subscriptionMap.put(item.guid, newState);
            }
            listAdapter.setEntityHelper(listDataHelper);
            updateTitle();
          }
        }
      }
    }
  }

  /**
   * The effective subscription state is the pending override when there is one, otherwise the
   * stored businessId. A null notebook counts as 0.
   */
  private int getSubscriptionState(NotebookItem notebook)
  {
    int state;
    if (notebook == null)
    {
      state = 0;
    }
    else
    {
      int savedState = notebook.businessId;
      Integer override = subscriptionMap.get(notebook.guid);
      state = override != null ? override.intValue() : savedState;
    }
    return state;
  }

  private boolean hasOnlyBusinessNotebooks()
  {
    EntityHelper business = null;
    EntityHelper linked = null;
    try
    {
      linked = ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex);
      business = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
    }
    catch (NullPointerException e)
    {
      LOG7.b("onlyHaveBusinessNotebooks()::EntityHelper is null", e);
    }
    int linkedCount = linked == null ? 0 : linked.getCount();
    int businessCount = business == null ? 0 : business.getCount();
    // True only when there are no linked notebooks and at least one business notebook. Missing
    // helpers count as empty.
    return linkedCount == 0 && businessCount > 0;
  }

  private void setSubscriptions(boolean linked, boolean business, boolean subscribe)
  {
    updateSubscriptions(linked, business, subscribe, false);
  }

  /**
   * Subscribes every business notebook with email (state 2), and leaves linked notebooks alone.
   */
  final void enableBusinessEmailSubscriptions()
  {
    updateSubscriptions(false, true, true, true);
  }

  /**
   * Applies one bulk change to the chosen lists. Subscribing moves state 0 to 1, or to 2 for
   * business notebooks when email is set. Subscribing with email also moves business notebooks
   * from 1 to 2. Unsubscribing moves any non-zero state to 0. Each result is stored only when it
   * differs from businessId, otherwise the override is removed.
   */
  private void updateSubscriptions(boolean linked, boolean business, boolean subscribe, boolean email)
  {
    if (listAdapter != null)
    {
      EntityHelper linkedHelper = null;
      EntityHelper businessHelper;
      try
      {
        linkedHelper = ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex);
        businessHelper = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
      }
      catch (NullPointerException e)
      {
        LOG7.b("onPrepareSpinnerMenu()::EntityHelper is null", e);
        businessHelper = null;
      }
      List<EntityHelper> helpers = new ArrayList<>();
      if (linked && linkedHelper != null)
      {
        helpers.add(linkedHelper);
      }
      if (business && businessHelper != null)
      {
        helpers.add(businessHelper);
      }
      // Each helper is read as a NotebookList, and notebooks in sync state 3 are skipped. For
      // example, a business notebook stored as 1 with no override, under subscribe with email,
      // gets override 2.
      for (EntityHelper helper : helpers)
      {
        for (int i = 0; i < helper.getItemCount(); i++)
        {
          NotebookItem2 item = ((NotebookList) helper).getNotebook(i);
          if (item instanceof NotebookItem)
          {
            NotebookItem notebook = (NotebookItem) item;
            if (notebook.syncState != 3)
            {
              int state = notebook.businessId;
              Integer override = subscriptionMap.get(notebook.guid);
              if (override != null)
              {
                state = override;
              }
              if (subscribe && state == 0)
              {
                if (email && notebook instanceof BusinessNotebookEntry)
                {
                  if (notebook.businessId != 2)
                  {
                    subscriptionMap.put(notebook.guid, 2);
                  }
                  else
                  {
                    subscriptionMap.remove(notebook.guid);
                  }
                }
                else if (notebook.businessId != 1)
                {
                  subscriptionMap.put(notebook.guid, 1);
                }
                else
                {
                  subscriptionMap.remove(notebook.guid);
                }
              }
              else if (subscribe && email && state == 1)
              {
                if (notebook instanceof BusinessNotebookEntry)
                {
                  if (notebook.businessId != 2)
                  {
                    subscriptionMap.put(notebook.guid, 2);
                  }
                  else
                  {
                    subscriptionMap.remove(notebook.guid);
                  }
                }
              }
              else if (!subscribe && state != 0)
              {
                if (notebook.businessId != 0)
                {
                  subscriptionMap.put(notebook.guid, 0);
                }
                else
                {
                  subscriptionMap.remove(notebook.guid);
                }
              }
            }
          }
        }
      }
      listAdapter.notifyDataSetChanged();
      updateTitle();
    }
  }

  /**
   * Returns null when the positions no longer match the adapter.
   */
  private NotebookItem2 getItemAt(int groupPos, int childPos)
  {
    try
    {
      return childPos >= 0 ? (NotebookItem2) listAdapter.getChild(groupPos, childPos)
          : (NotebookItem2) listAdapter.getGroup(groupPos);
    }
    catch (Exception e)
    {
      LOG7.b("Exception when handling reminder click!", e);
      return null;
    }
  }

  private void flushSubscriptions(boolean refreshList)
  {
    LOG7.a((Object) "flushing subscriptions...");
    // With no pending changes, only the optional list refresh runs.
    if (subscriptionMap.size() == 0)
    {
      if (refreshList)
      {
        handler.sendEmptyMessage(3);
      }
    }
    else
    {
      ArrayList<String> unsubscribed = new ArrayList<>();
      ArrayList<String> subscribed = new ArrayList<>();
      ArrayList<String> emailSubscribed = new ArrayList<>();
      // Guids are split by state into unsubscribed (0), subscribed (1) and email (2) lists.
      for (String guid : subscriptionMap.keySet())
      {
        int state = subscriptionMap.get(guid).intValue();
        if (state == 0)
        {
          unsubscribed.add(guid);
          continue;
        }
        if (state == 1)
        {
          subscribed.add(guid);
          continue;
        }
        if (state == 2)
        {
          emailSubscribed.add(guid);
        }
      }
      // The map is cleared before the background update starts, so toggles made afterwards start
      // from the stored states. Reminder notifications for unsubscribed notebooks are cleared at
      // once on this thread.
      subscriptionMap.clear();
      if (unsubscribed.size() > 0)
      {
        activity.activeAccount.clearReminderNotifications(unsubscribed.toArray(new String[0]));
      }
      Context context = Evernote.getAppContext();
      new Thread(new SubscriptionSettingsUpdater(this, unsubscribed, context, subscribed, emailSubscribed)).start();
    }
  }

  @Override
  public final void onChildSelected(int groupPos, int childPos, boolean longTouch)
  {
    LOG7.d("onItemClick()::GroupPos=" + groupPos + " ChildPos=" + childPos + " longTouch=" + longTouch);
    try
    {
      NotebookItem2 child;
      if (childPos >= 0)
      {
        child = (NotebookItem2) listAdapter.getChild(groupPos, childPos);
      }
      else
      {
        child = (NotebookItem2) listAdapter.getGroup(groupPos);
      }
      if (child instanceof BusinessNotebookEntry)
      {
        // For business and linked notebooks, state 3 shows the access-revoked dialog 43. A plain
        // tap on a notebook in any state other than 0 or 4 opens its note list. A long touch, or
        // state 0 or 4, opens the sync-preferences dialog 42.
        selectedNotebook = (BusinessNotebookEntry) child;
        if (selectedNotebook.syncState == 3)
        {
          showDialogSafely(43);
        }
        else if (!longTouch && selectedNotebook.syncState != 0 && selectedNotebook.syncState != 4)
        {
          Intent intent = new Intent();
          intent.putExtra("NAME", selectedNotebook.name);
          intent.putExtra("KEY", selectedNotebook.guid);
          intent.putExtra("FILTER_BY", 2);
          intent.putExtra("LINKED_NB", selectedNotebook.guid);
          // The note list gets the notebook's restrictions as a bitmask. Only business notebooks
          // add IS_BUSINESS_NB and a page view.
          intent.putExtra("LINKED_NB_RESTRICTIONS", NotebookRestrictions.toBitmask(selectedNotebook.permissions));
          intent.putExtra("IS_BUSINESS_NB", true);
          LOG7.d("Show notes for notebook: " + selectedNotebook.name);
          tracker.trackPageView("/businessNoteList");
          if (DeviceUtils.isTablet(activity))
          {
            intent.setClass(activity, NoteListActivity.class);
          }
          else
          {
            intent.setClass(activity, SwipeableNoteListActivity.class);
          }
          startActivity2(intent);
        }
        else
        {
          showDialogSafely(42);
        }
      }
      else if (child instanceof NotebookItem)
      {
        selectedNotebook = (NotebookItem) child;
        if (selectedNotebook.syncState == 3)
        {
          showDialogSafely(43);
        }
        else if (!longTouch && selectedNotebook.syncState != 0 && selectedNotebook.syncState != 4)
        {
          Intent intent = new Intent();
          intent.putExtra("NAME", selectedNotebook.name);
          intent.putExtra("KEY", selectedNotebook.guid);
          intent.putExtra("FILTER_BY", 2);
          intent.putExtra("LINKED_NB", selectedNotebook.guid);
          intent.putExtra("LINKED_NB_RESTRICTIONS", NotebookRestrictions.toBitmask(selectedNotebook.permissions));
          LOG7.d("Show notes for notebook: " + selectedNotebook.name);
          if (DeviceUtils.isTablet(activity))
          {
            intent.setClass(activity, NoteListActivity.class);
          }
          else
          {
            intent.setClass(activity, SwipeableNoteListActivity.class);
          }
          startActivity2(intent);
        }
        else
        {
          showDialogSafely(42);
        }
      }
      else
      {
        Intent intent = new Intent();
        // Personal rows always open a note list. A stack filters by its name (FILTER_BY 5) and a
        // notebook filters by its guid (FILTER_BY 2). Tablets use NoteListActivity and phones use
        // SwipeableNoteListActivity.
        if (child instanceof StackGroup)
        {
          intent.putExtra("NAME", child.name);
          intent.putExtra("KEY", child.name);
          intent.putExtra("FILTER_BY", 5);
        }
        else if (child instanceof NotebookItem2)
        {
          intent.putExtra("NAME", child.name);
          intent.putExtra("KEY", child.guid);
          intent.putExtra("FILTER_BY", 2);
        }
        if (DeviceUtils.isTablet(activity))
        {
          intent.setClass(activity, NoteListActivity.class);
        }
        else
        {
          intent.setClass(activity, SwipeableNoteListActivity.class);
        }
        startActivity2(intent);
      }
    }
    catch (Exception e)
    {
      // Errors from stale positions are logged and the tap is ignored.
      LOG7.b("Exception when handling click!", e);
    }
  }

  public final void toggleGroup(int groupPos)
  {
    if (listView.isGroupExpanded(groupPos))
    {
      listView.collapseGroup(groupPos);
    }
    else
    {
      listView.expandGroup(groupPos);
    }
  }

  public final void showContextMenuFor(int groupPos, int childPos)
  {
    // The positions are stored before the menu opens, so that onCreateContextMenu treats this as a
    // button press.
    this.contextGroupPos = groupPos;
    this.contextChildPos = childPos;
    activity.openContextMenu(listView);
  }

  @Override
  protected final EntityHelper createListHelper(boolean reload)
  {
    List<EntityHelper> helpers = new ArrayList<>();
    if (activity != null && activity.activeAccount != null)
    {
      hasReminderAccess = activity.activeAccount.isReminderEmailDigestsEnabled();
    }
    LOG7.a((Object) ("createEntityHelper(): " + reload + ", " + getMultiSelectMode()));
    // The three helpers go into their fixed slots. In reminder mode the personal slot holds null,
    // which is why every lookup of a part of the list checks for null.
    if (getMultiSelectMode() != 2)
    {
      helpers.add(personalIndex, new NotebookList(Evernote.getAppContext()));
    }
    else
    {
      helpers.add(personalIndex, null);
    }
    helpers.add(businessIndex, new BusinessEntityHelper(Evernote.getAppContext()));
    helpers.add(linkedIndex, new NotebookListAdapter(Evernote.getAppContext()));
    CompositeListAdapter helper = new CompositeListAdapter(Evernote.getAppContext(), helpers);
    // The composite is returned even when loading fails. Only a successful load clears the dirty
    // flag and recounts stacks, and in offline multi-select it also calls prepareAt with the
    // current order.
    if (!helper.loadAll(listLayoutId, null))
    {
      LOG7.b("issue creating list, still returning multi entity helper...");
    }
    else
    {
      Evernote.setNotebookListDirty(Evernote.getAppContext().getApplicationContext(), false);
      if (isFragmentReady() && isMultiSelect() && subscriptionMode == 1)
      {
        helper.prepareAt(listLayoutId, null);
      }
      stackCount = countStacks();
    }
    return helper;
  }

  @Override
  protected final BaseListAdapter createAdapter(EntityHelper helper)
  {
    NotebookListAdapter2 adapter = new NotebookListAdapter2(activity, this, handler, helper);
    // Outside multi-select the selected row is looked up again in the new adapter. If the saved
    // positions no longer fit, they are reset to -1.
    if (!isMultiSelect() && selectedGroupPos >= 0)
    {
      try
      {
        if (selectedChildPos >= 0)
        {
          selectedItem = (NotebookItem2) adapter.getChild(selectedGroupPos, selectedChildPos);
        }
        else
        {
          selectedItem = (NotebookItem2) adapter.getGroup(selectedGroupPos);
        }
      }
      catch (Exception e)
      {
        selectedGroupPos = -1;
        selectedChildPos = -1;
      }
    }
    return adapter;
  }

  final void showReminderBannerIfNeeded()
  {
    EntityHelper business = null;
    // The banner is shown only when the list is loaded, the fragment is not in multi-select, the
    // account has not dismissed it, and at least one business or linked notebook exists.
    if (isFragmentReady() && listDataHelper != null && !isMultiSelect() && activity.activeAccount != null
        && !activity.activeAccount.isReminderBannerDismissed())
    {
      EntityHelper linked = null;
      try
      {
        linked = ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex);
        business = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
      }
      catch (NullPointerException e)
      {
        LOG7.b("createAdapter()::EntityHelper is null", e);
      }
      int linkedCount = linked == null ? 0 : linked.getCount();
      if ((business == null ? 0 : business.getCount()) + linkedCount > 0)
      {
        banner.setBannerClickListener(new DismissViewClickListener(this));
        bannerVisible = true;
        banner.setVisibility(View.VISIBLE);
      }
    }
  }

  protected final void postSyncTask(ProgressObject task, int mode)
  {
    // The progress update is posted to the fragment's handler rather than run right away.
    handler.post(new ProgressUpdateRunnable(this, mode, task));
  }

  @Override
  protected final void bindData(EntityHelper helper, boolean reset)
  {
    // The collapsed stacks are saved from the old adapter before rebinding and restored onto the
    // new one afterwards, so a reload keeps the user's collapsed groups.
    if (listAdapter != null)
    {
      if (reset)
      {
        listAdapter.clearCache();
      }
      saveCollapsedStacks();
    }
    super.bindData(helper, reset);
    restoreCollapsedStacks();
    // On tablets a pending share-help request is posted once the list is bound, and then cleared
    // so that later binds do not show it again.
    if (DeviceUtils.isTablet(activity) && listAdapter != null && shareNotebookPending)
    {
      listView.post(new ShareNotebookDialogRunnable(this));
      shareNotebookPending = false;
    }
    if (listDataHelper != null)
    {
      handler.post(new RefreshAndSyncRunnable(this));
    }
  }

  protected final void onLoadingStarted()
  {
  }

  private void saveCollapsedStacks()
  {
    // Runs only for sort orders 1, 2, 11 and 12, with a bound list and an account. The names of
    // collapsed stack groups are joined with ",;,". For example, collapsed stacks A and B save
    // "A,;,B,;,".
    if ((listView != null && listAdapter != null && activity.activeAccount != null ? listView.getAdapter() : null) != null
        && activity.activeAccount != null && listAdapter != null
        && (listLayoutId == 1 || listLayoutId == 2 || listLayoutId == 11 || listLayoutId == 12))
    {
      StringBuilder builder = new StringBuilder();
      int groupCount = listAdapter.getGroupCount();
      for (int i = 0; i < groupCount; i++)
      {
        NotebookItem2 group = (NotebookItem2) listAdapter.getGroup(i);
        if (group instanceof StackGroup && !listView.isGroupExpanded(i))
        {
          builder.append(group.name).append(",;,");
        }
      }
      activity.activeAccount.setCollapsedStacks(builder.toString().trim());
    }
  }

  private void restoreCollapsedStacks()
  {
    if (listAdapter != null && activity.activeAccount != null
        && (listLayoutId == 1 || listLayoutId == 2 || listLayoutId == 11 || listLayoutId == 12))
    {
      ArrayList<String> collapsed = new ArrayList<>();
      String saved = activity.activeAccount.getCollapsedStacks();
      // Splitting "A,;,B,;," gives A and B, because split drops trailing empty strings. Stack
      // groups with those names are collapsed, and other groups keep their current state.
      if (!TextUtils.isEmpty(saved))
      {
        String[] stacks = saved.split(",;,");
        int length = stacks.length;
        collapsed.addAll(Arrays.asList(stacks).subList(0, length));
      }
      int groupCount = listAdapter.getGroupCount();
      for (int i = 0; i < groupCount; i++)
      {
        NotebookItem2 group = (NotebookItem2) listAdapter.getGroup(i);
        if (group instanceof StackGroup && collapsed.contains(group.name))
        {
          listView.collapseGroup(i);
        }
      }
    }
  }

  private void showValidationError(int target, int error)
  {
    // Shown only while the fragment is ready. Target 0 uses the notebook title and messages, and
    // any other target uses the stack ones. An error code with no matching case leaves only the
    // title.
    if (isFragmentReady())
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setPositiveButton(R.string.ok, new NullSafeDismissListener(this));
      if (target == 0)
      {
        builder.setTitle(R.string.invalid_nb_title);
        switch (error)
        {
          case 0:
            builder.setMessage(R.string.blank_nb_msg);
            break;
          case 1:
            builder.setMessage(R.string.long_nb_msg);
            break;
          case 2:
            builder.setMessage(R.string.invalid_nb_msg);
            break;
          case 3:
            builder.setMessage(R.string.exists_nb_msg);
            break;
          default:
            break;
        }
      }
      else
      {
        builder.setTitle(R.string.invalid_stack_title);
        switch (error)
        {
          case 1:
            builder.setMessage(R.string.long_stack_msg);
            break;
          case 2:
            builder.setMessage(R.string.invalid_stack_msg);
            break;
          case 3:
            builder.setMessage(R.string.exists_stack_msg);
            break;
          default:
            break;
        }
      }
      builder.create().show();
    }
  }

  @Override
  protected final String getListStateKey()
  {
    return "Notebook:SELECTION";
  }

  /**
   * Showing the progress layout is also suppressed when showProgress is false.
   * A visible help bubble is repositioned whenever the layout changes.
   */
  protected final void setProgressVisibility(int visibility)
  {
    if ((visibility == View.VISIBLE) && (this.progressLayout.getVisibility() != View.VISIBLE))
    {
      // A request to show the layout does nothing while it is already visible. Other changes are
      // applied only when they differ from the current visibility.
      if (this.showProgress)
      {
        this.progressLayout.setVisibility(View.VISIBLE);
        scheduleHelpBubbleUpdate(0);
      }
    }
    else if (this.progressLayout.getVisibility() != visibility)
    {
      this.progressLayout.setVisibility(visibility);
      if ((this.helpBubble != null) && (this.helpBubble.isShowing()))
        scheduleHelpBubbleUpdate(0);
    }
  }

  private SpotlightDialog createHelpBubble()
  {
    // The spotlight circles the options button of the first visible notebook row. When no such row
    // is visible, the target view is null.
    View notebookView = findFirstNotebookView();
    View optionsView = notebookView != null ? notebookView.findViewById(R.id.notebook_options) : null;
    SpotlightDialog bubble = new SpotlightDialog(activity);
    SpotlightTarget target = new SpotlightTarget(activity, optionsView, new ShapeDrawable(new OvalShape()));
    // 5 dp converted to pixels. For example, at density 2.0 this is 10 px.
    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F, getResources().getDisplayMetrics());
    target.setPadding(padding, padding, padding, padding);
    bubble.showTarget(target);
    bubble.setTitle(R.string.fd_share_notebook_dlg_title);
    bubble.setBodyTextResource(R.string.fd_share_notebook_dlg_txt);
    bubble.setOnDismissListener(new HelpBubbleDismissListener(this));
    return bubble;
  }

  /**
   * Walks the visible child views and returns the first one whose item is a notebook rather than a
   * stack group, or null when there is none.
   */
  private View findFirstNotebookView()
  {
    int childCount = listView.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      Object itemAtPosition = listView.getItemAtPosition(i);
      if (itemAtPosition instanceof NotebookItem2 && !(itemAtPosition instanceof StackGroup))
      {
        return listView.getChildAt(i);
      }
    }
    return null;
  }

  @Override
  public final void addReceiverFilters(IntentFilter filter)
  {
    // These actions are matched again in handleIntent. The first seven refresh the list, and
    // logout resets the banner text.
    filter.addAction("com.evernote.action.CONTENT_DONE");
    filter.addAction("com.evernote.action.RESOURCE_DONE");
    filter.addAction("com.evernote.action.RECO_DONE");
    filter.addAction("com.evernote.action.NOTEBOOK_LOCAL_UPDATED");
    filter.addAction("com.evernote.action.NOTEBOOK_LOCAL_DELETED");
    filter.addAction("com.evernote.action.NOTEBOOK_UPDATED");
    filter.addAction("com.evernote.action.NOTEBOOK_UPLOADED");
    filter.addAction("com.evernote.action.LOGOUT_DONE");
    super.addReceiverFilters(filter);
  }

  @Override
  public final boolean handleIntent(Context context, Intent intent)
  {
    boolean handled = true;
    // Once destroyed, or while the adapter is not built, nothing is handled.
    if (!destroyed && listAdapter != null)
    {
      if (!super.handleIntent(context, intent))
      {
        String action = intent.getAction();
        if (!"com.evernote.action.CONTENT_DONE".equals(action)
            && !"com.evernote.action.RESOURCE_DONE".equals(action)
            && !"com.evernote.action.RECO_DONE".equals(action)
            && !"com.evernote.action.NOTEBOOK_LOCAL_UPDATED".equals(action)
            && !"com.evernote.action.NOTEBOOK_LOCAL_DELETED".equals(action)
            && !"com.evernote.action.NOTEBOOK_UPDATED".equals(action)
            && !"com.evernote.action.NOTEBOOK_UPLOADED".equals(action))
        {
          // Logout resets the banner to its subscribe form and is reported as not handled. Any
          // other unknown action is also reported as not handled.
          if ("com.evernote.action.LOGOUT_DONE".equals(action) && isFragmentReady())
          {
            banner.showSubscribeTitle();
            banner.showSubscribeButton();
            banner.setDescription(activity.getString(R.string.subscribe_to_reminders_banner_desc));
          }
          handled = false;
        }
        else if (lifecycleState >= 2 && isVisible())
        {
          handler.sendEmptyMessageDelayed(3, 250L);
        }
        else
        {
          pendingRefresh = true;
        }
      }
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    scheduleHelpBubbleUpdate(500);
  }

  /**
   * The help bubble is moved by removing dialog 39 and posting ShowSyncDialogRunnable on the list
   * after the delay. Nothing happens when no bubble is showing.
   */
  private void scheduleHelpBubbleUpdate(int delay)
  {
    if ((this.helpBubble != null) && (this.helpBubble.isShowing()))
    {
      removeDialogSafely(39);
      this.listView.postDelayed(new ShowSyncDialogRunnable(this), delay);
    }
  }

  @Override
  public final boolean handleNewIntent(Intent intent)
  {
    boolean handled = false;
    if (intent != null)
    {
      String action = intent.getAction();
      Uri data = intent.getData();
      // A link intent with data is kept in pendingIntent, so that it survives recreation, and it
      // sets linkingNotebook for progress dialog 44 before the lookup starts.
      if ("ACTION_LINK_NOTEBOOK".equals(action) && data != null)
      {
        LOG7.a((Object) ("ACTION_LINK_NOTEBOOK()::data=" + data));
        this.pendingIntent = intent;
        linkingNotebook = true;
        lookupLinkedNotebook(data);
        handled = true;
      }
      else
      {
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
          shareNotebookPending = extras.getBoolean("fd_share_notebook", false);
          if (shareNotebookPending && isFragmentReady() && listView != null)
          {
            listView.postDelayed(new ShareNotebookAndFinishRunnable(this), 1000L);
          }
          handled = true;
        }
      }
    }
    return handled;
  }

  private void lookupLinkedNotebook(Uri uri)
  {
    // The task is kept in uriLinkTask after it starts.
    uriLinkTask = new LookupLinkedNotebookTask(this);
    uriLinkTask.execute(new Uri[]{uri});
  }

  /**
   * Counts linked and business notebooks whose effective state, with pending overrides included,
   * is not 0. The reminder-mode title shows this number.
   */
  private int countReminderSubscriptions()
  {
    int count;
    if (listAdapter != null)
    {
      EntityHelper linked = null;
      EntityHelper business;
      try
      {
        linked = ((CompositeListAdapter) listDataHelper).getChildren().get(linkedIndex);
        business = ((CompositeListAdapter) listDataHelper).getChildren().get(businessIndex);
      }
      catch (NullPointerException e)
      {
        LOG7.b("getReminderSubscriptionsNotebookCount()::EntityHelper is null", e);
        business = null;
      }
      List<EntityHelper> helpers = new ArrayList<>();
      helpers.add(linked);
      helpers.add(business);
      count = 0;
      for (EntityHelper helper : helpers)
      {
        if (helper != null)
        {
          for (int i = 0; i < helper.getItemCount(); i++)
          {
            NotebookItem2 item = ((NotebookList) helper).getNotebook(i);
            count = item instanceof NotebookItem && getSubscriptionState((NotebookItem) item) != 0
                ? count + 1 : count;
          }
        }
      }
    }
    else
    {
      count = 0;
    }
    return count;
  }

  @Override
  public final String getTitle()
  {
    String title;
    if (isMultiSelect() && listDataHelper != null)
    {
      // In reminder mode the title counts subscriptions with a plural string. In offline mode it
      // shows the composite's getNoteCount(), using the singular string only when the count is
      // exactly 1.
      if (subscriptionMode == 2)
      {
        int subscriptions = countReminderSubscriptions();
        title = activity.getResources()
            .getQuantityString(R.plurals.reminder_subscriptions, subscriptions, subscriptions);
      }
      else
      {
        int offlineCount = ((CompositeListAdapter) listDataHelper).getNoteCount();
        title = activity.getString(offlineCount == 1 ? R.string.number_offline_notebook
            : R.string.number_offline_notebooks, offlineCount);
      }
    }
    else
    {
      title = activity.getString(R.string.notebooks);
    }
    return title;
  }

  @Override
  public final void onActionBarConfigured(ActionBarConfig config)
  {
    int homeMode;
    if (isMultiSelect())
    {
      // Multi-select uses the contextual action-bar style and navigation mode 1. Normal browsing
      // uses mode 2.
      homeMode = 1;
      config.setThemeStyle(R.style.ENActionBar_Contextual);
    }
    else
    {
      homeMode = 2;
    }
    config.setNavigationMode(2).setShowSubtitle(false).setNavigationMode(homeMode);
  }

  @Override
  public final View getContentView()
  {
    if (headerView == null)
    {
      headerView = new TextView(getActivity());
      headerView.setId(R.id.hdr_text);
      headerView.setBackgroundResource(0);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      headerView.setLayoutParams(params);
    }
    return headerView;
  }

  protected final void linkNotebook(com.evernote.edam.type.LinkedNotebook linkedNotebook, int mode)
  {
    // A null notebook becomes error dialog 47, shown now or later through showDialogOrDefer.
    // Otherwise LinkNotebookTask runs with the given mode.
    if (linkedNotebook == null)
    {
      errorMessage = activity.getString(R.string.linking_notebook_error);
      showDialogOrDefer(47);
    }
    else
    {
      linkTask = new LinkNotebookTask(this, mode);
      linkTask.execute(new com.evernote.edam.type.LinkedNotebook[]{linkedNotebook});
    }
  }

  protected final void unlinkNotebook(String linkedNotebookGuid)
  {
    LOG7.a((Object)("linkNotebook linkedNotebook=" + linkedNotebookGuid));
    // An empty guid becomes error dialog 47 instead of starting the unlink task.
    if (TextUtils.isEmpty(linkedNotebookGuid))
    {
      this.errorMessage = activity.getString(R.string.unlinking_notebook_error);
      showDialogOrDefer(47);
      return;
    }
    this.unlinkTask = new UnlinkNotebookTask(this);
    this.unlinkTask.execute(new String[] { linkedNotebookGuid });
  }

  protected final boolean showDialogOrDefer(int dialogId)
  {
    boolean shown;
    // The dialog is shown only when the lifecycle state is exactly 2. In any other state its id is
    // stored in pendingErrorCode and false is returned.
    if (lifecycleState == 2)
    {
      showDialogSafely(dialogId);
      shown = true;
    }
    else
    {
      this.pendingErrorCode = dialogId;
      shown = false;
    }
    return shown;
  }

  final void showShareNotebookHelp()
  {
    // Posted to the list, so the bubble is built after the current layout pass.
    if (shareNotebookPending)
    {
      listView.post(new ShareNotebookDialogRunnable(this));
    }
  }

  @Override
  public final String getName()
  {
    return "NotebookFragment";
  }

  public final void setNotebookSelected(int groupPos, int childPos, boolean selected)
  {
    try
    {
      // groupPos is also used as the index into the composite's children, so it must equal one of
      // the three slot indexes. Sets the offline flag in that list's state for the item's guid and
      // updates the title count.
      NotebookItem2 item = childPos >= 0 ? (NotebookItem2) listAdapter.getChild(groupPos, childPos)
          : (NotebookItem2) listAdapter.getGroup(groupPos);
      ((NotebookList) ((CompositeListAdapter) listDataHelper).getChildren().get(groupPos)).getNotebookState(item.guid).offline = selected;
      updateTitle();
    }
    catch (Exception e)
    {
      // stale positions are ignored
    }
  }

  @Override
  public final boolean handleKey(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Back leaves multi-select before the default handling runs.
    if (keyCode == KeyEvent.KEYCODE_BACK && isMultiSelect())
    {
      cancelMultiSelect();
      handled = true;
    }
    else
    {
      handled = super.handleKey(keyCode, event);
    }
    return handled;
  }

  public final void cancelMultiSelect()
  {
    boolean reload = true;
    // Cancelling reminder mode writes out the pending changes, which already refreshes the list,
    // so the reload is skipped. Cancelling offline mode reloads through handler message 3 and
    // RefreshAndSyncRunnable. In both cases sync is resumed and started.
    if (isMultiSelect())
    {
      if (subscriptionMode == 2)
      {
        flushSubscriptions(true);
        reload = false;
      }
      subscriptionMode = 0;
      endMultiSelect();
      SyncService.setSyncPaused(activity.getApplicationContext(), false);
      SyncService.startSync(activity.getApplicationContext(), (SyncService.SyncOptions) null);
      updateTitle();
      if (reload)
      {
        handler.sendEmptyMessage(3);
        activity.runOnUiThread(new RefreshAndSyncRunnable(this));
      }
      if (bannerVisible)
      {
        banner.setVisibility(View.VISIBLE);
        banner.showSubscribeTitle();
        banner.showSubscribeButton();
        banner.setDescription(activity.getString(R.string.subscribe_to_reminders_banner_desc));
      }
      else
      {
        banner.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Premium means the active account's privilege level is above NORMAL. No active account counts
   * as not premium.
   */
  static boolean isPremium()
  {
    AccountInfo account = AccountManager2.getInstance().getActiveAccount();
    return account != null && account.getPrivilegeLevel() > com.evernote.edam.type.PrivilegeLevel.NORMAL.a();
  }
}
