/*
 * Shows one note and drives everything done with it from the note screen. loadNote turns an intent
 * into noteGuid and noteUri and signals the handler. reloadNote opens the note's row in a
 * NoteHelper cursor and starts LoadNoteTask, and refreshView sets the title and starts LoadWebTask
 * for the web view. The many helper tasks, listeners and runnables are built with this fragment
 * and read or write its package-private fields directly. Dialogs are created on demand by id in
 * createDialog. onDestroy stops media, cancels tasks and timers, unregisters the receiver and
 * closes cursors.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.asynctask.ReminderTaskManager;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.NoteResourceEditor;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.PublicInterfaceUtils;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.gallery.GalleryActivity;
import com.evernote.ui.helper.Attachment;
import com.evernote.ui.helper.ListSelectionHelper;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.PageUtils;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.helper.ResourceRef;
import com.evernote.ui.widget.EvernoteBanner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimeZone;

/**
 * Shows one note: its content rendered to HTML by the provider in a web view, its attachments,
 * reminders, sharing and deletion.
 */
public class NoteViewFragment extends EvernoteFragment {

  static final org.a.a.m log = LoggerFactory.getLogger(NoteViewFragment.class.getSimpleName());

  /** Broadcast telling which resource an outside editor changed and where the new file is. */
  public static final String ACTION_RESOURCE_URIS = "com.evernote.action.RESOURCE_URIS";
  /**
   * Extra keys of the ACTION_RESOURCE_URIS broadcast: the resource that was edited and the uri of
   * its new content.
   */
  public static final String EXTRA_RESOURCE_URI = "resource_uri";
  public static final String EXTRA_REPLACEMENT_URI = "replacement_uri";

  /** Request code of an attachment opened for editing. */
  private static final int REQUEST_EDIT_ATTACHMENT = 3;

  /**
   * Intent passed to newInstanceWithIntent; when null, onActivityCreated falls back to the
   * activity's own intent.
   */
  private Intent sourceIntent;
  Uri noteUri;
  String noteGuid;
  String linkedNotebookGuid;
  boolean isLinked;
  boolean hasExtraKey;
  /**
   * Flags copied from the intent in loadNote and kept for the tasks that load and show the note.
   */
  boolean noteOverride;
  boolean fdDialog;
  boolean tapToToggle;
  String notebookName;
  boolean notebookChecked;
  boolean canChangeNotebook;
  boolean canEdit;
  boolean flagged;
  /**
   * Totals from prepareNote: totalLength is the sum of the note's resource lengths, and hasImages
   * is set when any resource has an image mime type.
   */
  int totalCount;
  long totalLength;
  boolean hasImages;
  boolean fitToScreen;
  /**
   * Reminder state as epoch millis; 0 means none. Together these decide which reminder menu items
   * are shown.
   */
  long reminderTime;
  long reminderDueTime;
  long reminderDoneTime;
  com.evernote.edam.type.NotebookRestrictions noteRestrictions;

  /**
   * Guarded by helperLock. onDestroy closes it inside that lock.
   */
  NoteGroupCursor currentHelper;
  final Object helperLock = new Object();
  NoteHelper noteHelper;
  /**
   * Monitor under which onDestroy sets exited.
   */
  final Object lock = new Object();
  boolean exited;
  public Handler handler = new NoteViewHandler(this);
  Timer timer;
  /**
   * System.nanoTime() taken in onNoteLoaded.
   */
  long startTime;

  EvernoteWebView webView;
  GestureDetector gestureDetector;
  JSCheckBoxBlockInterface checkBoxBlockInterface = new JSCheckBoxBlockInterface(this);
  JSKeywordSearchInfo keywordSearchInfo;
  String loadedUrl;
  String headerView;
  /**
   * webViewLoaded is set when the note page has loaded and cleared on load errors. webViewRendered
   * is set when the page finishes rendering. Both are reset in prepareNoteLoad for each new note.
   */
  boolean webViewLoaded;
  boolean webViewRendered;
  boolean blockUrlLoading;
  boolean showSlowLoading;
  boolean showingInlinePremium;
  String errorMessage;

  View loadingInfoView;
  View loadingInfoInner;
  TextView loadingText;
  View errorIcon;
  View reloadButton;
  TextView contentLockedStatus;
  Animation loadingAnimation;
  Animation animation;
  View inlinePremiumContainer;
  View loadingNoteLayout;
  View loadingNoteText;
  View sadCloudLayout;
  View sadCloudImage;
  View sadCloudText;
  View happyCloudLayout;
  View happyCloudImage;
  View happyCloudLine;
  View happyCloudText;
  EvernoteBanner upsellBanner;

  /**
   * Cancelled and nulled by cancelDownloads, which runs before every note load and in onDestroy.
   */
  AsyncTask resourceTask;
  AsyncTask resourceListTask;
  private AsyncTask noteTask;
  private AsyncTask loadWebTask;
  String mimeType;
  String contextUrl;
  String contextLink;
  String contextMime;
  /**
   * Values of the link or image last acted on, kept for context menus and follow-up actions.
   * handleUrl clears contextLink and imagePosition for internal links.
   */
  Integer imagePosition;
  int contextMenuRes;
  Uri resourceUri;
  Uri replacementUri;
  boolean resourceDialogShown;
  /**
   * Registered in onActivityCreated and unregistered in onDestroy.
   */
  private final AttachmentUriReceiver attachmentUriReceiver = new AttachmentUriReceiver(this);

  /**
   * Cleared in prepareNoteLoad. Its details field becomes the hint of the password field.
   */
  NoteViewTaskInfo encryptionInfo;
  AlertDialog passwordDialog;
  private EditText passwordText;

  MediaPlayer mediaPlayer;
  boolean mediaPlaying;
  boolean mediaPaused;
  private View mediaLayout;
  CheckBox playPauseCheckBox;
  private SeekBar mediaSeekBar;
  TextView mediaTimerText;
  /**
   * mediaDuration is in milliseconds. mediaDurationText is that value formatted as mm:ss for the
   * timer label.
   */
  int mediaDuration;
  String mediaDurationText;
  int seekPosition;
  /**
   * Formats millisecond counts as minutes and seconds. startMediaPlayer sets it to UTC, so a
   * length such as 125000 ms shows as 02:05 without any local offset.
   */
  final SimpleDateFormat mediaTimeFormatter = new SimpleDateFormat("mm:ss");
  final Runnable mediaTimerRunnable = new PlaybackRefreshRunnable(this);

  public static NoteViewFragment newInstance() {
    return new NoteViewFragment();
  }

  /**
   * The given intent is used instead of the activity's intent when onActivityCreated loads the
   * note.
   */
  public static NoteViewFragment newInstanceWithIntent(Intent intent) {
    NoteViewFragment fragment = new NoteViewFragment();
    fragment.sourceIntent = intent;
    return fragment;
  }

  @Override
  public final String getName() {
    return "NoteViewFragment";
  }

  /** Dialog ids 120 to 149 belong to this page (see PageUtils.isSamePage). */
  @Override
  public final int getLayoutId() {
    return 120;
  }

  /**
   * True when the dialog id belongs to this page, as decided by PageUtils.isSamePage.
   */
  public final boolean shouldShowHelper(int id) {
    return PageUtils.isSamePage(id, this);
  }

  /** Opened from a notification (notification_id, see ReminderService): its stored state is cleared once. */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A restored instance has a saved state, so the clearing never repeats after a configuration
    // change.
    if (savedInstanceState == null && activity.getIntent().hasExtra("notification_id")) {
      new ClearPrefsRunnable(this).run();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Every view reference below is null until this method runs; the null checks in stopMedia and
    // isLoadingHidden depend on that.
    View view = inflater.inflate(R.layout.note_view_fragment, container, false);
    webView = (EvernoteWebView) view.findViewById(R.id.note_web_view);
    loadingInfoView = view.findViewById(R.id.note_loading_info);
    loadingInfoInner = view.findViewById(R.id.note_loading_info_inner);
    loadingText = (TextView) view.findViewById(R.id.note_loading_text);
    errorIcon = view.findViewById(R.id.note_loading_error_icon);
    reloadButton = view.findViewById(R.id.note_loading_btn_reload);
    contentLockedStatus = (TextView) view.findViewById(R.id.note_readonly_status);
    inlinePremiumContainer = view.findViewById(R.id.inline_premium_container);
    loadingNoteLayout = view.findViewById(R.id.loading_note_layout);
    loadingNoteText = view.findViewById(R.id.loading_note_text);
    sadCloudLayout = view.findViewById(R.id.sad_cloud_layout);
    sadCloudImage = view.findViewById(R.id.sad_cloud_image);
    sadCloudText = view.findViewById(R.id.sad_cloud_text);
    happyCloudLayout = view.findViewById(R.id.happy_cloud_layout);
    happyCloudImage = view.findViewById(R.id.happy_cloud_image);
    happyCloudLine = view.findViewById(R.id.happy_cloud_line);
    happyCloudText = view.findViewById(R.id.happy_cloud_text);
    upsellBanner = (EvernoteBanner) view.findViewById(R.id.upsell_banner);
    mediaLayout = view.findViewById(R.id.audio_player);
    playPauseCheckBox = (CheckBox) view.findViewById(R.id.btn_play_pause);
    mediaSeekBar = (SeekBar) view.findViewById(R.id.audio_seek_bar);
    mediaTimerText = (TextView) view.findViewById(R.id.audio_timer);
    MediaControlClickListener clickListener = new MediaControlClickListener(this);
    reloadButton.setOnClickListener(clickListener);
    playPauseCheckBox.setOnClickListener(clickListener);
    inlinePremiumContainer.setOnClickListener(new PremiumUpgradeClickListener(this));
    // The seek bar works on a 0 to 100000 scale. updatePlaybackProgress and the seek listener
    // convert between that scale and playback milliseconds.
    mediaSeekBar.setMax(100000);
    mediaSeekBar.setOnSeekBarChangeListener(new MediaSeekBarListener(this));

    webView.getSettings().setJavaScriptEnabled(true);
    // JavaScript must be on before the interfaces below are useful. The page scripts reach them
    // under the names checkBoxBlock, mediaClick, noteDecryptor, bridge and keywordSearch.
    webView.setWebViewClient(new NoteViewWebViewClient(this), handler);
    webView.setWebChromeClient(new NoteViewWebChromeClient(this));
    webView.addJavascriptInterface(checkBoxBlockInterface, "checkBoxBlock");
    webView.addJavascriptInterface(new JSMediaClickListener(this), "mediaClick");
    webView.addJavascriptInterface(new JSNoteDecryptor(this), "noteDecryptor");
    webView.addJavascriptInterface(new NoteViewJSBridge(this), "bridge");
    // Touches on the web view pass through NoteTouchListener; the gesture detector it can use gets
    // its callbacks from NoteGestureListener.
    gestureDetector = new GestureDetector(getActivity(), new NoteGestureListener(this));
    webView.setOnTouchListener(new NoteTouchListener(this));
    keywordSearchInfo = new JSKeywordSearchInfo(getActivity().getContentResolver());
    webView.addJavascriptInterface(keywordSearchInfo, "keywordSearch");
    return view;
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // RECEIVER_NOT_EXPORTED limits the broadcasts this receiver gets to ones sent from within the
    // app.
    activity.registerReceiver(attachmentUriReceiver, new IntentFilter(ACTION_RESOURCE_URIS), Context.RECEIVER_NOT_EXPORTED);
    // Loading starts only here, after the views exist and the receiver is registered.
    loadNote(sourceIntent != null ? sourceIntent : activity.getIntent());
  }

  @Override
  public final void onPause() {
    // Checkbox edits are written out and playback paused each time the fragment leaves the
    // foreground, not only on destroy.
    saveCheckBoxes();
    pauseMedia();
    super.onPause();
  }

  @Override
  public final void onDestroy() {
    // exited is written under lock before any teardown starts.
    synchronized (lock) {
      exited = true;
    }
    stopMedia();
    cancelDownloads();
    // Tasks are cancelled with interruption before the cursors they may be reading are closed
    // below.
    if (noteTask != null) {
      noteTask.cancel(true);
    }
    if (loadWebTask != null) {
      loadWebTask.cancel(true);
    }
    if (timer != null) {
      timer.cancel();
    }
    // activity may already be null here, in which case the receiver is left registered.
    if (activity != null) {
      activity.unregisterReceiver(attachmentUriReceiver);
    }
    if (noteHelper != null) {
      noteHelper.close();
    }
    synchronized (helperLock) {
      if (currentHelper != null) {
        currentHelper.closeAll();
      }
    }
    super.onDestroy();
  }

  /**
   * Reads the note from an intent: GUID and LINKED_NB extras, or a note uri as data; EXTRA_KEY is
   * a search whose hits are highlighted.
   */
  public final void loadNote(Intent intent) {
    sourceIntent = intent;
    String guid = intent.getStringExtra("GUID");
    Uri data = intent.getData();
    // Without a GUID extra, the guid comes from the data uri, but only when the uri has at least
    // two path segments. A note-linking uri takes the fourth segment, any other uri the second.
    if (guid == null && data != null && data.getPathSegments().size() > 1) {
      guid = data.getPathSegments().get(PublicInterfaceUtils.isNoteLinkingUri(data) ? 3 : 1);
    }
    linkedNotebookGuid = intent.getStringExtra("LINKED_NB");
    isLinked = linkedNotebookGuid != null;
    // An empty EXTRA_KEY counts as absent, so no highlighting is done.
    hasExtraKey = !TextUtils.isEmpty(intent.getStringExtra("EXTRA_KEY"));
    noteOverride = intent.getBooleanExtra("NOTE_OVERRIDE", false);
    // Tapping toggles full screen unless the caller asked for full-screen-only display.
    tapToToggle = !intent.getBooleanExtra("FULL_SCREEN_ONLY", false);
    fitToScreen = intent.getBooleanExtra("FIT_TO_SCREEN", false);
    // Without a guid, noteGuid and noteUri keep the values of any note shown before. The error
    // dialog 122 shows errorMessage.
    if (guid == null) {
      log.b("loadNote(): no note in " + intent);
      errorMessage = getString(R.string.note_load_error_msg);
      showDialogSafely(122);
      return;
    }
    noteGuid = guid;
    // Linked notes and own notes live under different provider uris, both keyed by the guid.
    noteUri = Uri.withAppendedPath(isLinked ? LinkedNotes.linkedNotesUri : Notes.notesUri, guid);
    if (intent.hasExtra("NAME")) {
      setTitle(intent.getStringExtra("NAME"));
    }
    // Message 1 is the same signal used after a resource is replaced or a sync event arrives.
    handler.sendEmptyMessage(1);
  }

  /** Same as loadNote: the shortcuts screen gets the note the user is looking at. */
  public final void applyIntent(Intent intent) {
    // Writes the same extras that loadNote reads, so a later loadNote with this intent opens the
    // same note.
    intent.putExtra("GUID", noteGuid);
    intent.putExtra("LINKED_NB", linkedNotebookGuid);
  }

  /** Runs on a worker thread: a cursor over the shown note. */
  final NoteGroupCursor loadNoteHelper() {
    NoteGroupCursor helper = new NoteGroupCursor(activity);
    // Returns null when the uri cannot be loaded, so callers must check before use.
    return helper.loadUri(noteUri) ? helper : null;
  }

  final boolean isNoteLoadDeferred() {
    // True before onCreateView, when there is no web view to load into yet.
    return webView == null;
  }

  /** Clears what belongs to the note shown before. */
  final void prepareNoteLoad() {
    cancelDownloads();
    webViewLoaded = false;
    webViewRendered = false;
    headerView = null;
    errorMessage = null;
    encryptionInfo = null;
    notebookChecked = false;
    // With no search key, the keyword info is reset for the new note with a null key. With a key,
    // it is left as set up for the search.
    if (keywordSearchInfo != null && !hasExtraKey) {
      keywordSearchInfo.init(noteUri, null);
    }
  }

  final void refreshNoteView() {
    // The uri is rebuilt from noteGuid and isLinked, so a change to either since the last load
    // takes effect.
    noteUri = Uri.withAppendedPath(isLinked ? LinkedNotes.linkedNotesUri : Notes.notesUri, noteGuid);
    reloadNote();
  }

  /** Loads (again) the shown note: its row, then its content into the web view. */
  final void reloadNote() {
    // Any running load is cancelled and the old cursor closed before a new NoteHelper replaces
    // them, so only one cursor is open at a time.
    if (noteTask != null) {
      noteTask.cancel(true);
    }
    if (noteHelper != null) {
      noteHelper.close();
    }
    noteHelper = new NoteHelper(activity, noteUri);
    // NoteHelper is closed when the query failed or found no row; the error dialog is shown and no
    // task starts.
    if (noteHelper.isClosed()) {
      errorMessage = getString(R.string.note_load_error_msg);
      showDialogSafely(122);
      return;
    }
    noteTask = new LoadNoteTask(this).execute(noteUri);
  }

  /** Runs on a worker thread: what the shown note needs besides its row. */
  final void prepareNote(Context context, String notebookGuid, String contentClass, String guid, String linkedGuid) {
    // Permissions are fetched first, but only for notes of a linked notebook.
    if (linkedGuid != null) {
      new PermissionsFetchRunnable(this, false).run();
    }
    // Totals are reset before counting. If the query throws part way, the totals keep whatever was
    // counted before the failure.
    totalLength = 0;
    hasImages = false;
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(isLinked ? LinkedResources.contentUri : Resources.contentUri,
          new String[] {"mime", "length"}, "note_guid=?", new String[] {guid}, null);
      while (cursor != null && cursor.moveToNext()) {
        // With |=, one image row is enough to keep hasImages true for the rest of the loop. A null
        // mime never counts as an image.
        hasImages |= cursor.getString(0) != null && cursor.getString(0).startsWith("image");
        totalLength += cursor.getLong(1);
      }
    } catch (Exception e) {
      log.b("prepareNote()", e);
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  final void loadNotebookName() {
    notebookName = NoteGroupCursor.getNoteNotebook(activity, noteGuid, isLinked);
    // Marked as checked even when the lookup returns null, so the lookup is not repeated for this
    // note.
    notebookChecked = true;
  }

  final void refreshView() {
    setTitle(noteHelper.getTitle(0));
    // A null name leaves whatever subtitle was shown before.
    if (notebookName != null) {
      setSubtitle(notebookName);
    }
    activity.invalidateOptionsMenu();
    // The web content load starts only after the title is set from the already opened NoteHelper
    // cursor.
    loadWebTask = new LoadWebTask(this).execute(noteUri);
  }

  final void updatePermissions() {
    // No helper, or a closed one, means no editing. Otherwise the note is editable when it has no
    // read-only reason.
    canEdit = noteHelper != null && !noteHelper.isClosed() && noteHelper.isEditable(0);
    activity.invalidateOptionsMenu();
  }

  final void cancelDownloads() {
    if (resourceTask != null) {
      resourceTask.cancel(true);
      resourceTask = null;
    }
    if (resourceListTask != null) {
      resourceListTask.cancel(true);
      resourceListTask = null;
    }
  }

  /** The page for the note header has finished: the note is shown. */
  final void onNoteLoaded() {
    webViewLoaded = true;
    // startTime is taken when the header page finishes, not when the load began.
    startTime = System.nanoTime();
  }

  final void onPageLoadEnded() {
    webViewRendered = true;
  }

  final void handleLoadError() {
    webViewLoaded = false;
    tracker.trackEvent("Show", "NoteViewFragment", "note_load_error", 0);
  }

  final void processExtraKey() {
    // Both highlight tasks are started together and run on their own.
    new HighlightKeywordsTask(this).execute();
    new HighlightImagesTask(this).execute();
  }

  final void setReadOnlyBannerVisible(boolean visible) {
    // The text is refreshed even when the banner is being hidden. A null reason gives empty text.
    contentLockedStatus.setText(noteHelper.getReadOnlyReason(0));
    contentLockedStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  final boolean isLoadingHidden() {
    // Also true before the views exist.
    return loadingInfoView == null || loadingInfoView.getVisibility() != View.VISIBLE;
  }

  final void toggleFullScreen() {
    // XOR flips only the fullscreen bit of the current window flags, and the mask keeps every
    // other flag unchanged. Each call toggles between full screen and normal.
    activity.getWindow().setFlags(activity.getWindow().getAttributes().flags ^ WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /** Shows the progress of note work; copes with a fragment that has already gone. */
  final void showProgress(boolean visible) {
    // Calls arriving after the fragment is destroyed or detached do nothing.
    if (activity != null && !destroyed) {
      setActionBarVisible(visible);
    }
  }

  final void updateUi() {
    if (isFragmentReady()) {
      activity.invalidateOptionsMenu();
    }
  }

  static void refreshContent(NoteViewFragment fragment) {
    fragment.updateUi();
  }

  /** Large notes of free accounts: the premium view is shown while the note loads. */
  final void showInlinePremiumView() {
    showingInlinePremium = true;
    // A cancelled Timer cannot be reused, so each show makes a new one. The render task runs once,
    // 2000 ms later, unless hideInlinePremium cancels it first.
    timer = new Timer();
    timer.schedule(new WebViewRenderTask(this), 2000L);
  }

  final void hideInlinePremium() {
    showingInlinePremium = false;
    if (timer != null) {
      timer.cancel();
    }
  }

  private void reveal(View view, int animRes, Animation.AnimationListener listener) {
    // Only the most recent animation is kept in the field. The given listener decides what happens
    // when it ends.
    animation = AnimationUtils.loadAnimation(activity, animRes);
    animation.setAnimationListener(listener);
    view.startAnimation(animation);
  }

  final void fadeOutLoadingMessage() {
    reveal(loadingNoteLayout, R.anim.fade_out, new ViewSwitchAnimationListener(this));
  }

  final void showSadCloud() {
    reveal(sadCloudImage, R.anim.fade_in, new RevealAnimationListener(this));
  }

  final void fadeInSadCloud() {
    reveal(sadCloudLayout, R.anim.fade_in, new SecondRevealAnimationListener(this));
  }

  final void showHappyCloud() {
    reveal(happyCloudLayout, R.anim.fade_in, new ThirdRevealAnimationListener(this));
  }

  final void showHappyCloudText() {
    reveal(happyCloudText, R.anim.fade_in, new FinalRevealAnimationListener(this));
  }

  final void openOfficeSuiteUpsell() {
    // Opens a market search for office suites through the market: scheme. startActivitySafely is
    // used because a device may have no handler for it.
    startActivitySafely(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=office suite")));
  }

  /** Links in the note: other notes open in a note view, resources are looked at, the rest opened. */
  final boolean handleUrl(String url) {
    // Always reports the url as handled. Note links resolve in a task, external links open
    // outside, and anything else is treated as a click on note content.
    Uri uri = Uri.parse(url);
    if (PublicInterfaceUtils.isNoteLinkingUri(uri)) {
      new ResolveNoteLinkTask(this).execute(uri);
    } else if (UiHelper.isExternalLink(uri)) {
      openUrl(url);
    } else {
      // The context values of an earlier click are replaced, so a later action cannot act on a
      // stale link or image position.
      contextUrl = url;
      contextLink = null;
      imagePosition = null;
      handleClick(url);
    }
    return true;
  }

  final void handleClick(String url) {
    new HandleClickTask(this).execute(url);
  }

  final void openUrl(String url) {
    // Null or empty urls are ignored.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Uri uri = Uri.parse(url);
    // content uris are opened through OpenResourceTask, which is kept in resourceTask so
    // cancelDownloads can stop it. Any other scheme goes to the system viewer.
    if ("content".equals(uri.getScheme())) {
      resourceTask = new OpenResourceTask(this, null).execute(uri);
    } else {
      startActivitySafely(new Intent(Intent.ACTION_VIEW, uri));
    }
  }

  final void showSlideshow(String url, Integer position) {
    Intent intent = new Intent(activity, GalleryActivity.class);
    intent.putExtra("GUID", noteGuid);
    // The linked notebook extra is added only for linked notes. A null position opens the gallery
    // at the first image.
    if (isLinked) {
      intent.putExtra("LINKED_NB", linkedNotebookGuid);
    }
    intent.putExtra("EXTRA_RETURN_TO_NOTEVIEW", true);
    intent.putExtra("EXTRA_IMAGE_POSITION", position == null ? 0 : position.intValue());
    intent.setData(Uri.parse(url));
    startActivity(intent);
  }

  static void resetWebViewSelection(EvernoteWebView view) {
    view.clearFocus();
  }

  final void prepareContextMenu(View view) {
    registerForContextMenu(view);
  }

  @Override
  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, view, menuInfo);
    // contextMenuRes 0 means the click set no menu, so only the base entries remain.
    if (contextMenuRes != 0) {
      activity.getMenuInflater().inflate(contextMenuRes, menu);
    }
  }

  final void viewAttachment(Uri uri, String mime) {
    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivitySafely(intent);
  }

  final void editAttachment(Uri uri, String fileName, String mime) {
    Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, mime)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        .putExtra(Intent.EXTRA_TITLE, fileName);
    // resourceUri is remembered so the result of the edit can be matched to the resource it
    // replaces.
    resourceUri = uri;
    startActivityForResultSafe(intent, REQUEST_EDIT_ATTACHMENT);
  }

  final void openPdf(Uri uri, String fileName, String mime) {
    viewAttachment(uri, mime);
  }

  final void showAttachmentActionDlg(Uri uri, String fileName, String mime) {
    new AlertDialog.Builder(activity).setTitle(fileName)
        .setPositiveButton(R.string.view, new OpenResourceClickListener(this, uri, mime))
        .setNegativeButton(R.string.edit, new OpenResourceWithNameClickListener(this, uri, mime, fileName))
        .show();
  }

  /** Plays an audio attachment in the note's own player. */
  final boolean startMediaPlayer(Uri uri) {
    // Any earlier player is released and its controls hidden first, so only one player exists at a
    // time.
    stopMedia();
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this));
      mediaPlayer.setOnInfoListener(new PlaybackInfoListener(this));
      mediaPlayer.setDataSource(activity, uri);
      // prepare() is synchronous, so the duration is known right after it.
      mediaPlayer.prepare();
      mediaDuration = mediaPlayer.getDuration();
      mediaTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
      mediaDurationText = mediaTimeFormatter.format(mediaDuration);
      mediaLayout.setVisibility(View.VISIBLE);
      // Playback itself starts in a posted runnable, after this method has returned true.
      handler.post(new PlaybackStartRunnable(this));
      return true;
    } catch (Exception e) {
      log.b("startMediaPlayer()", e);
      // On any failure the half-built player is released and the controls hidden, and the caller
      // gets false.
      stopMedia();
      return false;
    }
  }

  final void startPlayback() {
    mediaPlayer.start();
    mediaPlaying = true;
    mediaPaused = false;
    playPauseCheckBox.setChecked(true);
    updatePlaybackProgress();
  }

  /** Moves the seek bar and the time text, once a second while playing. */
  final void updatePlaybackProgress() {
    // Pending ticks are removed first, so at most one refresh is ever queued.
    handler.removeCallbacks(mediaTimerRunnable);
    if (mediaPlayer == null || !mediaPlaying) {
      return;
    }
    int position = mediaPlayer.getCurrentPosition();
    if (mediaDuration > 0) {
      // The long multiply avoids int overflow for long tracks. For example, 30000 ms into a 120000
      // ms track gives 100000 * 30000 / 120000 = 25000, a quarter of the bar. A zero duration
      // skips the bar to avoid dividing by zero.
      mediaSeekBar.setProgress((int) (100000L * position / mediaDuration));
    }
    mediaTimerText.setText(mediaTimeFormatter.format(position) + "/" + mediaDurationText);
    // The next tick is queued only while the player is actually playing, so a paused or finished
    // track stops refreshing.
    if (mediaPlayer.isPlaying()) {
      handler.postDelayed(mediaTimerRunnable, 1000L);
    }
  }

  final void pauseMedia() {
    handler.removeCallbacks(mediaTimerRunnable);
    // Pauses only a running player. mediaPlaying and mediaPaused are left unchanged here.
    if (mediaPlayer != null && mediaPlaying && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
      playPauseCheckBox.setChecked(false);
    }
  }

  final void stopMedia() {
    handler.removeCallbacks(mediaTimerRunnable);
    mediaPlaying = false;
    mediaPaused = false;
    if (mediaPlayer != null) {
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // mediaLayout is null before onCreateView, so the controls are touched only once the views
    // exist.
    if (mediaLayout != null) {
      mediaLayout.setVisibility(View.GONE);
      playPauseCheckBox.setChecked(false);
    }
  }

  /** Lists the note's attachments; the checked ones are exported. */
  final void setAttachments(Context context, ArrayList<Attachment> attachments, ArrayList<ResourceRef> refs) {
    // A null or empty list shows nothing.
    if (attachments == null || attachments.isEmpty()) {
      return;
    }
    ListSelectionHelper selector = new ListSelectionHelper(context, attachments, refs);
    ListView list = new ListView(context);
    list.setAdapter(selector);
    list.setOnItemClickListener(new SelectableItemClickListener(this, selector));
    new AlertDialog.Builder(context).setTitle(R.string.attachments).setView(list)
        .setPositiveButton(R.string.save, new ExportResourcesClickListener(this, selector))
        .setNegativeButton(R.string.cancel, new NoteViewDismissClickListener(this))
        .show();
  }

  /** Saves the checkbox changes made on the page into the note. */
  private void saveCheckBoxes() {
    Map<Integer, Boolean> states = checkBoxBlockInterface.checkedStates;
    // Nothing is written when no box changed or no note is loaded.
    if (states.isEmpty() || noteGuid == null) {
      return;
    }
    // The map is copied into parallel arrays in iteration order, so indexes[k] and checked[k]
    // describe the same box.
    int[] indexes = new int[states.size()];
    boolean[] checked = new boolean[states.size()];
    int i = 0;
    for (Map.Entry<Integer, Boolean> entry : states.entrySet()) {
      indexes[i] = entry.getKey();
      checked[i++] = entry.getValue();
    }
    // Cleared before the save thread starts, so the same changes are not written again on the next
    // pause.
    states.clear();
    new Thread(new DraftEditRunnable(this, noteGuid, linkedNotebookGuid, indexes, checked)).start();
  }

  /** Puts the edited attachment in place of the original one. Runs on a worker thread. */
  final void replaceResource(Uri original, Uri replacement) {
    try {
      NoteResourceEditor.replaceResourceFromUri(noteGuid, linkedNotebookGuid, original, replacement, isLinked,
          activity, activity.activeAccount);
      handler.post(() -> {
        removeDialogSafely(129);
        // On success the progress dialog 129 goes away and message 1 is sent, the same signal used
        // when a note is loaded.
        handler.sendEmptyMessage(1);
      });
    } catch (Exception e) {
      log.b("replaceResource4()", e);
      handler.post(new NoteViewOperationFailedRunnable(this));
    }
  }

  /** Adds the edited attachment to the note as a new one. Runs on a worker thread. */
  final void prefetchUri(Uri uri) {
    try {
      String mime = activity.getContentResolver().getType(uri);
      // The size is the asset length reported by the provider. It is passed both in the
      // AttachmentInfo and as the separate size argument.
      long size = activity.getContentResolver().openAssetFileDescriptor(uri, "r").getLength();
      new NoteResourceEditor(noteGuid, linkedNotebookGuid, isLinked, activity.activeAccount)
          .appendResource(activity, new AttachmentInfo(uri, null, mime, size), size,
              activity.activeAccount.isAboveNormalPrivilege());
      handler.post(() -> {
        removeDialogSafely(129);
        handler.sendEmptyMessage(1);
      });
    } catch (Exception e) {
      log.b("prefetchUri()", e);
      handler.post(new NoteViewRetryFailedRunnable(this));
    }
  }

  final void showDecryptDialog() {
    passwordText = new EditText(activity);
    passwordText.setHint(encryptionInfo != null && encryptionInfo.details != null ? encryptionInfo.details : null);
    passwordText.setOnEditorActionListener(new NoteViewEditorDoneListener(this));
    // The positive button gets a null listener here and its real listener after show(), so a tap
    // does not close the dialog by itself; finishEdit decides.
    passwordDialog = new AlertDialog.Builder(activity).setTitle(R.string.decrypt).setView(passwordText)
        .setPositiveButton(R.string.ok, null)
        .setNegativeButton(R.string.cancel, new NoteViewClearClickListener(this))
        .create();
    passwordDialog.show();
    // getButton works only after show(), when the dialog's buttons exist.
    passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> finishEdit(true));
  }

  /** The password was given (accepted) or the decryption dropped. */
  final void finishEdit(boolean accepted) {
    // A refusal, or a missing encryptionInfo, closes the dialog and hides progress without
    // decrypting.
    if (!accepted || encryptionInfo == null) {
      cancelDecrypt();
      return;
    }
    showProgress(true);
    // Decryption runs on its own thread with the typed password, while progress stays visible.
    new Thread(new DecryptContentRunnable(this, passwordText.getText().toString(), true)).start();
  }

  final void cancelDecrypt() {
    if (passwordDialog != null) {
      passwordDialog.dismiss();
    }
    showProgress(false);
  }

  /** The shown note cannot be used: its screen closes. */
  final void finishDialog() {
    // Closes the activity only when the fragment is still ready.
    if (isFragmentReady()) {
      finishActivity();
    }
  }

  final void showFdDialog() {
    fdDialog = false;
  }

  final void shareNote() {
    Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, getTitle())
        .putExtra(Intent.EXTRA_TEXT, NoteGroupCursor.getNoteSnippet(activity, noteGuid, isLinked));
    startActivitySafely(Intent.createChooser(intent, getString(R.string.share)));
  }

  /** Reminder at the given local time; isUpdate when the note had one already. */
  final void addDatedReminder(int year, int month, int day, int hour, int minute, boolean isUpdate) {
    Calendar calendar = Calendar.getInstance();
    // The time is local, since Calendar.getInstance uses the default time zone, and month is
    // zero-based as Calendar expects. Seconds are set to 0.
    calendar.set(year, month, day, hour, minute, 0);
    showProgress(true);
    new ReminderTaskManager(activity, noteGuid, linkedNotebookGuid,
        new NoteViewReminderAddCallback(this, isUpdate, calendar.getTime())).setReminder(calendar.getTimeInMillis(), false);
    // reminderTime is updated right after the request starts, not when the callback reports
    // success. It is what makes the reminder menu items visible.
    reminderTime = calendar.getTimeInMillis();
  }

  final void clearReminderDate() {
    showProgress(true);
    new ReminderTaskManager(activity, noteGuid, linkedNotebookGuid,
        new NoteViewReminderRemoveCallback(this, R.string.reminder_date_removed)).sync(true, true, true);
  }

  final void completeReminder() {
    showProgress(true);
    new ReminderTaskManager(activity, noteGuid, linkedNotebookGuid, new NoteViewReminderCompleteCallback(this))
        .completeReminder();
    // A non-zero reminderDoneTime hides the mark-done and clear items in both menus.
    reminderDoneTime = System.currentTimeMillis();
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.note_view_activity, menu);
  }

  /** The custom action bar of the phone screen shows the same menu. */
  @Override
  public final int getActionBarFlags() {
    return R.menu.note_view_activity;
  }

  @Override
  public final void onActionBarMenuCreated(ActionMenu menu) {
    // A reminder counts only when one is set and not yet done. For example, reminderTime 1000 with
    // reminderDoneTime 0 shows both items.
    boolean hasReminder = reminderTime > 0 && reminderDoneTime == 0;
    menu.getItem(R.id.mark_reminder_done).setShown(hasReminder);
    menu.getItem(R.id.clear_reminder).setShown(hasReminder);
    // Delete is always shown for own notes, and for linked notes only when canEdit is true.
    menu.getItem(R.id.delete).setShown(!isLinked || canEdit);
  }

  @Override
  public final boolean onActionBarItemSelected(ActionItem item) {
    return onItemSelected(item.getItemId());
  }

  @Override
  public final void onPrepareOptionsMenu(Menu menu) {
    // Same rules as onActionBarMenuCreated, applied to the platform menu.
    boolean hasReminder = reminderTime > 0 && reminderDoneTime == 0;
    menu.findItem(R.id.mark_reminder_done).setVisible(hasReminder);
    menu.findItem(R.id.clear_reminder).setVisible(hasReminder);
    menu.findItem(R.id.delete).setVisible(!isLinked || canEdit);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    return onItemSelected(item.getItemId());
  }

  private boolean onItemSelected(int id) {
    switch (id) {
      case R.id.share:
        shareNote();
        return true;
      case R.id.add_reminder:
        // The proposed time is one hour from now (3600000 ms). The flag tells whether a reminder
        // already exists.
        activity.runOnUiThread(new ReminderTimeRunnable(this, System.currentTimeMillis() + 3600000L, reminderTime > 0));
        return true;
      case R.id.mark_reminder_done:
        completeReminder();
        return true;
      case R.id.clear_reminder:
        handler.post(new NoteRefreshRunnable(this));
        return true;
      case R.id.attachments:
        // Kept in resourceListTask, so cancelDownloads can stop it.
        resourceListTask = new LoadResourceListTask(this).execute();
        return true;
      case R.id.delete:
        // Delete asks for confirmation through dialog 123.
        showDialogSafely(123);
        return true;
    }
    // Unknown ids return false, so the caller's own handling applies.
    return false;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == REQUEST_EDIT_ATTACHMENT && intent != null && intent.getData() != null) {
      // A result without data keeps any replacementUri set before.
      replacementUri = intent.getData();
    }
    // Follow-up happens only for an OK result with a known replacement.
    if (requestCode == REQUEST_EDIT_ATTACHMENT && resultCode == Activity.RESULT_OK && replacementUri != null) {
      handler.post(new ScrollStateRunnable(this));
    }
  }

  /** Sync broadcasts about the shown note reload it. */
  public final void handleSyncEvent(Context context, Intent intent) {
    // A broadcast without a guid extra, or for another note, is ignored.
    if (noteGuid != null && noteGuid.equals(intent.getStringExtra("guid"))) {
      handler.sendEmptyMessage(1);
    }
  }

  @Override
  public final Dialog createDialog(int id) {
    switch (id) {
      case 121:
      case 126:
      // Dialogs 121, 126 and 129 share one progress dialog. Only 129 says saving, and only
      // cancelling 121 has an effect.
      case 129: {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(getString(id == 129 ? R.string.saving_note : R.string.loading));
        dialog.setOnCancelListener(id == 121 ? new ProgressCancelListener(this) : new NoOpCancelListener());
        return dialog;
      }
      case 122:
        // Error dialog built from errorMessage. The listeners get !webViewLoaded as it was when
        // the dialog was created, not when it is closed.
        return new AlertDialog.Builder(activity).setTitle(R.string.error).setMessage(errorMessage)
            .setPositiveButton(R.string.ok, new ConditionalDismissClickListener(this, !webViewLoaded))
            .setOnCancelListener(new ConditionalCancelListener(this, !webViewLoaded)).create();
      case 123:
        return new AlertDialog.Builder(activity).setTitle(R.string.delete).setMessage(R.string.delete_note_confirmation)
            .setPositiveButton(R.string.delete, new DeleteNoteClickListener(this))
            .setNegativeButton(R.string.cancel, new DialogDismissClickListener(this)).create();
      case 127:
        return new AlertDialog.Builder(activity).setMessage(R.string.attachment_changed)
            .setPositiveButton(R.string.replace_res_btn, new ShareNoteDialogClickListener(this))
            .setNeutralButton(R.string.save_as_new, new ShareNoteClickListener(this))
            .setOnCancelListener(new ReminderCancelListener(this)).create();
      case 128:
        return new AlertDialog.Builder(activity).setMessage(R.string.discard_changes)
            .setPositiveButton(R.string.discard, new DismissDialogClickListener(this))
            .setNegativeButton(R.string.cancel, new DeleteDialogClickListener(this))
            .setOnCancelListener(new CancelDownloadListener(this)).create();
      case 130:
        return new AlertDialog.Builder(activity).setTitle(R.string.share).setMessage(R.string.share_note_discovery)
            .setPositiveButton(R.string.share, new DialogInterfaceShare())
            .setNegativeButton(R.string.cancel, new NoteViewIgnoreClickListener(this))
            .setOnCancelListener(new NoteViewDialogCancelListener(this)).create();
      case 131:
        return new AlertDialog.Builder(activity).setMessage(R.string.no_app_found)
            .setPositiveButton(R.string.search_market, new OpenWithClickListener(this))
            .setNegativeButton(R.string.cancel, new ActionClickListener(this)).create();
    }
    // Ids not listed yield no dialog.
    return null;
  }

  private final class DialogInterfaceShare implements android.content.DialogInterface.OnClickListener {
    public void onClick(android.content.DialogInterface dialog, int which) {
      // Dialog 130 is removed before the share chooser opens.
      removeDialogSafely(130);
      shareNote();
    }
  }

  /** The row of the shown note: title, notebook, content class and whether it may be changed. */
  final class NoteHelper {
    private Cursor cursor;

    /**
     * A query that fails or finds no row leaves the helper closed, which reloadNote treats as a
     * load error.
     */
    NoteHelper(Context context, Uri uri) {
      try {
        cursor = context.getContentResolver().query(uri,
            new String[] {"title", "notebook_guid", "content_class"}, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
          close();
        }
      } catch (Exception e) {
        log.b("NoteHelper()", e);
        close();
      }
    }

    /**
     * The getters read the current row of the cursor; position is not used.
     */
    String getTitle(int position) {
      return cursor.getString(0);
    }

    String getNotebookGuid(int position) {
      return cursor.getString(1);
    }

    String getContentClass(int position) {
      return cursor.getString(2);
    }

    /** Notes of shared notebooks that the user may not change say so. */
    String getReadOnlyReason(int position) {
      // Only linked notes can be read-only, and only when restrictions were fetched and deny
      // editing. A null result means editable.
      return isLinked && noteRestrictions != null && !NotebookRestrictions.canEdit(noteRestrictions)
          ? getString(R.string.read_only) : null;
    }

    boolean isEditable(int position) {
      return getReadOnlyReason(position) == null;
    }

    boolean isClosed() {
      // A helper whose query failed or whose cursor was closed counts as closed.
      return cursor == null || cursor.isClosed();
    }

    void close() {
      if (cursor != null) {
        cursor.close();
      }
      // The cursor is dropped even when it was already null, so isClosed stays true from then on.
      cursor = null;
    }
  }
}
