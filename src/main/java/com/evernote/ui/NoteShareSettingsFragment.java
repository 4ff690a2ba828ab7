/*
 * Runs a note-sharing screen that lists share targets and manages the note's public link. onCreate
 * builds the built-in targets (copy URL, plus Facebook when the account supports it) and starts
 * LoadShareAppsTask to find apps that accept a plain-text send intent. Once the view exists,
 * handleNewIntent reads the note GUID and starts LoadNoteInfoTask. A tap on a target shares at
 * once if the note already has a URL; otherwise ShareNoteTask creates the URL and then forwards
 * the same target. The tasks write shareUrl, noteShared and noteExistsOnServer from background
 * threads and update the UI in onPostExecute, while taskState blocks clicks until a task finishes.
 */
package com.evernote.ui;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.help.PromoPrefs;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.NoteSharingProperties;
import com.evernote.ui.helper.ShareException;
import com.evernote.ui.helper.ShareUtils;
import com.evernote.ui.helper.UiHelper;

import org.a.a.m;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NoteShareSettingsFragment extends EvernoteFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shared logger; the nested task classes also log through this field via the outer class name.
     */
    static final m LOG = LoggerFactory.getLogger(NoteShareSettingsFragment.class.getSimpleName());

    private static final int LAYOUT_ID = R.layout.note_share_layout;

    boolean debugLogging = false;
    private ViewGroup rootView = null;
    private boolean viewCreated = false;

    /**
     * Values for taskState. onClick ignores every click while taskState differs from STATE_IDLE.
     * The load-info, share and unshare tasks set it in onPreExecute and reset it in onPostExecute.
     * LoadShareAppsTask never touches it, so the app search does not block clicks.
     */
    int STATE_IDLE = 0;
    int STATE_LOADING = 1;
    int STATE_SHARING = 2;
    int STATE_UNSHARING = 3;
    /**
     * Starts at 0, which equals STATE_IDLE, so clicks work before any task runs.
     */
    int taskState;


    // View Groups
    private ViewGroup normalTopArea;
    private ViewGroup messageTopArea;
    private View shareDescriptionView;
    private ViewGroup noteShareInfoArea;

    // View
    private TextView noteUrlText;
    private TextView messageText;
    private LinearLayout listItemsLayout;

    private View loadingFooter;

    /**
     * Decides the click path in onItemClick: when true the target is used at once, when false
     * ShareNoteTask must first create the URL.
     */
    boolean noteShared = false;
    /**
     * Flipped by a tap on the info area and passed straight to setSingleLine, so true keeps the
     * URL on one line.
     */
    private boolean linkExpanded = true;
    /**
     * The loading footer and its divider are appended only on the first populateListItems run that
     * gets past its null checks; later runs clear all views and do not add them again.
     */
    private boolean firstPopulate = true;

    // Adapter
    NoteShareChooserAdapter shareAppsAdapter;
    LayoutInflater layoutInflater;
    /**
     * Copy URL always sits at index 0 and Facebook at index 1 when available; these objects are
     * placed first in every adapter, so the position fields below stay valid.
     */
    ArrayList<ShareTarget> builtinShareTargets = new ArrayList<ShareTarget>();
    PackageManager packageManager;
    /**
     * Keeps the latest intent so one that arrives before onCreateView can be handled once the
     * views exist.
     */
    private Intent pendingIntent;

    /**
     * -1 means the entry does not exist. These positions only choose the analytics label in
     * onItemClick.
     */
    private int copyUrlPosition = -1;
    private int facebookPosition = -1;

    // Async tasks

    private LoadShareAppsTask loadShareAppsTask;
    private LoadNoteInfoTask loadNoteInfoTask;
    private ShareNoteTask shareNoteTask;
    private UnshareNoteTask unshareNoteTask;

    String shareUrl;
    String shareSubject;
    String noteGuid;
    String linkedNotebookGuid;
    boolean isLinked;
    /**
     * In onCreate this serves as a query template for LoadShareAppsTask; shareToTarget replaces it
     * with a new intent before sending.
     */
    Intent shareIntent;
    /**
     * Controls whether the target list is visible in showShareState; it stays false until
     * LoadNoteInfoTask finds a note with an item at index 0.
     */
    boolean noteExistsOnServer = false;
    boolean facebookAvailable = true;

    // Used by the task classes to reach the private methods below.
    static void shareToTargetOf(NoteShareSettingsFragment fragment, ShareTarget shareTarget) {
        fragment.shareToTarget(shareTarget);
    }

    static void showShareStateOf(NoteShareSettingsFragment fragment, String message) {
        fragment.showShareState(message);
    }

    public static NoteShareSettingsFragment newInstance() {
        NoteShareSettingsFragment fragment = new NoteShareSettingsFragment();
        return fragment;
    }

    void refreshShareState() {

        // A null message takes the non-message branch of showShareState, so the screen shows the
        // URL or the description.
        showShareState(null);
    }

    private void showShareState(String message) {
        // Saves the promo timestamp each time the share state is shown, including the progress
        // messages shown by the tasks.
        PromoPrefs.saveTimestamp(activity, "fd_share_note");

        // A non-empty message replaces both the URL area and the description; the tasks use this
        // for progress text and the not-synced notice.
        if (!TextUtils.isEmpty(message)) {
            messageTopArea.setVisibility(View.VISIBLE);
            messageText.setText(message);
            noteShareInfoArea.setVisibility(View.GONE);
            shareDescriptionView.setVisibility(View.GONE);
        } else {
            messageTopArea.setVisibility(View.GONE);

            if (noteShared)  {
                SpannableString ss;

                if (shareUrl != null) {
                    ss = new SpannableString(shareUrl);
                    // The underline covers the whole URL, from 0 to its length.
                    ss.setSpan(new UnderlineSpan(), 0, shareUrl.length(), 0);
                } else {
                    // The note is shared but no URL is known yet, so the note_sharing_empty_url
                    // text is shown instead.
                    ss = new SpannableString(activity.getString(R.string.note_sharing_empty_url));
                }
                noteUrlText.setText(ss);
                noteShareInfoArea.setVisibility(View.VISIBLE);
                shareDescriptionView.setVisibility(View.GONE);

            } else {
                noteShareInfoArea.setVisibility(View.GONE);
                shareDescriptionView.setVisibility(View.VISIBLE);

            }
        }

        // List visibility depends only on noteExistsOnServer, whichever top area is shown.
        if (noteExistsOnServer) {
            listItemsLayout.setVisibility(View.VISIBLE);
        } else {
            listItemsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getLayoutId() {
        return 570;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Check whether facebook is available
        AccountManager2 accountManager = AccountManager2.getInstance();
        // This flag decides both whether the Facebook built-in target is added and whether
        // LoadShareAppsTask moves the Facebook app to the end.
        facebookAvailable = accountManager.getActiveAccount().supportsFacebookSharing();

        packageManager = activity.getPackageManager();
        layoutInflater = activity.getLayoutInflater();

        Resources resources = activity.getResources();

        // Initialize the built-in share targets
        copyUrlPosition = 0;
        builtinShareTargets.add(new ShareTarget(resources.getDrawable(R.drawable.ic_launcher),
                activity.getString(R.string.copy_url), null));

        if (facebookAvailable) {
            facebookPosition = 1;
            builtinShareTargets.add(new ShareTarget(resources.getDrawable(R.drawable
                            .facebook_icon),
                    activity.getString(R.string.post_to_facebook), new ComponentName(activity, ShareWithFacebook.class)
            ));
        }

        // The first adapter holds only the built-in targets, so these rows appear before the app
        // search finishes.
        shareAppsAdapter = new NoteShareChooserAdapter(this, activity, builtinShareTargets);

        shareIntent = new Intent(Intent.ACTION_SEND);
        // Only the action and type matter for queryIntentActivities. shareToTarget later builds a
        // fresh intent from shareSubject and shareUrl.
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "test");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "test");

        loadShareAppsTask = new LoadShareAppsTask(this);
        // This runs before any view exists. If it finishes early, populateListItems returns at its
        // null-layout check and the rows are drawn in onCreateView.
        loadShareAppsTask.execute();

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.a("onCreateView");

        // attachToRoot is false because the fragment host attaches the returned view itself.
        rootView = (ViewGroup) inflater.inflate(LAYOUT_ID, container, false);

        // Initialize the top areas

        normalTopArea = (ViewGroup) rootView.findViewById(R.id.normal_top_area);

        messageTopArea = (ViewGroup) normalTopArea.findViewById(R.id.message_top_area);
        shareDescriptionView = normalTopArea.findViewById(R.id.note_share_description);

        noteShareInfoArea = (ViewGroup) normalTopArea.findViewById(R.id.note_share_info);
        noteUrlText = (TextView) normalTopArea.findViewById(R.id.note_url);
        // prepare disable share link button
        View disableShareLinkBtn = normalTopArea.findViewById(R.id.disable_link_btn);
        // Both the disable button and the info area go to onClick, which tells them apart by view
        // id.
        disableShareLinkBtn.setOnClickListener(this);

        noteShareInfoArea.setOnClickListener(this);

        messageText = (TextView) messageTopArea.findViewById(R.id.message_text);

        // prepare the list items
        listItemsLayout = (LinearLayout) rootView.findViewById(R.id.list_items);

        // Inflated with no parent; it is added to listItemsLayout only by the first successful
        // populateListItems.
        loadingFooter = layoutInflater.inflate(R.layout.list_loading_footer, null);

        TextView loadingText = (TextView) loadingFooter.findViewById(R.id.loading_text);
        loadingText.setText(R.string.searching_for_apps);

        // Draws the rows from whichever adapter exists now: the built-in targets, or the full list
        // if LoadShareAppsTask has already finished.
        populateListItems();

        // viewCreated must be set before the replay below, because handleNewIntent ignores the
        // intent while it is false.
        viewCreated = true;

        if (pendingIntent != null) {
            handleNewIntent(pendingIntent);
        }

        return rootView;
    }

    @Override
    public final boolean handleNewIntent(Intent intent) {

        // Returns true when the intent is only stored for later or when a note GUID is present,
        // and false when the GUID is empty.
        boolean returnValue = true;

        pendingIntent = intent;

        if (viewCreated) {

            // With no extras, noteGuid and linkedNotebookGuid keep their earlier values. A note
            // counts as linked whenever a non-empty notebook GUID came with the intent.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                noteGuid = extras.getString("EXTRA_NOTE_GUID");
                linkedNotebookGuid = extras.getString("EXTRA_LB_GUID");
                isLinked = !TextUtils.isEmpty(linkedNotebookGuid);
            }

            if (TextUtils.isEmpty(noteGuid)) {
                // 571 is the id buildDialog maps to the note-not-found error; the fragment then
                // asks the host to finish it.
                setTitleResource(571);
                activity.startFragment(this, new Intent("ACTION_FRAGMENT_FINISHED"));
                returnValue = false;
            } else {
                loadNoteInfoTask = new LoadNoteInfoTask(this);
                loadNoteInfoTask.execute();
            }
        }

        return returnValue;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cancels every task still running. Each task's onPostExecute also checks isCancelled, so
        // no UI work happens after teardown.
        if (loadShareAppsTask != null) loadShareAppsTask.cancel(true);
        if (loadNoteInfoTask != null) loadNoteInfoTask.cancel(true);
        if (shareNoteTask != null) shareNoteTask.cancel(true);
        if (unshareNoteTask != null) unshareNoteTask.cancel(true);
    }

    // View.OnClickListener

    @Override
    public void onClick(View view) {

        // List rows reach onItemClick through this method, so this guard also stops a second share
        // from starting while one is running.
        if (taskState != STATE_IDLE) {
            LOG.a("onClick() do nothing because we are in progress of something = " + taskState);
            return;
        }

        if (view != null) {

            switch (view.getId()) {

                case R.id.note_share_info:
                    AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NoteShareSetFrag", "expandLink", 0);
                    // Toggling the flag shows the full URL or a single line on each tap of the
                    // info area.
                    linkExpanded = !linkExpanded;
                    noteUrlText.setSingleLine(linkExpanded);
                    break;
                case R.id.disable_link_btn:

                    AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NoteShareSetFrag", "disableLink", 0);

                    // An offline device gets the network error (572 in buildDialog) without a
                    // server call.
                    if (UiHelper.isOffline(activity)) {
                        setTitleResource(572);
                    } else {
                        unshareNoteTask = new UnshareNoteTask(this);
                        unshareNoteTask.execute();
                    }
                    break;
                default:
                    // populateListItems tags each row with its Integer position. The row is
                    // forwarded with a null AdapterView, which onItemClick does not use.
                    if (view.getTag() != null && view.getTag() instanceof Integer) {
                        onItemClick(null, view, (Integer) view.getTag(), 0L);
                    }
                    break;
            }
        }
    }

    //
    // AdapterView.OnItemClickListener
    //
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        if (debugLogging) LOG.a("onItemClick - pos: " + position);

        // The position only picks the analytics label. When Facebook is unavailable,
        // facebookPosition is -1 and never matches a real row.
        if (position == copyUrlPosition) {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NoteShareSetFrag", "copyUrl", 0);
        } else if (position == facebookPosition) {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NoteShareSetFrag", "postToFacebook", 0);
        } else {
            AnalyticsTracker.getInstance().trackEvent("ButtonClick", "NoteShareSetFrag", "shareToApp", 0);
        }

        ShareTarget shareTarget = shareAppsAdapter.getItem(position);

        // Nothing happens if the adapter has no target at this position.
        if (shareTarget != null) {

            // Already shared: the current shareUrl goes straight to the target. Not shared:
            // ShareNoteTask creates the URL first and its onPostExecute calls shareToTarget with
            // this same target.
            if (noteShared == true) {
                shareToTarget(shareTarget);
            } else {
                if (UiHelper.isOffline(activity)) {
                    setTitleResource(572);
                } else {
                    shareNoteTask = new ShareNoteTask(this);
                    shareNoteTask.execute(shareTarget);
                }
            }
        }
    }

    /**
     * Callers reach this only when noteShared is true or after ShareNoteTask succeeds, so shareUrl
     * holds the link being sent.
     */
    private void shareToTarget(ShareTarget shareTarget) {

        // handle clipboard copy here
        if (shareTarget.componentName == null) {
            // The older android.text ClipboardManager is used. If the service lookup returns null,
            // the copy is skipped and no toast appears.
            @SuppressWarnings("deprecation")
            ClipboardManager clipboard = (ClipboardManager) activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            
            if (clipboard != null) {
                try {
                    clipboard.setText(shareUrl);
                    Toast.makeText(activity.getApplicationContext(), R.string.clipboard_copy_success, Toast
                            .LENGTH_SHORT).show();
                } catch (NullPointerException e) {
                    Toast.makeText(activity.getApplicationContext(), R.string.operation_failed, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // handle share to other app here
        } else {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

            // The built-in objects are the ones placed first in the adapter. The copy entry took
            // the branch above, so a match here means the Facebook entry, which also needs the
            // share type and the note GUID.
            if (builtinShareTargets.contains(shareTarget)) {
                // extras for the built-in Facebook share target
                shareIntent.putExtra("EXTRA_SHARE_TYPE", 1);
                shareIntent.putExtra("GUID", noteGuid);
            }

            // An explicit component sends the intent straight to the chosen app, with no system
            // chooser.
            shareIntent.setComponent(shareTarget.componentName);
            startActivitySafely(shareIntent);
        }
    }

    /**
     * Rebuilds the rows from the current adapter. It needs both the inflated layout and an
     * adapter; if either is missing it returns before the first-run flag changes.
     */
    final void populateListItems() {

        if (listItemsLayout == null) {
            LOG.a("populateListItems mFlatList is null");
            return;
        }

        if (shareAppsAdapter == null) {
            LOG.a("populateListItems mShareAppsAdapter is null");
            return;
        }

        // clean up
        listItemsLayout.removeAllViews();

        int count = shareAppsAdapter.getCount();

        boolean firstView = true;

        for (int i = 0; i < count; i++) {

            View item = null;

            // Puts a divider 1 pixel high between rows but not before the first. For 3 targets on
            // the first run, the children are row, divider, row, divider, row, then a divider and
            // the footer: 7 in all.
            if (!firstView) {
                item = new View(activity);
                item.setBackgroundResource(R.drawable.divider_horizontal_bright);
                listItemsLayout.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            } else {
                firstView = false;
            }

            // Passing a null convertView makes the adapter build a new view for every row; the tag
            // records the position for onClick.
            item = shareAppsAdapter.getView(i, null, listItemsLayout);
            item.setTag(i);
            item.setOnClickListener(this);
            listItemsLayout.addView(item);
        }

        if (this.firstPopulate) {

            this.firstPopulate = false;

            // divider before the loading footer
            View toEvernoteSeparator = new View(activity);
            toEvernoteSeparator.setBackgroundResource(R.drawable.divider_horizontal_bright);
            listItemsLayout.addView(toEvernoteSeparator, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            listItemsLayout.addView(loadingFooter);

        }
        LOG.a("populateListItems end number of items=" + listItemsLayout.getChildCount());
    }

    @Override
    public final String getName() {
        return "NoteShareSetFrag";
    }

    @Override
    public final Dialog buildDialog(int id) {

        Dialog dialog;

        // 571 and 572 get dismissRunnable as their button action; 573 and 574 are plain message
        // dialogs. Any other id goes to the superclass.
        switch (id) {
            case 571:
                dialog = createMessageDialogWithAction(activity.getString(R.string.error), activity
                        .getString(R.string.note_not_found), activity.getString(R.string.ok), dismissRunnable);
                break;

            case 572:
                dialog = createMessageDialogWithAction(activity.getString(R.string.error), activity
                        .getString(R.string.note_sharing_error_network), activity.getString(R.string.ok),
                        dismissRunnable
                );
                break;

            case 573:
                dialog = createMessageDialog(activity.getString(R.string.error), activity.getString(R.string
                                .note_sharing_share_note_error), activity.getString(R.string.ok)
                );
                break;

            case 574:
                dialog = createMessageDialog(activity.getString(R.string.error), activity.getString(R.string
                                .note_sharing_unshare_note_error), activity.getString(R.string.ok)
                );
                break;

            default:
                dialog = super.buildDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Built as a field initializer, so it is ready before any dialog needs it.
     */
    private Runnable dismissRunnable = new ShareFinishedRunnable(this);

    /**
     * Looks up the note locally, retries under an updated GUID if it is not found, then fetches
     * its sharing properties. It writes the outcome into the fragment's fields from the background
     * thread, and onPostExecute chooses what to show.
     */
    static class LoadNoteInfoTask
      extends AsyncTask<Void, Object, Boolean>
    {
      final NoteShareSettingsFragment fragment;
      /**
       * 0 means no error. It is set to 572 only when a ShareException is caught.
       */
      private int errorTitleResource;

      LoadNoteInfoTask(NoteShareSettingsFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onPreExecute()
      {
        this.fragment.taskState = this.fragment.STATE_LOADING;
      }

      @Override
      public Boolean doInBackground(Void... params)
      {
        NoteShareSettingsFragment.LOG.a("doInBackground()");
        NoteSharingProperties properties;
        try
        {
          NoteGroupCursor groupCursor;
          boolean found;
          // Linked notes are loaded from the linked-notes URI through NoteListHelper; other notes
          // from the notes URI through NoteGroupCursor.
          if (this.fragment.isLinked)
          {
            groupCursor = new NoteListHelper(this.fragment.activity);
            found = groupCursor.loadUri(LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(this.fragment.noteGuid).build());
          }
          else
          {
            groupCursor = new NoteGroupCursor(this.fragment.activity);
            found = groupCursor.loadUri(Notes.notesUri.buildUpon().appendEncodedPath(this.fragment.noteGuid).build());
          }
          if (!found)
          {
            NoteShareSettingsFragment.LOG.a("Didn't find the guid passed in, let's see if it changed! ");
            // The failed cursor is stopped before it is replaced.
            groupCursor.stopAll();
            // the guid may have changed; look up the updated one
            String updatedGuid = EvernoteService.getUpdatedGuid(this.fragment.activity.getContentResolver(), this.fragment.noteGuid);
            // With no updated GUID, found stays false and the task ends below with
            // noteExistsOnServer false.
            if (updatedGuid != null)
            {
              // Storing the new GUID means the later fetch, share and unshare calls all use it.
              this.fragment.noteGuid = updatedGuid;
              if (this.fragment.isLinked)
              {
                groupCursor = new NoteListHelper(this.fragment.activity);
                found = groupCursor.loadUri(LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(updatedGuid).build());
              }
              else
              {
                groupCursor = new NoteGroupCursor(this.fragment.activity);
                found = groupCursor.loadUri(Notes.notesUri.buildUpon().appendEncodedPath(updatedGuid).build());
              }
            }
          }
          NoteShareSettingsFragment.LOG.a("Did we find the new guid? result=" + found);
          if (!found)
          {
            this.fragment.noteExistsOnServer = false;
            return false;
          }
          NoteShareSettingsFragment.LOG.a("exists on server=" + groupCursor.hasItemsAt(0));
          // A load that succeeds but has no item at index 0 still counts as not on the server, and
          // onPostExecute shows the not-synced message.
          this.fragment.noteExistsOnServer = groupCursor.hasItemsAt(0);
          if (!this.fragment.noteExistsOnServer) {
            return false;
          }
          properties = ShareUtils.fetchShareInfo(this.fragment.activity, this.fragment.activity.activeAccount, this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
          NoteShareSettingsFragment.LOG.a("got sharing properties: " + properties);
        }
        catch (ShareException e)
        {
          // Only a ShareException sets the network error id. Any other exception returns false
          // with no id, which leads to the note-not-found dialog in onPostExecute.
          this.errorTitleResource = 572;
          return false;
        }
        catch (Exception e)
        {
          NoteShareSettingsFragment.LOG.b("Exception while trying to get note sharing info", e);
          return false;
        }
        Boolean result;
        if (properties == null)
        {
          result = false;
        }
        else
        {
          // shareUrl is replaced only when the note has a URL; otherwise any earlier value stays
          // but is not shown, because noteShared is false.
          this.fragment.noteShared = properties.hasUrl();
          this.fragment.shareSubject = properties.getTitle();
          if (this.fragment.noteShared) {
            this.fragment.shareUrl = properties.getUrl();
          }
          result = true;
        }
        return result;
      }

      @Override
      public void onPostExecute(Boolean result)
      {
        // The state is reset before the cancel check so the fragment does not stay blocked.
        this.fragment.taskState = this.fragment.STATE_IDLE;
        if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
          return;
        }
        // Checks run in a fixed order: the network error, then the not-synced message, then the
        // not-found dialog. After that dialog the share state is still refreshed.
        if (this.errorTitleResource != 0)
        {
          this.fragment.setTitleResource(this.errorTitleResource);
          return;
        }
        if (!this.fragment.noteExistsOnServer)
        {
          NoteShareSettingsFragment.showShareStateOf(this.fragment, this.fragment.activity.getString(R.string.note_sharing_not_synced_message));
          return;
        }
        if (!result) {
          this.fragment.setTitleResource(571);
        }
        this.fragment.refreshShareState();
      }
    }

    static class LoadShareAppsTask
      extends AsyncTask<Void, Object, ArrayList<ShareTarget>>
    {
      final NoteShareSettingsFragment fragment;
      /**
       * Filled in doInBackground only when Facebook is available; otherwise it stays empty and no
       * app is moved.
       */
      ArrayList<String> facebookPackages = new ArrayList<String>();

      LoadShareAppsTask(NoteShareSettingsFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public ArrayList<ShareTarget> doInBackground(Void... params)
      {
        if (this.fragment.facebookAvailable) {
          this.facebookPackages.add("com.facebook.katana");
        }
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the default category,
        // which is what a plain send intent uses.
        List<ResolveInfo> activities = this.fragment.packageManager.queryIntentActivities(this.fragment.shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (this.fragment.debugLogging) {
          NoteShareSettingsFragment.LOG.a("Matches for share intent");
        }
        Iterator<ResolveInfo> iterator = activities.iterator();
        ArrayList<ResolveInfo> moveToBottom = new ArrayList<ResolveInfo>();
        String ownPackageName = this.fragment.activity.getPackageName();
        while (iterator.hasNext())
        {
          ResolveInfo info = iterator.next();
          String appPackageName;
          // A result without activityInfo falls back to the service's package name for the checks
          // below.
          if (info.activityInfo == null) {
            appPackageName = info.serviceInfo.packageName;
          } else {
            appPackageName = info.activityInfo.packageName;
          }
          if (this.fragment.debugLogging) {
            NoteShareSettingsFragment.LOG.a(info.loadLabel(this.fragment.packageManager) + " package: " + appPackageName);
          }
          // keep this app out of the list
          if (ownPackageName.equals(appPackageName))
          {
            if (this.fragment.debugLogging) {
              NoteShareSettingsFragment.LOG.a("Removing Evernote from list");
            }
            iterator.remove();
            continue;
          }
          // Facebook goes to the end of the list
          if (this.facebookPackages.contains(appPackageName))
          {
            if (this.fragment.debugLogging) {
              NoteShareSettingsFragment.LOG.a("Moving " + appPackageName + " to bottom of list");
            }
            iterator.remove();
            moveToBottom.add(info);
          }
        }
        if (this.fragment.debugLogging)
        {
          NoteShareSettingsFragment.LOG.a("List to show");
          for (ResolveInfo info : activities) {
            NoteShareSettingsFragment.LOG.a(info.loadLabel(this.fragment.packageManager).toString());
          }
        }
        // The sort runs after the removals and uses the display labels, so the moved entries are
        // not included in it.
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(this.fragment.packageManager));
        ArrayList<ShareTarget> targets = new ArrayList<ShareTarget>(activities.size());
        for (ResolveInfo info : activities) {
          // Each component is built from the app's package and the activity class name, so the
          // send intent opens that exact activity.
          targets.add(new ShareTarget(info.loadIcon(this.fragment.packageManager), info.loadLabel(this.fragment.packageManager), new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)));
        }
        for (ResolveInfo info : moveToBottom) {
          targets.add(new ShareTarget(info.loadIcon(this.fragment.packageManager), info.loadLabel(this.fragment.packageManager), new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name)));
        }
        return targets;
      }

      @Override
      public void onPostExecute(ArrayList<ShareTarget> targets)
      {
        if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
          return;
        }
        // The built-in targets go first, keeping copy at 0 and Facebook at 1. A null result leaves
        // only the built-in targets.
        int size = targets != null ? this.fragment.builtinShareTargets.size() + targets.size() : this.fragment.builtinShareTargets.size();
        ArrayList<ShareTarget> allTargets = new ArrayList<ShareTarget>(size);
        allTargets.addAll(this.fragment.builtinShareTargets);
        if (targets != null) {
          allTargets.addAll(targets);
        }
        // Replacing the adapter and then repopulating clears the rows, including the loading
        // footer from the first run.
        this.fragment.shareAppsAdapter = new NoteShareChooserAdapter(this.fragment, this.fragment.activity, allTargets);
        this.fragment.populateListItems();
      }
    }

    /**
     * Creates the note's public URL on the server, then sends the target it was given. The failed
     * flag carries the outcome from the background thread to onPostExecute.
     */
    static class ShareNoteTask
      extends AsyncTask<ShareTarget, Object, ShareTarget>
    {
      final NoteShareSettingsFragment fragment;
      boolean failed = false;

      ShareNoteTask(NoteShareSettingsFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onPreExecute()
      {
        this.fragment.taskState = this.fragment.STATE_SHARING;
        // The progress message hides the URL area until refreshShareState runs in onPostExecute.
        NoteShareSettingsFragment.showShareStateOf(this.fragment, this.fragment.activity.getString(R.string.retrieving_note_share_url));
      }

      @Override
      public ShareTarget doInBackground(ShareTarget... shareTargets)
      {
        ShareTarget target = shareTargets[0];
        NoteShareSettingsFragment.LOG.a("doInBackground()");
        try
        {
          // shareUrl is written even when the result is empty; an empty or null URL marks the task
          // as failed and leaves noteShared unchanged.
          this.fragment.shareUrl = ShareUtils.startSharingNote(this.fragment.activity, this.fragment.activity.activeAccount, this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
          if (!TextUtils.isEmpty(this.fragment.shareUrl)) {
            this.fragment.noteShared = true;
          } else {
            this.failed = true;
          }
          NoteShareSettingsFragment.LOG.a("got note sharing link: " + this.fragment.shareUrl);
        }
        catch (ShareException e)
        {
          this.failed = true;
        }
        // The target is returned even on failure; onPostExecute checks failed before using it.
        return target;
      }

      @Override
      public void onPostExecute(ShareTarget shareTarget)
      {
        this.fragment.taskState = this.fragment.STATE_IDLE;
        if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
          return;
        }
        // Refreshing first swaps the progress message for the URL or the description before any
        // dialog or share opens.
        this.fragment.refreshShareState();
        if (this.failed)
        {
          // Offline gets the network error 572; otherwise the share error 573.
          if (UiHelper.isOffline(this.fragment.activity)) {
            this.fragment.setTitleResource(572);
          } else {
            this.fragment.setTitleResource(573);
          }
        }
        else if (shareTarget != null)
        {
          NoteShareSettingsFragment.shareToTargetOf(this.fragment, shareTarget);
        }
      }
    }

    /**
     * Asks the server to stop sharing the note and clears the local link state only if the server
     * confirms.
     */
    static class UnshareNoteTask
      extends AsyncTask<Void, Object, Boolean>
    {
      final NoteShareSettingsFragment fragment;

      UnshareNoteTask(NoteShareSettingsFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void onPreExecute()
      {
        this.fragment.taskState = this.fragment.STATE_UNSHARING;
        NoteShareSettingsFragment.showShareStateOf(this.fragment, this.fragment.activity.getString(R.string.disabling_sharing_of_note));
      }

      @Override
      public Boolean doInBackground(Void... params)
      {
        NoteShareSettingsFragment.LOG.a("UnshareNoteTask - doInBackground()");
        boolean stopped;
        try
        {
          // A false result or a ShareException leaves shareUrl and noteShared unchanged, so the
          // URL stays on screen after the error.
          stopped = ShareUtils.stopSharingNote(this.fragment.activity, this.fragment.activity.activeAccount, this.fragment.noteGuid, this.fragment.linkedNotebookGuid);
          if (stopped)
          {
            this.fragment.shareUrl = null;
            this.fragment.noteShared = false;
          }
        }
        catch (ShareException e)
        {
          return false;
        }
        return stopped;
      }

      @Override
      public void onPostExecute(Boolean success)
      {
        this.fragment.taskState = this.fragment.STATE_IDLE;
        if ((isCancelled()) || (!this.fragment.isFragmentReady())) {
          return;
        }
        // A failure shows the network error 572 when offline, otherwise the unshare error 574. The
        // share state is refreshed either way to replace the progress message.
        if (!success)
        {
          if (UiHelper.isOffline(this.fragment.activity)) {
            this.fragment.setTitleResource(572);
          } else {
            this.fragment.setTitleResource(574);
          }
        }
        this.fragment.refreshShareState();
      }
    }
}
