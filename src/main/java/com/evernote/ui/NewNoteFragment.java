/*
 * Drives the note editing screen on the UI thread while worker threads create, load and exit the
 * draft. onCreate reads the launching intent and active account. onCreateView binds the views and
 * listeners. onActivityCreated starts one of three draft runnables, and on first creation an
 * optional start action such as a camera. Most state sits in public fields shared with many helper
 * runnables, listeners and dialogs; these post back through uiHandler, and draftLock guards the
 * draft. Edits set contentChanged, which onPause turns into an intermediate save, and onDestroy
 * exits any remaining draft. Dialog ids and activity request codes carry the user's choices back
 * into these fields.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.android.multishotcamera.ImageUtil;
import com.evernote.android.multishotcamera.MultiShotCameraActivity;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.AttachmentInfo;
import com.evernote.note.composer.AutoTitle;
import com.evernote.note.composer.DraftNote;
import com.evernote.note.composer.NewNoteDraft;
import com.evernote.note.composer.NoteDraft;
import com.evernote.note.composer.TranscriptionHelper;
import com.evernote.note.composer.richtext.RichTextComposer;
import com.evernote.ui.helper.Attachment;
import com.evernote.ui.helper.AbstractHelper;
import com.evernote.ui.helper.AttachmentThumbAdapter;
import com.evernote.ui.widget.EvernoteHorizontalScrollView;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.NoteSaver;
import com.evernote.util.NoteXmlParser;
import com.evernote.util.ossupport.DragListenerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The note composer: title, rich text, attachments, tags, notebook and reminder of a new or edited
 * note. The draft (NewNoteDraft for a new note, DraftNote for an existing one) saves it through the
 * content provider as note markup; NewNoteComposerCallback hands the draft what this screen holds.
 */
public class NewNoteFragment extends EvernoteFragment {

    public static final org.a.a.m log = LoggerFactory.getLogger(NewNoteFragment.class);
    /** A note title: 1 to 255 characters, no control characters, no space at either end. */
    public static final Pattern TITLE_PATTERN =
            Pattern.compile("^[^\\p{Cc}\\p{Z}]([^\\p{Cc}\\p{Zl}\\p{Zp}]{0,253}[^\\p{Cc}\\p{Z}])?$");
    /**
     * Key in the default shared preferences under which updateLaunchTime stores the current time
     * in milliseconds.
     */
    static final String PREF_LAUNCH_TIME = "NEW_NOTE_LAUNCH_TIME";
    static final long FREE_LIMIT = 26214400L, PREMIUM_LIMIT = 104857600L;

    /**
     * Worker runnables post their results here; message 7 is sent after most edits, message 3
     * while recording, and message 5 thirty seconds after location updates start.
     */
    public Handler uiHandler = new NoteHandler(this);
    public Context appContext;
    /**
     * initDraft, saveQuickNote and reload take draftLock before creating or clearing the draft, so
     * only one thread changes it at a time.
     */
    public NoteDraft draft;
    public final Object draftLock = new Object();
    public final Object dialogLock = new Object();

    /**
     * notebookGuid starts from the intent, falls back to the account's default notebook, and is
     * replaced by the loaded note's notebook when an existing note is edited.
     */
    public String guid, notebookGuid, notebookName, lastNotebookGuid, pendingNotebookGuid, businessNotebookName;
    /**
     * notebookLinked is set only when the guid came from a linked-notebook extra; it is passed to
     * the draft and to the notebook name lookup.
     */
    public boolean notebookLinked, isBusinessNotebook;
    public com.evernote.ui.helper.NotebookShareStatus notebookScope;
    /** The linked notebook picked in the notebook choice (pending until confirmed) and in use. */
    public com.evernote.edam.type.NotebookRestrictions linkedNotebookMetadata, notebookMetadata;
    public String sourceUrl;
    /**
     * applyDateTime sets reminderDueDate to the picked moment, keeps an existing reminderDate or
     * sets it to now, and clears reminderCompleteDate.
     */
    public Date reminderDate, reminderDueDate, reminderCompleteDate;
    /**
     * Shown joined by ", " in the tags label; a saved state or the tag editor's result replaces
     * the whole list.
     */
    public ArrayList<String> tagList = new ArrayList<>();

    public boolean silentUpload, helpHidden, toolbarCollapsed, toolbarExpanded, editBoxMode, discardingEditBox,
            searchFlag, editingExisting, noteLoaded, simpleRichText = true, quickNote;
    public boolean premiumAccount, isPremium, autoTitleEnabled, locationEnabled, hasLocation;
    /**
     * dialogRequest and attachDialogPos use -1 for none; saveEditBox writes a block only when
     * dialogRequest is not -1.
     */
    public int dialogRequest = -1, attachDialogPos = -1, pendingRequestCode;
    /**
     * resetAfterCancel clears pendingIntent and sets pendingRequestCode back to 0.
     */
    public Intent pendingIntent;
    public String formattingMessage, errorMessage, errorString, loadErrorMessage;

    // recording and speech to text
    public MediaRecorder mediaRecorder;
    /**
     * voiceRecording follows the MediaRecorder recording and audioRecording the speech-to-text
     * capture; the timer view and onDestroy check both.
     */
    public boolean voiceRecording, audioRecording, recordStopped;
    public String recordFile, audioPath, audioFilePath, lastAudioFile;
    public long timerBase, recordStartTime;
    public TextView recordTimer;
    public TranscriptionHelper speechRecorder;
    public Uri resultUri;
    public Map<Uri, Uri> uriMap = new HashMap<>();
    /**
     * Images with an _id above lastPicId are attached when the device camera returns with request
     * 2, so the value must be the newest id from before the camera started.
     */
    public long lastPicId, lastPicDateTaken;

    // location
    public LocationListener locationListener = new NewNoteLocationListener(this);
    /**
     * lookupAddress reads lastLocation, and prepareMetainfo copies bestLocation and bestAddress
     * into the note's location fields.
     */
    public Location bestLocation, lastLocation;
    public Address bestAddress;
    /**
     * prepareMetainfo sets hasLocation together with latitude and longitude; when there is no fix,
     * none of them change.
     */
    public double latitude, longitude;
    public String city, state, country;

    // views
    public EditText titleEditText;
    public TextView notebookLabel, tagsLabel;
    public RichTextComposer contentComposer;
    /** The edit box: edits one block of a note the simple editor can't hold, shown in the web view. */
    public RichTextComposer editBoxComposer;
    /**
     * saveRequested is set only through setSaveRequested; contentChanged is set by
     * onContentChanged once the note has loaded, and onPause clears it after an intermediate save.
     */
    boolean saveRequested, contentChanged;
    public ScrollView scrollView;
    public EvernoteHorizontalScrollView horizontalScroll;
    public LinearLayout noteToolbar;
    public CompoundButton checkboxButton;
    public WebView webView;
    public AttachmentThumbAdapter attachmentAdapter;
    public AttachTypeAdapter attachDialogAdapter;
    public AttachmentMenuAdapter attachmentMenuAdapter;
    public AutoTitle autoTitleHelper = new AutoTitle();
    /**
     * A single runnable is reused for the edit box: it gets state 1 when a save request ends and
     * state 0 when the box closes, and is posted to uiHandler each time.
     */
    public NoteStateRunnable saveRunnable = new NoteStateRunnable(this, (byte) 0);
    /**
     * At most one progress dialog exists at a time: showProgressDialog creates it only when this
     * is null, and dismissProgressDialog sets it back to null.
     */
    ProgressDialog progressDialog;

    /**
     * Running total of attachment sizes: addAttachment adds each size, and removeAttachment
     * subtracts it without going below zero.
     */
    long attachmentSize;
    /**
     * getNoteSize adds contentSize to attachmentSize; for example, 2000 and 3000 give 5000.
     * decrementPendingSaves never takes pendingSaves below zero.
     */
    int contentSize, pendingSaves;
    /**
     * Cache of the EXTRA_STREAM attachments, built once by getSharedStreams; clearSharedStreams
     * sets it to an empty list rather than null, so later calls return nothing.
     */
    List<AttachmentInfo> sharedStreams;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy; QuickSaveFragment skips both.
     */
    private final StopAudioReceiver stopAudioReceiver = new StopAudioReceiver(this);

    public static NewNoteFragment newInstance() {
        return new NewNoteFragment();
    }

    @Override
    public String getName() {
        return "NewNoteFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_note_fragment;
    }

    /** Remembers when a note was last created from this screen. */
    public static void updateLaunchTime(Context context) {
        // apply() writes the preference asynchronously, so this returns before the value is stored
        // on disk.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_LAUNCH_TIME, System.currentTimeMillis()).apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // System services, strings, the content resolver and the drafts all use this application
        // context rather than the activity.
        appContext = getActivity().getApplicationContext();
        AccountInfo account = AccountManager2.getInstance().getActiveAccount();
        // Both flags get the same value, true only for an active account above normal privilege.
        premiumAccount = isPremium = account != null && account.isAboveNormalPrivilege();
        autoTitleEnabled = AutoTitle.isAutoTitleEnabled(appContext);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            guid = intent.getStringExtra("note_guid");
            notebookGuid = intent.getStringExtra("NOTEBOOK_GUID");
            // Quick save copies the lower-case key to the upper-case one only after this runs.
            String linkedGuid = intent.hasExtra("LINKED_NOTEBOOK_GUID") ? intent.getStringExtra("LINKED_NOTEBOOK_GUID")
                    : intent.getStringExtra("linked_notebook_guid");
            // A non-empty linked guid overrides NOTEBOOK_GUID and marks the notebook linked; the
            // upper-case key wins when both keys are present.
            if (!TextUtils.isEmpty(linkedGuid)) {
                notebookGuid = linkedGuid;
                notebookLinked = true;
            }
            ArrayList<String> tags = intent.getStringArrayListExtra("TAG_LIST");
            // Intent tags are added to the still-empty list; a saved state, handled below,
            // replaces the list entirely.
            if (tags != null) {
                tagList.addAll(tags);
            }
        }
        // The account's default notebook is used only when no extra supplied a guid.
        if (TextUtils.isEmpty(notebookGuid) && account != null) {
            notebookGuid = account.getDefaultNotebook();
        }
        // Editing an existing note depends only on a non-empty note_guid, and this flag decides
        // which draft type and which start runnable are used later.
        editingExisting = !TextUtils.isEmpty(guid);
        if (savedInstanceState != null) {
            // The saved list replaces any tags read from the intent above.
            tagList = savedInstanceState.getStringArrayList("TAGS");
            autoTitleHelper.restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        titleEditText = (EditText) view.findViewById(R.id.note_title);
        notebookLabel = (TextView) view.findViewById(R.id.notebook_label);
        tagsLabel = (TextView) view.findViewById(R.id.tags_label);
        contentComposer = (RichTextComposer) view.findViewById(R.id.rich_text_composer);
        editBoxComposer = (RichTextComposer) view.findViewById(R.id.edit_box_composer);
        webView = (WebView) view.findViewById(R.id.note_web_view);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        horizontalScroll = (EvernoteHorizontalScrollView) view.findViewById(R.id.toolbar_scroll);
        noteToolbar = (LinearLayout) view.findViewById(R.id.note_toolbar);
        checkboxButton = (CompoundButton) view.findViewById(R.id.checkbox);
        recordTimer = (TextView) view.findViewById(R.id.record_timer);
        // Title edits go to NoteTextWatcher and title focus changes to FocusChangeListener, both
        // of which hold this fragment.
        titleEditText.addTextChangedListener(new NoteTextWatcher(this));
        titleEditText.setOnFocusChangeListener(new FocusChangeListener(this));
        contentComposer.bindToolbar(noteToolbar);
        contentComposer.setRichTextWatcher(new EditorStateListener(this));
        attachmentAdapter = new AttachmentThumbAdapter(getActivity());
        attachmentMenuAdapter = new AttachmentMenuAdapter(this);
        attachDialogAdapter = new AttachTypeAdapter(getActivity());
        // One NoteButtonClickListener serves the discard button, while save, attach and the tags
        // label go to this fragment's own onClick.
        NoteButtonClickListener buttons = new NoteButtonClickListener(this);
        notebookLabel.setOnClickListener(new NotebookClickListener(this));
        view.findViewById(R.id.btn_discard).setOnClickListener(buttons);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.hdr_btn_attach).setOnClickListener(this);
        tagsLabel.setOnClickListener(this);
        // Items dragged in from another window: text into the simple editor, anything else attached.
        DragListenerHelper.setDragListener(view, new DragDropListener(this), new String[] {"*/*"});
        DragListenerHelper.setDragListener(contentComposer, new EditBoxDragListener(this), new String[] {"*/*"});
        // Labels are filled from what onCreate read, before any draft exists; the notebook name
        // comes in later from the worker thread started next.
        updateNotebookLabel();
        updateTags();
        // Starts nothing when notebookGuid is empty, so the label keeps the select-notebook text.
        refreshNotebookAsync(appContext, notebookGuid, notebookLinked);
        // createContentView receives the inflated view, and its result is the view the fragment
        // shows.
        return createContentView(view, inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // QuickSaveFragment skips the receiver, location updates, progress dialog, draft start and
        // start action that follow.
        if (this instanceof QuickSaveFragment) {
            return;
        }
        IntentFilter filter = new IntentFilter("com.evernote.ACTION_STOP_AUDIO_NOTE");
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from this app reach the stop-audio
        // receiver.
        appContext.registerReceiver(stopAudioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // DraftCreateRunnable gets the saved state of a recreated fragment, or an empty bundle for
        // a fresh one.
        Bundle args = savedInstanceState != null ? savedInstanceState : new Bundle();
        speechRecorder = new TranscriptionHelper(this);
        startLocationUpdates();
        showProgressDialog();
        Intent intent = getActivity().getIntent();
        // Exactly one path runs: editing loads the note, a first creation with shared text, stream
        // or title builds from those extras, and anything else creates an empty or restored draft.
        if (editingExisting) {
            new Thread(new NoteEditingRunnable(this, intent)).start();
        } else if (savedInstanceState == null && intent != null && (intent.hasExtra(Intent.EXTRA_TEXT)
                || intent.hasExtra(Intent.EXTRA_STREAM) || intent.hasExtra(Intent.EXTRA_TITLE))) {
            // Text, title or files shared to the composer go into the new note.
            new Thread(new IntentDraftRunnable(this, intent)).start();
        } else {
            new Thread(new DraftCreateRunnable(this, args)).start();
        }
        // Start actions run only on first creation, so recreating the fragment doesn't launch the
        // camera or recorder again.
        if (savedInstanceState == null && intent != null) {
            startNoteType(intent);
        }
    }

    /**
     * What the main screen's buttons and the widgets ask for: NOTE_TYPE 1 (or a snapshot action) the camera,
     * 2 a voice recording, 6 a video, 7 the attach chooser; 4 (edit) opens the note by its guid.
     */
    void startNoteType(Intent intent) {
        String action = intent.getAction();
        // NOTE_TYPE defaults to 0, which starts nothing unless the action or the multishot extra
        // matches.
        int type = intent.getIntExtra("NOTE_TYPE", 0);
        if (type == 1 || "com.evernote.action.NEW_SNAPSHOT".equals(action) || intent.hasExtra("fd_multishot_camera")) {
            startSnapshot();
        } else if (type == 2 || "com.evernote.action.NEW_VOICE_NOTE".equals(action)) {
            // The voice case is posted to uiHandler instead of running now, so it starts after
            // this setup returns.
            uiHandler.post(new DelayedUpdateRunnable(this));
        } else if (type == 6 || "com.evernote.action.NEW_VIDEO_NOTE".equals(action)) {
            launchVideoIntent();
        } else if (type == 7 || "com.evernote.action.NEW_ATTACHMENT_NOTE".equals(action)) {
            showDialogSafely(1);
        }
    }

    /**
     * The multi-shot camera (set up by the Application's getBundle) where it can run and is on; else the device's,
     * whose photos newer than the newest one now (LatestPhotoLookupTask) are attached.
     */
    public void startSnapshot() {
        // The multi-shot camera needs both device support and the user's setting; otherwise the
        // system camera is used with request code 2.
        if (FeatureAvailability.isMultishotSupported() && FeatureAvailability.isMultishotCameraEnabled(appContext)) {
            launchForResult(new Intent(appContext, MultiShotCameraActivity.class), 1);
        } else {
            // The lookup thread starts before the camera intent, and onActivityResult later
            // attaches images newer than lastPicId.
            new Thread(new LatestPhotoLookupTask(this)).start();
            launchForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // onCreate reads TAGS back; CONTENT holds the composer's parcelable instances.
        bundle.putStringArrayList("TAGS", tagList);
        if (contentComposer != null) {
            bundle.putParcelableArrayList("CONTENT", new ArrayList<Parcelable>(contentComposer.collectInstances()));
        }
        autoTitleHelper.saveState(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
        // Either kind of recording is stopped before the receiver is removed and the draft is
        // exited below.
        if (voiceRecording || audioRecording) {
            stopRecording();
        }
        if (!(this instanceof QuickSaveFragment)) {
            try {
                appContext.unregisterReceiver(stopAudioReceiver);
            } catch (IllegalArgumentException e) {
                // never registered
            }
        }
        if (attachmentAdapter != null) {
            attachmentAdapter.release();
        }
        // Edits not saved with Save are dropped; a quick save finishes its draft itself.
        if (draft != null && !(this instanceof QuickSaveFragment)) {
            exitDraft(false);
        }
    }

    // ---------------------------------------------------------------- draft

    /**
     * Creates the draft; runs on a worker thread. A new note gets a NewNoteDraft in the chosen
     * notebook, an existing note a DraftNote that loads it.
     */
    public void initDraft(boolean newNote) throws Exception {
        // The account is read outside the lock; because a caller that finds a draft returns at
        // once, the draft is created at most once.
        AccountInfo account = AccountManager2.getInstance().getActiveAccount();
        synchronized (draftLock) {
            if (draft != null) {
                return;
            }
            NewNoteComposerCallback callback = new NewNoteComposerCallback(this);
            // newNote is ignored while editingExisting is true, so editing always gets a
            // DraftNote.
            if (newNote && !editingExisting) {
                draft = new NewNoteDraft(appContext, notebookGuid, notebookLinked, callback, account);
            } else {
                DraftNote note = new DraftNote(appContext, guid, notebookGuid, notebookLinked, callback, account);
                // loadContent runs on this worker thread while draftLock is held, so other lock
                // holders wait for the whole load.
                note.loadContent(appContext);
                draft = note;
                simpleRichText = note.isSimpleRichText();
                if (note.getMetadata() != null) {
                    // The loaded note's notebook replaces the one taken from the intent or the
                    // account default.
                    notebookGuid = note.getMetadata().notebookGuid;
                }
                List<String> tags = note.getTagGuids();
                // The note's tags are used only when neither the intent nor the saved state
                // supplied any.
                if (tags != null && tagList.isEmpty()) {
                    tagList.addAll(tags);
                }
            }
        }
    }

    /** The draft is ready: the note can be edited. */
    public void onDraftReady() {
        noteLoaded = true;
        // The title is copied from the draft only when editing, so a new note's title field keeps
        // what it already holds.
        if (draft != null && draft.getMetadata() != null && editingExisting) {
            titleEditText.setText(draft.getMetadata().getTitle());
        }
        updateNotebookLabel();
        updateTags();
        updateAttachmentGallery();
        refreshToolbar();
        contentComposer.requestFocus();
    }

    /** The draft of an existing note is loaded: title, tags and notebook come from it. */
    public void prepareDraftEditing() {
        onDraftReady();
        // initDraft may have replaced notebookGuid, so the notebook's name is looked up again.
        refreshNotebookAsync(appContext, notebookGuid, notebookLinked);
    }

    /** A note the simple editor can't hold is shown in the web view; its blocks open in the edit box. */
    public void loadRichTextDraft() {
        contentComposer.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // JavaScript is enabled so the page can call edit on the noteEditor interface registered
        // next.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NewNoteWebViewClient(this));
        webView.addJavascriptInterface(new JSEditBlock(this), "noteEditor");
        showProgressDialog();
        // Requires draft to be a DraftNote; any other draft type throws ClassCastException at this
        // cast.
        reloadWebView(this, ((DraftNote) draft).getNoteUri(appContext));
    }

    /** The fragment went away while the draft loaded. */
    public void abortDraftLoad() {
        exitDraft(false);
    }

    /** The web view finished loading the note. */
    static void access$9900(NewNoteFragment fragment) {
        // Marks the note loaded so that later changes count, then sends message 7 to uiHandler.
        fragment.noteLoaded = true;
        fragment.uiHandler.sendEmptyMessage(7);
    }

    /** While the edit box is open, another block can't be taken into it. */
    public static boolean isHtmlEditBusy(NewNoteFragment fragment) {
        return fragment.editBoxMode;
    }

    /**
     * false makes the edit box visible again and posts saveRunnable in state 1; true only records
     * the flag.
     */
    public static void setSaveRequested(NewNoteFragment fragment, boolean requested) {
        fragment.saveRequested = requested;
        if (!requested) {
            fragment.editBoxComposer.setVisibility(View.VISIBLE);
            fragment.saveRunnable.setState(1);
            fragment.uiHandler.post(fragment.saveRunnable);
        }
    }

    /** Looks up the notebook's name (and business or sharing state) off the UI thread. */
    public void refreshNotebookAsync(Context context, String guid, boolean linked) {
        if (!TextUtils.isEmpty(guid)) {
            new Thread(new NotebookNameLoadTask(this, guid, linked, context)).start();
        }
    }

    /** Applies the launching intent (text, title, reminder) to a fresh draft. */
    public void applyIntentToDraft(Intent intent) {
        // onDraftReady runs first, so noteLoaded is already true and the attachments added below
        // count as content changes.
        onDraftReady();
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra(Intent.EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleEditText.setText(title);
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            contentComposer.appendText(text.toString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
            // Each shared stream is attached with its resolved type; clearing the cache afterwards
            // makes a second call attach nothing.
            for (AttachmentInfo info : getSharedStreams(extras)) {
                addAttachment(info.uri, 0, null, info.mimeType, null);
            }
            clearSharedStreams();
        }
    }

    /** Shows the loaded note: simple rich text in the editor, anything else in the web view. */
    public void showNoteEditor(Intent intent) {
        onDraftReady();
        // Notes that aren't simple rich text switch to the web view and never reach setRichtext.
        if (!draft.isSimpleRichText()) {
            loadRichTextDraft();
            return;
        }
        try {
            // Parsing reports back through ContentLoadCallback; an exception thrown straight away
            // shows dialog 7 with the load error text.
            contentComposer.setRichtext(draft.getPlainText(appContext), new ContentLoadCallback(this));
        } catch (Exception e) {
            log.b("showNoteEditor", e);
            loadErrorMessage = getStringSafely(R.string.note_load_error_msg);
            showDialogSafely(7);
        }
    }

    /** The note's content was parsed into the editor, or could not be. */
    static final class ContentLoadCallback implements com.evernote.note.composer.richtext.RichtextLoadCallback {
        final NewNoteFragment fragment;

        ContentLoadCallback(NewNoteFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadSucceeded() {
            fragment.refreshToolbar();
            fragment.uiHandler.sendEmptyMessage(7);
        }

        @Override
        public void onLoadFailed() {
            // Only loadErrorMessage is set, and dialog 7 prefers it over errorMessage.
            fragment.loadErrorMessage = fragment.getStringSafely(R.string.note_load_error_msg);
            fragment.showDialogSafely(7);
        }
    }

    public void handleDetached() {
        exitDraft(false);
    }

    void exitDraft(boolean save) {
        // The save flag is passed on to DraftExitTask, which runs on its own thread.
        new Thread(new DraftExitTask(this, save)).start();
    }

    /** Saves the note and closes the screen. */
    public void saveQuickNote() {
        if (voiceRecording) {
            // the recording is attached first (AudioSaveTask), then the note saved
            recordStopped = quickNote = true;
            stopRecording();
            return;
        }
        // The draft is started and the field cleared under the lock, so the onDestroy that follows
        // finds it null and does not exit it again.
        synchronized (draftLock) {
            if (draft == null) {
                finishWithResult();
                return;
            }
            draft.start();
            draft = null;
        }
        // RESULT_OK is set only when a draft existed; with no draft, the activity finishes with
        // the resultCode it already had.
        setActivityResult(Activity.RESULT_OK);
        finishWithResult();
    }

    public static void saveQuickNote(NewNoteFragment fragment) {
        fragment.saveQuickNote();
    }

    public static void saveOnStopAudio(NewNoteFragment fragment) {
        // While recording, the stop-audio broadcast only stops the recording; otherwise it saves
        // and closes the screen.
        if (fragment.voiceRecording || fragment.audioRecording) {
            fragment.stopRecording();
        } else {
            fragment.saveQuickNote();
        }
    }

    public void decrementPendingSaves() {
        // Extra calls leave the count at zero instead of making it negative.
        if (pendingSaves > 0) {
            pendingSaves--;
        }
    }

    /** The user changed the note; it is written when the screen goes to the background or on Save. */
    public void onContentChanged() {
        // Changes reported before noteLoaded is true are ignored and don't trigger a save on
        // pause.
        if (noteLoaded) {
            contentChanged = true;
        }
    }

    public void onNoteChanged() {
        onContentChanged();
        uiHandler.sendEmptyMessage(7);
    }

    public String getNoteTitle() {
        String title = titleEditText == null ? null : titleEditText.getText().toString().trim();
        if (TextUtils.isEmpty(title) && titleEditText != null && titleEditText.getHint() != null) {
            title = titleEditText.getHint().toString().trim();
        }
        // Example: an empty title with the hint "Meeting" gives "Meeting", while a 300-character
        // title or one holding a control character fails TITLE_PATTERN and gives the untitled
        // text.
        if (TextUtils.isEmpty(title) || !TITLE_PATTERN.matcher(title).matches()) {
            title = getStringSafely(R.string.untitled_note);
        }
        return title;
    }

    public void setContentSize(int size) {
        contentSize = size;
    }

    public long getNoteSize() {
        return contentSize + attachmentSize;
    }

    public void addAttachmentSize(long size) {
        attachmentSize += size;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public long getAttachmentTotalSize() {
        return attachmentSize;
    }

    /** Fills the location fields from the best fix before the note metadata is written. */
    public static void prepareMetainfo(NewNoteFragment fragment) {
        // Only non-null values are copied, so fields from an earlier fix stay when there is none
        // now.
        Location location = fragment.bestLocation;
        if (location != null) {
            fragment.hasLocation = true;
            fragment.latitude = location.getLatitude();
            fragment.longitude = location.getLongitude();
        }
        Address address = fragment.bestAddress;
        if (address != null) {
            fragment.city = address.getLocality();
            fragment.state = address.getAdminArea();
            fragment.country = address.getCountryName();
        }
    }

    // ---------------------------------------------------------------- attachments

    /** The attachments of an ACTION_SEND(_MULTIPLE) intent's EXTRA_STREAM. */
    public List<AttachmentInfo> getSharedStreams(Bundle extras) {
        // The list is built only once, so later calls return the cached list even when given
        // different extras.
        if (sharedStreams != null) {
            return sharedStreams;
        }
        List<AttachmentInfo> list = new ArrayList<>();
        Object stream = extras == null ? null : extras.get(Intent.EXTRA_STREAM);
        List<Object> uris = new ArrayList<>();
        // EXTRA_STREAM holds a single Uri for ACTION_SEND or a list for ACTION_SEND_MULTIPLE;
        // entries that are not Uri objects are skipped.
        if (stream instanceof Uri) {
            uris.add(stream);
        } else if (stream instanceof List) {
            uris.addAll((List<?>) stream);
        }
        for (Object o : uris) {
            if (o instanceof Uri) {
                Uri uri = (Uri) o;
                String mime = appContext.getContentResolver().getType(uri);
                // A type the resolver can't report falls back to application/octet-stream.
                list.add(new AttachmentInfo(uri, null, mime != null ? mime : "application/octet-stream"));
            }
        }
        sharedStreams = list;
        return list;
    }

    public void clearSharedStreams() {
        sharedStreams = new ArrayList<>();
    }

    /** The note markup a sender hands over to copy from, if any. */
    public static Uri getSourceEnmlUri(Bundle extras) {
        Object uri = extras == null ? null : extras.get("SOURCE_ENML_URI");
        return uri instanceof Uri ? (Uri) uri : null;
    }

    public void addAttachment(Uri uri, int type, String title, String mime, String metaInfo) {
        // The new attachment's size field is added to the running total before the gallery
        // refreshes.
        Attachment attachment = new Attachment(appContext, uri, type, title, mime, metaInfo);
        attachmentAdapter.addAttachment(attachment);
        addAttachmentSize(attachment.size);
        updateAttachmentGallery();
        onContentChanged();
    }

    public void addAttachmentAsync(Uri uri, int type, String title, String mime, String metaInfo) {
        // Lets worker threads add attachments; the posted runnable adds nothing once the fragment
        // has left its activity.
        uiHandler.post(new AddAttachmentRunnable(this, uri, type, title, mime, metaInfo));
    }

    /**
     * Holds the arguments until the runnable runs on uiHandler's thread.
     */
    static final class AddAttachmentRunnable implements Runnable {
        final NewNoteFragment fragment;
        final Uri uri;
        final int type;
        final String title, mime, metaInfo;

        AddAttachmentRunnable(NewNoteFragment fragment, Uri uri, int type, String title, String mime, String metaInfo) {
            this.fragment = fragment;
            this.uri = uri;
            this.type = type;
            this.title = title;
            this.mime = mime;
            this.metaInfo = metaInfo;
        }

        @Override
        public void run() {
            if (fragment.isAttachedToActivity()) {
                fragment.addAttachment(uri, type, title, mime, metaInfo);
            }
        }
    }

    /** Attaches an item dropped on the editor; false when its type can't be attached. */
    public static boolean attachDroppedUri(NewNoteFragment fragment, String mime, String title, Uri uri) {
        // A drop needs both a uri and a non-empty type; otherwise it is refused with false and
        // nothing is attached.
        if (uri == null || TextUtils.isEmpty(mime)) {
            return false;
        }
        fragment.addAttachment(uri, 0, title, mime, null);
        return true;
    }

    public void removeAttachment(int position) {
        Attachment attachment = attachmentAdapter.getAttachment(position);
        if (attachment != null) {
            // The subtraction is clamped at zero so the total can never go negative.
            attachmentSize = Math.max(0, attachmentSize - attachment.size);
            attachmentAdapter.removeAttachmentAt(position);
            updateAttachmentGallery();
            onContentChanged();
        }
    }

    public void viewAttachment(int position) {
        Attachment attachment = attachmentAdapter.getAttachment(position);
        if (attachment != null) {
            new ViewAttachmentTask(this, getActivity(), false, attachment).execute(attachment.uri);
        }
    }

    public void editAttachmentAt(int position) {
        Attachment attachment = attachmentAdapter.getAttachment(position);
        if (attachment != null) {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setDataAndType(attachment.uri, attachment.mimeType);
            // Read and write grants let the editing app change the file; request 4 marks the note
            // changed only when it returns OK with data.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            launchForResult(intent, 4);
        }
    }

    /** Shows an attachment whose content could be opened inside the app. */
    static void access$12400(NewNoteFragment fragment, Attachment attachment) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(attachment.uri, attachment.mimeType);
        // The read grant lets the viewing app open the attachment's uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivitySafely(intent);
    }

    /** Opens a PDF attachment. */
    static void access$16800(NewNoteFragment fragment, Attachment attachment) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type is forced to application/pdf whatever the attachment's own type is.
        intent.setDataAndType(attachment.uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivitySafely(intent);
    }

    public void updateAttachmentGallery() {
        if (attachmentAdapter != null) {
            // The attachment types are counted for the suggested title before the gallery redraws.
            autoTitleHelper.countAttachmentTypes(attachmentAdapter.getAttachments());
            attachmentAdapter.notifyDataSetChanged();
        }
        uiHandler.sendEmptyMessage(7);
    }

    public void launchForResult(Intent intent, int requestCode) {
        if (intent != null) {
            // A null intent is ignored; every request code in this class is launched through
            // startActivityForResultSafe.
            startActivityForResultSafe(intent, requestCode);
        }
    }

    public void launchActivity(Intent intent) {
        startActivitySafely(intent);
    }

    public void launchVideoIntent() {
        // The video comes back as request 6 and is attached the same way as a picked file.
        launchForResult(new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE), 6);
    }

    public void handleMarkupResult() {
        onNoteChanged();
    }

    /**
     * 1 pictures from the multi-shot camera, 2 a picture from the device's camera, 3 an attachment picked, 4 an
     * attachment edited, 5 the tags edited, 6 a video recorded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is handled before the null-data return below. Example: if lastPicId is 120 and
        // the camera stored ids 121 and 122, both are attached in id order.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            try (Cursor photos = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {"_id"}, "_id>?", new String[] {String.valueOf(lastPicId)}, "_id")) {
                while (photos != null && photos.moveToNext()) {
                    addAttachment(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos.getLong(0)),
                            0, null, "image/jpeg", null);
                }
            }
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            ArrayList<ImageUtil.ImageSet> pictures = data.getParcelableArrayListExtra(MultiShotCameraActivity.MULTISHOT_RESULT);
            for (ImageUtil.ImageSet picture : pictures) {
                // Each shot's full-size image file is attached as a file uri with type image/jpeg.
                addAttachment(Uri.fromFile(new File(picture.fullSizeImagePath)), 0, null, "image/jpeg", null);
            }
        } else if (requestCode == 5) {
            ArrayList<String> tags = data.getStringArrayListExtra("TAGS");
            // A missing TAGS extra empties the tag list rather than keeping the old one.
            tagList = tags != null ? tags : new ArrayList<String>();
            updateTags();
            onContentChanged();
        } else if (data.getData() != null && (requestCode == 3 || requestCode == 6)) {
            // The result intent's type is preferred; otherwise the content resolver's type for its
            // uri is used.
            String mime = data.getType() != null ? data.getType() : appContext.getContentResolver().getType(data.getData());
            addAttachment(data.getData(), 0, null, mime, null);
        } else if (requestCode == 4) {
            onNoteChanged();
        }
    }

    // ---------------------------------------------------------------- notebook, tags, reminder

    public void updateNotebookLabel() {
        if (notebookLabel != null) {
            // A business notebook shows its business name when that name is known; with no name at
            // all, the label shows the select-notebook text.
            String name = isBusinessNotebook && !TextUtils.isEmpty(businessNotebookName) ? businessNotebookName : notebookName;
            notebookLabel.setText(TextUtils.isEmpty(name) ? getStringSafely(R.string.select_notebook) : name);
        }
    }

    void updateTags() {
        if (tagsLabel != null) {
            // Example: tags a and b show as "a, b", and an empty list shows the tags text.
            tagsLabel.setText(tagList.isEmpty() ? getStringSafely(R.string.tags) : TextUtils.join(", ", tagList));
        }
    }

    public void updateHeaderTitle() {
        setTitle(titleEditText == null ? null : titleEditText.getText().toString());
    }

    public void updateTitleBasedAutoSave() {
        uiHandler.sendEmptyMessage(7);
    }

    /** Sets the reminder picked in the date and time dialogs. */
    public void applyDateTime(int year, int month, int day, int hour, int minute, boolean allDay) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so an all-day reminder falls at midnight of that day
        // and a timed one on the minute with zero seconds; month is zero-based, as Calendar
        // expects.
        calendar.clear();
        if (allDay) {
            calendar.set(year, month, day);
        } else {
            calendar.set(year, month, day, hour, minute);
        }
        reminderDueDate = calendar.getTime();
        // An existing reminderDate is kept, and a new reminder gets the current time.
        if (reminderDate == null) {
            reminderDate = new Date();
        }
        reminderCompleteDate = null;
        onContentChanged();
    }

    public View findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    // ---------------------------------------------------------------- dialogs and results

    public String getStringSafely(int id) {
        // Uses appContext once onCreate has set it, and the fragment's own getString before then.
        return appContext != null ? appContext.getString(id) : getString(id);
    }

    /**
     * The composer's dialogs: 1 the attach chooser, 3 the attachment menu, 4 the notebook choice, 6 the discard
     * confirmation, 7 a load or save error, 17 speech to text, 18 why formatting can't be edited.
     */
    @Override
    public Dialog createDialog(int id) {
        switch (id) {
            case 1:
                return new AlertDialog.Builder(activity).setTitle(R.string.attach).setAdapter(attachDialogAdapter, new AttachmentChoiceListener(this)).create();
            case 3:
                return new AlertDialog.Builder(activity).setAdapter(attachmentMenuAdapter, new ItemRemoveListener(this))
                        .setOnCancelListener(new CancelRequestListener(this)).create();
            case 4:
                // Id 4 starts PickNotebookTask and returns null, so this method builds no dialog
                // for it.
                new PickNotebookTask(this).execute();
                return null;
            case 6:
                return new AlertDialog.Builder(activity).setTitle(R.string.discard).setMessage(R.string.discard_note_prompt)
                        .setPositiveButton(R.string.discard, new DiscardOkListener(this))
                        .setNegativeButton(R.string.cancel, new DiscardCancelListener(this))
                        .setOnCancelListener(new DiscardBackCancelListener(this)).create();
            case 7:
                // loadErrorMessage takes priority over errorMessage, and the default load error
                // text is used when both are empty.
                String message = !TextUtils.isEmpty(loadErrorMessage) ? loadErrorMessage
                        : !TextUtils.isEmpty(errorMessage) ? errorMessage : getStringSafely(R.string.note_load_error_msg);
                // The listeners depend on noteLoaded: DialogClickListener and CancelListener after
                // the note has loaded, SaveDialogClickListener and NewNoteCancelListener before.
                return new AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(R.string.ok, noteLoaded ? new DialogClickListener(this) : new SaveDialogClickListener(this))
                        .setOnCancelListener(noteLoaded ? new CancelListener(this) : new NewNoteCancelListener(this)).create();
            case 17:
                return new AlertDialog.Builder(activity).setMessage(R.string.speech_to_text_prompt)
                        .setPositiveButton(R.string.ok, new DialogConfirmListener(this))
                        .setNegativeButton(R.string.cancel, new DiscardConfirmListener(this))
                        .setOnCancelListener(new DismissCancelListener(this)).create();
            case 18:
                return new AlertDialog.Builder(activity).setMessage(formattingMessage)
                        .setPositiveButton(R.string.ok, new NewNoteDismissClickListener(this)).create();
            default:
                return super.createDialog(id);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // The attachment menu is rebuilt on every show, so its positions are always 0 view, 1 edit
        // and 2 remove; dialog 18 is given the current formattingMessage each time it shows.
        if (id == 3) {
            attachmentMenuAdapter.clearItems();
            attachmentMenuAdapter.items.add(R.string.view);
            attachmentMenuAdapter.items.add(R.string.edit);
            attachmentMenuAdapter.items.add(R.string.remove);
            attachmentMenuAdapter.notifyDataSetChanged();
        } else if (id == 18 && dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(formattingMessage);
        }
    }

    public void showNoteDialog(int id) {
        showDialogSafely(id);
    }

    public void removeDialog(int id) {
        removeDialogSafely(id);
    }

    void showProgressDialog() {
        // A second call while a dialog exists, or while the fragment isn't ready, does nothing.
        if (isFragmentReady() && progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setOnCancelListener(new NoteOpenProgressCancelListener(this));
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // A dismiss failure is logged, and the field is cleared either way so a new dialog can
            // be shown later.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                log.b("dismissProgressDialog", e);
            }
            progressDialog = null;
        }
    }

    public void setErrorMessage(int resId) {
        errorMessage = getStringSafely(resId);
    }

    public boolean isAttachedToActivity() {
        return activity != null && isAdded() && !destroyed;
    }

    public void setActivityResult(int code) {
        // The code is kept in resultCode so that finishWithResult sets it again with resultIntent
        // before finishing.
        resultCode = code;
        if (activity != null) {
            activity.setResult(code, resultIntent);
        }
    }

    public void finishWithResult() {
        if (activity != null) {
            activity.setResult(resultCode, resultIntent);
            activity.finish();
        }
    }

    public boolean isSynced() {
        AccountInfo account = AccountManager2.getInstance().getActiveAccount();
        // A last user sync time above zero counts as synced; with no active account the answer is
        // false.
        return account != null && account.getLastUserObjectSyncTime() > 0;
    }

    public void handleLogin() {
        // Starts a draft only when none exists yet, using an empty saved state.
        if (draft == null && isFragmentReady()) {
            new Thread(new DraftCreateRunnable(this, new Bundle())).start();
        }
    }

    @Override
    public boolean handleKey(int keyCode, KeyEvent event) {
        // Back is always consumed; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            return true;
        }
        return false;
    }

    /** Back (and the discard button) asks before dropping the edits; Save keeps them. */
    public void handleBackKey() {
        // Records whether this discard applies to the open edit box.
        discardingEditBox = editBoxMode;
        // A null adapter counts as empty; otherwise there must be no attachments, an empty
        // composer and an empty title.
        boolean empty = attachmentAdapter == null || (attachmentAdapter.getCount() == 0
                && (contentComposer == null || contentComposer.isEmpty())
                && (titleEditText == null || titleEditText.getText().length() == 0));
        // An empty new note outside the edit box closes without asking; anything else asks with
        // dialog 6.
        if (empty && !editingExisting && !editBoxMode) {
            handleDetached();
            finishWithResult();
        } else {
            showDialogSafely(6);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            saveQuickNote();
        } else if (view.getId() == R.id.tags_label) {
            Intent intent = new Intent(activity, TagEditActivity.class);
            // The current tags go to the editor and come back as TAGS in result 5.
            intent.putExtra("TAG_LIST", tagList);
            launchForResult(intent, 5);
        } else if (view.getId() == R.id.hdr_btn_attach) {
            showDialogSafely(1);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing (Save has saved already, Discard must not) writes nothing here.
        if (draft != null && contentChanged && !getActivity().isFinishing()) {
            // false is passed to requestSaveIntermediate, and the flag is cleared so an unchanged
            // note is not saved again on the next pause.
            draft.requestSaveIntermediate(false);
            contentChanged = false;
        }
    }

    public void resetAfterCancel() {
        // Drops the request that was waiting and refreshes the checkbox state.
        pendingIntent = null;
        pendingRequestCode = 0;
        refreshToolbar();
    }

    // ---------------------------------------------------------------- edit box, toolbar, refresh

    /** Writes the edited block back into the note (IntermediateSaveTask), then closes the box. */
    public void saveEditBox() {
        // Only an existing note with a dialogRequest set writes the block back; the box closes in
        // every case.
        if (draft instanceof DraftNote && dialogRequest != -1) {
            StringBuilder block = new StringBuilder();
            // writeEnml fills the builder, and its text becomes the single element passed to
            // IntermediateSaveTask along with the current title.
            editBoxComposer.writeEnml(true, block);
            new Thread(new IntermediateSaveTask(this, new String[] {block.toString()}, getNoteTitle())).start();
        }
        hideEditBox();
    }

    public void discardEditBoxChanges() {
        discardingEditBox = false;
    }

    public void hideEditBox() {
        if (editBoxComposer != null) {
            editBoxComposer.setVisibility(View.GONE);
        }
        // The shared saveRunnable is set to state 0 before it is posted.
        saveRunnable.setState(0);
        uiHandler.post(saveRunnable);
    }

    public void disableEditBoxFlag() {
        editBoxMode = false;
    }

    public void expandToolbar() {
        // expandToolbar and collapseToolbar always set the two flags to opposite values.
        toolbarExpanded = true;
        toolbarCollapsed = false;
        if (noteToolbar != null) {
            noteToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void collapseToolbar() {
        toolbarExpanded = false;
        toolbarCollapsed = true;
        if (horizontalScroll != null) {
            // Collapsing scrolls the toolbar back to its start; visibility is left unchanged.
            horizontalScroll.smoothScrollTo(0, 0);
        }
    }

    public void refreshToolbar() {
        if (checkboxButton != null && contentComposer != null) {
            // The checkbox button follows whether the composer holds a to-do item.
            checkboxButton.setChecked(contentComposer.hasToDo());
        }
    }

    public void refreshEditor() {
        if (contentComposer != null) {
            contentComposer.refreshIfUnfocused();
        }
    }

    public void refreshActionBar() {
        updateActionBar();
    }

    public void refresh() {
        refreshEditor();
        refreshToolbar();
    }

    public void performScheduledRefresh() {
        refresh();
    }

    public void reload(Uri uri) {
        synchronized (draftLock) {
            // The draft is dropped under the lock, and NoteTaskHost builds a new one on a worker
            // thread.
            draft = null;
        }
        // With noteLoaded false, changes made during the reload are ignored.
        noteLoaded = false;
        showProgressDialog();
        new Thread(new NoteTaskHost(this, new Bundle())).start();
    }

    public void scrollToBullet() {
        if (scrollView != null && contentComposer != null && contentComposer.findFocus() != null) {
            scrollView.requestChildFocus(contentComposer, contentComposer.findFocus());
        }
    }

    public void scrollToIndent() {
        scrollToBullet();
    }

    public void clearWebContent() {
        if (webView != null) {
            uiHandler.post(new ClearViewRunnable(this));
        }
    }

    public static void reloadWebView(NewNoteFragment fragment, Uri uri) {
        // The load is posted to uiHandler only when both the web view and the uri are non-null.
        if (fragment.webView != null && uri != null) {
            fragment.uiHandler.post(new LoadUrlRunnable(fragment, uri));
        }
    }

    // ---------------------------------------------------------------- location

    /** A location fix for the note and its suggested title; a fix is taken after 30 seconds at most. */
    void startLocationUpdates() {
        // Without auto titles, no listener is registered and no location is gathered for the note.
        if (!autoTitleEnabled) {
            return;
        }
        try {
            LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            // The network provider with zero minimum time and distance delivers every update;
            // message 5 follows 30000 ms later.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            locationEnabled = true;
            uiHandler.sendEmptyMessageDelayed(5, 30000);
        } catch (Exception e) {
            log.c("no location for the note: " + e);
        }
    }

    public void stopLocationUpdates() {
        if (appContext != null) {
            LocationManager manager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(locationListener);
            }
        }
        // onDestroy calls this even when updates never started; the flag is cleared either way.
        locationEnabled = false;
    }

    /** Looks up the address of the last fix; runs on a worker thread. */
    public void lookupAddress() {
        // Without a fix or a geocoder on the device, no lookup happens.
        if (lastLocation == null || !android.location.Geocoder.isPresent()) {
            return;
        }
        try {
            // getFromLocation blocks, so this runs off the UI thread; it asks for one address at
            // most and posts the list to GeocodeResultTask.
            List<Address> list = new android.location.Geocoder(appContext)
                    .getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
            uiHandler.post(new GeocodeResultTask(this, list));
        } catch (Exception e) {
            log.b("lookupAddress", e);
        }
    }

    // ---------------------------------------------------------------- recording

    public void handleVoiceRecord() {
        if (voiceRecording) {
            stopRecording();
            return;
        }
        try {
            // Uses the external cache when available and the internal cache otherwise; the name
            // holds the current time in milliseconds, e.g. rec_<millis>.3gpp.
            File dir = appContext.getExternalCacheDir() != null ? appContext.getExternalCacheDir() : appContext.getCacheDir();
            recordFile = new File(dir, "rec_" + System.currentTimeMillis() + ".3gpp").getAbsolutePath();
            // Starting the recorder happens on a worker thread, and failures there are not caught
            // by this try.
            new Thread(new VoiceRecordStartTask(this)).start();
        } catch (Exception e) {
            log.b("handleVoiceRecord", e);
            handleRecordError();
        }
    }

    /** Runs on VoiceRecordStartTask's thread: the views follow on the UI thread (VoiceRecordDoneTask). */
    public void onRecordingStarted() {
        voiceRecording = true;
        recordStopped = false;
        timerBase = 0;
        // The start time drives the timer, and message 3 to uiHandler begins the updates that
        // stopRecording removes.
        recordStartTime = System.currentTimeMillis();
        uiHandler.sendEmptyMessage(3);
    }

    public void onRecordingLimitReached() {
        // The size-limit message is shown, then recording stops as it would on a manual stop.
        Toast.makeText(appContext, R.string.normal_user_error_note_size, Toast.LENGTH_LONG).show();
        stopRecording();
    }

    public void stopRecording() {
        if (mediaRecorder != null) {
            // The recorder is stopped on a worker thread, while the flag and any pending message 3
            // are cleared here at once.
            new Thread(new RecordStopTask(this, false, null)).start();
        }
        voiceRecording = false;
        uiHandler.removeMessages(3);
    }

    public void handleRecordError() {
        voiceRecording = false;
        audioRecording = false;
        // The recorder is released on the caller's thread, and the error is shown by
        // VoiceRecordErrorTask on uiHandler.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        uiHandler.post(new VoiceRecordErrorTask(this));
    }

    public void resetRecordTimer() {
        timerBase = 0;
        recordStartTime = 0;
        if (recordTimer != null) {
            recordTimer.setText("");
        }
    }

    public void updateRecordingViews() {
        if (recordTimer != null) {
            // The timer is visible while either kind of recording is active.
            recordTimer.setVisibility(voiceRecording || audioRecording ? View.VISIBLE : View.GONE);
        }
    }

    /** Appends raw speech audio to the .dat file that is made into a WAV attachment at the end. */
    public void appendAudioBuffer(byte[] buffer) {
        if (audioFilePath == null || buffer == null) {
            return;
        }
        // Opens in append mode, so each buffer goes to the end of audioFilePath plus ".dat"; a
        // failed write loses only that buffer and is logged.
        try (FileOutputStream out = new FileOutputStream(audioFilePath + ".dat", true)) {
            out.write(buffer);
        } catch (Exception e) {
            log.b("appendAudioBuffer", e);
        }
    }

    public void setTranscriptionEnabled(boolean enabled) {
        audioRecording = enabled;
        // Turning capture off also stops the speech listener.
        if (!enabled && speechRecorder != null) {
            speechRecorder.stopListening();
        }
        updateRecordingViews();
    }

    public void stopSpeechToText(boolean save) {
        if (speechRecorder != null) {
            speechRecorder.stopListening();
        }
        audioRecording = false;
        uiHandler.removeMessages(3);
        // Only a save starts SpeechToTextStopTask; otherwise the listener stops and nothing is
        // attached.
        if (save) {
            new Thread(new SpeechToTextStopTask(this, false, null)).start();
        }
        updateRecordingViews();
    }

    public void onTranscriptionStopped() {
        stopSpeechToText(true);
    }

    // ---------------------------------------------------------------- ENEX import

    /** Imports the notes of an ENEX export (markup, tags and attachments) into the default notebook. */
    public void importEnex(Uri uri) throws Exception {
        NoteSaver saver = new NoteSaver(appContext, AccountManager2.getInstance().getActiveAccount());
        // The stream is closed after parsing even when the parser throws.
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            new NoteXmlParser().parse(in, saver);
        }
        // Zero saved notes counts as failure, and the exception message includes the saver's
        // errors; with at least one note saved, the screen closes with RESULT_OK.
        if (saver.getSavedCount() == 0) {
            throw new IllegalArgumentException("no note in " + uri + ": " + TextUtils.join(", ", saver.getErrors()));
        }
        setActivityResult(Activity.RESULT_OK);
        finishWithResult();
    }

    /** The inline HTML editing bridge: hands an edited block back to the UI thread. */
    public static class JSEditBlock extends AbstractHelper {
        final NewNoteFragment fragment;

        JSEditBlock(NewNoteFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The annotation exposes edit to the page's script, which calls it off the UI thread, so
         * the work is posted to uiHandler.
         */
        @JavascriptInterface
        public void edit(String hash, String strike, String underline, String highlight, String iNote, String indexedText) {
            // The values are handed over in the order strike, highlight, underline, then indexed
            // text and iNote.
            this.fragment.uiHandler.post(new HtmlEditRunnable(this, hash, strike, highlight, underline, indexedText, iNote));
        }
    }
}
