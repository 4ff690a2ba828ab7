/*
 * Shows the image attachments of one note, or of several notes, in a swipeable full-screen pager
 * with an auto-hiding action bar and actions for details, share, save and markup. onCreateView
 * builds the pager and image loader and submits adapter setup to a single-thread executor;
 * initializeAdapter turns the note or notes into resource URIs through content-provider queries
 * and runs InitializeAdapterTask with that list on the UI thread. takePageChangeAction updates
 * title, error view and spinner for a page, restarts the 5-second auto-hide timer and schedules a
 * 250 ms delayed high-resolution load. Upload and save broadcasts for the shown note rewrite
 * galleryIntent and resubmit setup, so galleryIntent also holds the note guid, linked notebook and
 * page position. Numbered dialogs 8, 127, 128 and 129 are built in createDialog and shown or
 * removed through the static helpers.
 */
package com.evernote.ui.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.billing.BillingActivity;
import com.evernote.billing.BillingUtil;
import com.evernote.billing.GoPremiumDialog;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.skitchkit.analytics.AnalyticsTracker;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.ShareUtils;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.markup.CanvasActivity;
import com.evernote.ui.phone.SwipeableNoteViewActivity;
import com.evernote.ui.tablet.NoteViewActivity;
import com.evernote.util.DeviceUtils;
import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;
import com.evernote.util.PreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GalleryFragment extends EvernoteFragment
{
  static final org.a.a.m LOGGER = LoggerFactory.getLogger(GalleryFragment.class);
  /**
   * Guid of the linked notebook the single note belongs to; empty or null means the note is read
   * from the plain notes table.
   */
  protected volatile String linkedNotebookGuid;
  /**
   * Notes to show together when no single GUID was given; set to null when a GUID is also present,
   * because single-note mode wins.
   */
  protected volatile ArrayList<GalleryNoteInformation> multipleNoteInfos;
  protected volatile ProgressDialog progressDialog;
  protected volatile boolean destroyed;
  /**
   * Output URI the markup activity writes to; kept with sourceUri across recreation under the keys
   * DST_URL and SRC_URL.
   */
  protected volatile Uri resultUri;
  protected volatile Uri sourceUri;
  protected volatile boolean sourceIsLinked;
  protected volatile boolean replaceDialogPending;
  protected volatile Timer pageChangeTimer;
  protected volatile ActionMenu actionMenu;
  protected volatile String noteSizeErrorText;
  protected volatile Timer hiresLoadTimer;
  /**
   * True when the loaded note has no tag text; the markup action is offered only while this holds.
   */
  protected volatile boolean tagsEmpty;
  /**
   * Recomputed on each page change from notebookRestrictions; true hides the markup action.
   */
  protected volatile boolean notebookRestricted;
  /**
   * Read from EXTRA_RETURN_TO_NOTEVIEW; when true, redirectToMain reopens the note view after
   * finishing.
   */
  protected volatile boolean returnToNoteView;
  volatile ShareUtils shareUtils;
  protected volatile boolean multipleNotesMode;
  protected volatile String noteGuid;
  /**
   * Carries the inputs initializeAdapter reads (GUID, LINKED_NB, EXTRA_IMAGE_POSITION and the
   * multiple-note extras); other methods write into it so the next setup picks up a new guid or
   * page.
   */
  protected volatile Intent galleryIntent;
  /**
   * Keyed by linked notebook guid; filled only when a linked single note loads, otherwise left
   * null and no restriction applies.
   */
  protected Map<String, com.evernote.edam.type.NotebookRestrictions> notebookRestrictions;
  protected volatile GalleryViewPager viewPager;
  protected volatile GalleryImageLoader imageLoader;
  protected volatile String noteTitle;
  protected volatile AsyncTask<Void, Void, CharSequence[]> detailsTask = null;
  protected volatile AsyncTask<Uri, Void, Uri> shareTask = null;
  protected final Handler handler = new Handler();
  /**
   * Guards creation and cancel of pageChangeTimer, which is reached from several threads.
   */
  protected final Object pageChangeTimerLock = new Object();
  protected final VideoPlaybackAction videoPlaybackAction = new VideoPlaybackAction(this);
  /**
   * Guards hiresLoadTimer so a new schedule never races the cancel of the previous one.
   */
  protected final Object hiresLoadLock = new Object();
  /**
   * Page to return to after the next upload or save broadcast; -1 means none, and handleIntent
   * resets it to -1 after use.
   */
  protected volatile int pendingImagePosition = -1;
  protected final boolean isTablet;
  protected volatile ExecutorService executor;
  protected volatile boolean isFroyoOrLater;

  /**
   * Forwards to the private handleSkitchCanvas so nested classes can start markup in the built-in
   * canvas.
   */
  static void access$2100(GalleryFragment paramGalleryFragment, GalleryImage paramGalleryImage)
  {
    paramGalleryFragment.handleSkitchCanvas(paramGalleryImage);
  }

  /**
   * Removes dialog 127, the replace-or-add choice.
   */
  static void restorePendingPage(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(127);
  }

  /**
   * Forwards to the private handleSkitch, which starts markup in the external app or offers to
   * install it.
   */
  static void access$8700(GalleryFragment paramGalleryFragment, GalleryImage paramGalleryImage)
  {
    paramGalleryFragment.handleSkitch(paramGalleryImage);
  }

  /**
   * Shows dialog 127, the replace-or-add choice.
   */
  static void showControls(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(127);
  }

  /**
   * Shows dialog 128, the discard-markup confirmation.
   */
  static void cancelPendingRestore(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(128);
  }

  static void prepareReplace(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(127);
  }

  /**
   * Each of the following helpers only shows or removes one numbered dialog from createDialog,
   * whatever its name says; 129 is the non-cancelable saving spinner and 8 is the upgrade prompt.
   */
  static void completeReplace(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void refreshReplacedPages(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void refreshReplacedTitle(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(8);
  }

  static void clearReplaceState(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void resetReplaceState(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void afterReplaceStarted(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(129);
  }

  static void prepareAppend(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(127);
  }

  static void completeAppend(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void refreshPages(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void refreshTitle(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(8);
  }

  static void clearAppendState(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void resetAppendState(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(129);
  }

  static void afterAppendStarted(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(129);
  }

  /**
   * Removes dialog 128, the discard-markup confirmation.
   */
  static void dismissConfirmation(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(128);
  }

  static void reloadPages(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(128);
  }

  /**
   * Shows dialog 127 again.
   */
  static void showOptions(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.showDialogSafely(127);
  }

  static void cancelPendingAction(GalleryFragment paramGalleryFragment)
  {
    paramGalleryFragment.removeDialogSafely(128);
  }

  /**
   * Sets a transparent, overlaid, full-screen action bar before the base class builds its views.
   */
  public GalleryFragment()
  {
    this.actionBarHomeEnabled = 2;
    this.actionBarInOverlay = true;
    this.actionBarShadow = false;
    this.fullscreen = true;
    this.actionBarStyle = R.style.ENActionBar_Transparent;
    this.isTablet = DeviceUtils.isTablet(this.activity);
    // Shut down in onDestroy(); tasks submitted after that are rejected rather than run.
    this.executor = Executors.newSingleThreadExecutor();
    // SDK level 8 is Android 2.2 (Froyo); on older releases the flag stays false.
    if (Build.VERSION.SDK_INT >= 8)
      this.isFroyoOrLater = true;
  }

  public final VideoPlaybackAction getVideoPlaybackAction()
  {
    return this.videoPlaybackAction;
  }

  @Override
  public final int getLayoutId()
  {
    // Layout id passed back to the base class as a bare number.
    return 480;
  }

  @Override
  public final String getName()
  {
    return "GalleryFragment";
  }

  @Override
  public final boolean handleNewIntent(Intent paramIntent)
  {
    // Stored even when null; initializeAdapter returns early without a gallery intent.
    this.galleryIntent = paramIntent;
    if (this.galleryIntent != null)
      this.returnToNoteView = this.galleryIntent.getBooleanExtra("EXTRA_RETURN_TO_NOTEVIEW", false);
    return true;
  }

  @Override
  public final void onStart()
  {
    super.onStart();
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Removing and then showing dialog 127 rebuilds the replace-or-add choice after the fragment
    // comes back.
    if (this.replaceDialogPending)
    {
      removeDialogSafely(127);
      showDialogSafely(127);
    }
  }

  @Override
  public final void onPause()
  {
    super.onPause();
  }

  @Override
  public final void onStop()
  {
    super.onStop();
  }

  @Override
  public final void onDestroy()
  {
    // The event is sent before teardown so it is recorded even if cleanup below throws.
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "gallery_destroyed", 0);
    super.onDestroy();
    // Set first so initializeAdapter, if it is still running on the executor, sees it and stops.
    this.destroyed = true;
    if (this.pageChangeTimer != null)
      this.pageChangeTimer.cancel();
    if (this.hiresLoadTimer != null)
      this.hiresLoadTimer.cancel();
    if (this.detailsTask != null)
      this.detailsTask.cancel(true);
    if (this.imageLoader != null)
      this.imageLoader.destroy();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    if (this.shareUtils != null)
      this.shareUtils.destroy();
    // shutdownNow interrupts a running task and drops queued ones, so pending setup submissions
    // from handleIntent are discarded.
    if (this.executor != null)
      this.executor.shutdownNow();
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Assumes the view was created; imageLoader is only assigned in onCreateView().
    this.imageLoader.refresh();
  }

  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    // Page 0 is not written; on restore the missing key reads as -1 and the intent's existing
    // position is kept.
    int i = this.viewPager.getCurrentItem();
    if (i > 0)
      paramBundle.putInt("EXTRA_IMAGE_POSITION", i);
    if (this.sourceUri != null)
      paramBundle.putString("SRC_URL", this.sourceUri.toString());
    if (this.resultUri != null)
      paramBundle.putString("DST_URL", this.resultUri.toString());
    // Called last so the base class saves its own state after these keys are in the bundle.
    super.onSaveInstanceState(paramBundle);
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "gallery_launched", 0);
    // Created up front so showProgress and hideProgress always have a dialog to toggle.
    this.progressDialog = createProgressDialog((Context)this.activity);
    ViewGroup localViewGroup = (ViewGroup)paramLayoutInflater.inflate(R.layout.gallery_layout, paramViewGroup, false);
    this.viewPager = ((GalleryViewPager)localViewGroup.findViewById(R.id.gallery_view_pager));
    // The loader gets the pager and this fragment, so it can look up page views and call back into
    // showProgress and hideProgress.
    this.imageLoader = new GalleryImageLoader(paramViewGroup.getContext(), this, this.viewPager);
    // Converts a 20 dp gap to pixels, e.g. density 2.0 gives 40 px between pages.
    int i = (int)(20.0F * this.activity.getResources().getDisplayMetrics().density);
    this.viewPager.setPageMargin(i);
    // Tablets keep fewer neighbouring pages built, phones keep one on each side.
    if (this.isTablet)
      this.viewPager.setOffscreenPageLimit(0);
    else
      this.viewPager.setOffscreenPageLimit(1);
    // Restored values are written into galleryIntent rather than used directly, because
    // initializeAdapter reads the start page from the intent.
    if ((paramBundle != null) && (!paramBundle.isEmpty()))
    {
      int j = paramBundle.getInt("EXTRA_IMAGE_POSITION", -1);
      if (j != -1)
        this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", j);
      String sourceUrl = paramBundle.getString("SRC_URL");
      if (sourceUrl != null)
        this.sourceUri = Uri.parse(sourceUrl);
      String resultUrl = paramBundle.getString("DST_URL");
      if (resultUrl != null)
        this.resultUri = Uri.parse(resultUrl);
    }
    this.noteSizeErrorText = this.activity.getResources().getString(R.string.normal_user_error_note_size);
    this.shareUtils = new ShareUtils(this.activity);
    // The spinner stays up until a page reports its image loaded or failed.
    showProgress();
    // Setup runs on the single-thread executor, off the UI thread and in order with later
    // resubmissions from handleIntent.
    this.executor.submit(new AdapterInitTask(this));
    // The listener is attached after setup is queued; takePageChangeAction logs and returns early
    // while the page has no data.
    this.viewPager.setOnPageChangeListener(new GalleryPageChangeListener(this));
    initActionBar();
    return super.createContentView(localViewGroup, paramLayoutInflater, paramViewGroup, paramBundle);
  }

  /**
   * Updates the chrome for the page at position and decides whether to show the spinner or start a
   * high-resolution load.
   */
  final void takePageChangeAction(int position)
  {
    setTitle(this.imageLoader.getTitle(position));
    GalleryImage localGalleryImage = this.imageLoader.getImage(position);
    // With no data yet only the title, back button and auto-hide timer are updated.
    if (localGalleryImage == null)
    {
      showBackButton();
      resetPageChangeTimer(isActionBarShown(), false);
      LOGGER.b("takePageChangeAction: data is null");
      return;
    }
    // Reset first so a page that has no restrictions entry counts as usable.
    this.notebookRestricted = false;
    String str = this.linkedNotebookGuid;
    if ((str != null) && (this.notebookRestrictions != null))
    {
      com.evernote.edam.type.NotebookRestrictions localRestrictions = this.notebookRestrictions.get(str);
      if ((localRestrictions != null) && (!NotebookRestrictions.isUsable(localRestrictions)))
        this.notebookRestricted = true;
    }
    showBackButton();
    // Passing isActionBarShown() as autoHide restarts the 5-second hide only when the bar is
    // visible.
    resetPageChangeTimer(isActionBarShown(), false);
    boolean bool;
    // loadFailed is written by loader threads, so it is read under the image's own lock.
    synchronized (localGalleryImage)
    {
      bool = localGalleryImage.loadFailed;
    }
    if (bool)
      this.imageLoader.showErrorView();
    else
      this.imageLoader.hideErrorView();
    View localView = this.viewPager.findPageView(position);
    if (localView == null)
    {
      hideProgress();
      LOGGER.b("onPageSelected: view is null, cannot load hires");
      return;
    }
    ImageTag localPageViewTag = (ImageTag)localView.getTag();
    if (localPageViewTag == null)
    {
      LOGGER.b("onPageSelected: tag information is null, cannot load hires into:" + localView);
      hideProgress();
      return;
    }
    // The tag is updated by the loader, so its flags are read under its lock; the three outcomes
    // are a queued high-resolution load, a spinner while the first image loads, or no spinner
    // after a failure.
    synchronized (localPageViewTag)
    {
      // A high-resolution load is scheduled only after the first image is in and only for images,
      // not other attachments.
      if ((localPageViewTag.primaryLoaded) && (!localPageViewTag.secondaryLoaded) && (localGalleryImage.isImage))
        scheduleHiresLoad(position, new WeakReference<View>(localView));
      else if (!localPageViewTag.primaryLoaded)
      {
        if (!localGalleryImage.loadFailed)
          showProgress();
        else
          hideProgress();
      }
    }
  }

  /**
   * Resolves galleryIntent into a list of image URIs and a start page, then runs
   * InitializeAdapterTask with them on the UI thread; it touches no views directly, so it can run
   * on the executor.
   */
  protected final void initializeAdapter()
  {
    if ((this.destroyed) || (!isAdded()))
    {
      LOGGER.b("initializeAdapter: fragment destroyed, cannot initialize");
      return;
    }
    if (this.galleryIntent == null)
      return;
    this.noteGuid = this.galleryIntent.getStringExtra("GUID");
    this.linkedNotebookGuid = this.galleryIntent.getStringExtra("LINKED_NB");
    this.multipleNoteInfos = this.galleryIntent.getParcelableArrayListExtra("EXTRA_MULTIPLE_NOTE_GUIDS");
    String startingGuid = this.galleryIntent.getStringExtra("EXTRA_MULTIPLE_NOTE_GUID_STARTING_URI");
    // Multiple mode needs at least one entry; an empty list counts as no list.
    this.multipleNotesMode = ((this.multipleNoteInfos != null) && (this.multipleNoteInfos.size() > 0));
    // Start page from the intent; -1 means none, and multiple mode may replace it with the
    // position of the starting resource.
    int k = this.galleryIntent.getIntExtra("EXTRA_IMAGE_POSITION", -1);
    // A single GUID takes priority over a multiple-note list.
    if ((this.noteGuid != null) && (this.multipleNotesMode))
    {
      this.multipleNotesMode = false;
      this.multipleNoteInfos = null;
    }
    if ((this.noteGuid == null) && (!this.multipleNotesMode))
      return;
    List localList;
    // Single-note path: the note row supplies the title, tag text and image URIs, and the helper
    // is closed in the finally block on every exit.
    if (this.noteGuid != null)
    {
      boolean isLinked = false;
      NoteGroupCursor localNoteHelper = null;
      try
      {
        boolean loaded;
        if (TextUtils.isEmpty(this.linkedNotebookGuid))
        {
          localNoteHelper = new NoteGroupCursor(this.activity);
          loaded = localNoteHelper.loadUri(Notes.notesUri.buildUpon().appendEncodedPath(this.noteGuid).build());
        }
        else
        {
          isLinked = true;
          localNoteHelper = new NoteListHelper(this.activity);
          loaded = localNoteHelper.loadUri(LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(this.noteGuid).build());
        }
        // A load that returns no rows or a row for a different guid is treated as a failed load.
        if (localNoteHelper.getCount() == 0)
        {
          LOGGER.b("createNoteHelper()::Cursor is null or 0 length");
          loaded = false;
        }
        else if (!this.noteGuid.equals(localNoteHelper.getGuid(0)))
        {
          LOGGER.b("createNoteHelper()::Wrong note guid returned from NoteHelper");
          loaded = false;
        }
        // On failure the guid is looked up in EvernoteService's mapping and the load is retried
        // once with the new guid, using the same plain or linked table.
        if (!loaded)
        {
          localNoteHelper.stopAll();
          String updatedGuid = EvernoteService.getUpdatedGuid(this.activity.getContentResolver(), this.noteGuid);
          // The note may have been re-created under a new guid after sync
          if ((!TextUtils.isEmpty(updatedGuid)) && (!updatedGuid.equals(this.noteGuid)))
          {
            this.noteGuid = updatedGuid;
            if (!isLinked)
            {
              localNoteHelper = new NoteGroupCursor(this.activity);
              loaded = localNoteHelper.loadUri(Notes.notesUri.buildUpon().appendEncodedPath(this.noteGuid).build());
            }
            else
            {
              localNoteHelper = new NoteListHelper(this.activity);
              loaded = localNoteHelper.loadUri(LinkedNotes.linkedNotesUri.buildUpon().appendEncodedPath(this.noteGuid).build());
            }
            if (localNoteHelper.getCount() == 0)
            {
              LOGGER.b("createNoteHelper()::Cursor is still null or 0 length");
              loaded = false;
            }
          }
        }
        // Restrictions are read only for a linked note that loaded; notebookRestricted is true
        // when they are not usable.
        if ((isLinked) && (loaded))
        {
          com.evernote.edam.type.NotebookRestrictions localRestrictions = NotebookListAdapter.getNotebookPermissions(this.activity, this.linkedNotebookGuid);
          this.notebookRestrictions = new HashMap<>();
          this.notebookRestrictions.put(this.linkedNotebookGuid, localRestrictions);
          this.notebookRestricted = (!NotebookRestrictions.isUsable(localRestrictions));
        }
        // A failed retry shows a toast and leaves the gallery without an adapter.
        if (!loaded)
        {
          LOGGER.b("createNoteHelper()::Some problem in DB creation");
          showToast(R.string.operation_failed);
          return;
        }
        if (TextUtils.isEmpty(localNoteHelper.getTagsText(0)))
          this.tagsEmpty = true;
        else
          this.tagsEmpty = false;
        this.noteTitle = localNoteHelper.getTitle(0);
        localList = localNoteHelper.getImageHashUris(0);
      }
      finally
      {
        if (localNoteHelper != null)
          localNoteHelper.closeAll();
      }
    }
    else
    {
      // Multiple-note path: m is the index of the starting resource in the combined list, -1 until
      // found.
      int m = -1;
      int noteCount = this.multipleNoteInfos.size();
      boolean hasNotes = false;
      boolean hasLinkedNotes = false;
      StringBuilder localStringBuilder1 = new StringBuilder();
      StringBuilder localStringBuilder2 = new StringBuilder();
      ArrayList localArrayList1 = new ArrayList<>();
      boolean firstLinked = true;
      // Splits the notes into two comma-separated lists of SQL-escaped guids for IN clauses; e.g.
      // A plain, B linked, C plain gives 'A','C' and 'B'.
      for (int index = 0; index < noteCount; index++)
      {
        GalleryNoteInformation localGalleryNoteInformation = this.multipleNoteInfos.get(index);
        if (localGalleryNoteInformation.isLinked)
        {
          localStringBuilder2.append(new StringBuilder().append(firstLinked ? "" : ",")
              .append(DatabaseUtils.sqlEscapeString(String.valueOf(localGalleryNoteInformation.guid))).toString());
          firstLinked = false;
          hasLinkedNotes = true;
        }
        else
        {
          localStringBuilder1.append(new StringBuilder().append(hasNotes ? "," : "")
              .append(DatabaseUtils.sqlEscapeString(String.valueOf(localGalleryNoteInformation.guid))).toString());
          hasNotes = true;
        }
      }
      // Plain-note resources come first in the combined list, sorted by note guid, followed by
      // linked-note resources.
      if (hasNotes)
      {
        String selection = "note_guid IN ( " + localStringBuilder1 + " )";
        Cursor localCursor2 = this.activity.getContentResolver().query(Resources.resourcesUri, new String[] { "guid" }, selection, null, "note_guid");
        try
        {
          if ((localCursor2 != null) && (localCursor2.moveToFirst()))
          {
            do
            {
              String resourceGuid = localCursor2.getString(0);
              String resourcePath = "resources/" + resourceGuid;
              localArrayList1.add(Uri.withAppendedPath(EvernoteContract.authorityUri, resourcePath));
              // The first resource whose guid equals startingGuid sets m; e.g. a match on the
              // third row gives m = 2.
              if ((startingGuid != null) && (m == -1) && (startingGuid.equals(resourceGuid)))
                m = localArrayList1.size() - 1;
            }
            while (localCursor2.moveToNext());
          }
        }
        finally
        {
          if (localCursor2 != null)
            localCursor2.close();
        }
      }
      // Linked resources are appended after plain ones, so their indices continue from the plain
      // count.
      if (hasLinkedNotes)
      {
        String linkedSelection = "note_guid IN ( " + localStringBuilder2 + " )";
        Cursor localCursor3 = this.activity.getContentResolver().query(LinkedResources.linkedResourcesUri, new String[] { "guid" }, linkedSelection, null, "note_guid");
        try
        {
          if ((localCursor3 != null) && (localCursor3.moveToFirst()))
          {
            do
            {
              String resourceGuid = localCursor3.getString(0);
              String resourcePath = "linkedresources/" + resourceGuid;
              localArrayList1.add(Uri.withAppendedPath(EvernoteContract.authorityUri, resourcePath));
              if ((startingGuid != null) && (m == -1) && (startingGuid.equals(resourceGuid)))
                m = localArrayList1.size() - 1;
            }
            while (localCursor3.moveToNext());
          }
        }
        finally
        {
          if (localCursor3 != null)
            localCursor3.close();
        }
      }
      // An empty result leaves localList null, which leads to the toast below.
      if (localArrayList1.size() > 0)
      {
        // A found starting resource overrides any position taken from the intent.
        if (m != -1)
          k = m;
        localList = localArrayList1;
      }
      else
      {
        localList = null;
      }
    }
    // Both paths end here; an empty or null list shows a toast instead of building the adapter.
    if ((localList != null) && (localList.size() != 0))
    {
      this.activity.runOnUiThread(new InitializeAdapterTask(this, localList, k));
    }
    else
    {
      LOGGER.b("notes uri is null or 0, exiting gallery");
      showToast(R.string.image_cannot_be_loaded);
    }
  }

  @Override
  public final int getActionBarFlags()
  {
    return R.menu.gallery;
  }

  @Override
  public final void onActionBarMenuCreated(ActionMenu paramActionMenu)
  {
    // Stored before the null checks so later code sees the latest menu even when it has no items.
    this.actionMenu = paramActionMenu;
    if (paramActionMenu == null)
      return;
    List<ActionItem> localList = paramActionMenu.getItems();
    if (localList == null)
      return;
    boolean hasData = this.imageLoader.hasData();
    GalleryImage localGalleryImage;
    if (hasData)
      localGalleryImage = this.imageLoader.getCurrentImage();
    else
      localGalleryImage = null;
    // Details, share and download need a current image; markup also needs empty tags, an
    // unrestricted notebook, an image attachment and no load failure.
    for (ActionItem localActionItem : localList)
    {
      switch (localActionItem.getItemId())
      {
      case R.id.details:
      case R.id.share:
      case R.id.download:
        if (!hasData)
        {
          localActionItem.setShown(false);
          continue;
        }
        if (localGalleryImage == null)
        {
          localActionItem.setShown(false);
          continue;
        }
        localActionItem.setShown(true);
        continue;
      case R.id.skitch:
        if (!hasData)
        {
          localActionItem.setShown(false);
          continue;
        }
        if ((localGalleryImage != null) && (this.tagsEmpty) && (!this.notebookRestricted))
        {
          if (!localGalleryImage.isImage)
          {
            localActionItem.setShown(false);
            continue;
          }
          if (!localGalleryImage.loadFailed)
          {
            localActionItem.setShown(true);
            continue;
          }
          localActionItem.setShown(false);
          continue;
        }
        localActionItem.setShown(false);
        continue;
      default:
        continue;
      }
    }
  }

  @Override
  public final boolean onActionBarItemSelected(ActionItem paramActionItem)
  {
    boolean bool = true;
    // Each action works on the page currently shown; with no image a toast is shown and the item
    // is still reported as handled.
    GalleryImage localGalleryImage = this.imageLoader.getCurrentImage();
    if (localGalleryImage == null)
    {
      LOGGER.b("onOptionsItemSelected() item data = null");
      Toast.makeText(this.activity.getApplicationContext(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
    }
    else
    {
      switch (paramActionItem.getItemId())
      {
      case R.id.details:
        handleDetails(localGalleryImage);
        break;
      case R.id.share:
        handleShare(localGalleryImage);
        break;
      case R.id.skitch:
        prepareSkitch(localGalleryImage);
        break;
      case R.id.download:
        handleDownload(localGalleryImage);
        break;
      default:
        // Items this fragment does not own go to the base class, and its answer is returned.
        bool = super.onActionBarItemSelected(paramActionItem);
        break;
      }
    }
    return bool;
  }

  /**
   * Cancels any share in progress and replaces ShareUtils so only one share task uses it at a
   * time.
   */
  private void handleShare(GalleryImage paramGalleryImage)
  {
    LOGGER.d("handleShare::");
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "share", 0);
    if (this.shareTask != null)
      this.shareTask.cancel(true);
    if (this.shareUtils != null)
      this.shareUtils.destroy();
    this.shareUtils = new ShareUtils(this.activity);
    this.shareTask = new ShareImageTask(this, paramGalleryImage);
    this.shareTask.execute(new Uri[0]);
  }

  /**
   * Cancels the previous details lookup before starting a new one, so at most one runs.
   */
  private void handleDetails(GalleryImage paramGalleryImage)
  {
    LOGGER.d("handleDetails::uri " + paramGalleryImage.uri);
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "details", 0);
    if (this.detailsTask != null)
      this.detailsTask.cancel(true);
    this.detailsTask = new ImageDetailsTask(this, paramGalleryImage);
    this.detailsTask.execute(new Void[0]);
  }

  /**
   * Both helpers post to the UI thread, so they may be called from the executor, timers or loader
   * threads.
   */
  public final void showProgress()
  {
    this.activity.runOnUiThread(new ShowProgressTask(this));
  }

  public final void hideProgress()
  {
    this.activity.runOnUiThread(new HideProgressTask(this));
  }

  private static ProgressDialog createProgressDialog(Context paramContext)
  {
    ProgressDialog localProgressDialog = new ProgressDialog(paramContext);
    // Feature 1 is Window.FEATURE_NO_TITLE, giving a dialog without a title bar.
    localProgressDialog.requestWindowFeature(1);
    localProgressDialog.setMessage(paramContext.getString(R.string.processing));
    return localProgressDialog;
  }

  /**
   * Returns the upper-cased part after the slash, e.g. image/jpeg gives JPEG; with no slash or a
   * trailing slash the whole string is upper-cased (png gives PNG, image/ gives IMAGE/), and null
   * gives an empty string.
   */
  static String getSubtypeUpperCase(String mimeType)
  {
    String str = "";
    if (mimeType != null)
    {
      int i = mimeType.indexOf('/');
      if ((i != -1) && (i + 1 < mimeType.length()))
      {
        i++;
        str = mimeType.substring(i).toUpperCase();
      }
      else
      {
        str = mimeType.toUpperCase();
      }
    }
    return str;
  }

  /**
   * Asks EvernoteService to export this one resource, passing the current note guid and whether
   * the resource is linked.
   */
  private void handleDownload(GalleryImage paramGalleryImage)
  {
    LOGGER.d("handleDownload::uri " + paramGalleryImage.uri);
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "saveTo", 0);
    Intent localIntent = new Intent();
    localIntent.setAction("com.evernote.action.EXPORT_RESOURCES");
    localIntent.putExtra("guid", this.noteGuid);
    localIntent.putExtra("is_linked", paramGalleryImage.isLinked);
    localIntent.putExtra("resource_uris", new String[] { paramGalleryImage.uri.toString() });
    localIntent.setClass(this.activity.getApplicationContext(), EvernoteService.class);
    this.activity.getApplicationContext().startService(localIntent);
  }

  private void prepareSkitch(GalleryImage paramGalleryImage)
  {
    new PrepareMarkupTask(this).execute(new GalleryImage[] { paramGalleryImage });
  }

  /**
   * Starts markup of the image in the external Skitch app when installed; otherwise records where
   * the install came from and opens the install flow.
   */
  private void handleSkitch(GalleryImage paramGalleryImage)
  {
    if (!MarketUtils.isAppInstalled(this.activity, MarketApp.SKITCH))
    {
      this.tracker.trackEvent("ButtonClick", "GalleryFragment", "updateSkitch", 0);
      PreferenceUtil.setPreference(this.activity, "gallery-skitch", "action.tracker.download_skitch");
      MarketUtils.installApp(this.activity, MarketApp.SKITCH);
      return;
    }
    LOGGER.d("handleSkitch::uri " + paramGalleryImage.uri);
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "skitch", 0);
    try
    {
      // A separate source URI on the image takes precedence over its display URI.
      if (paramGalleryImage.sourceUri != null)
        this.sourceUri = paramGalleryImage.sourceUri;
      else
        this.sourceUri = paramGalleryImage.uri;
      EvernoteFragmentActivity localEvernoteFragmentActivity = this.activity;
      // A null output URI aborts with a toast before any activity is started.
      this.resultUri = UiHelper.createImageOutputUri(this.activity.activeAccount);
      this.sourceIsLinked = paramGalleryImage.isLinked;
      if (this.resultUri == null)
      {
        Toast.makeText(this.activity, R.string.no_pic_captured, Toast.LENGTH_LONG).show();
      }
      else
      {
        Intent localIntent = new Intent("com.evernote.skitch.ACTION_MARKUP_IMAGE");
        localIntent.setDataAndType(this.sourceUri, "image/*");
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        localIntent.putExtra("com.evernote.skitch.EXTRA_OUTPUT", this.resultUri);
        // The current page is stored in galleryIntent so setup after the edited note is saved
        // reopens on the same page.
        this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", this.viewPager.getCurrentItem());
        // Request code 2 is the one onActivityResult matches.
        this.activity.startActivityForResult(localIntent, 2);
        this.tracker.trackPageView("GoSkitchEdit");
        LOGGER.d("handleskitch mSourceUri = " + this.sourceUri + " mResultUri = " + this.resultUri);
      }
    }
    catch (Exception localException)
    {
      this.resultUri = null;
      this.sourceUri = null;
      this.sourceIsLinked = false;
      Toast.makeText(this.activity, R.string.no_activity_found, Toast.LENGTH_SHORT).show();
      LOGGER.b("exception during skitch,", localException);
    }
  }

  /**
   * Same flow as handleSkitch but targets the in-app CanvasActivity explicitly and skips the
   * install check.
   */
  private void handleSkitchCanvas(GalleryImage paramGalleryImage)
  {
    LOGGER.d("handleSkitch::uri " + paramGalleryImage.uri);
    this.tracker.trackEvent("ButtonClick", "GalleryFragment", "skitch", 0);
    try
    {
      if (paramGalleryImage.sourceUri != null)
        this.sourceUri = paramGalleryImage.sourceUri;
      else
        this.sourceUri = paramGalleryImage.uri;
      EvernoteFragmentActivity localEvernoteFragmentActivity = this.activity;
      this.resultUri = UiHelper.createImageOutputUri(this.activity.activeAccount);
      this.sourceIsLinked = paramGalleryImage.isLinked;
      if (this.resultUri == null)
      {
        Toast.makeText(this.activity, R.string.no_pic_captured, Toast.LENGTH_LONG).show();
      }
      else
      {
        Intent localIntent = new Intent("com.evernote.skitch.ACTION_MARKUP_IMAGE");
        localIntent.setClass(this.activity, CanvasActivity.class);
        localIntent.setDataAndType(this.sourceUri, "image/*");
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        localIntent.putExtra("com.evernote.skitch.EXTRA_OUTPUT", this.resultUri);
        this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", this.viewPager.getCurrentItem());
        this.activity.startActivityForResult(localIntent, 2);
        this.tracker.trackPageView("GoSkitchEdit");
        LOGGER.d("handleskitch mSourceUri = " + this.sourceUri + " mResultUri = " + this.resultUri);
      }
    }
    catch (Exception localException)
    {
      this.resultUri = null;
      this.sourceUri = null;
      this.sourceIsLinked = false;
      Toast.makeText(this.activity, R.string.no_activity_found, Toast.LENGTH_SHORT).show();
      LOGGER.b("exception during skitch,", localException);
    }
  }

  @Override
  public final void redirectToMain(View paramView)
  {
    // The gallery always finishes; the note view is opened only when the caller asked for it.
    getActivity().finish();
    if (this.returnToNoteView)
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("LINKED_NB", this.linkedNotebookGuid);
      localIntent.putExtra("GUID", this.noteGuid);
      // Tablets open NoteViewActivity, phones the class SwipeableNoteViewActivity returns.
      if (DeviceUtils.isTablet(this.activity))
        localIntent.setClass(this.activity, NoteViewActivity.class);
      else
        localIntent.setClass(this.activity, SwipeableNoteViewActivity.getActivityClass());
      launchIntent(localIntent);
    }
  }

  @Override
  public final void addReceiverFilters(IntentFilter paramIntentFilter)
  {
    // The three actions below are the ones handleIntent reacts to.
    paramIntentFilter.addAction("com.evernote.action.NOTE_UPLOADED");
    paramIntentFilter.addAction("com.evernote.action.SAVE_NOTE_DONE");
    paramIntentFilter.addAction("com.evernote.action.NOTE_DELETED");
  }

  /**
   * Reacts to broadcasts about the shown note; always returns false.
   */
  @Override
  public final boolean handleIntent(Context paramContext, Intent paramIntent)
  {
    String str = paramIntent.getAction();
    if ("com.evernote.action.NOTE_UPLOADED".equals(str))
    {
      LOGGER.d("handleSyncEvent():: action =" + str);
      int i = paramIntent.getIntExtra("note_type", -1);
      // Only note types 1 and 2 are handled; type 1 switches to the new guid, type 2 reloads under
      // the old guid.
      if ((i == 1) || (i == 2))
      {
        String oldGuid = paramIntent.getStringExtra("old_guid");
        String newGuid = paramIntent.getStringExtra("guid");
        LOGGER.d("handleSyncEvent():: oldguid = " + oldGuid + " new guid = " + newGuid + " currentguid = " + this.noteGuid);
        // Only a broadcast whose old guid is the shown note triggers a reload.
        if ((oldGuid != null) && (oldGuid.equals(this.noteGuid)))
        {
          showProgress();
          this.galleryIntent.putExtra("LINKED_NB", this.linkedNotebookGuid);
          // A pending position is used once and then cleared; without one the current page is
          // kept.
          if (this.pendingImagePosition != -1)
          {
            this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", this.pendingImagePosition);
            this.pendingImagePosition = -1;
          }
          else
          {
            this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", this.viewPager.getCurrentItem());
          }
          if (i == 1)
          {
            LOGGER.d("handleSyncEvent():: Note guid has been changed, reinitializing");
            this.galleryIntent.putExtra("GUID", newGuid);
          }
          else
          {
            LOGGER.d("handleSyncEvent():: Note has been updated, reinitializing");
            this.galleryIntent.putExtra("GUID", oldGuid);
          }
          // Setup is resubmitted to the same executor, so it runs after any setup still in
          // progress.
          this.executor.submit(new AdapterInitRunnable(this));
        }
      }
    }
    else if ("com.evernote.action.SAVE_NOTE_DONE".equals(str))
    {
      LOGGER.d("handleSyncEvent():: action =" + str);
      // A save counts only for note type 2 and only when its guid is the shown note.
      if (paramIntent.getIntExtra("note_type", -1) == 2)
      {
        String savedGuid = paramIntent.getStringExtra("note_guid");
        LOGGER.d("handleSyncEvent():: guid = " + savedGuid + " currentguid = " + this.noteGuid);
        if ((savedGuid != null) && (savedGuid.equals(this.noteGuid)))
        {
          LOGGER.d("handleSyncEvent():: Note has been edited, reinitializing");
          if (this.pendingImagePosition != -1)
          {
            this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", this.pendingImagePosition);
            this.pendingImagePosition = -1;
          }
          else
          {
            this.galleryIntent.putExtra("EXTRA_IMAGE_POSITION", this.viewPager.getCurrentItem());
          }
          showProgress();
          this.executor.submit(new AdapterInitJob(this));
        }
      }
    }
    else if ("com.evernote.action.NOTE_DELETED".equals(str))
    {
      LOGGER.d("handleSyncEvent():: note has been deleted");
      // Only a toast is shown; the gallery stays open.
      showToast(R.string.note_not_found);
    }
    return false;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 2 is the markup launch.
    if ((requestCode == 2) && (resultCode == Activity.RESULT_OK))
      this.handler.post(new ShowControlsTask(this));
  }

  @Override
  public final Dialog createDialog(int paramInt)
  {
    Dialog localDialog;
    switch (paramInt)
    {
    // Dialog 8: an upgrade prompt, or a billing-in-progress dialog when a transaction, server-side
    // billing or a premium upgrade is already pending.
    case 8:
    {
      this.tracker.trackPageView(getName() + "/UGToPrmDlg");
      PreferenceUtil.setPreference(this.activity, "noteAttachmentTooBigPremium", "action.tracker.upgrade_to_premium");
      AccountInfo localAccountInfo = AccountManager2.getInstance().getActiveAccount();
      boolean premiumPending = localAccountInfo != null ? localAccountInfo.isPremiumPending() : false;
      if ((!BillingUtil.isTransactionInProgress(this.activity)) && (!BillingUtil.isBillingPendingAtEvernoteServer(this.activity))
          && (!premiumPending))
      {
        GoPremiumDialog localGoPremiumDialog = new GoPremiumDialog(this.activity);
        localDialog = localGoPremiumDialog;
        localGoPremiumDialog.setHeader(R.string.big_note_size_title);
        localGoPremiumDialog.setMessage(R.string.big_note_size_msg);
        break;
      }
      localDialog = BillingActivity.createBillingInProgressDialog(this.activity);
      break;
    }
    // Dialog 127: replace the original image or add the edited one as a new attachment; both
    // choices share one tracker.
    case 127:
    {
      AnalyticsTracker localAnalyticsTracker = new AnalyticsTracker(getActivity(), "ENAndroid");
      localDialog = new AlertDialog.Builder(this.activity).setTitle(R.string.replace_res_title)
          .setCancelable(true)
          .setPositiveButton(R.string.replace_res_btn, new ReplaceClickListener(this, localAnalyticsTracker))
          .setNegativeButton(R.string.add_res_btn, new AppendClickListener(this, localAnalyticsTracker))
          .setOnCancelListener(new DialogCancelListener(this)).create();
      break;
    }
    // Dialog 128: confirm discarding the markup.
    case 128:
      localDialog = new AlertDialog.Builder(this.activity).setTitle(R.string.discard_markup_title)
          .setMessage(R.string.discard_markup_text).setCancelable(true)
          .setPositiveButton(R.string.ok, new ConfirmClickListener(this))
          .setNegativeButton(R.string.cancel, new OptionClickListener(this))
          .setOnCancelListener(new GalleryCancelListener(this))
          .create();
      break;
    // Dialog 129: an indeterminate saving spinner the user cannot cancel.
    case 129:
    {
      ProgressDialog localProgressDialog = new ProgressDialog(this.activity);
      localProgressDialog.setMessage(this.activity.getString(R.string.saving));
      localProgressDialog.setIndeterminate(true);
      localProgressDialog.setCancelable(false);
      localDialog = localProgressDialog;
      break;
    }
    // Unknown ids return null.
    default:
      localDialog = null;
      break;
    }
    return localDialog;
  }

  /**
   * Cancels any pending auto-hide, optionally shows the bar now, and when autoHide is true
   * schedules a hide after 5000 ms.
   */
  public final void resetPageChangeTimer(boolean autoHide, boolean showNow)
  {
    synchronized (this.pageChangeTimerLock)
    {
      if (this.pageChangeTimer != null)
      {
        // Cancelling drops the scheduled hide; a new Timer is then built because a cancelled Timer
        // accepts no more tasks.
        this.pageChangeTimer.cancel();
        this.pageChangeTimer = null;
      }
      if (showNow)
        showActionBar();
      if (autoHide)
      {
        this.pageChangeTimer = new Timer();
        this.pageChangeTimer.schedule(new AutoHideTimerTask(this), 5000L);
      }
    }
  }

  @Override
  public final int getIconResId()
  {
    return R.drawable.ic_action_elephant_white;
  }

  public final com.google.android.apps.analytics.dispatch.AnalyticsTracker getAnalytics()
  {
    return this.tracker;
  }

  /**
   * Posts to the UI thread so setup on the executor can report failures.
   */
  private void showToast(int messageResId)
  {
    this.activity.runOnUiThread(new ErrorToastRunnable(this, messageResId));
  }

  /**
   * Debounces the high-resolution load: each call cancels the previous timer, so after quick
   * swipes only the last page's load runs, 250 ms later.
   */
  final void scheduleHiresLoad(int position, WeakReference<View> paramWeakReference)
  {
    synchronized (this.hiresLoadLock)
    {
      if (this.hiresLoadTimer != null)
        this.hiresLoadTimer.cancel();
      this.hiresLoadTimer = new Timer();
      // The page view is held through a WeakReference, so the pending task keeps no strong
      // reference to it.
      this.hiresLoadTimer.schedule(new BitmapLoaderTask(this, position, paramWeakReference), 250L);
    }
  }
}
