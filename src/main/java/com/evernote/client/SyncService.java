package com.evernote.client;

import android.os.Parcelable;
import android.os.Parcel;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.evernote.Evernote;
import com.evernote.config.ReleaseProperties;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.notestore.SyncChunkFilter;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.util.TimeConverter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import android.content.ContentValues;
import com.evernote.R;
import com.evernote.edam.notestore.SyncChunk;
import com.evernote.edam.notestore.SyncState;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.SavedSearches;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.ShortcutsLogUris;
import com.evernote.publicinterface.SmartTagUris;
import com.evernote.publicinterface.TagUris;
import com.evernote.search.SearchCleanOption;
import com.evernote.search.SearchIndexHelper;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import com.evernote.edam.notestore.Preferences;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.ThumbnailUtil;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.database.MergeCursor;
import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.type.Tag;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.publicinterface.NoteTags;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.SyncErrorUris;
import com.evernote.edam.type.Data;
import com.evernote.edam.type.LazyMap;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.util.ErrorReporter;
import com.evernote.util.LogUtils;
import com.evernote.util.ReportedException;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import com.evernote.android.hashing.UriData;
import com.evernote.edam.error.SystemException;
import com.evernote.enml.HashHex;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.note.composer.NoteDraft;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.util.FileUtils;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ThumbnailInfo;
import java.io.File;
import android.database.SQLException;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import java.util.Collection;
import java.util.Iterator;
import android.os.ParcelFileDescriptor;
import com.evernote.android.hashing.HashUtil;
import com.evernote.publicinterface.contentclass.ContentClassManager;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.util.ReminderUtil;
import com.evernote.util.SearchUtils;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Date;
import android.location.Address;
import android.location.Geocoder;
import lombok.SneakyThrows;
import android.content.SharedPreferences;
import com.evernote.PrefUtils;
import com.evernote.edam.type.Accounting;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.PremiumInfo;
import com.evernote.edam.type.PrivilegeLevel;
import com.evernote.edam.type.ReminderEmailConfig;
import com.evernote.edam.type.SharedNotebookRecipientSettings;
import com.evernote.edam.type.SponsoredGroupRole;
import com.evernote.edam.type.User;
import android.database.DatabaseUtils;
import com.evernote.client.NotebookRestrictions;
import com.evernote.thrift.TException;
import com.evernote.util.AccountUtil;
import com.evernote.util.LowMemoryException;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.util.FileUtils;
import org.a.a.m;
import com.evernote.common.util.AutoUpdate;
import com.evernote.config.AppPropertyKey;
import com.evernote.util.ossupport.SyncScheduler;
import org.apache.http.conn.ConnectTimeoutException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.util.NoteCleanup;
import com.evernote.util.SystemUtils;
import com.evernote.util.UpsellUtil;
import com.evernote.client.login.LoginInfo;
import com.evernote.help.PromoPrefs;
import com.evernote.edam.notestore.ClientUsageMetrics;
import com.evernote.util.MarketApp;
import com.evernote.util.UsageTracker;

public class SyncService extends IntentService {
    public static final String[] LOCATION_PROJECTION;
    public static final String[] LOCATION_ROUNDED_PROJECTION;
    private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
    public static final String[] LINKED_RESOURCE_PROJECTION;
    private static final String[] NOTEBOOK_PROJECTION;
    private static final String[] NOTEBOOK_SYNC_PROJECTION;
    private static final String[] NOTE_PROJECTION;
    public static final String[] NOTE_PROJECTION2;
    public static final String[] NOTE_RESOURCE_PROJECTION;
    private static final String[] NOTE_SYNC_PROJECTION;
    private static final String[] SUMMARY_PROJECTION;
    private static final String[] linkedResourceColumns;
    private static final String[] noteResourceColumns;
    public static final String[] linkedNotebookColumns;
    public static final String[] thumbnailColumns;
    public static int segmentSize;
    private static boolean syncCancelled;
    private SyncChunkFilter chunkFilter;
    private boolean cancelled;
    private boolean contentUpdated;
    Map<String, Resource> resources;
    private boolean hasStorageError;
    private boolean forceUserInfoSync;
    private boolean isFirstSync;
    private EvernoteSession account;
    private ResultHolder syncClient;
    private Throwable lastSyncError;

    private static boolean paused;
    private static boolean running;

    public static int locationItemsUpdated;
    public static int syncCount;

    public SyncService() {
        super("SyncService");
        this.forceUserInfoSync = false;
        this.userInfoSynced = false;
        this.account = null;
        this.syncClient = null;
        this.lastSyncError = null;
        this.contentUpdated = false;
        this.resources = new HashMap<>();
    }

    static {
        paused = false;
        syncCancelled = false;
        running = false;
        SUMMARY_PROJECTION = new String[]{"count", "type", "error"};
        NOTE_PROJECTION = new String[]{"guid", "usn", "content_length", "title", "task_date", "task_due_date",
                "task_complete_date"};
        NOTE_SYNC_PROJECTION = new String[]{"guid", "usn", "content_length", "title", "task_date", "task_due_date",
                "task_complete_date"};
        NOTEBOOK_PROJECTION = new String[]{"guid", "usn", "is_active", "dirty"};
        NOTEBOOK_SYNC_PROJECTION = new String[]{"guid", "usn", "is_active", "dirty"};
        SyncService.syncCount = 0;
        SyncService.locationItemsUpdated = 0;
        // Rounding to three decimals groups nearby points into one bucket: 40.71234 and 40.71249
        // both become 40.712, about 100 m of latitude per step.
        LOCATION_PROJECTION = new String[]{"ROUND(latitude, 3) AS ROUNDED_LAT", "ROUND(longitude, 3) AS ROUNDED_LNG"};
        LOCATION_ROUNDED_PROJECTION = new String[]{"ROUND(latitude, 3) AS ROUNDED_LAT", "ROUND(longitude, 3) AS ROUNDED_LNG"};
        noteResourceColumns = new String[]{"guid", "usn", "note_guid", "has_recognition", "hash", "length"};
        linkedResourceColumns = new String[]{"guid", "usn", "note_guid", "has_recognition", "hash"};
        linkedNotebookColumns = new String[]{"guid", "shard_id", "share_key", "share_name", "sync_mode", "uploaded", "uri", "user_name", "usn", "permissions", "notebook_guid", "notestore_url", "web_prefix_url", "business_id", "stack", "dirty", "subscription_settings", "are_subscription_settings_dirty", "share_id"};
        NOTE_PROJECTION2 = new String[]{"notes.guid", "notes.usn", "snippets_table.mime_type"};
        thumbnailColumns = new String[]{"linked_notes.guid", "linked_notes.usn", "snippets_table.mime_type"};
        NOTE_RESOURCE_PROJECTION = new String[]{"notes.guid", "notes.usn", "resources.mime", "resources.width", "resources.height", "resources.length"};
        LINKED_RESOURCE_PROJECTION = new String[]{"linked_notes.guid", "linked_notes.usn", "linked_resources.mime", "linked_resources.width", "linked_resources.height", "linked_resources.length"};
        syncLock = new Object();
        // Default segment size; it is a public static field, so other code may change it at
        // runtime.
        segmentSize = 2000;
    }

    private static volatile boolean immediateSyncRequested;
    private static volatile boolean fullSyncRequested;
    private boolean userInfoSynced;
    public static final Object syncLock;

    /**
     * Sends out a de-duped sync intent (delayed) or a sync intent immediately.
     *
     * @param options optional parameter for sync options
     * @return True if this call attempted to start a sync. Still need to check
     * conditions like available memory, etc.
     */
    public static synchronized boolean startSync(Context context,
                                                 SyncOptions options) {
        LOG.a("startSync()");
        Evernote.markReady();

        // track where startSync is called from...(only for dev/prerelease/ci builds)
        if (ReleaseProperties.getInstance(context).isDevelopment()
                || ReleaseProperties.getInstance(context).isPrerelease()
                || ReleaseProperties.getInstance(context).isContinuousIntegration()) {
            // Any failure while tracking the caller is logged and swallowed so the sync request
            // still goes ahead.
            try {
                final StackTraceElement[] st = Thread.currentThread().getStackTrace();
                // Index 3 skips getStackTrace, this method's frame and the synchronized entry
                // point, aiming at the frame that requested the sync; shorter traces are ignored.
                if (st != null && st.length > 3) {
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Sync", "startSync", st[3].toString(), 1);
                    LOG.a("startSync called from" + st[3].toString());
                }
            } catch (Exception e) {
                LOG.b("startSync()", e);
            }
        }

        // A running sync is not restarted; the static flags only ask the current run to stop, and
        // true is returned even though no new intent is sent.
        if (SyncService.isSyncRunning()) {
            LOG.a("startSync()::we are already syncing");
            // we are already running, so set the paused flag and cancel
            paused = true;
            syncCancelled = true;
            return true;
        }

        final AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        final Intent intent = new Intent();
        intent.setClass(context, SyncService.class);
        intent.setAction("com.evernote.action.FULL_SYNC");
        intent.putExtra("com.evernote.extra.EXTRA_SYNC_OPTIONS", options);
        // FLAG_UPDATE_CURRENT makes the pending intent carry the latest options extra instead of
        // those from an earlier call.
        final PendingIntent pi = PendingIntent.getService(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Set to cancel any current pending intent
        am.cancel(pi);

        // skip any syncs at the turn of the hour
        final Calendar cal = Calendar.getInstance();
        final int min = cal.get(Calendar.MINUTE);
        // Requests landing in minute 59 or 0 are pushed back to spread load away from the hour
        // boundary; a null options counts as allowing auto sync, so it is deferred too.
        if (((min == 59) || (min == 0))
                && ((options != null) ? options.allowsAutoSync() : true)) {
            LOG.a("startSync()::skipping sync");
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Sync", "startSync", "skipsync", 1);

            // randomly defer sync sometime during the next 5-10 minutes
            final Random rand = new Random();
            int delay = TimeConverter.minutesToMillis(5);
            // nextInt(delay) returns 0 up to delay - 1, so the final delay runs from 5 minutes to
            // just under 10 minutes (300000 to 599999 ms).
            final int variance = rand.nextInt(delay);
            delay = delay + variance;

            // set the alarm manager to startsync again
            am.set(android.app.AlarmManager.RTC, System.currentTimeMillis()
                            + delay,
                    pi);

            // False means nothing was started now; the alarm delivers the same intent later.
            return false;
        }

        context.startService(intent);
        return true;
    }

    /**
     * Returns true if the service is currently running.
     */
    public static boolean isSyncRunning() {
        return running;
    }

    private static volatile boolean remindersChanged;
    private static volatile boolean reminderDueDatesChanged;

    public static boolean isSyncing() {
        return isSyncRunning();
    }

    public static boolean requestSync(Context context, SyncOptions options) {
        return startSync(context, options);
    }

    public static boolean requestSync(Context context, boolean force) {
        return startSync(context, new SyncOptions(force, SyncMode.BY_APP));
    }

    public static boolean sync(Context context, SyncOptions options) {
        return startSync(context, options);
    }

    public static boolean syncWithOptions(Context context, SyncOptions options) {
        return startSync(context, options);
    }

    public static boolean performSync(Context context, SyncOptions options) {
        return startSync(context, options);
    }

    public static boolean performSyncWithOptions(Context context, SyncOptions options) {
        return startSync(context, options);
    }

    /** Pauses (and cancels a running) sync, or lets syncs run again. */
    public static void setSyncPaused(Context context, boolean pause) {
        paused = pause;
        if (pause && isSyncRunning()) {
            syncCancelled = true;
        }
    }

    /** Notes whose reminders changed in this run; the reminders are rescheduled when it ends. */
    public static void onRemindersChanged() {
        remindersChanged = true;
    }

    public static void onReminderDueDatesChanged() {
        reminderDueDatesChanged = true;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static RuntimeException rethrow(Throwable t) {
        return sneakyThrow(t);
    }

    private static RuntimeException rethrow$(Throwable t) {
        return sneakyThrow(t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        LOG.a("SyncService::onCreate()");
        super.onCreate();
        // The cancel flag is cleared on create so a cancel meant for an earlier run does not stop
        // this one.
        syncCancelled = false;
        running = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        syncCancelled = false;
        running = false;

        // Threads waiting on syncLock are woken once running is false, so they can see that the
        // service has stopped.
        synchronized (syncLock) {
            syncLock.notifyAll();
        }

        // Clean up the previous sync info
        if (syncClient != null) {
            syncClient.flush();
        }

        this.mAccountInfo = null;
        LOG.a("SyncService::onDestroy()");
    }

    /**
     * @return true if this is the first sync for a user
     */
    private boolean needsFirstSync() {
        // A positive stored update count already proves a previous sync, so the provider query is
        // skipped.
        if (UsnStore.getUsn(this) > 0) {
            return false;
        }
        final ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.withAppendedPath(
                            EvernoteContract.authorityUri, "firstsync"),
                    null, null, null, null);
            // Any row from the firstsync query means first sync is done; a null cursor or zero
            // rows means it is still needed.
            if (cursor != null && cursor.getCount() > 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the update count is zero or less and the provider reports no
        // first-sync rows.
        return true;
    }

    /**
     * @return true if this is the first sync for the given linked notebook
     */
    private boolean needsFirstSyncFor(LinkedNotebook notebook) {
        // Works like needsFirstSync but per linked notebook, with the notebook guid appended to
        // the firstsync path.
        if (notebook.getUsn() > 0) {
            return false;
        }
        final ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.withAppendedPath(
                    EvernoteContract.authorityUri, "firstsync/" + notebook.getGuid()), null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }



  /**
   * Returns false when the local USN cannot be read or the client is already up to date, and true
   * once every chunk up to the server's count has been applied. Any throwable, including a
   * cancellation, is rethrown unchecked.
   */
  private boolean syncMetadata() {
    try {
    ContentResolver resolver = getContentResolver();

    com.evernote.edam.notestore.NoteStoreClient store = syncClient.getResult();

    // The first call fetches the server sync state, which gives the update count and the
    // last-update time.
    SyncState state = store.a(account.getAuthToken());
    boolean notebooksChanged = false;
    int clientUpdateCount;
    try {
      clientUpdateCount = UsnStore.getUsn(this);
    } catch (Exception e) {
      // Without a readable client USN it cannot tell which chunks to ask for, so the sync is
      // skipped.
      return false;
    }
    if (state != null) {
      long eserviceCreated = state.b();
      mAccountInfo.setServiceCreated(eserviceCreated);
    }
    // This dereferences state even though the block above allows it to be null, so a null state
    // fails here.
    long lastUpdate = state.c();
    if (forceUserInfoSync == false) {
      long servicesLastUserUpdate = mAccountInfo.getLastUserUpdate();
      // When the server reports no last-update time, a value of now minus
      // TimeConverter.daysToMillis(1) is used, so the check below still has something to compare
      // against.
      if (lastUpdate == 0) {
        lastUpdate = System.currentTimeMillis() - TimeConverter.daysToMillis(1);
      }
      // User info is refreshed when it has never been synced locally or is older than the server's
      // last user update.
      if (servicesLastUserUpdate == 0 || servicesLastUserUpdate < lastUpdate) {
        forceUserInfoSync = true;
        LOG.a((Object) ("syncUserInfo is forcibly set: " + forceUserInfoSync));
      }
    }

    userInfoSynced = refreshUserAndPremiumInfo2(forceUserInfoSync, account, mAccountInfo, getApplicationContext());

    if (userInfoSynced == true) {
      // When the server sent zero, the current time is recorded instead of the adjusted fallback,
      // so the next comparison starts from the real time of this refresh.
      mAccountInfo.setLastUserUpdate(state.c() == 0 ? System.currentTimeMillis() : lastUpdate);
    }

    isFirstSync = needsFirstSync();

    // Set up the filter for this sync.
    if (chunkFilter == null) {
      chunkFilter = new SyncChunkFilter();
      chunkFilter.a();
      chunkFilter.c();
      chunkFilter.b();

      chunkFilter.d();
      chunkFilter.e();
      chunkFilter.f();
      chunkFilter.g();
      chunkFilter.h();
      chunkFilter.i();
      chunkFilter.j();
      chunkFilter.k();
      chunkFilter.l();
    }

    // Here, we check if anything has been modified on the server since the last
    // time.
    int serverUpdateCount = state.a();
    // An equal or higher local USN means there is nothing new, so no broadcasts are sent and no
    // data is touched.
    if (clientUpdateCount >= serverUpdateCount) {
      LOG.a((Object) ("Client is up to date with server (updateCount=" + serverUpdateCount + ")"));
      return false;
    }

    LOG.a((Object) ("Sync starting: client updateCount: " + clientUpdateCount + " server updateCount: " + serverUpdateCount));

    long startTimeMs = System.currentTimeMillis();

    Map<String, com.evernote.edam.type.Notebook> notebooks = new HashMap<String, com.evernote.edam.type.Notebook>();
    Map<String, com.evernote.edam.type.Note> notes = new HashMap<String, com.evernote.edam.type.Note>();
    Map<String, com.evernote.edam.type.Tag> tags = new HashMap<String, com.evernote.edam.type.Tag>();
    Map<String, com.evernote.edam.type.SavedSearch> searches = new HashMap<String, com.evernote.edam.type.SavedSearch>();
    Map<String, com.evernote.edam.type.LinkedNotebook> linkedNotebooks = new HashMap<String, com.evernote.edam.type.LinkedNotebook>();
    Set<String> expungedNotebooks = new TreeSet<String>();
    Set<String> expungedNotes = new TreeSet<String>();
    Set<String> expungedTags = new TreeSet<String>();
    Set<String> expungedSearches = new TreeSet<String>();
    Set<String> expungedLinkedNotebooks = new TreeSet<String>();

    long tmpMs = System.currentTimeMillis();

    // Here is where the actual work of synchronizing happens.  We start
    // from the last updateCount and get chunks of modified
    // objects.  We keep getting deltas until the server updateCount
    // matches the last one we reported.

    int i = clientUpdateCount;
    int maxUpdateCount = serverUpdateCount;
    // The upper bound is re-read from every chunk, so updates that land on the server during the
    // sync are still pulled in before the loop ends.
    while (i < maxUpdateCount) {

      // Verify if sync process or SD card has been interrupted.
      if (syncCancelled || !SdCardMonitor.checkMounted(this)) {

        //The current sync operation will be immediately canceled.
        String message = getString(R.string.sync_cancelled);

        LOG.a((Object) message);
        // The throw is caught by the outer handler and rethrown, which ends the whole sync. USNs
        // already saved for earlier chunks stay in place.
        throw new Exception(message);
      }

      Intent updateIntent = new Intent("com.evernote.action.CHUNK_STARTED");
      updateIntent.putExtra("start_usn", i);
      updateIntent.putExtra("max_usn", maxUpdateCount);
      updateIntent.putExtra("user_id", mAccountInfo.userId);

      // Each chunk is announced with its starting USN and the current target, so listeners can
      // show progress.
      sendOrderedBroadcast(updateIntent, null);

      LOG.a((Object) ("<--- asking for a sync chunk, USN > " + i + ", maxEntries: 250"
          + "time to write last chunk=" + (System.currentTimeMillis() - tmpMs) + "ms"));

      tmpMs = System.currentTimeMillis();
      SyncChunk chunk;
      // On an initial sync the chunks are requested without the filter.
      if (clientUpdateCount == 0 && i < serverUpdateCount) {
        chunk = store.a(account.getAuthToken(), i);
      } else {
        chunk = store.a(account.getAuthToken(), i, chunkFilter);
      }
      long syncChunkDuration = System.currentTimeMillis() - tmpMs;
      LOG.a((Object) ("---> chunk:  highUSN=" + chunk.a() + ", server updateCount=" + chunk.b() + " in " + syncChunkDuration + " ms"));

      // Verify if sync process or SD card has been interrupted.
      if (syncCancelled || !SdCardMonitor.checkMounted(this)) {

        //The current sync operation will be immediately canceled.
        String message = getString(R.string.sync_cancelled);

        LOG.a((Object) message);
        throw new Exception(message);
      }

      // Continue from the chunk's high USN; the server's update count
      // may have grown since we last asked for it.
      maxUpdateCount = chunk.b();
      // Advancing to the chunk's high USN is what moves the loop forward. If the server returned a
      // high USN no greater than i, the loop would repeat.
      i = chunk.a();
      // Every collection is emptied here so each chunk is applied alone. Duplicate guids inside
      // one chunk collapse to the last entry.
      notebooks.clear();
      notes.clear();
      resources.clear();
      tags.clear();
      searches.clear();
      linkedNotebooks.clear();
      expungedNotebooks.clear();
      expungedNotes.clear();
      expungedTags.clear();
      expungedSearches.clear();
      expungedLinkedNotebooks.clear();

      if (chunk.d() != null && chunk.d().size() > 0) {
        notebooksChanged = true;
        for (com.evernote.edam.type.Notebook notebook : chunk.d()) {
          notebooks.put(notebook.a(), notebook);
        }
      }

      if (chunk.c() != null) {
        for (com.evernote.edam.type.Note note : chunk.c()) {
          notes.put(note.a(), note);
        }
      }
      if (chunk.g() != null) {
        for (com.evernote.edam.type.Resource resource : chunk.g()) {
          resources.put(resource.a(), resource);
        }
      }
      if (chunk.e() != null) {
        for (com.evernote.edam.type.Tag tag : chunk.e()) {
          tags.put(tag.a(), tag);
        }
      }
      if (chunk.f() != null) {
        for (com.evernote.edam.type.SavedSearch search : chunk.f()) {
          searches.put(search.a(), search);
        }
      }
      if (chunk.l() != null) {
        for (com.evernote.edam.type.LinkedNotebook linkedNotebook : chunk.l()) {
          // Linked notebooks are keyed by g(), not by a(), which is used for the other entity
          // types.
          linkedNotebooks.put(linkedNotebook.g(), linkedNotebook);
          notebooksChanged = true;
        }
      }
      // An expunge in the same chunk wins over an update, because the guid is removed from the
      // update map before anything is written.
      if (chunk.i() != null) {
        for (String guid : chunk.i()) {
          expungedNotebooks.add(guid);
          notebooks.remove(guid);
          notebooksChanged = true;
        }
      }
      if (chunk.h() != null) {
        for (String guid : chunk.h()) {
          expungedNotes.add(guid);
          notes.remove(guid);
        }
      }
      if (chunk.j() != null) {
        for (String guid : chunk.j()) {
          expungedTags.add(guid);
          tags.remove(guid);
        }
      }
      if (chunk.k() != null) {
        for (String guid : chunk.k()) {
          expungedSearches.add(guid);
          searches.remove(guid);
        }
      }
      if (chunk.m() != null) {
        for (String guid : chunk.m()) {
          expungedLinkedNotebooks.add(guid);
          linkedNotebooks.remove(guid);
          notebooksChanged = true;
        }
      }

      if (chunk.n() != null) {
        LOG.a((Object) "found updated preference chunk");
        applyServerPreferences(chunk.n());
      }

      // The order of application is tags, searches, linked notebooks, notebooks, notes, then the
      // expunges, then resources. Notes are written after the notebooks and tags they refer to.
      if (tags.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Adding/updating " + tags.size() + " tags"));
        // On a first sync the local tables are assumed empty, so the existence lookups are skipped
        // and everything is bulk inserted.
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding tags");
          bulkInsertTags(tags.values());
        } else {
          ArrayList<ContentValues> tagValues = new ArrayList<ContentValues >();
          for (com.evernote.edam.type.Tag tag : tags.values()) {
            // A local tag with the same name (ignoring case) takes over
            // the server's guid.
            Cursor tagUri = null;
            try {
              // Any local tag whose name matches without regard to case is given the server's guid
              // first, so the guid lookup below then finds it and updates it instead of inserting
              // a duplicate.
              tagUri = resolver.query(
                        TagUris.uri.buildUpon().appendQueryParameter("limit", "1")
                          .build(),
                        new String[] { "guid" }, "lower(name)=?",
                        new String[] { tag.b().toLowerCase() }, null);

              if (tagUri != null && tagUri.moveToFirst()) {
                while (!tagUri.isAfterLast()) {
                  String newGuid = tagUri.getString(0);
                  LOG.a((Object) ("... updating name matched tag (" + newGuid + ")"));

                  replaceTagGuid(newGuid, tag.a());
                  SearchIndexHelper
                    .markIndexDirty(
                      getApplicationContext(), null, "meta", tag.b());
                    tagUri.moveToNext();
                }

              }
            } finally {
              if (tagUri != null) {
                tagUri.close();
              }
            }

            boolean tagWasUpdated = false;
            try {
              tagUri = resolver.query(
                        TagUris.uri.buildUpon().appendQueryParameter("limit", "1")
                          .build(), new String[] { "guid" }, "guid=?",
                        new String[] { tag.a() }, null);
              if (tagUri != null && tagUri.moveToFirst()) {

                tagWasUpdated = true;

                while (!tagUri.isAfterLast()) {
                  String newGuid = tagUri.getString(0);
                  LOG.a((Object) ("... updating tag (" + newGuid + "):" + tag.b()));
                  updateTag(tag, newGuid);
                  SearchIndexHelper.markIndexDirty(getApplicationContext(), null, "meta", tag.b());
                  tagUri.moveToNext();
                }

              }
            } finally {
              if (tagUri != null) {
                tagUri.close();
              }
            }
            if (!tagWasUpdated) {
              LOG.a((Object) ("+++ adding tag (" + tag.a() + "): " + tag.b()));
              tagValues.add(buildTagValues(tag));
              // Inserts are flushed in batches of 50 to keep each bulkInsert call bounded;
              // whatever is left is flushed after the loop.
              if (tagValues.size() >= 50) {

                LOG.a((Object) ("tagValues::Bulk inserting" + tagValues.size()));

                ContentValues[] tempAd = new ContentValues[tagValues.size()];
                tagValues.toArray(tempAd);
                getApplicationContext().getContentResolver().bulkInsert(TagUris.uri, tempAd);
                tagValues.clear();
              }
            }
          }
          if (tagValues.size() > 0) {
            LOG.a((Object) ("tagValues::Bulk inserting remaining" + tagValues.size()));

            ContentValues[] tempAd = new ContentValues[tagValues.size()];
            tagValues.toArray(tempAd);
            getApplicationContext().getContentResolver().bulkInsert(TagUris.uri, tempAd);
          }
        }
      }

      if (searches.size() > 0) {
        LOG.a((Object) ("Adding/updating " + searches.size() + " searches"));
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding saved searches");
          bulkInsertSearches(searches.values());
        } else {
          ArrayList<ContentValues> SSValues = new ArrayList<ContentValues >();
          for (com.evernote.edam.type.SavedSearch search : searches.values()) {

            Cursor SSUri = null;
            try {
              SSUri = resolver.query(
                        Uri.withAppendedPath(SavedSearches.uri,
                          search.a()).buildUpon()
                          .appendQueryParameter("limit", "1").build(),
                        new String[] { "guid" }, null, null, null);

              if (SSUri != null && SSUri.moveToFirst()) {
                LOG.a((Object) ("... updating saved search (" + search.a() + ")"));
                updateSearch(search);
              } else {
                LOG.a((Object) ("+++ adding saved search (" + search.a() + ")"));
                ContentValues values = buildSearchValues(search);
                // Rows that come from the server are stored as not dirty, so they are not uploaded
                // again.
                values.put("dirty", 0);
                SSValues.add(values);
                if (SSValues.size() >= 50) {
                  LOG.a((Object) ("SSValues::Bulk inserting" + SSValues.size()));
                  ContentValues[] tempAd = new ContentValues[SSValues.size()];
                  SSValues.toArray(tempAd);
                  getApplicationContext().getContentResolver().bulkInsert(SavedSearches.uri, tempAd);
                  SSValues.clear();
                }
              }
            } finally {
              if (SSUri != null) {
                SSUri.close();
              }
            }

          }
          if (SSValues.size() > 0) {
            LOG.a((Object) ("SSValues::Bulk inserting remaining" + SSValues.size()));
            ContentValues[] tempAd = new ContentValues[SSValues.size()];
            SSValues.toArray(tempAd);
            getApplicationContext().getContentResolver().bulkInsert(SavedSearches.uri, tempAd);
            SSValues.clear();
          }
        }
      }

      if (linkedNotebooks.size() > 0) {
        LOG.a((Object) ("Adding/updating " + linkedNotebooks.size() + " linkedNotebooks"));
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding linked notebooks");
          addLinkedNotebooks(getApplicationContext(),linkedNotebooks.values(), account, mAccountInfo);
        } else {
          // Adding or updating a linked notebook depends on current user info, such as the
          // business-account check, so it is refreshed once if it has not been already.
          if (userInfoSynced != true) {
            userInfoSynced = refreshUserAndPremiumInfo2(true, account, mAccountInfo, getApplicationContext());
          }

          for (com.evernote.edam.type.LinkedNotebook linkedNotebook : linkedNotebooks.values()) {

            Cursor LNUri = null;
            try {
              LNUri = resolver.query(Uri.withAppendedPath(
                        LinkedNotebooks.uri, linkedNotebook.g()),
                        new String[] { "guid" }, null, null, null);
              if (LNUri != null && LNUri.moveToFirst()) {
                LOG.a((Object) ("... updating linked notebook (" + linkedNotebook.g() + "): " + linkedNotebook.a()));
                updateLinkedNotebook(getApplicationContext(), linkedNotebook, account);
              } else {
                LOG.a((Object) ("+++ adding linked notebook (" + linkedNotebook.g() + "): " + linkedNotebook.a()));

                int isBusiness = 0;
                if (mAccountInfo.isBusinessAccount(linkedNotebook.l())) {
                  isBusiness = 1;
                }
                addLinkedNotebook2(getApplicationContext(),linkedNotebook, account, isBusiness);
              }
            } finally {
              if (LNUri != null) {
                LNUri.close();
              }
            }

          }
        }
      }

      if (notebooks.size() > 0) {
        LOG.a((Object) ("Adding/updating " + notebooks.size() + " notebooks..."));
        if (isFirstSync) {
          LOG.a((Object) "+++ bulk adding notebooks");
          bulkInsertNotebooks(notebooks.values());
        } else {
          for (com.evernote.edam.type.Notebook notebook : notebooks.values()) {
            Cursor notebookUri = null;
            try {
              notebookUri = resolver.query(
                            Uri.withAppendedPath(
                                Notebooks.uri,
                                notebook.a()), new String[] { "guid" },
                            null, null, null);
              if (notebookUri != null && notebookUri.moveToFirst()) {
                LOG.a((Object) ("... updating notebook (" + notebook.a() + ")"));
                updateNotebook(notebook, false);
              } else {
                LOG.a((Object) ("+++ adding notebook (" + notebook.a() + ")"));
                insertNotebook(notebook);
              }
            } finally {
              if (notebookUri != null) {
                notebookUri.close();
              }
            }
          }
        }
      }

      if (notes.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Adding/updating " + notes.size() + " notes..."));
        if (isFirstSync) {
          sendNotesToNotebook(getApplicationContext(), notes.values(), null, null, null);
        } else {
          sendNotesFromCollection(getApplicationContext(), notes.values(), null, null, null);
        }

        // Resources that the note writes already handled are dropped, so the resource pass below
        // does not write them twice.
        NoteSync.removeAlreadyManagedResources(notes.values(), resources);
      }

      if (expungedNotebooks.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedNotebooks.size() + " notebooks..."));

        for (String guid : expungedNotebooks) {
          LOG.a((Object) ("--- expunging notebook (" + guid + "): "));

          // Smart tags that pointed at the removed notebook lose their notebook reference, and
          // matching shortcuts are deleted.
          resolver.delete(Uri.withAppendedPath(Notebooks.uri, guid), null, null);
          ContentValues valNotebookGuid = new ContentValues(1);
          valNotebookGuid.put("notebook_guid", (String) null);
          resolver.update(SmartTagUris.uri, valNotebookGuid, "notebook_guid=?",
                    new String[] { guid });

          int rowsDeleted = resolver.delete(ShortcutUris.shortcuts,
                    "shortcut_type=? AND identifier=?", new String[] {
                      "Notebook", guid
                    });
          ContentValues values = new ContentValues();
          values.put("identifier", guid);
          values.put("shortcut_type", "Notebook");

          if (rowsDeleted > 0) {
            values.put("caused_local_modification", 1); // caused a local modification
            LOG.a((Object) "shortcuts modified due to notebook deletion, notifying ui...");

            Evernote.loadNotebookCache(this, true);
            sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
          }
          // A shortcuts-log row is written for every expunged notebook. The local-modification
          // flag is set only when a shortcut was actually removed.
          resolver.insert(ShortcutsLogUris.uri, values);
        }
      }

      if (expungedNotes.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedNotes.size() + " notes..."));
        for (String guid : expungedNotes) {
          LOG.a((Object) ("--- expunging note (" + guid + ")"));

          Cursor cursor = null;
          try {
            cursor = resolver.query(
                        Uri.withAppendedPath(
                          EvernoteContract.authorityUri, "allnotes"),
                        NOTEBOOK_PROJECTION,
                        "dirty=? AND guid=?",
                        new String[] { String.valueOf(1), guid },
                        null);

            // A note with local unsaved changes (dirty, and is_active greater than zero) is not
            // deleted. Its guid is renewed instead, so the local edits survive as a new note.
            if (cursor != null && cursor.moveToFirst() && cursor.getInt(2) > 0) {
              renewNoteGuid(guid, cursor.getInt(1), false);
              int rowsDeleted = getContentResolver().delete(
                        ShortcutUris.shortcuts,
                        "shortcut_type=? AND identifier=?",
                        new String[] { "Note", guid });
              ContentValues values = new ContentValues();
              values.put("identifier", guid);
              values.put("shortcut_type", "Note");

              if (rowsDeleted > 0) {
                values.put("caused_local_modification", 1); // caused a local modification
                LOG.a((Object) "shortcuts modified due to expunged note, notifying ui...");

                Evernote.loadNotebookCache(this, true);
                sendBroadcast(new Intent(
                                  "com.evernote.action.SHORTCUTS_UPDATED"));
              }
              resolver.insert(ShortcutsLogUris.uri, values);

              // The cursor is closed here and closed again in finally.
              cursor.close();
            } else {
              deleteNote(guid, false);
            }
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }

          // The search index entry is removed in both cases: renewed and deleted notes alike.
          SearchIndexHelper.deleteNoteIndex(getApplicationContext(), guid);
        }
      }

      if (expungedSearches.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedSearches.size() + " searches..."));
        for (String guid : expungedSearches) {
          LOG.a((Object) ("--- expunging search (" + guid + ")"));
          resolver.delete(Uri.withAppendedPath(SavedSearches.uri, guid), null, null);
        }
      }

      if (expungedLinkedNotebooks.size() > 0) {
        LOG.a((Object) ("Expunging " + expungedLinkedNotebooks.size() + " linkedNotebooks..."));

        if (userInfoSynced != true) {
          userInfoSynced = refreshUserAndPremiumInfo2(true, account, mAccountInfo, getApplicationContext());
        }

        for (String guid : expungedLinkedNotebooks) {
          LOG.a((Object) ("--- expunging linkedNotebook (" + guid + ")"));

          resolver.delete(Uri.withAppendedPath(LinkedNotebooks.uri, guid),
            null, null);
        }
      }

      if (expungedTags.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Expunging " + expungedTags.size() + " tags..."));
        for (String guid : expungedTags) {
          LOG.a((Object) ("--- expunging tag (" + guid + ")"));
          deleteTag(guid);
        }
      }

      if (resources.size() > 0) {
        contentUpdated = true;
        LOG.a((Object) ("Adding/updating Resources" + resources.size() + " Resources"));

        for (com.evernote.edam.type.Resource resource : resources.values()) {
          try {
            // A failure on one resource is logged and skipped, so the remaining resources and the
            // USN update still go ahead.
            NoteSync.updateResource(
                        getApplicationContext(), resource.a(), resource);
          } catch (Exception e) {
            LOG.b("updateResources::error" + e.toString(), e);
          }

        }

      }

      // The USN is saved after each chunk, so an interrupted sync resumes from the last chunk that
      // was fully applied.
      if (i != clientUpdateCount) {
        UsnStore.setUsn(getApplicationContext(), i);
      }

      Intent chunkDoneIntent = new Intent("com.evernote.action.CHUNK_DONE");
      chunkDoneIntent.putExtra("start_usn", clientUpdateCount);
      chunkDoneIntent.putExtra("usn", chunk.a());
      chunkDoneIntent.putExtra("max_usn", chunk.b());
      chunkDoneIntent.putExtra("user_id", mAccountInfo.userId);
      
      sendOrderedBroadcast(chunkDoneIntent, null);

    }

    if (i != clientUpdateCount) {
      // Outdated search entries are cleaned only when at least one chunk advanced the USN.
      SearchIndexHelper.removeOutdatedSearches(getApplicationContext(), SearchCleanOption.PERSONALNB, null);
    }

    if(notebooksChanged){
      Intent notebookUpdatedIntent = new Intent("com.evernote.action.NOTEBOOK_UPDATED");
      notebookUpdatedIntent.putExtra("user_id", mAccountInfo.userId);
      
      sendOrderedBroadcast(notebookUpdatedIntent, null);
    }

    // METADATA_DONE is sent after all chunks have been applied, including whether this was a first
    // sync.
    Intent metadataDoneIntent = new Intent("com.evernote.action.METADATA_DONE");
    metadataDoneIntent.putExtra("user_id", mAccountInfo.userId);
    metadataDoneIntent.putExtra("is_first_sync", isFirstSync);
    sendOrderedBroadcast(metadataDoneIntent, null);

    // We're done.
    LOG.a((Object) ("SyncMetaData completed in: " + (System.currentTimeMillis() - startTimeMs)));

    return true;
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }

  }



  private void upgradeThumbnails() {
    try {
      LOG.a((Object) "upgradeThumbnailMimeInfo()");
      System.currentTimeMillis();
      SQLiteDatabase writableDb = mAccountInfo.getDbHelper().getWritableDatabase();
      // copy every thumbnail record where we don't have a snippet already.
      if (!mAccountInfo.isCopiedResourcesToSnippets()) {
        long opstart = System.currentTimeMillis();
        try {
          writableDb.beginTransaction();
          // clear out snippets table we are going to re-insert.
          writableDb.execSQL("DELETE FROM snippets_table");
          // Seeds one snippet row per note that has resources, with mime_type 'notYetKnown' as a
          // placeholder for the loops below to resolve. The last CASE column is 1 when a note's
          // resources have more than one distinct mime type and 0 otherwise. For example, two PNGs
          // and one PDF give a count of 3 and a flag of 1.
          writableDb.execSQL("INSERT INTO snippets_table SELECT note_guid, 0, 'notYetKnown', count(1), case when (count(distinct(mime)) > 1) then 1 else 0 end, null, 0 from resources GROUP BY note_guid");
          LOG.a((Object) ("resources copied in " + (System.currentTimeMillis() - opstart) + "ms."));
          long linkedStart = System.currentTimeMillis();
          writableDb.execSQL("INSERT INTO snippets_table SELECT note_guid, 0, 'notYetKnown', count(1), case when (count(distinct(mime)) > 1) then 1 else 0 end, null, 0 from linked_resources GROUP BY note_guid");
          LOG.a((Object) ("linked resources copied in " + (System.currentTimeMillis() - linkedStart) + "ms."));
          writableDb.setTransactionSuccessful();
          // The flag is set only after the transaction is marked successful. Any exception is
          // rethrown before this point, so a failed copy is retried from the DELETE on the next
          // run.
          mAccountInfo.markResourcesCopiedToSnippets();
        } catch (Exception ex) {
          LOG.a("exception while copying resources to snippets", ex);
          throw ex;
        } finally {
          writableDb.endTransaction();
        }
        LOG.a((Object) ("copied all resources to snippets in " + (System.currentTimeMillis() - opstart) + "ms."));
      }
      long opstart = System.currentTimeMillis();
      try {
        // REPLACE overwrites the seeded row for each note that has an old thumbnail. The LEFT JOIN
        // carries over the existing download_failure_count, so the retry limit survives the copy.
        // Failures here are only logged, because the old table may not exist.
        writableDb.execSQL("REPLACE INTO snippets_table SELECT note_thumbnails.note_guid, note_thumbnails.usn,note_thumbnails.mime_type,res_count,has_multiple_mime_types, null, snippets_table.download_failure_count FROM note_thumbnails LEFT JOIN snippets_table ON note_thumbnails.note_guid=snippets_table.note_guid");
        LOG.a((Object) ("thumbnails table copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      } catch (Exception ex) {
        LOG.a("failed to copy from thumbnails table... continuing.", ex);
      }
      try {
        opstart = System.currentTimeMillis();
        writableDb.execSQL("REPLACE INTO snippets_table SELECT linked_note_thumbnails.note_guid, linked_note_thumbnails.usn,linked_note_thumbnails.mime_type,res_count,has_multiple_mime_types, null, snippets_table.download_failure_count FROM linked_note_thumbnails LEFT JOIN snippets_table ON linked_note_thumbnails.note_guid=snippets_table.note_guid");
        LOG.a((Object) ("linked thumbnails table copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      } catch (Exception ex) {
        LOG.a("failed to copy from linked thumbnails table... continuing.", ex);
      }
      opstart = System.currentTimeMillis();
      int count = 0;
      // Only rows still holding the 'notYetKnown' placeholder are visited. Rows already filled
      // from the thumbnail tables are skipped.
      Cursor c = queryInSegments2(Notes.notesSnippetResourcesUri, NOTE_RESOURCE_PROJECTION, "snippets_table.mime_type = ? "
              , new String[]{"notYetKnown"}, NOTE_RESOURCE_PROJECTION[0]);
      if (c != null) {
        try {
          if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
              count++;
              // The cancel and mount check runs before every row. If it fails, the method exits by
              // exception, so setShouldMigrateThumbnails(false) is never reached and the migration
              // runs again later. Rows already updated keep their resolved mime type.
              performSync(this);
              if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
                String guid = c.getString(0);
                String mimeType = getThumbnailMimeType(guid, c);
                ContentValues values = new ContentValues();
                values.put("note_guid", guid);
                values.put("mime_type", mimeType);
                getContentResolver().update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid});
                // The cursor advances only after a successful update. The else branch always
                // throws, so the loop cannot spin on the same row.
                c.moveToNext();
              } else {
                String reason = getString(R.string.sync_cancelled);
                LOG.a((Object) reason);
                throw new Exception(reason);
              }
            }
          }
        } finally {
          c.close();
        }
      }
      LOG.a((Object) ("[" + count + "] empty resources copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      opstart = System.currentTimeMillis();
      count = 0;
      // This is the same resolution pass as above, for linked notes and linked resources.
      c = queryInSegments2(LinkedNotes.linkedNotesSnippetResourcesUri, LINKED_RESOURCE_PROJECTION,
              "snippets_table.mime_type = ? "
              , new String[]{"notYetKnown"}, LINKED_RESOURCE_PROJECTION[0]);
      if (c != null) {
        try {
          if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
              count++;
              performSync(this);
              if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
                String guid = c.getString(0);
                String mimeType = getThumbnailMimeType(guid, c);
                ContentValues values = new ContentValues();
                values.put("note_guid", guid);
                values.put("mime_type", mimeType);
                getContentResolver().update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid});
                c.moveToNext();
              } else {
                String reason = getString(R.string.sync_cancelled);
                LOG.a((Object) reason);
                throw new Exception(reason);
              }
            }
          }
        } finally {
          c.close();
        }
      }
      LOG.a((Object) ("[" + count + "] empty linked resources copied in " + (System.currentTimeMillis() - opstart) + "ms."));
      // This is cleared only after both passes finish without cancellation. The old tables are
      // dropped after it, so a failed drop just leaves unused tables behind.
      mAccountInfo.setShouldMigrateThumbnails(false);
      try {
        opstart = System.currentTimeMillis();
        writableDb.execSQL("DROP TABLE IF EXISTS note_thumbnails");
        writableDb.execSQL("DROP TABLE IF EXISTS linked_note_thumbnails");
        LOG.a((Object) ("dropped old tables in " + (System.currentTimeMillis() - opstart) + "ms."));
      } catch (Exception ex) {
        LOG.a("failed to drop tables, continuing...", ex);
      }
      // notify the application that we are finished.
      LOG.a((Object) "sending broadcast...");
      Intent intent = new Intent("com.evernote.action.THUMBNAIL_DONE");
      // Listeners for THUMBNAIL_DONE learn that the migration has finished.
      sendOrderedBroadcast(intent, null);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private void fetchShortcutPreferences() {
    com.evernote.edam.notestore.NoteStoreClient client = syncClient.getResult();
    List<String> prefsToRequest = new ArrayList<String>();
    prefsToRequest.add("evernote.shortcuts");
    prefsToRequest.add(com.evernote.ui.helper.SyncScheduler.getUsnKey());
    Preferences data = client.a(account.getAuthToken(), prefsToRequest);
    // A preferences USN of -1 means preferences have never been synced. It is moved to 0 so later
    // calls see a known baseline.
    boolean firstSync = (mAccountInfo.getPreferencesUsn() == -1);
    if (firstSync) {
      mAccountInfo.setPreferencesUsn(0);
    }
    // a negative last-update time is reset to 0.
    if (mAccountInfo.getShortcutsLastLocalUpdatedTime() < 0L) {
      mAccountInfo.setShortcutsLastLocalUpdatedTime(0L);
    }
    applyServerShortcuts(data);
    saveServerUpdateTime(data);
  }

  /**
   * Takes the returned preferences from the server and applies them if the server usn changed.
   */
  private void applyServerPreferences(Preferences data) {
    if (data == null) {
      LOG.a((Object) "no preferences on the server");
      return;
    }
    // Nothing is applied when the server USN equals the stored one. The stored USN is advanced
    // only after the shortcuts and update time have been applied.
    int serverUsn = data.a();
    if (serverUsn == mAccountInfo.getPreferencesUsn()) {
      // no changes since last time.
      LOG.a((Object) ("no changes to shortcuts on server::server usn=" + serverUsn));
      return;
    }
    if (data.b() == null) {
      LOG.a((Object) "no preference map on the server");
      return;
    }
    applyServerShortcuts(data);
    saveServerUpdateTime(data);
    mAccountInfo.setPreferencesUsn(serverUsn);
  }

  private void applyServerShortcuts(Preferences data) {
    // Element 0 of the list is a JSON header such as {"updated": 1500}. Every later element is one
    // shortcut as a JSON array, so the shortcut count is size minus 1. An empty list leaves the
    // local shortcuts untouched.
    List<String> shortcuts = data.b().get("evernote.shortcuts");
    if (shortcuts == null || shortcuts.size() <= 0) {
      return;
    }
    try {
      boolean firstSync = (mAccountInfo.getPreferencesUsn() == -1);
      if (firstSync) {
        mAccountInfo.setPreferencesUsn(0);
      }
      // a negative last-update time is reset to 0.
      if (mAccountInfo.getShortcutsLastLocalUpdatedTime() < 0L) {
        mAccountInfo.setShortcutsLastLocalUpdatedTime(0L);
      }
      LOG.a((Object) ("found " + (shortcuts.size() - 1) + " shortcuts"));
      String shortcutJson = shortcuts.get(0);
      LOG.a((Object) ("got shortcut metadata of " + shortcutJson));
      JSONObject daddyBreaksDown = new JSONObject(shortcutJson);
      // header.
      long serverLastUpdated = daddyBreaksDown.getLong("updated");
      long clientLastUpdated = mAccountInfo.getShortcutsLastLocalUpdatedTime();
      // The comparison is >=, so equal timestamps let the server win. On a first sync the server
      // list is applied even when the client time is newer.
      boolean isNewer = serverLastUpdated >= clientLastUpdated;
      boolean canSynch = firstSync || isNewer;
      if (!canSynch) {
        LOG.a((Object) ("client has newer shortcuts than server"));
        return;
      }
      final Map<String, FlaggedCacheKey> log = loadShortcutMap();
      LOG.a((Object) ("server shortcuts last updated: " + serverLastUpdated + ", client shortcuts last updated: " + clientLastUpdated));
      boolean isMergeSync = false;
      int slot = 1;
      List<CacheKey> serverShortcuts = new ArrayList<CacheKey>();
      if (firstSync) {
        // On a first sync, a newer client time forces a merge instead of a replace. That keeps
        // local shortcuts that the server does not know about.
        isMergeSync = serverLastUpdated < clientLastUpdated;
      }
      for (int i = 1; i < shortcuts.size(); i++) {
        String s = shortcuts.get(i);
        CacheKey ck = parseShortcut(s);
        // Entries that fail to parse come back as null and are skipped without using a slot.
        if (ck != null) {
          // A server shortcut that already exists in the local log is not added to the list. Its
          // presence switches the sync to a merge. Server slots are numbered 1, 2, 3... in server
          // order, counting only the shortcuts added.
          FlaggedCacheKey inserted = log.get(ck.getKey());
          if (inserted == null) {
            ck.slot = slot++;
            serverShortcuts.add(ck);
          } else {
            isMergeSync = true;
          }
        }
      }
      if (firstSync && isMergeSync) {
        mergeShortcuts(serverShortcuts);
      } else {
        replaceLocalShortcuts(serverShortcuts);
      }
      // A time of 0 means there are no pending local changes. A merge stamps the current time, so
      // the merged list counts as newer and is uploaded back.
      long lastUpdated = 0;
      if (isMergeSync) {
        // set the update time if we had to do a merge so it will get sent back to the server.
        lastUpdated = System.currentTimeMillis();
      }
      mAccountInfo.setShortcutsLastLocalUpdatedTime(lastUpdated);
      // reload the cache to bring in the new shortcuts.
      Evernote.loadNotebookCache(SyncService.this, true);
      // notify listeners that the shortcuts changed.
      Intent updateShortcuts = new Intent("com.evernote.action.SHORTCUTS_UPDATED");
      sendBroadcast(updateShortcuts);
    } catch (JSONException e) {
      LOG.b("unable to parse preferences json", e);
    }
  }

  private void saveServerUpdateTime(Preferences data) {
    List<String> usnValue = data.b().get(com.evernote.ui.helper.SyncScheduler.getUsnKey());
    if (usnValue == null || usnValue.size() <= 0 || usnValue.get(0) == null) {
      return;
    }
    // The first element must be numeric. Long.valueOf throws NumberFormatException otherwise, and
    // the exception is not caught here.
    long usn = Long.valueOf(usnValue.get(0));
    mAccountInfo.setLongPrefForCurrentKey(usn);
  }

  private static CacheKey parseShortcut(String shortcutJson) {
    try {
      JSONArray shortcutData = new JSONArray(shortcutJson);
      CacheKey ck = new CacheKey((byte) 0);

      ck.primary = shortcutData.getString(0);
      // Trash entries carry no identifier, so the type doubles as the identifier. This mirrors
      // uploadPreferences, which omits the identifier for Trash types.
      if ("Trash".equals(ck.primary) || "BusinessTrash".equals(ck.primary)) {
        ck.secondary = ck.primary;
      } else if ("Stack".equals(ck.primary)) {
        ck.secondary = shortcutData.getString(1);
      } else {
        ck.secondary = shortcutData.getString(1);
        // A third element is the linked notebook guid. It is read only when exactly three elements
        // exist, and never for SavedSearch.
        if (!"SavedSearch".equals(ck.primary) && shortcutData.length() == 3) {
          ck.tertiary = shortcutData.getString(2);
        }
      }
      return ck;
    } catch (JSONException e) {
      LOG.b("unable to parse json", e);
      return null;
    }
  }

  /**
   * Loads the shortcut log entries, keyed by shortcut key.
   */
  private Map<String, FlaggedCacheKey> loadShortcutMap() {
    Map<String, FlaggedCacheKey> result = new HashMap<String, FlaggedCacheKey>();
    Cursor cursor = null;
    try {
      cursor = getContentResolver().query(ShortcutsLogUris.uri, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {

          String type = cursor.getString(0);
          String identifier = cursor.getString(1);
          String linkedNotebookGuid = cursor.getString(2);
          // Any positive value in column 3 marks the entry as pending. Entries with the same key
          // overwrite each other, so the last row wins.
          int isPending = cursor.getInt(3);

          FlaggedCacheKey fck = new FlaggedCacheKey((byte) 0);
          fck.primary = type;
          fck.secondary = identifier;
          fck.tertiary = linkedNotebookGuid;
          fck.pending = isPending > 0;
          result.put(fck.getKey(), fck);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    return result;
  }

  /**
   * this method tries to merge a new shortcut list with the local dataset based on the following rules:
   * 1) new server shortcuts are added at the end of the local list and order is retained.
   * 2) local shortcuts are never removed.
   *
   * @param serverShortcuts - a list of shortcuts from the server.
   */
  private void mergeShortcuts(List<CacheKey> serverShortcuts) {
    int slot = 0;
    Map<String, CacheKey> mergedShortcuts = new HashMap<String, CacheKey>();
    LOG.a((Object) ("first sync and local shortcuts, merge with " + serverShortcuts.size() + " server shortcuts."));
    Cursor cursor = null;
    try {
      cursor = getContentResolver().query(ShortcutUris.shortcuts, null, null, null, "shortcut_order ASC");
      if (cursor != null && cursor.moveToFirst()) {
        do {
          CacheKey ck = new CacheKey((byte) 0);
          // Local shortcuts keep their shortcut_order sequence as slots 1..n. New server shortcuts
          // continue numbering from n+1.
          ck.slot = ++slot;
          ck.primary = cursor.getString(1);
          ck.secondary = cursor.getString(2);
          ck.tertiary = cursor.getString(3);
          mergedShortcuts.put(ck.getKey(), ck);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    LOG.a((Object) ("found " + slot + " local shortcuts for merge."));
    // With no local shortcuts, the server list is stored unchanged with its own slots.
    if (slot > 0) {
      // there were local shortcuts. merge with server shortcuts.
      for (CacheKey ck : serverShortcuts) {
        String cacheKey = ck.getKey();
        // A server shortcut that matches a local key is dropped, so the local copy and its slot
        // win.
        if (!mergedShortcuts.containsKey(cacheKey)) {
          ck.slot = ++slot;
          mergedShortcuts.put(cacheKey, ck);
        } else {
          // the shortcut is already present locally.
          LOG.a((Object) ("merge ignoring shortcut because it already exists locally."));
        }
      }
      // The HashMap values come out in no particular order. The order that gets stored comes from
      // each entry's slot value, not from list position.
      serverShortcuts = new ArrayList<CacheKey>();
      for (CacheKey ck : mergedShortcuts.values()) {
        serverShortcuts.add(ck);
      }
    }
    LOG.a((Object) ("merge shortcuts total: " + serverShortcuts.size()));
    // replace local shortcuts with the merged result.
    replaceLocalShortcuts(serverShortcuts);
  }

  /**
   * drop local shortcut list and replace it with the given set.
   *
   * @param serverShortcuts - shortcut records to insert into the local datastore.
   */
  private void replaceLocalShortcuts(List<CacheKey> serverShortcuts) {
    ContentResolver resolver = getContentResolver();
    // The delete happens before the insert, so the stored set is exactly the given list. An empty
    // list leaves no shortcuts. The two calls are not wrapped in a transaction here.
    resolver.delete(ShortcutUris.shortcuts, null, null);

    ContentValues[] values = new ContentValues[serverShortcuts.size()];
    int index = 0;
    for (CacheKey ck : serverShortcuts) {
      values[index++] = toContentValues(ck);
    }
    resolver.bulkInsert(ShortcutUris.shortcuts, values);
    // clear the shortcut log because we are done processing.
    resolver.delete(ShortcutsLogUris.uri, null, null);
  }

  private static ContentValues toContentValues(CacheKey ck) {
    ContentValues values = new ContentValues();
    values.put("shortcut_order", Integer.valueOf(ck.slot));
    values.put("shortcut_type", ck.primary);
    values.put("identifier", ck.secondary);
    // linked_notebook_guid is set only for shortcuts that have one. Other rows leave the column
    // unset.
    if (ck.tertiary != null) {
      values.put("linked_notebook_guid", ck.tertiary);
    }
    return values;
  }


  private void uploadPreferences() {
    try {
      LOG.a((Object) "uploadPreferences()");
      List<String> shortcuts = new ArrayList<String>();
      try {
        // header has format:
        // { "updated": <last updated time> }
        JSONObject shortcutsHeader = new JSONObject();
        // The header is element 0 of the uploaded list, which matches what applyServerShortcuts
        // reads back.
        shortcutsHeader.put("updated", mAccountInfo.getShortcutsLastLocalUpdatedTime());
        LOG.a((Object) ("uploadPreferences() - adding shortcut header: " + shortcutsHeader.toString()));
        shortcuts.add(shortcutsHeader.toString());

        Cursor cursor = null;
        try {
          cursor = getContentResolver().query(ShortcutUris.shortcuts, null, null, null, "shortcut_order ASC");
          if (cursor != null && cursor.moveToFirst()) {
            do {
              String shortcutType = cursor.getString(1);
              String shortcutIdentifier = cursor.getString(2);
              String shortcutLinkedNotebookIdentifier = cursor.getString(3);
              JSONArray s = new JSONArray();
              s.put(shortcutType);
              // Each entry has the form [type], [type, identifier] or [type, identifier,
              // linkedNotebookGuid]. This is the same layout that parseShortcut expects.
              if (!"Trash".equals(shortcutType) && !"BusinessTrash".equals(shortcutType)) {
                s.put(shortcutIdentifier);
              }
              if (!TextUtils.isEmpty(shortcutLinkedNotebookIdentifier)) {
                s.put(shortcutLinkedNotebookIdentifier);
              }
              LOG.a((Object) ("uploadPreferences() - adding shortcut: " + s.toString()));
              shortcuts.add(s.toString());
            } while (cursor.moveToNext());
          }
        } finally {
          if (cursor != null) {
            try {
              cursor.close();
            } catch (Exception e) {
            }
          }
        }

        LOG.a((Object) ("uploadPreferences() - found " + (shortcuts.size() - 1) + " shortcuts to upload."));
        Map<String, List<String>> preferences = new HashMap<String, List<String>>();
        preferences.put("evernote.shortcuts", shortcuts);
        // -1 means no stored value, and in that case the key is left out of the upload.
        if (mAccountInfo.getLongPrefForCurrentKey() != -1L) {
          List<String> userUsn = new LinkedList<String>();
          userUsn.add(String.valueOf(mAccountInfo.getLongPrefForCurrentKey()));
          preferences.put(com.evernote.ui.helper.SyncScheduler.getUsnKey(), userUsn);
        }
        com.evernote.edam.notestore.NoteStoreClient client = syncClient.getResult();
        int newUsn = client.a(account.getAuthToken(), preferences);
        LOG.a((Object) ("uploadPreferences() - got updated usn: " + newUsn));
        // After a successful upload, the local state matches the server. The USN is stored, the
        // local update time is reset to 0, and the change log is cleared.
        mAccountInfo.setPreferencesUsn(newUsn);
        // reset the local shortcut update time.
        mAccountInfo.setShortcutsLastLocalUpdatedTime(0L);
        // also clear the shortcut log.
        getContentResolver().delete(ShortcutsLogUris.uri, null, null);
      } catch (JSONException e) {
        LOG.b("uploadPreferences() - error writing json for shortcuts", e);
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  /**
   * Marks the linked notebooks referenced by shortcuts for syncing and syncs them.
   */
  private void syncUnsyncedShortcutNotebooks() {
    List notebookList = new ArrayList<>();
    StringBuilder guidList = new StringBuilder();
    Cursor cursor = null;
    try {
      cursor = getContentResolver().query(ShortcutUris.unsyncedLinkedNotebooks, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        boolean first = true;
        do {
          if (!first) {
            guidList.append(",");
          } else {
            guidList.append(" IN(");
          }
          String nbGuid = cursor.getString(0);
          // The result is a clause such as " IN('a','b')", appended to "notebook_guid". When there
          // are no rows, the builder stays empty and no update or sync is done.
          guidList.append("'").append(nbGuid).append("'");
          notebookList.add(nbGuid);
          first = false;
        } while (cursor.moveToNext());
        guidList.append(")");
      }
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    String guidString = guidList.toString();
    if (!TextUtils.isEmpty(guidString)) {
      LOG.a((Object) ("syncUnsyncedShortcutNotebooks() requesting sync of " + notebookList.size() + " notebooks."));
      ContentValues values = new ContentValues();
      // Sync mode 1 is stored on the listed linked notebooks before they are synced.
      values.put("sync_mode", Integer.valueOf(1));
      getContentResolver().update(LinkedNotebooks.linkedNotebooksUri, values,
              "notebook_guid" + guidString, null);
      syncLinkedNotebooks(notebookList);
    }
  }

  /**
   * Fetches the thumbnails of the notes in every notebook.
   */
  private void syncAllNotebookThumbnails() {
    try {
      // When this flag is set, no notebook thumbnails are fetched.
      if (FeatureAvailability.available) {
        return;
      }
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
        cursor = resolver.query(Notebooks.notebooksUri, new String[]{"guid", "name"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            // Cancellation or a missing SD card aborts every remaining notebook by throwing.
            if (SyncService.syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String reason = getString(R.string.sync_cancelled);
              LOG.a((Object) reason);
              throw new Exception(reason);
            }
            String guid = cursor.getString(0);
            cursor.getString(1);
            syncNotebookThumbnails(guid);
            cursor.moveToNext();
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  private void syncNotebookThumbnails(String guid) throws Exception {
    // first, notes that have no snippet thumbnail yet.
    Cursor c = queryInSegments2(Notes.notesSnippetResourcesSummaryUri, NOTE_PROJECTION2,
            "notebook_guid=? AND snippets_table.usn IS NULL AND mime_type IS NOT NULL", new String[]{guid}, NOTE_PROJECTION2[0]);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          while (!c.isAfterLast()) {
            performSync(this);
            if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
              String note = c.getString(0);
              int usn = c.getInt(1);
              String mime = c.getString(2);
              Bitmap bmp = ThumbnailUtil.createOrDownloadBitmap(getApplicationContext(), mAccountInfo, account, note, false, mime, usn, true);
              // Only the download or cache side effect is needed, so the bitmap is freed at once.
              if (bmp != null)
                bmp.recycle();
              c.moveToNext();
              continue;
            }
            String reason = getString(R.string.sync_cancelled);
            LOG.a((Object) reason);
            throw new Exception(reason);
          }
        }
      } finally {
        c.close();
      }
    }
    // then notes whose snippet thumbnail is out of date.
    String where = "notebook_guid=? AND notes.usn > snippets_table.usn AND snippets_table.download_failure_count < 2 AND mime_type IS NOT NULL AND " + ThumbnailUtil.getThumbnailMimeFilter();
    c = queryInSegments2(Notes.notesSnippetResourcesSummaryUri, NOTE_PROJECTION2,
            where, new String[]{guid}, NOTE_PROJECTION2[0]);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          while (!c.isAfterLast()) {
            performSync(this);
            if (!SyncService.syncCancelled && SdCardMonitor.checkMounted(this)) {
              String note = c.getString(0);
              int usn = c.getInt(1);
              String mime = c.getString(2);
              Bitmap bmp = ThumbnailUtil.createOrDownloadBitmap(getApplicationContext(), mAccountInfo, account, note, false, mime, usn, true);
              if (bmp != null)
                bmp.recycle();
              c.moveToNext();
              continue;
            }
            String reason = getString(R.string.sync_cancelled);
            LOG.a((Object) reason);
            throw new Exception(reason);
          }
        }
      } finally {
        c.close();
      }
    }
  }



   /**
    * Queries the uri in pages of segmentSize rows and merges the pages into one cursor.
    */
   private Cursor queryInSegments2(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      // Each page holds at most segmentSize rows; pages are merged rather than fetched as one
      // query. A uri with 4500 matching rows takes three queries (offsets 0, 2000, 4000) and
      // yields one MergeCursor over 2000 + 2000 + 500 rows.
      List<Cursor> resultset = new ArrayList<Cursor>();
      Cursor cursor = null;
      Exception ex = null;

      try {
         int offset = 0;

         boolean ok = false;
         boolean hasMore = true;

         // Paging stops after the first page that returns fewer than segmentSize rows or after a
         // null cursor. A table holding exactly 2000 rows therefore costs one extra query that
         // returns an empty page.
         do {
            hasMore = false;
            // The first page carries only a limit; later pages also carry the running offset.
            Uri segment = (offset == 0) ? uri.buildUpon().appendQueryParameter("limit", Integer.toString(segmentSize)).build()
                  : uri.buildUpon().appendQueryParameter("limit", Integer.toString(segmentSize)).appendQueryParameter("offset",
                                                                                                                     Integer.toString(offset))
                        .build();

            cursor = getContentResolver().query(segment, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
               ok = true;
               offset += segmentSize;
               resultset.add(cursor);

               if (cursor.getCount() == segmentSize) {
                  hasMore = true;
               }
            }
         } while (hasMore && ok);

         // With a single page that cursor is returned as it is. With several pages, ownership of
         // every page passes to the MergeCursor. If the first query returns null, the result is
         // null.
         if (resultset.size() > 1) {
            Cursor[] c = new Cursor[resultset.size()];
            resultset.toArray(c);
            cursor = new MergeCursor(c);
         }
      } catch (Exception e) {
         ex = e;
      } finally {
         // On any exception, every page opened so far is closed and null is returned, so callers
         // must treat null as "no rows" and also as "failed".
         if (ex != null) {
            if (cursor != null) {
               cursor.close();
            }
            cursor = null;
            if (!resultset.isEmpty()) {
               for (Cursor temp : resultset) {
                  if (temp != null && !temp.isClosed()) {
                     temp.close();
                  }
               }
            }

            // An exception whose message is exactly "break" is closed out without being logged.
            if (!"break".equals(ex.getMessage())) {
               LOG.b("queryInSegments2()::error=", ex);
            }
         }
      }

      return cursor;
   }

   private static String getThumbnailMimeType(final String guid, Cursor cursor) {
      LOG.a((Object) "getThumbnailMimeType()");

      List<Resource> resources = new ArrayList<Resource>();

      // The result is null for a null or empty cursor. The cursor is expected to be sorted so that
      // rows sharing a resource guid are adjacent; the scan stops at the first row with a
      // different guid.
      String mimeType = null;
      if (cursor != null && cursor.moveToFirst()) {
         TextUtils.isEmpty(null);
         while (true) {
            String resGuid = cursor.getString(0);
            if (guid.equals(resGuid)) {
               Resource res = new Resource();
               res.setMime(cursor.getString(2)); // mimeType
               res.setWidth((short) cursor.getInt(3)); // width
               res.setHeight((short) cursor.getInt(4)); // height
            } else {
               // The cursor is stepped back onto the last matching row, so the caller's next
               // moveToNext lands on the first row of the following guid.
               cursor.moveToPrevious();
               break;
            }

            if (!cursor.moveToNext()) {
               break;
            }
         }
         // No Resource is ever added to the list, so pickBestMimeType always receives an empty
         // iterator here.
         mimeType = ThumbnailUtil.pickBestMimeType(null, resources.iterator());
      }

      return mimeType;
   }

   private void syncLinkedNotebookThumbnails(LinkedNotebook linkedNotebook, LinkedSession writer) throws Exception {
      LOG.a((Object) "syncLinkedNotebookThumbnails()");

      Cursor result = null;

      // Thumbnails are fetched only when FeatureAvailability.available is false; otherwise the method does
      // nothing.
      if (!FeatureAvailability.available) {
         //
         // download snippets that do not yet have downloaded snippet resource information (snippets_table.usn is null)
         //
         result = queryInSegments2(com.evernote.publicinterface.LinkedNotes.linkedNotesSnippetResourcesSummaryUri,
                                     thumbnailColumns,
                                     "linked_notes.linked_notebook_guid=? AND snippets_table.usn IS NULL AND mime_type IS NOT NULL",
                                     new String[] { linkedNotebook.getGuid() }, thumbnailColumns[0]);
         // First pass: snippets whose resource information has never been stored
         // (snippets_table.usn IS NULL). Results are ordered by linked note guid.
         if (result != null) {
            try {
               if (result.moveToFirst()) {
                  while (!result.isAfterLast()) {
                     // Cancellation and SD card state are checked before every thumbnail. Throwing
                     // here aborts the rest of the thumbnail sync, and the finally block still
                     // closes the cursor.
                     performSync(this);
                     if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
                        String syncCancel = getString(R.string.sync_cancelled);
                        LOG.a((Object) syncCancel);
                        throw new Exception(syncCancel);
                     }
                     String guid = result.getString(0);
                     int usn = result.getInt(1);
                     String mimeType = result.getString(2);
                     Bitmap bitmap = ThumbnailUtil.createOrDownloadBitmap(getApplicationContext(), mAccountInfo, writer, guid, true, mimeType, usn,
                                                                                       true);
                     if (bitmap != null) {
                        // The bitmap is only needed for its side effect of being created or
                        // downloaded, so it is recycled straight away to free its memory.
                        bitmap.recycle();
                     }
                     result.moveToNext();
                  }
               }
            } finally {
               result.close();
            }
         }

         //
         // download snippets that have been updated
         //
         result = queryInSegments2(com.evernote.publicinterface.LinkedNotes.linkedNotesSnippetResourcesSummaryUri,
                                     thumbnailColumns,
                                     "linked_notes.linked_notebook_guid=? AND linked_notes.usn > snippets_table.usn AND snippets_table.download_failure_count < 2 AND mime_type IS NOT NULL",
                                     new String[] { linkedNotebook.getGuid() }, thumbnailColumns[0]);
         // Second pass: snippets whose note usn has moved past the stored snippet usn. Rows that
         // have failed to download twice or more are skipped.
         if (result != null) {
            try {
               if (result.moveToFirst()) {
                  while (!result.isAfterLast()) {
                     performSync(this);
                     if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
                        String syncCancel = getString(R.string.sync_cancelled);
                        LOG.a((Object) syncCancel);
                        throw new Exception(syncCancel);
                     }
                     String guid = result.getString(0);
                     int usn = result.getInt(1);
                     String mimeType = result.getString(2);
                     Bitmap bitmap = ThumbnailUtil.createOrDownloadBitmap(getApplicationContext(), mAccountInfo, writer, guid, true, mimeType, usn,
                                                                                       true);
                     if (bitmap != null) {
                        bitmap.recycle();
                     }

                     result.moveToNext();
                  }
               }
            } finally {
               result.close();
            }
         }
      }
   }

   private boolean uploadTags() {
      try {
         long startTime = System.currentTimeMillis();
         ContentResolver rs = getContentResolver();
         boolean tagsUploaded = false;
         Cursor cursor = null;
         try {
            // Only tags marked dirty=1 are uploaded. A tag that already has a sync error record is
            // skipped unless the cancelled flag is set.
            cursor = rs.query(TagUris.uri, null, "dirty=?", new String[] { String.valueOf(1) }, null);
            if (cursor != null && cursor.moveToFirst()) {
               while (!cursor.isAfterLast()) {
                  String guid = cursor.getString(cursor.getColumnIndex("guid"));
                  if (cancelled || !errorExists(guid, null)) {
                     try {
                        // A type 0 record is written before the upload. It is removed again on
                        // success, and on failure it keeps the error and a count.
                        upsertSyncRecord(guid, null, 0);
                        uploadTag(cursor);
                        recordSyncError(guid, null, null);
                        tagsUploaded = true;
                     } catch (UserException e) {
                        recordSyncError(guid, null, e.toString());
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message", e.getMessage());
                        intent.putExtra("time_finished", System.currentTimeMillis());
                        intent.putExtra("user_id", mAccountInfo.userId);
                        sendOrderedBroadcast(intent, null);
                        // classifySyncError decides what happens next: 0 logs and moves on to the
                        // next tag, 1 stops uploading and returns what has been done so far, and 2
                        // rethrows.
                        switch (classifySyncError(e)) {
                        case 0:
                           LOG.b("Tag: " + guid, e);
                           break;
                        case 1:
                           return tagsUploaded;
                        case 2:
                           throw e;
                        }
                     } catch (EdamNotFoundException e) {
                        recordSyncError(guid, null, e.toString());
                        LOG.b("Tag: " + guid, e);
                     } catch (Exception e) {
                        // On an unexpected exception the error record is cleared rather than
                        // counted, so the tag is retried on the next sync, and the exception is
                        // propagated.
                        recordSyncError(guid, null, null);
                        throw e;
                     }
                  }
                  cursor.moveToNext();
               }
            }
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
         long time = System.currentTimeMillis() - startTime;
         LOG.a((Object) ("UploadTags completed in: " + time));
         return tagsUploaded;
      } catch (Throwable undeclared) {
         // Checked exceptions leave this method unwrapped through sneakyThrow, even though the
         // method declares none.
         throw sneakyThrow(undeclared);
      }
   }

   private void upsertSyncRecord(String guid, String linkedNotebookGuid, int type) {
      ContentResolver rs = getContentResolver();
      ContentValues values = new ContentValues();
      values.put("guid", guid);
      values.put("linked_notebook_guid", linkedNotebookGuid);
      values.put("type", type);
      values.put("date", System.currentTimeMillis());
      // Only one record is kept per guid, or per guid and linked notebook pair. Its type and date
      // are overwritten on each attempt.
      if (hasSyncRecord(guid, linkedNotebookGuid)) {
         if (linkedNotebookGuid == null) {
            rs.update(SyncErrorUris.uri, values, "guid=?", new String[] { guid });
         } else {
            rs.update(SyncErrorUris.uri, values, "guid=? AND linked_notebook_guid=?", new String[] { guid, linkedNotebookGuid });
         }
      } else {
         rs.insert(SyncErrorUris.uri, values);
      }
   }

   private void recordSyncError(String guid, String linkedNotebookGuid, String error) {
      ContentResolver rs = getContentResolver();
      // A null error means success, and the record is deleted. A non-null error raises the stored
      // count by one.
      if (error == null) {
         if (linkedNotebookGuid == null) {
            rs.delete(SyncErrorUris.uri, "guid=?", new String[] { guid });
         } else {
            rs.delete(SyncErrorUris.uri, "guid=? AND linked_notebook_guid=?", new String[] { guid, linkedNotebookGuid });
         }
      } else {
         // Counting starts at 0 when no record exists; in that case the update matches no row, so
         // nothing is stored.
         int count = getErrorCount(guid, linkedNotebookGuid);
         ContentValues values = new ContentValues();
         values.put("error", error);
         values.put("count", count + 1);
         if (linkedNotebookGuid == null) {
            rs.update(SyncErrorUris.uri, values, "guid=?", new String[] { guid });
         } else {
            rs.update(SyncErrorUris.uri, values, "guid=? AND linked_notebook_guid=?", new String[] { guid, linkedNotebookGuid });
         }
      }
   }

   private int getErrorCount(String guid, String linkedNotebookGuid) {
      ContentResolver rs = getContentResolver();
      Cursor cursor = null;
      try {
         if (linkedNotebookGuid == null) {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=?", new String[] { guid }, null);
         } else {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=? AND linked_notebook_guid=?", new String[] {
               guid, linkedNotebookGuid }, null);
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               return cursor.getInt(0);
            }
         }
         return 0;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * Any existing record counts as an error, except one case: a type 2 (note expunge) record that
    * has failed exactly once with error code 3 from getErrorCodeFromMessage. That case is allowed
    * one more attempt.
    */
   private boolean errorExists(String guid, String linkedNotebookGuid) {
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
         if (linkedNotebookGuid == null) {
            cursor = resolver.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=?", new String[] { guid }, null);
         } else {
            cursor = resolver.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=? AND linked_notebook_guid=?", new String[] {
               guid, linkedNotebookGuid }, null);
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {

               // The columns follow SUMMARY_PROJECTION: 0 is count, 1 is type, 2 is error.
               int type = cursor.getInt(1);
               if (type == 2 && cursor.getInt(0) == 1) {
                  String error = cursor.getString(2);
                  if (getErrorCodeFromMessage(error) == 3) {
                     LOG.a((Object) "This is a ENML validation failure case::try only 1 more time");
                     return false;
                  }
               }

               LOG.a((Object) ("errorExists()::" + guid + "::count=" + cursor.getInt(0)));
               return true;
            }
         }
         return false;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   private boolean hasSyncRecord(String guid, String linkedNotebookGuid) {
      ContentResolver rs = getContentResolver();
      Cursor cursor = null;
      try {
         if (linkedNotebookGuid == null) {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=?", new String[] { guid }, null);
         } else {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=? AND linked_notebook_guid=?", new String[] {
               guid, linkedNotebookGuid }, null);
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               return true;
            }
         }
         return false;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   private void uploadTag(Cursor cursor) throws UserException, EdamNotFoundException {
      try {
         String guid = cursor.getString(cursor.getColumnIndex("guid"));
         Tag tag = new Tag();
         tag.setGuid(guid);
         String name = cursor.getString(cursor.getColumnIndex("name"));
         tag.setName(name);
         tag.setParentGuid(cursor.getString(cursor.getColumnIndex("parent_guid")));
         tag.setUpdateSequenceNum(cursor.getInt(cursor.getColumnIndex("usn")));
         // A usn of zero or less marks a tag that has never been uploaded, so it is created on the
         // server. Otherwise the local values are passed to updateTag as they are.
         if (tag.getUpdateSequenceNum() <= 0) {
            try {
               tag = account.createTag(syncClient, tag);
            } catch (UserException e) {
               LOG.b("trying to handle", e);
               // On a server-side name clash, the local tag is merged into another local tag with
               // the same name, compared without regard to case. The note-tag links are moved to
               // that tag and the clashing tag is deleted. If no such tag exists, the original
               // exception is rethrown.
               if ((e.getErrorCode() == EdamErrorCode.DATA_CONFLICT) && ("Tag.name".equalsIgnoreCase(e.getParameter()))) {
                  // ok lets manually cleanup the problem tag.
                  ContentResolver resolver = getContentResolver();
                  Cursor tagCursor = null;
                  try {
                     // look for another tag with the same name, ignoring this one
                     tagCursor = resolver.query(TagUris.uri, new String[] { "guid", "name" },
                                                "lower(name)=lower(?) and guid !=?",
                                                new String[] { name, guid }, null);
                     if (tagCursor != null && tagCursor.moveToFirst()) {
                        // lets update the note tag to reflect the new tag.
                        final String mergeTagGuid = tagCursor.getString(0);
                        LOG.d("tag guid found " + mergeTagGuid);
                        ContentValues cv = new ContentValues();
                        cv.put("tag_guid", mergeTagGuid);

                        int upd = resolver.update(NoteTags.uri, cv, "tag_guid=?",
                                                  new String[] { guid });
                        // remove the conflicting local tag.
                        final int deleted = resolver.delete(TagUris.uri, "guid=?", new String[] { guid });
                        LOG.d("tag conflict handled " + "deleted = " + deleted + " updated = " + upd);

                     } else {
                        LOG.b("tag guid not found");
                        throw e;
                     }

                  } catch (Exception ex) {
                     // Any failure while merging, including the rethrow above, is reported as the
                     // original server exception.
                     LOG.b("cannot handle", e);
                     throw e;
                  } finally { // cursor cleanup
                     try {
                        if (tagCursor != null) {
                           tagCursor.close();
                        }
                     } catch (Exception exc) {
                        LOG.b("ignore", exc);
                     }
                  }
               } else {
                  LOG.b("cannot handle", e);
                  throw e;
               }
            }
         }
         LOG.a((Object) ("Uploaded tag (" + tag.getGuid() + ")"));

         // The tag returned by the server, which may carry a new guid, is stored against the old
         // local guid.
         updateTag(tag, guid);

         Intent intent = new Intent("com.evernote.action.TAG_UPLOADED");
         intent.putExtra("guid", tag.getGuid());
         intent.putExtra("name", tag.getName());
         intent.putExtra("usn", tag.getUpdateSequenceNum());
         // The index is 1-based and count is the number of dirty tags, so listeners can show
         // progress, for example 3 of 10.
         intent.putExtra("index", cursor.getPosition() + 1);
         intent.putExtra("count", cursor.getCount());
         intent.putExtra("user_id", mAccountInfo.userId);
         sendOrderedBroadcast(intent, null);
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }

   }

   /**
    * The note gets a new guid with usn 0, so it is uploaded as a new note. Its snippet, tag links,
    * resources with their cached files, and folder all follow the new guid. Each resource also
    * gets a fresh guid with usn 0.
    */
   private String renewNoteGuid(String oldGuid, int usn, boolean isLinkedNotebook) {
      ContentResolver rs = getContentResolver();
      String newGuid = Evernote.generateUuid();
      ContentValues values = new ContentValues();
      values.put("guid", newGuid);
      values.put("usn", 0);
      rs.update(Notes.notesUri, values, "guid=?", new String[] { oldGuid });

      values.clear();
      values.put("note_guid", newGuid);
      rs.update(NoteTags.uri, values, "note_guid=?", new String[] { oldGuid });
      rs.update(SnippetUris.snippets, values, "note_guid=?", new String[] { oldGuid });
      Cursor cursor = rs.query(Resources.uri, new String[] { "guid" }, "note_guid=?", new String[] { oldGuid }, null);
      if (cursor != null) {
         try {
            if (cursor.moveToFirst()) {
               while (!cursor.isAfterLast()) {
                  String oldResourceGuid = cursor.getString(0);
                  String newResourceGuid = Evernote.generateUuid();
                  values.clear();
                  values.put("guid", newResourceGuid);
                  values.put("note_guid", newGuid);
                  values.put("usn", 0);
                  rs.update(Resources.uri, values, "guid=?", new String[] { oldResourceGuid });
                  EvernoteCacheManager.renameResource(getApplicationContext(), oldResourceGuid, newResourceGuid, isLinkedNotebook, mAccountInfo);
                  cursor.moveToNext();
               }
            }
         } finally {
            cursor.close();
         }
      }
      moveNoteFolder(oldGuid, newGuid, isLinkedNotebook);
      return newGuid;
   }

   private void deleteDirtyNotes() {
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), null, "dirty=? AND is_active=?",
                                             new String[] { String.valueOf(1), String.valueOf(0) }, null);
         if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
               String guid = cursor.getString(cursor.getColumnIndex("guid"));
               int usn = cursor.getInt(cursor.getColumnIndex("usn"));
               try {
                  // A note that was never uploaded (usn <= 0) is only deleted locally. Uploaded
                  // notes are expunged on the server, unless an error record blocks the attempt.
                  if (usn <= 0) {
                     deleteNote(guid, false);
                  } else if (!cancelled && errorExists(guid, null)) {
                     // The cursor has to be advanced before continue; otherwise the loop would
                     // revisit the same row forever.
                     cursor.moveToNext();
                     continue;
                  } else {
                     // A type 2 record marks an expunge in progress. errorExists looks at this
                     // type to allow one retry for failure code 3.
                     upsertSyncRecord(guid, null, 2);
                     account.expungeNote(syncClient, guid);
                     recordSyncError(guid, null, null);
                     continueSync();
                  }
                  LOG.a((Object) ("Deleted note (" + guid + ")"));
                  // The dirty flag is cleared only after a successful delete. Notes that fail with
                  // a server error stay dirty and carry an error record.
                  ContentValues values = new ContentValues();
                  values.put("dirty", false);
                  resolver.update(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), values, "guid=?",
                                          new String[] { guid });
                  Intent intent = new Intent("com.evernote.action.NOTE_DELETED");
                  intent.putExtra("guid", guid);
                  intent.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
                  intent.putExtra("usn", usn);
                  intent.putExtra("index", cursor.getPosition() + 1);
                  intent.putExtra("count", cursor.getCount());
                  intent.putExtra("user_id", mAccountInfo.userId);
                  sendOrderedBroadcast(intent, null);
               } catch (EdamNotFoundException e) {
                  LOG.b("Cannot delete note", e);
                  recordSyncError(guid, null, e.toString());
               } catch (UserException e) {
                  LOG.b("Cannot delete note", e);
                  recordSyncError(guid, null, e.toString());
               } catch (Exception e) {
                  LOG.b("Cannot delete note", e);
                  recordSyncError(guid, null, null);
                  throw e;
               }
               cursor.moveToNext();
            }
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   private void deleteDirtyLinkedNotes(LinkedNotebook linkedNotebook, ResultHolder resultHolder) {
      String linkedNotebookGuid = linkedNotebook.getGuid();
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), null,
                                             "linked_notebook_guid=? AND dirty=? AND is_active=?",
                                             new String[] { linkedNotebookGuid, String.valueOf(1), String.valueOf(0) }, null);
         if (cursor != null && cursor.moveToFirst()) {
            // The linked notebook session is opened only when at least one dirty, inactive note
            // exists in that notebook.
            LinkedSession writer = account.getLinkedNotebookSession(getApplicationContext(), linkedNotebook);
            while (!cursor.isAfterLast()) {
               String guid = cursor.getString(cursor.getColumnIndex("guid"));
               int usn = cursor.getInt(cursor.getColumnIndex("usn"));
               try {
                  if (usn <= 0) {
                     deleteNote(guid, true);
                  } else if (!cancelled && errorExists(guid, linkedNotebookGuid)) {
                     cursor.moveToNext();
                     continue;
                  } else {
                     upsertSyncRecord(guid, linkedNotebookGuid, 2);
                     writer.expungeNote(resultHolder, guid);
                     recordSyncError(guid, linkedNotebookGuid, null);
                     continueSync();
                  }
                  LOG.a((Object) ("Deleted linked note (" + guid + ")"));
                  ContentValues values = new ContentValues();
                  values.put("dirty", false);
                  // The update is limited to this linked notebook, because the same note guid can
                  // appear under more than one linked notebook.
                  resolver.update(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), values,
                                              "linked_notebook_guid=? AND guid=?", new String[] { linkedNotebookGuid, guid });
                  Intent intent = new Intent("com.evernote.action.NOTE_DELETED");
                  intent.putExtra("guid", guid);
                  intent.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
                  intent.putExtra("usn", usn);
                  intent.putExtra("index", cursor.getPosition() + 1);
                  intent.putExtra("count", cursor.getCount());
                  intent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                  intent.putExtra("user_id", mAccountInfo.userId);
                  sendOrderedBroadcast(intent, null);
               } catch (UserException e) {
                  LOG.b("Cannot delete linked note", e);
                  recordSyncError(guid, linkedNotebookGuid, e.toString());
               } catch (EdamNotFoundException e) {
                  LOG.b("Cannot delete linked note", e);
                  recordSyncError(guid, linkedNotebookGuid, e.toString());
               } catch (Exception e) {
                  LOG.b("Cannot delete linked note", e);
                  recordSyncError(guid, linkedNotebookGuid, null);
                  throw e;
               }
               cursor.moveToNext();
            }
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }


    private static boolean syncFlag = false;
    public static int syncState = 0;

    private boolean uploadNotes(boolean updates) {
        // checked exceptions are passed on undeclared
        try {
            LOG.a((Object) ("uploadNotes::updates=" + updates));

            boolean changed = false;

            ContentResolver resolver = getContentResolver();
            Cursor c = null;
            try {
                // Add where clause to allocate only active notes.
                String whereClauseUpdate = "dirty=? AND is_active=? AND usn>?";
                String whereClauseAdd = "dirty=? AND is_active=? AND usn=?";
                if (updates) {
                    c = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), null, whereClauseUpdate,
                            new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(0)}, null);
                } else {
                    c = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), null, whereClauseAdd,
                            new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(0)}, null);
                }

                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        String noteGuid = c.getString(c.getColumnIndex("guid"));
                        c.getString(c.getColumnIndex("title"));
                        // A note whose guid already has a recorded error is skipped on this pass,
                        // unless the service has been cancelled, in which case every note is
                        // attempted.
                        if (cancelled ||
                                !errorExists(noteGuid, null)) {
                            try {
                                // uploadNote may throw these without declaring them
                                if (false) {
                                    throw (com.evernote.edam.error.UserException) null;
                                }
                                if (false) {
                                    throw (com.evernote.edam.error.SystemException) null;
                                }

                                upsertSyncRecord(noteGuid, null, 2);
                                // Each note first gets a sync record with state 2 and then its
                                // upload; only when the upload returns normally is its error text
                                // cleared with a null message.
                                uploadNote(c);
                                recordSyncError(noteGuid, null, null);
                                changed = true;
                            } catch (com.evernote.edam.error.UserException e) {
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                                tracker.trackEvent("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                try {
                                    ErrorReporter.report(new ReportedException(e), true);
                                } catch (Exception ex) {
                                    //Keep going, no need to worry
                                }
                                LogUtils.dumpLogWithKey(getApplicationContext(), noteGuid);
                                recordSyncError(noteGuid, null, e.toString());
                                String logMsg;
                                int errorType = classifySyncError(e);
                                // Error type 3 triggers one recovery attempt while the recorded
                                // error count for the note is at most 1; once the count goes
                                // higher the note falls through to the SYNC_ERROR broadcast
                                // instead of being recovered again.
                                if (errorType == 3 && getErrorCount(noteGuid, null) <= 1) {
                                    // The guid is read again from the cursor, which still points
                                    // at the failing row, so it matches noteGuid.
                                    String recoverNoteGuid = c.getString(c.getColumnIndex("guid"));
                                    LOG.b("RECOVER_NOTE: " + recoverNoteGuid, e);
                                    // Acivate asynchronous intent to get service to recover this note.
                                    Intent intent = new Intent();
                                    intent.setAction("com.evernote.action.RECOVER_NOTE");
                                    intent.putExtra("guid", recoverNoteGuid);
                                    intent.setClass(getApplicationContext(), EvernoteService.class);
                                    startService(intent);
                                } else {
                                    // send SYNC_ERROR broadcast so user knows about the error
                                    Intent userAlertIntent = new Intent("com.evernote.action.SYNC_ERROR");
                                    userAlertIntent.putExtra("type", e.getClass().getName());
                                    userAlertIntent.putExtra("message", e.getMessage());
                                    userAlertIntent.putExtra("time_finished", System.currentTimeMillis());
                                    // mAccountInfo starts out null, so it has to be set before any
                                    // upload fails into this branch.
                                    userAlertIntent.putExtra("user_id", mAccountInfo.userId);
                                    sendOrderedBroadcast(userAlertIntent, null);

                                    // Type 0 only logs and moves to the next note, type 1 ends
                                    // this pass but still reports what changed so far, type 2
                                    // propagates the exception, and any other type is ignored.
                                    switch (errorType) {
                                        case 0:
                                            logMsg = "Note: " + noteGuid;
                                            LOG.b(logMsg, e);
                                            break;
                                        case 1:
                                            // stop uploading for this pass
                                            return changed;
                                        case 2:
                                            throw e;
                                        default:
                                            break;
                                    }
                                }
                            } catch (com.evernote.edam.error.SystemException e) {
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                                tracker.trackEvent("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                recordSyncError(noteGuid, null, e.toString());
                                logMsg = "Error updating note (" + noteGuid + ")";
                                LOG.b(logMsg, e);
                            } catch (FileNotFoundException e) {
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                                tracker.trackEvent("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                logMsg = "Error updating note (" + noteGuid + ")";
                                LOG.b(logMsg, e);
                                recordSyncError(noteGuid, null, e.toString());
                            } catch (ClientException e) {
                                // The notebook is not created yet on server
                                // Do Nothing. Wait and retry later
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                                tracker.trackEvent("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                logMsg = "Error uploading note (" + noteGuid + ") because notebook doesn't exist on server";
                                LOG.b(logMsg);
                                // The error text is cleared rather than recorded, so errorExists
                                // does not make later passes skip this note while it waits for its
                                // notebook.
                                recordSyncError(noteGuid, null, null );
                            } catch (Exception e) {
                                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                                tracker.trackEvent("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                logMsg = "Error updating note (" + noteGuid + ")";
                                LOG.b(logMsg, e);
                                recordSyncError(noteGuid, null, null);
                                // Unlike the cases above, an unexpected exception aborts the whole
                                // pass; the finally block still closes the cursor and updates the
                                // quota if anything was uploaded.
                                throw e;
                            }
                        }

                        c.moveToNext();
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
                // The quota is refreshed only when at least one note went up, and this also
                // happens on early return or when an exception escapes.
                if (changed) {
                    updateQuota();
                }
            }
            return changed;
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave this method without declaring them, as the
            // note at the top of the try says.
            throw rethrow(t);
        }
    }

    private boolean uploadNoteChanges() {
        LOG.a((Object) "uploadNoteChanges");
        long startTime = System.currentTimeMillis();
        boolean changed = false;
        // Deleted notes first, then updated notes, then new notes.
        deleteDirtyNotes();
        // Updates must run before additions, and both only after deletions; a failure in either
        // uploadNotes call propagates and skips the later steps.
        changed |= uploadNotes(true);
        changed |= uploadNotes(false);
        LOG.a((Object) ("UploadNoteChanges completed in: " + (System.currentTimeMillis() - startTime)));
        return changed;
    }

    /**
     * Fills the note's application-data map from the local store. Rows with a null value are added
     * by key only, and rows with a value are added as key-value pairs. If no rows are found, or
     * the query fails, the map is marked as unset.
     */
    private static void populateNoteAttributesAppData(Context context, String noteGuid, String notebookGuid, NoteAttributes attributes) {
        Cursor c = null;
        LazyMap attributesMap = null;
        try {
            // An empty notebook guid means the note is in a personal notebook; otherwise the
            // linked-notebook table is queried, scoped by that guid.
            if (TextUtils.isEmpty(notebookGuid)) {
                c = context.getContentResolver().query(NoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND map_type=?", new String[] {noteGuid, "a_data"}, null);
            } else {
                c = context.getContentResolver().query(LinkedNoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND linked_notebook_guid=? AND map_type=?", new String[] {noteGuid, notebookGuid, "a_data"}, null);
            }
            if (c != null && c.moveToFirst()) {
                attributesMap = new LazyMap();
                boolean createPrivateMap = false;
                do {
                    String key = c.getString(0);
                    String value = c.getString(1);
                    if (value == null) {
                        attributesMap.a(key);
                    } else {
                        if (!createPrivateMap) {
                            attributesMap.b();
                            createPrivateMap = true;
                        }
                        attributesMap.a(key, value);
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception e) {
            LOG.b("populateNoteAttributesAppData::error", e);
            if (c != null) {
                c.close();
                c = null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // On a read error partway through, the entries gathered so far are still attached, because
        // attributesMap was already created.
        if (attributesMap != null) {
            attributes.f(true);
            attributes.a(attributesMap);
        } else {
            attributes.f(false);
        }
    }

    /**
     * Copies the client-data key-value rows into a map. When there are no rows, the field is
     * cleared by calling C() instead of being left empty.
     */
    private static void populateNoteAttributesClientData(Context context, String noteGuid, String notebookGuid, NoteAttributes attributes) {
        Cursor c = null;
        HashMap<String, String> attributesMap = null;
        try {
            if (TextUtils.isEmpty(notebookGuid)) {
                c = context.getContentResolver().query(NoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND map_type=?", new String[] {noteGuid, "c_data"}, null);
            } else {
                c = context.getContentResolver().query(LinkedNoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND linked_notebook_guid=? AND map_type=?", new String[] {noteGuid, notebookGuid, "c_data"}, null);
            }
            if (c != null && c.moveToFirst()) {
                attributesMap = new HashMap<String, String>();
                do {
                    attributesMap.put(c.getString(0), c.getString(1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // keep whatever was read so far
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (attributesMap != null) {
            attributes.a(attributesMap);
        } else {
            attributes.C();
        }
    }

     /**
      * Collects the resource's app-data keys into a set; if nothing is found, the field is cleared
      * by calling o().
      */
     private static void populateGuidKeys(Context context, String resourceGuid, String notebookGuid, ResourceAttributes attributes) {
         Cursor c = null;
         LazyMap keysSet = null;
         try {
             if (TextUtils.isEmpty(notebookGuid)) {
                 c = context.getContentResolver().query(ResourceAppData.CONTENT_URI, new String[] {"key"}, "guid=?", new String[] {resourceGuid}, null);
             } else {
                 c = context.getContentResolver().query(LinkedResourceAppData.CONTENT_URI, new String[] {"key"}, "guid=? AND linked_notebook_guid=?", new String[] {resourceGuid, notebookGuid}, null);
             }
             if (c != null && c.moveToFirst()) {
                 keysSet = new LazyMap();
                 do {
                     keysSet.a(c.getString(0));
                 } while (c.moveToNext());
             }
         } catch (Exception e) {
             // keep whatever was read so far
         } finally {
             if (c != null) {
                 c.close();
             }
         }
         if (keysSet != null) {
             attributes.a(keysSet);
         } else {
             attributes.o();
         }
     }

    /**
     * Loads a note with its attributes and resources from the local database.
     */
    private Note loadNote(Context context, Cursor notesCursor) throws ClientException, FileNotFoundException {
        // checked exceptions are passed on undeclared
        try {
            ContentResolver resolver = context.getContentResolver();

            String guid = notesCursor.getString(notesCursor.getColumnIndex("guid"));
            // A usn of 0 means the note has never been on the server, and the resource handling
            // below depends on this.
            int usn = notesCursor.getInt(notesCursor.getColumnIndex("usn"));

            Note note = new Note();
            note.a(guid);
            note.a(notesCursor.getInt(
                    notesCursor.getColumnIndex("content_length")));
            note.a(notesCursor.getBlob(
                    notesCursor.getColumnIndex("content_hash")));

            // Read the note's ENML content.
            LOG.a((Object) ("loadNote()::NOTE GUID: " + guid));

            InputStream in = null;
            try {
                in = resolver.openInputStream(
                        Uri.withAppendedPath(com.evernote.publicinterface.Notes.notesUri, guid + "/content/enml"));
                BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1024);
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024];
                int readByteCount=0;
                // The content is read in chunks of up to 1024 chars; read returns -1 at end of
                // stream, and only the count actually read is appended.
                while ( (readByteCount = reader.read(buffer)) != -1 ) {
                    sb.append(buffer,0,readByteCount);
                }
                note.c(sb.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            String tmp = notesCursor.getString(notesCursor.getColumnIndex("created"));
            if (tmp != null) {
                note.a(Long.valueOf(tmp));
            }

            // Empty or missing deleted and updated values mark the field as unset instead of being
            // parsed; Long.valueOf would throw on an empty string.
            tmp = notesCursor.getString(notesCursor.getColumnIndex("deleted"));
            if (!TextUtils.isEmpty(tmp)) {
                note.c(Long.valueOf(tmp));
            } else {
                note.b(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("updated"));
            if (!TextUtils.isEmpty(tmp)) {
                note.b(Long.valueOf(tmp));
            } else {
                note.a(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("title"));
            note.b(tmp);
            note.c(notesCursor.getInt(notesCursor.getColumnIndex("is_active")) > 0);
            note.b(usn);

            String notebookGuid = notesCursor.getString(notesCursor.getColumnIndex("notebook_guid"));
            boolean hasNotebook = false;

            // Notes in DEFAULT_GUID get no notebook set here. For any other notebook guid that has
            // no local row, the account default is used instead.
            if(!"DEFAULT_GUID".equals(notebookGuid)) {
                // wait until the notebook is created before trying to create a note in it
                Cursor c = resolver.query(Notebooks.CONTENT_URI, new String[] {"guid", "usn"},
                        "guid=?", new String[] { notebookGuid }, null);
                try {
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        // A notebook whose usn is 0 has not reached the server yet; throwing
                        // ClientException makes uploadNotes skip the note quietly and retry it on
                        // a later pass.
                        hasNotebook = c.getInt(1) != 0;
                        if(!hasNotebook) {
                            throw new ClientException("Notebook not created yet");
                        }

                        note.d(notebookGuid);
                    } else {
                        note.d(mAccountInfo.getDefaultNotebook());
                    }
                } finally {
                    if(c != null) {
                        c.close();
                    }
                }
            }
            List<String> tagNames = listTagNames(context, guid, null);
            note.b(tagNames);

            note.o();

            NoteAttributes attributesObject = new NoteAttributes();
            tmp = notesCursor.getString(notesCursor.getColumnIndex("place_name"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.e(tmp);
            } else {
                attributesObject.w();
            }
            tmp = notesCursor.getString(notesCursor.getColumnIndex("content_class"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.f(tmp);
            } else {
                attributesObject.z();
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("task_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.c(Long.valueOf(tmp));
            } else {
                attributesObject.c(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("task_complete_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.d(Long.valueOf(tmp));
            } else {
                attributesObject.d(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("task_due_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.e(Long.valueOf(tmp));
            } else {
                attributesObject.e(false);
            }

            populateNoteAttributesAppData(context, guid, null, attributesObject);
            populateNoteAttributesClientData(context, guid, null, attributesObject);

            tmp = notesCursor.getString(notesCursor.getColumnIndex("author"));
            attributesObject.a(tmp);
            tmp = notesCursor.getString(notesCursor.getColumnIndex("latitude"));
            String tmp2 = notesCursor.getString(notesCursor.getColumnIndex("longitude"));
            if (tmp != null && tmp2 != null) {
                Double latitude = Double.valueOf(tmp);
                Double longitude = Double.valueOf(tmp2);
                // A location of exactly 0,0 is treated as no location, so altitude is also left
                // unset; one nonzero coordinate is enough for all three to be sent.
                if (latitude != 0 || longitude != 0) {
                    attributesObject.a(latitude);
                    attributesObject.b(longitude);
                    attributesObject.c(notesCursor.getDouble(notesCursor.getColumnIndex("altitude")));
                }
            }
            tmp = notesCursor.getString(notesCursor.getColumnIndex("source"));
            attributesObject.b(tmp);
            tmp = notesCursor.getString(notesCursor.getColumnIndex("source_app"));
            attributesObject.d(tmp);
            tmp = notesCursor.getString(notesCursor.getColumnIndex("source_url"));
            attributesObject.c(tmp);

            tmp = notesCursor.getString(notesCursor.getColumnIndex("subject_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.a(Long.valueOf(tmp));
            } else {
                attributesObject.a(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("note_share_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.b(Long.valueOf(tmp));
            } else {
                attributesObject.b(false);
            }

            note.a(attributesObject);

            Cursor resCursor = context.getContentResolver().query(
                    Resources.CONTENT_URI, null,
                    "note_guid=?", new String[] { guid }, null);
            List<Resource> resources = new ArrayList<Resource>();
            if (resCursor != null) {
                try {
                    if ( resCursor.moveToFirst() ) {
                        while ( !resCursor.isAfterLast() ) {
                            String resGuid = resCursor.getString(resCursor.getColumnIndex("guid"));
                            int resUSN = resCursor.getInt(resCursor.getColumnIndex("usn"));
                            Resource nr = new Resource();
                            nr.a(resGuid);
                            nr.c(resCursor.getString(resCursor.getColumnIndex("mime")));
                            nr.a(resCursor.getShort(resCursor.getColumnIndex("width")));
                            nr.b(resCursor.getShort(resCursor.getColumnIndex("height")));
                            nr.a(resUSN);

                            ResourceAttributes ra = new ResourceAttributes();
                            tmp = resCursor.getString(resCursor.getColumnIndex("latitude"));
                            tmp2 = resCursor.getString(resCursor.getColumnIndex("longitude"));
                            if (tmp != null && tmp2 != null) {
                                Double latitude = Double.valueOf(tmp);
                                Double longitude = Double.valueOf(tmp2);
                                if (latitude != 0 || longitude != 0) {
                                    ra.a(latitude);
                                    ra.b(longitude);
                                    ra.c(resCursor.getDouble(resCursor.getColumnIndex("altitude")));
                                }
                            }
                            ra.a(resCursor.getInt(resCursor.getColumnIndex("attachment")) > 0);
                            ra.a(resCursor.getString(resCursor.getColumnIndex("source_url")));
                            ra.a(resCursor.getLong(resCursor.getColumnIndex("timestamp")));
                            ra.b(resCursor.getString(resCursor.getColumnIndex("filename")));
                            populateGuidKeys(context, resGuid, null, ra);
                            nr.a(ra);
                            byte[] hash = resCursor.getBlob(resCursor.getColumnIndex("hash"));
                            Uri resDataUri = Uri.withAppendedPath(Resources.CONTENT_URI, resGuid + "/data");

                            Data resData = null;

                            //Exists on server
                            if (resUSN != 0 && usn != 0) {
                                LOG.a((Object) ("Adding hash for exisiting res=" + resDataUri));
                                resData = new Data();
                                resData.a(hash);
                                resData.a(resCursor.getInt(resCursor.getColumnIndex("length")));
                                nr.a(resData);
                                resources.add(nr);
                            } else {
                                LOG.a((Object) ("Adding new res=" + resDataUri));
                                resData = new com.evernote.android.hashing.UriData(hash,resDataUri, context);
                                // A new resource whose file size differs from the stored length is
                                // left out of the upload, while the note itself is still sent.
                                if (resData.c() != resCursor.getInt(resCursor.getColumnIndex("length"))) {
                                    LOG.a((Object) ("Skipping a resource because of size mis-match::res guid="+resGuid));
                                } else {
                                    nr.a(resData);
                                    resources.add(nr);
                                }
                            }
                            resCursor.moveToNext();
                        }
                    }
                } finally {
                    // The resource cursor is closed even when HashedFileData or a column read
                    // throws.
                    resCursor.close();
                }
            }
            note.a(resources);
            return note;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }



  /**
   * Retrieve a note from the Evernote DB and return it as a Note object
   */
  public static Note createNoteFromCursor(Context ctx, Cursor cursor, boolean refetchResourcesForNewNotes) throws IOException {
    ContentResolver resolver = ctx.getContentResolver();

    String guid = cursor.getString(cursor.getColumnIndex("guid"));
    String linkedNotebookGuid = cursor.getString(cursor.getColumnIndex("linked_notebook_guid"));
    int note_usn =  cursor.getInt(cursor.getColumnIndex("usn"));

    Note writeNote = new Note();
    writeNote.setGuid(guid);
    writeNote.setContentLength(cursor.getInt(cursor.getColumnIndex("content_length")));
    writeNote.setContentHash(cursor.getBlob(cursor.getColumnIndex("content_hash")));

    LOG.a((Object) ("NOTE GUID: " + guid));

    //fetch the ENML from the Provider and write it into Thrift wrapped object
    InputStream noteBodyIs = null;
    BufferedReader reader = null;
    try {
      noteBodyIs = resolver.openInputStream(
          Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/content/enml"));
      reader = new BufferedReader(new InputStreamReader(noteBodyIs), 1024);

      StringBuilder builder = new StringBuilder();
      int read;
      char[] charArray = new char[1024];
      while ((read = reader.read(charArray)) != -1) {
        builder.append(charArray, 0, read);
      }

      // The whole body is read into memory in 1,024-char chunks. The stream is closed in finally,
      // and close errors are ignored.
      writeNote.setContent(builder.toString());
    } finally {
      if (noteBodyIs != null) {
        try {
          noteBodyIs.close();
        } catch (IOException e) {
        }
      }
    }

    String created = cursor.getString(cursor.getColumnIndex("created"));
    if (created != null) {
      writeNote.setCreated(Long.valueOf(created));
    }

    String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
    if (deleted != null) {
      writeNote.setDeleted(Long.valueOf(deleted));
    }

    String updated = cursor.getString(cursor.getColumnIndex("updated"));
    if (updated != null) {
      writeNote.setUpdated(Long.valueOf(updated));
    }

    writeNote.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    writeNote.setActive(cursor.getInt(cursor.getColumnIndex("is_active")) > 0 ? true : false);
    // The note's usn is set from the same column that decides, further down, whether resources
    // carry their full data.
    writeNote.setUpdateSequenceNum(cursor.getInt(cursor.getColumnIndex("usn")));

    writeNote.setNotebookGuid(cursor.getString(cursor.getColumnIndex("notebook_guid")));
    writeNote.setTagNames(listTagNames(ctx, guid, linkedNotebookGuid));

    NoteAttributes atts = new NoteAttributes();

    atts.setAuthor(cursor.getString(cursor.getColumnIndex("author")));

    String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
    String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
    if (latitude != null && longitude != null) {
      Double lat = Double.valueOf(latitude);
      Double lon = Double.valueOf(longitude);
      // Coordinates of exactly 0,0 are treated as "no location". Latitude, longitude and altitude
      // are then left unset instead of being sent as a real position.
      if (lat != 0 || lon != 0) {
        atts.setLatitude(lat);
        atts.setLongitude(lon);
        atts.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
      }
    }

    atts.setSource(cursor.getString(cursor.getColumnIndex("source")));
    atts.setSourceApplication(cursor.getString(cursor.getColumnIndex("source_app")));
    atts.setSourceURL(cursor.getString(cursor.getColumnIndex("source_url")));

    String subjectDate = cursor.getString(cursor.getColumnIndex("subject_date"));
    // An empty or null date string clears the attribute's set flag instead of storing zero. This
    // keeps the field absent on the wire. The same pattern is repeated for the task and share
    // dates below.
    if (!TextUtils.isEmpty(subjectDate)) {
      atts.setSubjectDate(Long.valueOf(subjectDate));
    } else {
      atts.setSubjectDateIsSet(false);
    }

    String placeName = cursor.getString(cursor.getColumnIndex("place_name"));
    if (!TextUtils.isEmpty(placeName)) {
      atts.setPlaceName(placeName);
    } else {
      atts.unsetPlaceName();
    }

    String contentClass = cursor.getString(cursor.getColumnIndex("content_class"));
    if (!TextUtils.isEmpty(contentClass)) {
      atts.setContentClass(contentClass);
    } else {
      atts.unsetContentClass();
    }

    String taskDate = cursor.getString(cursor.getColumnIndex("task_date"));
    if (!TextUtils.isEmpty(taskDate)) {
      atts.setTaskDate(Long.valueOf(taskDate));
    } else {
      atts.setTaskDateIsSet(false);
    }

    String taskComplationDate = cursor.getString(cursor.getColumnIndex("task_complete_date"));
    if (!TextUtils.isEmpty(taskComplationDate)) {
      atts.setTaskCompleteDate(Long.valueOf(taskComplationDate));
    } else {
      atts.setTaskCompleteDateIsSet(false);
    }

    String taskDueDate = cursor.getString(cursor.getColumnIndex("task_due_date"));
    if (!TextUtils.isEmpty(taskDueDate)) {
      atts.setTaskDueDate(Long.valueOf(taskDueDate));
    } else {
      atts.setTaskDueDateIsSet(false);
    }

    String shareDate = cursor.getString(cursor.getColumnIndex("note_share_date"));
    if (!TextUtils.isEmpty(shareDate)) {
      atts.setShareDate(Long.valueOf(shareDate));
    } else {
      atts.setShareDateIsSet(false);
    }

    // Get source-related attributes.
    populateNoteAttributesAppData(ctx, guid, linkedNotebookGuid, atts);
    populateNoteAttributesClientData(ctx, guid, linkedNotebookGuid, atts);
    writeNote.setAttributes(atts);

    // Now fill in resources
    Cursor resourceCursor = ctx.getContentResolver().query(LinkedResources.linkedResourcesUri, null,
        "note_guid=?", new String[]{guid}, null);

    List<Resource> resources = new ArrayList<Resource>();

    if (resourceCursor != null) {
      try {
        if (resourceCursor.moveToFirst()) {
          while (!resourceCursor.isAfterLast()) {
            String resourceGuid =
                resourceCursor.getString(resourceCursor.getColumnIndex("guid"));
            int resUsn = resourceCursor.getInt(resourceCursor.getColumnIndex("usn"));

            Resource res = new Resource();
            res.setGuid(resourceGuid);
            res.setMime(
                resourceCursor.getString(resourceCursor.getColumnIndex("mime")));
            res.setWidth(resourceCursor.getShort(resourceCursor.getColumnIndex("width")));
            res.setHeight(
                resourceCursor.getShort(resourceCursor.getColumnIndex("height")));
            res.setUpdateSequenceNum(resUsn);

            ResourceAttributes atts2 = new ResourceAttributes();
            atts2.setAltitude(
                resourceCursor.getDouble(resourceCursor.getColumnIndex("altitude")));
            atts2.setLatitude(
                resourceCursor.getDouble(resourceCursor.getColumnIndex("latitude")));
            atts2.setLongitude(
                resourceCursor.getDouble(resourceCursor.getColumnIndex("longitude")));
            atts2.setAttachment(resourceCursor.getInt(
                resourceCursor.getColumnIndex("attachment")) > 0 ? true : false);
            atts2.setSourceURL(resourceCursor.getString(resourceCursor.getColumnIndex("source_url")));
            atts2.setTimestamp(
                resourceCursor.getLong(resourceCursor.getColumnIndex("timestamp")));
            atts2.setFileName(
                resourceCursor.getString(resourceCursor.getColumnIndex("filename")));

            populateGuidKeys(ctx, resourceGuid, linkedNotebookGuid, atts2);
            res.setAttributes(atts2);

            byte[] resHash =
                resourceCursor.getBlob(resourceCursor.getColumnIndex("hash"));
            Uri resUri = Uri.withAppendedPath(LinkedResources.linkedResourcesUri,
                resourceGuid + "/data");

            // A resource is sent with its full bytes when either it or its note has never been
            // synced (usn 0), or when the caller asks for a refetch. Otherwise only the stored
            // hash and length are sent, so the service can match the bytes it already holds.
            if ((resUsn == 0 || note_usn == 0) ||
                refetchResourcesForNewNotes) {
              LOG.a(
                  (Object) ("Adding new res=" + resUri));

              // This is a resource we haven't yet sync'ed with the service
              // so add the URI as the body

              UriData data = new UriData(resHash, resUri, ctx);

              //sanity check the resource
              if (data.getSize() != resourceCursor.getInt(
                  resourceCursor.getColumnIndex("length"))) {
                // its an issue just skip the resource and dont add it
                LOG.a(
                    (Object) ("Skipping a resource because of size mis-match::res guid=" + resourceGuid));
              } else {
                res.setData(data);
                resources.add(res);
              }
            } else {
              LOG.a(
                  (Object) ("Adding hash for exisiting res=" + resUri));

              // This is a resource we've already sync'ed with the service
              // so send only the hash of the data.
              Data data = new Data();
              data.setBodyHash(resHash);
              data.setSize(resourceCursor.getInt(resourceCursor
                  .getColumnIndex("length")));
              res.setData(data);
              resources.add(res);
            }
            resourceCursor.moveToNext();
          }
        }
      } finally {
        resourceCursor.close();
      }
    }
    writeNote.setResources(resources);
    return writeNote;
  }

  /**
   * Returns the quota cost of a note that has not yet been uploaded: the summed length of its
   * resources with usn 0, plus its content_length. A missing row adds 0.
   */
  private int getNoteContentSize(String guid, String linkedNotebookGuid) {
    int quotaUsage = 0;
    ContentResolver resolver = getContentResolver();
    Cursor cursor = null;
    //resources
    try {
      if (linkedNotebookGuid == null) {
        cursor = resolver.query(Resources.resourcesUri, new String[]{"sum(length)"}, "note_guid=? AND usn=?", new String[]{guid, String.valueOf(0)}, null);
      } else {
        cursor = resolver.query(LinkedResources.linkedResourcesUri, new String[]{"sum(length)"}, "note_guid=? AND usn=? AND linked_notebook_guid=?", new String[]{guid, String.valueOf(0), linkedNotebookGuid}, null);
      }
      if (cursor != null && cursor.moveToFirst()) {
        quotaUsage += cursor.getInt(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }
    //note content
    try {
      if (linkedNotebookGuid == null) {
        cursor = resolver.query(Notes.notesUri, new String[]{"content_length"}, "guid=?", new String[]{guid}, null);
      } else {
        cursor = resolver.query(LinkedNotes.linkedNotesUri, new String[]{"content_length"}, "guid=? AND linked_notebook_guid=?", new String[]{guid, linkedNotebookGuid}, null);
      }
      if (cursor != null && cursor.moveToFirst()) {
        quotaUsage += cursor.getInt(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }
    return quotaUsage;
  }

  private void uploadNote(Cursor cursor) throws ClientException, FileNotFoundException {
    long customLimit = mAccountInfo.getUploadLimit();
    long currentUsage = mAccountInfo.getUploaded();

    String guid = cursor.getString(cursor.getColumnIndex("guid"));
    int size = getNoteContentSize(guid, null);
    // Only the bytes not yet synced are counted: resources with usn 0 plus the note body length.
    // For example, 3,000 bytes already uploaded, 500 pending and a limit of 3,400 means the note
    // is skipped, and it is logged but not failed.
    if (currentUsage + size > customLimit) {
      LOG.a((Object) ("Cannot upload Note: " + guid + ", size: " + size + ". It exceeds remaining upload quota: " + customLimit));
      return;
    }

    // Samsung SNotes may be blocked from uploading after the quota was reached, so errors are checked below
    boolean unlockNeeded = false;
    String contentClass = null;
    try {
      LOG.a((Object) ("uploadNote::abt to get lock+++++++++++++++++++++++++++++++++++++++++++" + guid));
      // The editing lock is taken without waiting. If another session holds it, the note is simply
      // not uploaded on this pass and nothing is thrown.
      if (EditingSessionRegistry.getInstance().tryLock(guid)) {
        unlockNeeded = true;
        LOG.a((Object) "uploadNote::got lock");
        contentClass = cursor.getString(cursor.getColumnIndex("content_class"));
        if ("samsung.snote".equals(contentClass)) {
          // A future block time is set only after the service reports QUOTA_REACHED for this
          // content class. Until that time passes, these notes are skipped before any upload work
          // is done.
          if (System.currentTimeMillis() < mAccountInfo.getSnoteUploadBlockedUntil()) {
            // SNOTE still blocked
            LOG.a((Object) ("SNote upload still blocked for " + (mAccountInfo.getSnoteUploadBlockedUntil() - System.currentTimeMillis())));
            return;
          }
        }

        // Create the note in Thrift format. This populates the ENML, hash and resources.
        Note noteMeta = loadNote(getApplicationContext(), cursor);
        int note_usn = noteMeta.getUpdateSequenceNum();

        NoteSync.getResourceMap(getApplicationContext(), guid, false);

        LOG.a((Object) ("Note structure prepared::will start upload now" +
            noteMeta.getGuid()));
        Note newNote;

        // A positive usn means the server already knows the note, so it is updated. A usn of 0 or
        // below goes through the path for notes that are new to the server.
        if (note_usn > 0) {
          newNote = account.updateNote(syncClient, noteMeta);
          LOG.a((Object) ("Uploaded updated note (" + newNote.getGuid() + ")"));
        } else {
          newNote = account.fetchNote(syncClient, noteMeta);
          LOG.a((Object) ("Uploaded new note (" + newNote.getGuid() + ")"));
        }

        String newGUID = newNote.getGuid();
        int newUSN = newNote.getUpdateSequenceNum();

        // draft dir of original note
        String numericId = guid;
        String draftPath = EvernoteProvider.getNotePath(mAccountInfo.userId, numericId, false, false) + "/draft";
        final File draftDir = new File(draftPath);
        // A draft directory saved under the old guid is copied into the path for the returned
        // guid. This step comes before the provider row is rewritten to the new guid.
        if (draftDir.exists() && draftDir.isDirectory()) {
          // move content of draft directory to new note
          numericId = newGUID;
          String notesPath = EvernoteProvider.getNotePath(mAccountInfo.userId, numericId, false, true);
          File dest = new File(notesPath);

          for (File f : draftDir.listFiles()) {
            String path = dest.getPath() + "/" + f.getName();
            FileUtils.copyFileByPath(f.getPath(), path);
          }
          EvernoteCacheManager.deleteNoteFiles(mAccountInfo, newGUID, false);
        }

        NoteSync.updateNote(getApplicationContext(), guid, newNote, true, false, false, account, syncClient);

        if (!guid.equals(newGUID)) {
          // update the last viewed note
          EvernoteProvider.updateLastViewed(getApplicationContext(), null, guid, newGUID);
        }

        ExternalAppHandler externalAppHandler = ExternalAppHandler.forContentClass(newNote.getAttributes().getContentClass());
        if (externalAppHandler != null) {
          // The state code passed here is 3 when the returned note is inactive. Otherwise it is 2
          // when the guid is unchanged and 1 when the server assigned a new guid. The broadcast's
          // note_type below uses the same 2/1 rule.
          externalAppHandler.onNoteUploaded(guid, newNote, newNote.isActive() ? (newGUID.equals(guid) ? 2 : 1) : 3, true);
        } else {
          Intent uploadIntent = new Intent("com.evernote.action.NOTE_UPLOADED");
          uploadIntent.putExtra("guid", newGUID);
          uploadIntent.putExtra("old_guid", guid);
          uploadIntent.putExtra("title", newNote.getTitle());
          uploadIntent.putExtra("usn", newUSN);
          // The index is 1-based and is taken from the caller's cursor position, so listeners can
          // show progress such as "3 of 10".
          uploadIntent.putExtra("index", cursor.getPosition() + 1);
          uploadIntent.putExtra("count", cursor.getCount());
          uploadIntent.putExtra("note_type", (guid.equals(newGUID) ? 2 : 1));
          uploadIntent.putExtra("user_id", mAccountInfo.userId);
          uploadIntent.putExtra("CONTENT_CLASS", newNote.getAttributes().getContentClass());
          uploadIntent.putExtra("hash", HashHex.toHex(newNote.getContentHash()));
          uploadIntent.putExtra("is_editable", true);
          // The broadcast is ordered, so receivers run one after another rather than concurrently.
          sendOrderedBroadcast(uploadIntent, null);
        }

        if (guid.equals(newGUID)) {
          // draft files just uploaded, remove them to cleanup
          if (draftDir.exists() && draftDir.isDirectory()) {
            FileUtils.deleteRecursive(draftDir);
          }
        } else {
          // draft files just uploaded, remove them to cleanup
          if (draftDir.exists() && draftDir.isDirectory()) {
            File stackDir = new File(draftDir.getParent());
            FileUtils.deleteRecursive(stackDir);
            stackDir = new File(stackDir.getParent());
            stackDir.delete();
          }
        }

        // update note editing session, if it was created from draft-note
        NoteDraft noteDraft = EditingSessionRegistry.getInstance().getEditor(guid);
        if (noteDraft != null) {
          getApplicationContext();
          noteDraft.updateNote3(newUSN, guid, newGUID);
        }

        // The lock is released here before continueSync runs, and the flag is cleared so the
        // finally block does not unlock a second time.
        EditingSessionRegistry.getInstance().unlockEditing2(guid);
        unlockNeeded = false;
        LOG.a((Object) "uploadNote::released lock");
        continueSync();
      } else {
        LOG.a((Object) "uploadNote::didnt get the lock");
      }
    } catch (SystemException e) {
      // A quota error on this content class records the block window and swallows the error. The
      // rate-limit duration is in seconds, so 60 becomes now plus 60,000 ms. Every other
      // SystemException, and every other throwable, is rethrown.
      if (e.getErrorCode() == EdamErrorCode.QUOTA_REACHED && "samsung.snote".equals(contentClass) ) {
        // remember the interval during which uploads are blocked
        LOG.b("SNOTE QUOTA REACHED", e);
        mAccountInfo.setSnoteUploadBlockedUntil(System.currentTimeMillis() + (e.getRateLimitDuration() * 1000));
      } else {
        throw sneakyThrow(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    } finally {
      // This covers the early return for blocked notes and any exception raised while the lock is
      // held, so the lock never stays taken after this method returns.
      if (unlockNeeded) {
        EditingSessionRegistry.getInstance().unlockEditing2(guid);
        LOG.a((Object) "uploadNote::released lock");
      }
    }
  }

  private void updateQuota() {
    // Get the uploaded amount on the server and see if we need to activate
    // or deactivate the notifications for being over quota.
    SyncState user = syncClient.getResult().getSyncState(account.getAuthToken());
    long limit = mAccountInfo.getUploadLimit();
    long uploaded = user.getUploaded();
    // A negative limit ends the method before the uploaded amount or the flags are stored.
    if (limit < 0) {
      return;
    }
    // Integer percentage of the limit. For example, 480 uploaded of a 1,000 limit gives 48, so no
    // threshold is reached. The multiply by 100 is done in long arithmetic before the division.
    int computedQuotaUsage = (int) ((uploaded * 100) / limit);

    // Reset all upload flags if the uploaded amount went down.
    if (uploaded < mAccountInfo.getUploaded()) {
      mAccountInfo.updateUploadFlags(0);
    }
    mAccountInfo.setUploaded(uploaded);

    // Only the highest threshold crossed is considered. The 95% notice is shown even for
    // above-normal privilege accounts, while the 75% and 50% notices are suppressed for them.
    if (computedQuotaUsage >= 95) {
      // At upload limit
      if (!mAccountInfo.isUploadOver95()) {
        Intent intent = new Intent("com.evernote.action.QUOTA_STATUS");
        intent.putExtra("time_taken", 95);
        intent.putExtra("user_id", mAccountInfo.userId);
        sendBroadcast(intent);

        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
            .trackEvent("Exception", "SyncService-updateQuota", "quota-notification-95", 0);

        //indicate up the user has hit quota
        NotificationUtil.notifyOverQuota(getApplicationContext(), computedQuotaUsage, "95",
            mAccountInfo.isAboveNormalPrivilege());
      }
    } else if (computedQuotaUsage >= 75) {
      // At 75% of upload limit
      if (!mAccountInfo.isUploadOver75() && !mAccountInfo.isAboveNormalPrivilege()) {
        Intent intent = new Intent("com.evernote.action.QUOTA_STATUS");
        intent.putExtra("time_taken", 75);
        intent.putExtra("user_id", mAccountInfo.userId);
        sendBroadcast(intent);

        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
            .trackEvent("Exception", "SyncService-updateQuota", "quota-notification-75", 0);
        NotificationUtil.notifyOverQuota(getApplicationContext(), computedQuotaUsage, "75", false);
      }
    } else if (computedQuotaUsage >= 50) {
      if (!mAccountInfo.isAboveNormalPrivilege() && !mAccountInfo.isUploadOver50()) {
        Intent intent = new Intent("com.evernote.action.QUOTA_STATUS");
        intent.putExtra("time_taken", 50);
        intent.putExtra("user_id", mAccountInfo.userId);
        sendBroadcast(intent);

        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance()
            .trackEvent("Exception", "SyncService-updateQuota", "quota-notification-50", 0);
        NotificationUtil.notifyOverQuota(getApplicationContext(), computedQuotaUsage, "50", false);
      }
    }
    // The flags are always written from the current percentage, and this is what stops the same
    // threshold from notifying again on the next sync.
    mAccountInfo.updateUploadFlags(computedQuotaUsage);
  }

  /**
   * Asks the service, through a session for the linked notebook, how much has been uploaded, and
   * stores that amount on the local linked-notebook row.
   */
  private void recordUpload(LinkedNotebook linkedNotebook, ResultHolder resultHelper) {
    LinkedSession linkedSession = account.getLinkedNotebookSession2(getApplicationContext(), linkedNotebook);
    setUploaded(linkedNotebook, resultHelper.getResult().getSyncState(linkedSession.getAuthToken()).getUploaded());
  }

  private void setUploaded(LinkedNotebook linkedNotebook, long uploaded) {
    ContentValues values = new ContentValues();
    values.put("uploaded", uploaded);
    getContentResolver().update(LinkedNotebooks.linkedNotebooksUri,
        values,
        "guid=?",
        new String[]{linkedNotebook.getGuid()});
  }

  /**
   * Clears the stored thumbnail state of the note with the given GUID.
   */
  public static void resetNoteSyncState(Context ctx, String noteGuid) {
    // The mime type is set to null and usn and the failure count to 0, so the snippet's thumbnail
    // is treated as missing and can be fetched again.
    ContentResolver resolver = ctx.getContentResolver();
    ContentValues values = new ContentValues();
    values.putNull("mime_type");
    values.put("usn", 0);
    values.put("download_failure_count", 0);
    resolver.update(SnippetUris.snippets, values, "note_guid=?", new String[]{noteGuid});
  }

  private static ContentValues buildThumbnailValues(String noteGuid, int usn, ThumbnailInfo bitmapInfo) {
    ContentValues values = new ContentValues();
    values.put("note_guid", noteGuid);
    values.put("mime_type", bitmapInfo.mimeType);
    values.put("usn", usn);
    values.put("download_failure_count", 0);
    return values;
  }

  /**
   * Returns true only when a supported bitmap was actually cached. If info is present but the
   * bitmap is null, the stored failure count is increased by one, for example from 2 to 3. An
   * unsupported mime type, or a failed cache write, leaves the row unchanged.
   */
  public static boolean updateThumbnail(Context context, String guid, boolean wasEmpty, int usn, ThumbnailInfo bitmapInfo,
                                        AccountInfo account) throws Exception {
    boolean hasThumbnailBitmap = false;
    ContentValues values = null;
    ContentResolver resolver = context.getContentResolver();
    if (bitmapInfo != null && bitmapInfo.bitmap != null && ThumbnailUtil.isSupportedMimeType(bitmapInfo.mimeType) &&
        EvernoteCacheManager.putThumbnailBitmap(context, guid, bitmapInfo.bitmap, wasEmpty, account)) {
      hasThumbnailBitmap = true;
      values = buildThumbnailValues(guid, usn, bitmapInfo);
    } else {
      Cursor cursor = null;
      int currentFailuresCount = 0;
      if (bitmapInfo != null && bitmapInfo.bitmap == null) {
        try {
          // count the failed thumbnail downloads of this note
          cursor = resolver.query(SnippetUris.snippets,
              new String[]{"download_failure_count"},
              "note_guid = ?",
              new String[]{guid}, null);
          // A missing snippet row counts as zero failures, so the first failure stores 1. Query
          // errors are logged and also treated as zero.
          currentFailuresCount = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) : 0;
        } catch (Exception e) {
          LOG.b("", e);
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
        values = new ContentValues();
        values.put("note_guid", guid);
        values.put("download_failure_count", ++currentFailuresCount);
      }
    }
    if (values != null) {
      int count = resolver.update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid});
      LOG.a((Object) ("updateNoteThumbnail()::count=" + count));
    }
    return hasThumbnailBitmap;
  }


  
  
  private static ContentValues buildNotebookValues(com.evernote.edam.type.Notebook paramNotebook)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("guid", paramNotebook.getGuid());
    localContentValues.put("name", paramNotebook.getName());
    localContentValues.put("usn", Integer.valueOf(paramNotebook.getUpdateSequenceNum()));
    // An empty stack name is stored as null, the same as an unset one, so "no stack" has a single
    // form in the table.
    if ((paramNotebook.isSetStack()) && (!TextUtils.isEmpty(paramNotebook.getStack()))) {
      localContentValues.put("stack", paramNotebook.getStack());
    } else {
      localContentValues.put("stack", (String)null);
    }
    if (paramNotebook.isSetPublished())
    {
      boolean bool = paramNotebook.isPublished();
      localContentValues.put("published", Boolean.valueOf(bool));
      // URI and description are written only when the notebook is published and publishing data is
      // set. An unpublished notebook clears both, while a published one without publishing data
      // leaves them untouched on update.
      if ((bool) && (paramNotebook.isSetPublishing()))
      {
        com.evernote.edam.type.Publishing localPublishing = paramNotebook.getPublishing();
        if (localPublishing.isSetUri()) {
          localContentValues.put("published_uri", localPublishing.getUri());
        }
        if (localPublishing.isSetPublicDescription()) {
          localContentValues.put("published_description", localPublishing.getPublicDescription());
        }
      }
      else
      {
        localContentValues.put("published_uri", (String)null);
        localContentValues.put("published_description", (String)null);
      }
    }
    else
    {
      localContentValues.put("published", Boolean.valueOf(false));
      localContentValues.put("published_uri", (String)null);
      localContentValues.put("published_description", (String)null);
    }
    if (paramNotebook.isSetSharedNotebookIds())
    {
      List<Long> localList = paramNotebook.getSharedNotebookIds();
      if ((localList != null) && (localList.size() > 0))
      {
        StringBuilder localStringBuilder = new StringBuilder();
        // Ids are appended with no separator, so the stored string cannot be split back into ids;
        // the list [12, 3] and the list [1, 23] both give "123".
        for (Long sharedNotebookId : localList) {
          localStringBuilder.append(sharedNotebookId);
        }
        localContentValues.put("shared_notebook_ids", localStringBuilder.toString());
      }
      else
      {
        localContentValues.put("shared_notebook_ids", (String)null);
      }
    }
    else
    {
      localContentValues.put("shared_notebook_ids", (String)null);
    }
    return localContentValues;
  }
  
  private static ContentValues buildSearchValues(com.evernote.edam.type.SavedSearch paramSavedSearch)
  {
    ContentValues localContentValues = new ContentValues(6);
    localContentValues.put("guid", paramSavedSearch.getGuid());
    localContentValues.put("name", paramSavedSearch.getName());
    localContentValues.put("usn", Integer.valueOf(paramSavedSearch.getUpdateSequenceNum()));
    localContentValues.put("query", paramSavedSearch.getQuery());
    // getFormat() must be set on the search; name() stores the enum constant's name.
    localContentValues.put("format", paramSavedSearch.getFormat().name());
    return localContentValues;
  }
  
  private static ContentValues buildTagRowValues(com.evernote.edam.type.Tag paramTag)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("guid", paramTag.getGuid());
    localContentValues.put("parent_guid", paramTag.getParentGuid());
    localContentValues.put("name", paramTag.getName());
    localContentValues.put("usn", Integer.valueOf(paramTag.getUpdateSequenceNum()));
    localContentValues.put("dirty", Boolean.valueOf(false));
    return localContentValues;
  }
  
  private static ContentValues buildTagValues(com.evernote.edam.type.Tag paramTag)
  {
    ContentValues localContentValues = new ContentValues(5);
    localContentValues.put("guid", paramTag.getGuid());
    localContentValues.put("parent_guid", paramTag.getParentGuid());
    localContentValues.put("name", paramTag.getName());
    localContentValues.put("usn", Integer.valueOf(paramTag.getUpdateSequenceNum()));
    localContentValues.put("dirty", Boolean.valueOf(false));
    return localContentValues;
  }
  
  private void bulkInsertLinkedTags(Collection<com.evernote.edam.type.Tag> paramCollection, String linkedNotebookGuid)
  {
    // A null collection inserts nothing. An empty one still calls bulkInsert with an empty array.
    if (paramCollection != null)
    {
      ContentResolver localContentResolver = getContentResolver();
      ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
      Iterator localIterator = paramCollection.iterator();
      int i = 0;
      while (localIterator.hasNext())
      {
        arrayOfContentValues[i] = buildTagRowValues((com.evernote.edam.type.Tag)localIterator.next());
        // Linked tags are the same rows as tags, tagged with the guid of the owning linked
        // notebook and marked clean.
        arrayOfContentValues[i].put("linked_notebook_guid", linkedNotebookGuid);
        arrayOfContentValues[i].put("dirty", Boolean.valueOf(false));
        int j = i + 1;
        i = j;
      }
      localContentResolver.bulkInsert(com.evernote.publicinterface.LinkedTags.CONTENT_URI, arrayOfContentValues);
    }
  }
  
  private void bulkInsertNotebooks(Collection<com.evernote.edam.type.Notebook> paramCollection)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
    int i = 0;
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
    {
      com.evernote.edam.type.Notebook localNotebook = (com.evernote.edam.type.Notebook)localIterator.next();
      // The default-notebook guid and the name clash are handled before each row is built, so the
      // rename of the other notebook lands before the bulk insert.
      updateDefaultNotebookIfNeeded(localNotebook);
      renameDuplicateNotebook(localNotebook.getGuid(), localNotebook.getName());
      arrayOfContentValues[i] = buildNotebookValues(localNotebook);
      arrayOfContentValues[i].put("dirty", Boolean.valueOf(false));
      arrayOfContentValues[i].put("offline", Boolean.valueOf(false));
      int j = i + 1;
      i = j;
    }
    // With an empty collection, bulkInsert receives an empty array; bulkInsertTags skips that
    // case, but this method and bulkInsertSearches do not.
    localContentResolver.bulkInsert(com.evernote.publicinterface.Notebooks.CONTENT_URI, arrayOfContentValues);
  }
  
  private void bulkInsertSearches(Collection<com.evernote.edam.type.SavedSearch> paramCollection)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
    int i = 0;
    Iterator localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
    {
      arrayOfContentValues[i] = buildSearchValues((com.evernote.edam.type.SavedSearch)localIterator.next());
      arrayOfContentValues[i].put("dirty", Integer.valueOf(0));
      int j = i + 1;
      i = j;
    }
    localContentResolver.bulkInsert(com.evernote.publicinterface.SavedSearches.CONTENT_URI, arrayOfContentValues);
  }
  
  private void bulkInsertTags(Collection<com.evernote.edam.type.Tag> paramCollection)
  {
    if ((paramCollection != null) && (paramCollection.size() != 0))
    {
      ContentResolver localContentResolver = getContentResolver();
      ContentValues[] arrayOfContentValues = new ContentValues[paramCollection.size()];
      Iterator localIterator = paramCollection.iterator();
      int i = 0;
      while (localIterator.hasNext())
      {
        arrayOfContentValues[i] = buildTagValues((com.evernote.edam.type.Tag)localIterator.next());
        int j = i + 1;
        i = j;
      }
      localContentResolver.bulkInsert(com.evernote.publicinterface.TagUris.CONTENT_URI, arrayOfContentValues);
    }
  }
  
  private void deleteLinkedNotebook(String linkedNotebookGuid)
  {
    ContentResolver localContentResolver = getContentResolver();
    localContentResolver.delete(Uri.withAppendedPath(com.evernote.publicinterface.LinkedTags.CONTENT_URI, linkedNotebookGuid), null, null);
    localContentResolver.delete(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, "tag_guid=?", new String[] { linkedNotebookGuid });
    // The shortcut is removed using the linked-notebook guid given here as a Tag identifier, with
    // no check of its type.
    int i = localContentResolver.delete(com.evernote.publicinterface.ShortcutUris.CONTENT_URI, "shortcut_type=? AND identifier=?", new String[] { "Tag", linkedNotebookGuid });
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("identifier", linkedNotebookGuid);
    localContentValues.put("shortcut_type", "Tag");
    if (i > 0)
    {
      localContentValues.put("caused_local_modification", Integer.valueOf(1));
      LOG.a((Object)"shortcuts modified due to linked tag deletion, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
    // A ShortcutDeletions row is inserted whether or not a shortcut existed.
    // caused_local_modification is set only when one was actually deleted.
    localContentResolver.insert(com.evernote.publicinterface.ShortcutsLogUris.CONTENT_URI, localContentValues);
  }
  
  private void deleteNote(String noteGuid, boolean isLinked)
  {
    // With the flag set, NoteListHelper.deleteNote4 is used; otherwise
    // NoteGroupCursor.expungeNote is used.
    if (isLinked) {
      NoteListHelper.deleteNote(getApplicationContext(), noteGuid, this.mAccountInfo);
    } else {
      NoteGroupCursor.expungeNote(getApplicationContext(), noteGuid, this.mAccountInfo);
    }
    int i = getContentResolver().delete(com.evernote.publicinterface.ShortcutUris.CONTENT_URI, "shortcut_type=? AND identifier=?", new String[] { "Note", noteGuid });
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("identifier", noteGuid);
    localContentValues.put("shortcut_type", "Note");
    if (i > 0)
    {
      localContentValues.put("caused_local_modification", Integer.valueOf(1));
      LOG.a((Object)"shortcuts modified due to note deletion, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
    getContentResolver().insert(com.evernote.publicinterface.ShortcutsLogUris.CONTENT_URI, localContentValues);
  }
  
  private void deleteTag(String tagGuid)
  {
    ContentResolver localContentResolver = getContentResolver();
    localContentResolver.delete(Uri.withAppendedPath(com.evernote.publicinterface.TagUris.CONTENT_URI, tagGuid), null, null);
    localContentResolver.delete(com.evernote.publicinterface.NoteTags.CONTENT_URI, "tag_guid=?", new String[] { tagGuid });
    ContentValues localContentValues = new ContentValues(1);
    // References are kept but cut loose from the deleted tag by nulling their tag_guid rather than
    // being deleted.
    localContentValues.put("tag_guid", (String)null);
    localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { tagGuid });
    int i = localContentResolver.delete(com.evernote.publicinterface.ShortcutUris.CONTENT_URI, "shortcut_type=? AND identifier=?", new String[] { "Tag", tagGuid });
    // The ContentValues object is reused, so it is cleared before the shortcut-deletion fields are
    // put in.
    localContentValues.clear();
    localContentValues.put("identifier", tagGuid);
    localContentValues.put("shortcut_type", "Tag");
    if (i > 0)
    {
      localContentValues.put("caused_local_modification", Integer.valueOf(1));
      LOG.a((Object)"shortcuts changed due to tag deletion, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
    localContentResolver.insert(com.evernote.publicinterface.ShortcutsLogUris.CONTENT_URI, localContentValues);
  }
  
  private void expungeLinkedTag(String guid)
  {
    ContentResolver cr = getContentResolver();
    cr.delete(com.evernote.publicinterface.LinkedTags.CONTENT_URI, "guid=?", new String[] { guid });
    cr.delete(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, "tag_guid=?", new String[] { guid });
  }

  private void insertLinkedTag(com.evernote.edam.type.Tag paramTag, String linkedNotebookGuid)
  {
    ContentValues localContentValues = buildTagRowValues(paramTag);
    localContentValues.put("linked_notebook_guid", linkedNotebookGuid);
    localContentValues.put("dirty", Boolean.valueOf(false));
    getContentResolver().insert(com.evernote.publicinterface.LinkedTags.CONTENT_URI, localContentValues);
  }
  
  private void insertNotebook(com.evernote.edam.type.Notebook paramNotebook)
  {
    updateDefaultNotebookIfNeeded(paramNotebook);
    renameDuplicateNotebook(paramNotebook.getGuid(), paramNotebook.getName());
    ContentValues localContentValues = buildNotebookValues(paramNotebook);
    localContentValues.put("dirty", Boolean.valueOf(false));
    localContentValues.put("offline", Boolean.valueOf(false));
    getContentResolver().insert(com.evernote.publicinterface.Notebooks.CONTENT_URI, localContentValues);
  }
  
  private void renameDuplicateNotebook(String guid, String name)
  {
    ContentResolver localContentResolver = getContentResolver();
    Cursor localCursor = null;
    try
    {
      // The guid!=? guard keeps a notebook from colliding with its own row when it is updated
      // under an unchanged name.
      localCursor = localContentResolver.query(com.evernote.publicinterface.Notebooks.CONTENT_URI, new String[] { "guid" }, "name=? AND guid!=?", new String[] { name, guid }, null);
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        // another notebook already uses this name: move it to the first free "name(n)"
        int i = 2;
        String str;
        for (;;)
        {
          // The probe starts at 2: if "Work" is taken and "Work(2)" is free, the other notebook
          // becomes "Work(2)"; if that is taken too, "Work(3)" is tried next.
          str = name + "(" + i + ")";
          // Each probe reuses localCursor, so the previous cursor is closed first and only the
          // last one is left for the finally block.
          localCursor.close();
          localCursor = localContentResolver.query(com.evernote.publicinterface.Notebooks.CONTENT_URI, new String[] { "guid" }, "name=?", new String[] { str }, null);
          if ((localCursor == null) || (localCursor.getCount() == 0)) {
            break;
          }
          i++;
        }
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("name", str);
        // The whole clash set is renamed at once: every other row named name gets the same
        // free name str, which is checked only against names that exist before the update.
        localContentResolver.update(com.evernote.publicinterface.Notebooks.CONTENT_URI, localContentValues, "name=? AND guid!=?", new String[] { name, guid });
        return;
      }
      return;
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  private void replaceTagGuid(String oldGuid, String newGuid)
  {
    // When both guids are equal there is nothing to rewrite, and the tag row is kept.
    if (!oldGuid.equals(newGuid))
    {
      ContentResolver localContentResolver = getContentResolver();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("tag_guid", newGuid);
      try
      {
        localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { oldGuid });
      }
      catch (SQLException localSQLException)
      {
        // notes that already carry the new tag lose their old association, then the update is retried
        LOG.b("trying to handle", localSQLException);
        Cursor localCursor = null;
        try
        {
          SQLiteDatabase localSQLiteDatabase = AccountManager2.getInstance().getActiveAccount().getDbHelper().getWritableDatabase();
          // This lists the notes that carry both the old and the new tag, the pairs that would
          // turn into duplicates when old is rewritten to new.
          localCursor = localSQLiteDatabase.rawQuery("select note_guid from note_tag where tag_guid=? and note_guid in ( select note_guid from note_tag where tag_guid =?)", new String[] { oldGuid, newGuid });
          // Any other cause of the SQLException finds no such notes, and the original exception is
          // rethrown unchanged.
          if ((localCursor == null) || (!localCursor.moveToFirst()) || (localCursor.getCount() <= 0))
          {
            LOG.b("count not handle, no tags found invalid cursor");
            throw localSQLException;
          }
          do
          {
            String str = localCursor.getString(0);
            // A zero-row delete means the clash cannot be explained by a duplicate, so the
            // original exception is rethrown.
            int i = localSQLiteDatabase.delete("note_tag", "note_guid=? AND tag_guid=?", new String[] { str, oldGuid });
            LOG.a((Object)("note_tags deleted " + i + " rows for guid = " + str + " old tag guid = " + oldGuid));
            if (i == 0)
            {
              LOG.b("count not handle, no rows deleted");
              throw localSQLException;
            }
          } while (localCursor.moveToNext());
          LOG.a((Object)"handle,there was a tag association already");
          // This retry runs once, after every clashing old association has been removed; a second
          // failure here is caught below and turned back into the original exception.
          localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { oldGuid });
          LOG.a((Object)"handled,replaceNoteTag successful");
        }
        catch (Exception localException1)
        {
          LOG.b("could not handle", localException1);
          throw localSQLException;
        }
        finally
        {
          if (localCursor != null) {
            try
            {
              localCursor.close();
            }
            catch (Exception localException2)
            {
              LOG.a("ignore", localException2);
            }
          }
        }
      }
      // The old tag row is removed only after its notes point at the new guid; if the rewrite
      // throws, the old tag stays.
      localContentResolver.delete(com.evernote.publicinterface.TagUris.CONTENT_URI, "guid=?", new String[] { oldGuid });
    }
  }
  
  private void sendNotesFromCollection(Context paramContext, Collection<com.evernote.edam.type.Note> paramCollection, String linkedNotebookGuid, com.evernote.edam.type.LinkedNotebook paramLinkedNotebook, com.evernote.edam.type.NotebookRestrictions paramLinkedNotebookSync)
  {
    // An empty or null notebook guid means the user's own account; anything else goes through the
    // linked-notebook session.
    if (TextUtils.isEmpty(linkedNotebookGuid)) {
      NoteSync.updateNotes(getApplicationContext(), this.mAccountInfo, paramCollection, this.account, this.syncClient);
    } else {
      NoteSync.updateLinkedNotes(getApplicationContext(), this.mAccountInfo, paramCollection, linkedNotebookGuid, this.account.getLinkedNotebookSession2(paramContext, paramLinkedNotebook), paramLinkedNotebookSync);
    }
  }
  
  private void sendNotesToNotebook(Context paramContext, Collection<com.evernote.edam.type.Note> paramCollection, String linkedNotebookGuid, com.evernote.edam.type.LinkedNotebook paramLinkedNotebook, com.evernote.edam.type.NotebookRestrictions paramLinkedNotebookSync)
  {
    if (TextUtils.isEmpty(linkedNotebookGuid)) {
      NoteSync.addNotes(getApplicationContext(), paramCollection, this.account, this.syncClient, false);
    } else {
      NoteSync.addLinkedNotes(getApplicationContext(), paramCollection, linkedNotebookGuid, this.account.getLinkedNotebookSession2(paramContext, paramLinkedNotebook), paramLinkedNotebookSync, false);
    }
  }
  
  private void syncAllNotebooksContent(boolean offline)
  {
    try
    {
      ContentResolver localContentResolver = getContentResolver();
      Cursor localCursor = null;
      try
      {
        localCursor = localContentResolver.query(com.evernote.publicinterface.Notebooks.CONTENT_URI, new String[] { "guid", "name" }, null, null, null);
        if ((localCursor != null) && (localCursor.moveToFirst())) {
          while (!localCursor.isAfterLast())
          {
            // The same check before each notebook stops the outer loop as well; the Exception
            // thrown is passed on through rethrow.
            if ((syncCancelled) || (!SdCardMonitor.checkMounted(this)))
            {
              String str = getString(R.string.sync_cancelled);
              LOG.a((Object)str);
              throw new Exception(str);
            }
            syncNotebookContent(localCursor.getString(0), localCursor.getString(1), offline);
            localCursor.moveToNext();
          }
        }
      }
      finally
      {
        if (localCursor != null) {
          localCursor.close();
        }
      }
    }
    catch (Throwable localThrowable)
    {
      // The checked Exception from syncNotebookContent leaves this method through rethrow, so
      // callers need no throws clause.
      throw rethrow(localThrowable);
    }
  }
  
  private void syncNotebookContent(String notebookGuid, String notebookName, boolean offline)
    throws Exception
  {
    long startTime = System.currentTimeMillis();
    Cursor localCursor;
    if (offline) {
      // With the offline flag, every uncached, clean, active note in an offline notebook is
      // fetched, whatever its size.
      localCursor = getContentResolver().query(com.evernote.publicinterface.Notes.CONTENT_URI, NOTE_PROJECTION, "notebook_guid=? AND dirty=? AND is_active=? AND cached=? AND notebook_guid IN (SELECT guid FROM notebooks WHERE offline=?)", new String[] { notebookGuid, String.valueOf(0), String.valueOf(1), String.valueOf(0), String.valueOf(1) }, "updated DESC ");
    } else {
      // Without the offline flag, only small notes (content under 4096) or notes with usn below 5
      // are fetched. Newest-updated notes come first.
      localCursor = getContentResolver().query(com.evernote.publicinterface.Notes.CONTENT_URI, NOTE_PROJECTION, "notebook_guid=? AND dirty=? AND is_active=? AND cached=? AND (content_length<? OR usn<5)", new String[] { notebookGuid, String.valueOf(0), String.valueOf(1), String.valueOf(0), String.valueOf(4096) }, "updated DESC ");
    }
    if (localCursor != null)
    {
      try
      {
        if (localCursor.moveToFirst())
        {
          // performSync runs once per notebook, and only when there is at least one note to fetch.
          performSync(this);
          while (!localCursor.isAfterLast())
          {
            // Cancellation and removal of the SD card are checked before each note, so a long
            // notebook stops between notes rather than in the middle of one.
            if ((syncCancelled) || (!SdCardMonitor.checkMounted(this)))
            {
              String cancelledMessage = getString(R.string.sync_cancelled);
              LOG.a((Object)cancelledMessage);
              throw new Exception(cancelledMessage);
            }
            syncNoteContent(localCursor, notebookName, offline);
            localCursor.moveToNext();
          }
        }
      }
      finally
      {
        // The cursor is closed even when the sync is cancelled. In that case the timing log below
        // is skipped.
        localCursor.close();
      }
      long endTime = System.currentTimeMillis();
      LOG.a((Object)("SyncNotebookContent completed in: " + (endTime - startTime) + "ms"));
    }
  }
  
  private void updateDefaultNotebookIfNeeded(com.evernote.edam.type.Notebook paramNotebook)
  {
    if (paramNotebook.isDefaultNotebook())
    {
      LOG.a((Object)("updateDefaultNotebookIfNeeded()" + paramNotebook.getGuid() + "::name=" + paramNotebook.getName()));
      this.mAccountInfo.setDefaultNotebook(paramNotebook.getGuid());
    }
  }
  
  private void updateLinkedTag(com.evernote.edam.type.Tag paramTag, String oldGuid)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues localContentValues = buildTagRowValues(paramTag);
    // Unlike updateTag, this update has no guard for an unchanged guid before the note-tag rewrite
    // that follows.
    localContentResolver.update(com.evernote.publicinterface.LinkedTags.CONTENT_URI, localContentValues, "guid=?", new String[] { oldGuid });
    localContentValues.clear();
    localContentValues.put("tag_guid", paramTag.getGuid());
    try
    {
      localContentResolver.update(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { oldGuid });
    }
    catch (SQLException localSQLException)
    {
      // notes that already carry the new tag lose their old association, then the update is retried
      LOG.b("trying to handle", localSQLException);
      Cursor localCursor = null;
      try
      {
        SQLiteDatabase localSQLiteDatabase = AccountManager2.getInstance().getActiveAccount().getDbHelper().getWritableDatabase();
        // Same duplicate-pair handling as replaceTagGuid, applied to linked_note_tag and keyed by
        // the old guid oldGuid.
        localCursor = localSQLiteDatabase.rawQuery("select note_guid from linked_note_tag where tag_guid=? and note_guid in ( select note_guid from linked_note_tag where tag_guid =?)", new String[] { oldGuid, paramTag.getGuid() });
        if ((localCursor == null) || (!localCursor.moveToFirst()) || (localCursor.getCount() <= 0))
        {
          LOG.b("count not handle, no tags found invalid cursor");
          throw localSQLException;
        }
        do
        {
          int i = localSQLiteDatabase.delete("linked_note_tag", "note_guid=? AND tag_guid=?", new String[] { localCursor.getString(0), oldGuid });
          // Both guids in this message print oldGuid, so the note guid does not appear in the
          // log.
          LOG.a((Object)("note_tags deleted " + i + " rows for guid = " + oldGuid + " old tag guid = " + oldGuid));
          if (i == 0)
          {
            LOG.b("count not handle, no rows deleted");
            throw localSQLException;
          }
        } while (localCursor.moveToNext());
        LOG.a((Object)"handle,there was a tag association already");
        localContentResolver.update(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { oldGuid });
        LOG.a((Object)"handled ,updateLinkedTag successful");
      }
      catch (Exception localException1)
      {
        LOG.b("could not handle", localException1);
        throw localSQLException;
      }
      finally
      {
        if (localCursor != null) {
          try
          {
            localCursor.close();
          }
          catch (Exception localException2)
          {
            LOG.a("ignore", localException2);
          }
        }
      }
    }
    // This runs after the rewrite, so any rows still holding the old guid are deleted. If both
    // guids are equal, the rewrite leaves rows under the same guid and this delete then removes
    // all of that tag's note links.
    localContentResolver.delete(com.evernote.publicinterface.LinkedNoteTags.CONTENT_URI, "tag_guid=?", new String[] { oldGuid });
  }
  
  private void updateNotebook(com.evernote.edam.type.Notebook paramNotebook, boolean force)
  {
    updateDefaultNotebookIfNeeded(paramNotebook);
    renameDuplicateNotebook(paramNotebook.getGuid(), paramNotebook.getName());
    ContentValues localContentValues = buildNotebookValues(paramNotebook);
    if (force) {
      getContentResolver().update(Uri.withAppendedPath(com.evernote.publicinterface.Notebooks.CONTENT_URI, paramNotebook.getGuid()), localContentValues, null, null);
    } else {
      // With no force flag, only a row whose local usn is older than the server's is overwritten,
      // so a stale server copy cannot replace newer local data. The guid in the URI picks the row.
      getContentResolver().update(Uri.withAppendedPath(com.evernote.publicinterface.Notebooks.CONTENT_URI, paramNotebook.getGuid()), localContentValues, "usn<?", new String[] { String.valueOf(paramNotebook.getUpdateSequenceNum()) });
    }
  }
  
  private void updateSearch(com.evernote.edam.type.SavedSearch paramSavedSearch)
  {
    ContentValues localContentValues = buildSearchValues(paramSavedSearch);
    getContentResolver().update(Uri.withAppendedPath(com.evernote.publicinterface.SavedSearches.CONTENT_URI, paramSavedSearch.getGuid()), localContentValues, null, null);
  }
  
  private void updateTag(com.evernote.edam.type.Tag paramTag, String oldGuid)
  {
    ContentResolver localContentResolver = getContentResolver();
    ContentValues localContentValues = buildTagValues(paramTag);
    localContentResolver.update(com.evernote.publicinterface.TagUris.CONTENT_URI, localContentValues, "guid=?", new String[] { oldGuid });
    // Dependent rows are repointed only when the server assigned a new guid. A rename alone
    // touches only the tag row.
    if (!oldGuid.equals(paramTag.getGuid()))
    {
      localContentValues.clear();
      localContentValues.put("tag_guid", paramTag.getGuid());
      localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { oldGuid });
      localContentValues.clear();
      localContentValues.put("tag_guid", paramTag.getGuid());
      localContentResolver.update(com.evernote.publicinterface.NoteTags.CONTENT_URI, localContentValues, "tag_guid=?", new String[] { oldGuid });
      localContentValues.clear();
      localContentValues.put("identifier", paramTag.getGuid());
      if (localContentResolver.update(com.evernote.publicinterface.ShortcutUris.CONTENT_URI, localContentValues, "shortcut_type=? AND identifier=?", new String[] { "Tag", oldGuid }) > 0)
      {
        // The shortcut timestamp is bumped only when a shortcut was actually repointed.
        this.mAccountInfo.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
        LOG.a((Object)"shortcuts modified due to updated tag, notifying ui...");
        Evernote.loadNotebookCache(this, true);
        sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
      }
    }
  }



  private void syncNoteContent(Cursor cursor, String notebookName, final boolean initialSync) throws Exception {
    final ContentResolver cr = getContentResolver();
    final String noteGuid = cursor.getString(0);
    Uri notesUri = Notes.notesUri;
    final int usn = cursor.getInt(1);
    final int contentLength = cursor.getInt(2);
    final String title = cursor.getString(3);
    long reminderDue = cursor.getLong(4);
    long reminderDone = cursor.getLong(5);
    long reminderTime = cursor.getLong(6);
    final boolean shouldUpdateReminder = ReminderUtil.isDueActive(reminderDue, reminderDone, reminderTime);

    // Once the note is fully processed, the reminder notification is refreshed only when the
    // reminder is still active, judged from the due, done and time columns.
    LOG.a((Object) ("Syncing note content: " + noteGuid + "of length: " + contentLength));
    // Download the note's ENML content into the provider's content file
    Uri contentUri = Uri.withAppendedPath(Uri.withAppendedPath(notesUri, noteGuid), "content/enml");
    ParcelFileDescriptor descriptor = null;
    BufferedOutputStream out = null;
    FileOutputStream fileOutStream = null;
    File f = null;
    boolean deleteFile = false;
    try {
      // Remove old content
      f = new File(EvernoteProvider.getNoteContentPath(mAccountInfo.userId, noteGuid, false, false));
      if (f.exists()) {
        boolean result = f.delete();
        LOG.a((Object) ("Deleted old content:" + result));
      }

      // Opening with mode "w" has the provider create the content file again after the delete
      // above.
      descriptor = cr.openFileDescriptor(contentUri, "w");
      fileOutStream = new FileOutputStream(descriptor.getFileDescriptor());
      out = new BufferedOutputStream(fileOutStream);
      account.writeNoteEnml(noteGuid, out);
      out.flush();
      // This forces the written bytes to disk before the note is marked as cached below, so a
      // crash cannot leave a note flagged cached with an incomplete file.
      fileOutStream.getFD().sync();
      fileOutStream.close();
      // Setting this to null stops the finally block from flushing and closing the stream a second
      // time.
      fileOutStream = null;
      LOG.a((Object) ("Wrote content file: " + contentUri));
      // Update note meta-data locally
      ContentValues values = new ContentValues();
      // These metadata values are written only after the content is on disk. That keeps "cached"
      // true only for notes whose file is complete.
      values.put("cached", true);
      values.put("usn", usn);
      cr.update(Notes.notesUri, values, "guid=?", new String[]{noteGuid});

      // Update the snippet
      String noteSnippet = NoteGroupCursor.getNoteSnippet(getApplicationContext(), noteGuid, false);
      if (noteSnippet != null) {
        ContentValues snippetValues = new ContentValues();
        snippetValues.put("snippet", noteSnippet);
        // Try updating first
        if (getApplicationContext().getContentResolver().update(SnippetUris.snippets, snippetValues, "note_guid=?",
            new String[]{noteGuid}) == 0) {
          // If no rows were updated, then insert it.
          getApplicationContext().getContentResolver().insert(SnippetUris.snippets, snippetValues);
        }
      }

      contentUpdated = true;
      Intent broadcast = new Intent("com.evernote.action.CONTENT_DONE");
      broadcast.putExtra("guid", noteGuid);
      broadcast.putExtra("title", title);
      broadcast.putExtra("usn", usn);
      // The index is 1-based for progress display. For example, cursor position 0 of 5 rows gives
      // index 1 and count 5.
      broadcast.putExtra("index", cursor.getPosition() + 1);
      broadcast.putExtra("count", cursor.getCount());
      // The task type is 1 for an initial sync and 2 otherwise.
      broadcast.putExtra("task_type", initialSync ? 1 : 2);
      broadcast.putExtra("notebook_name", notebookName);
      broadcast.putExtra("user_id", mAccountInfo.userId);
      sendOrderedBroadcast(broadcast, null);
    } catch (IOException e) {
      // An IOException is logged and swallowed, so the caller's loop moves on to the next note.
      // The partial file is deleted in the finally block.
      deleteFile = true;
      LOG.b((Object) e);
    } finally {
      // Clean up resources
      try {
        if (fileOutStream != null) {
          out.flush();
          fileOutStream.getFD().sync();
          fileOutStream.close();
        }
      } catch (Exception e) {
      }
      try {
        if (descriptor != null) {
          descriptor.close();
        }
      } catch (Exception e) {
      }
      // The file is deleted only after the descriptor has been closed. The reminder is left alone
      // when the download failed.
      if (deleteFile) {
        FileUtils.deleteQuietly(f);
      } else if (shouldUpdateReminder) {
        NotificationUtil.updateReminderNotification(Evernote.getAppContext(), noteGuid, null, new Date(reminderDone));
      }
    }
  }

  /**
   * Synchronize resource files that have yet to be downloaded
   */
  private void syncAllResources() throws Exception {
    LOG.a((Object) "syncAllResources()");
    ContentResolver cr = getContentResolver();
    String[] columns = new String[]{"guid", "offline", "name"};
    Cursor cursor = null;
    try {
      cursor = cr.query(Notebooks.CONTENT_URI, columns, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // This check runs on every row, so a cancel or an unmounted SD card stops the sync at
          // the next row. The exception aborts the whole run, and the finally block still closes
          // the cursor.
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String msg = getString(R.string.sync_cancelled);
            LOG.a((Object) msg);
            throw new Exception(msg);
          }
          String notebookGuid = cursor.getString(0);
          boolean offline = cursor.getInt(1) > 0;
          String notebookName = cursor.getString(2);
          // Resource files are synced before recognition data, because the recognition query only
          // picks resources that are already cached.
          if (offline) {
            syncResources(notebookGuid, notebookName);
            syncNotebookResourceReco(notebookGuid, notebookName);
          }
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Download the recognition data of a notebook's cached resources
   */
  private void syncNotebookResourceReco(String notebookGuid, String notebookName) throws Exception {
    LOG.a((Object) ("syncNotebookResourceReco()::notebookGuid=" + notebookGuid));
    long startTime = System.currentTimeMillis();
    // By default only has_recognition 1 qualifies. With offline search enabled, types 3 and 4
    // qualify too.
    String sql = "dirty=? AND cached = ? AND reco_cached = ? AND has_recognition IN (" + String.valueOf(1);
    if(SearchUtils.isOfflineSearchEnabled(getApplicationContext()))
    {
      sql += " , 3 , 4";
    }
    sql += ") AND (SELECT COUNT(1) FROM notes"
        + " WHERE guid=note_guid"
        + " AND is_active=1 AND notebook_guid=?) > 0";
    // The selection arguments follow the order of the placeholders: dirty=0, cached=1,
    // reco_cached=0, then the notebook guid.
    Cursor cursor =
        queryInSegments2(Resources.CONTENT_URI, noteResourceColumns, sql,
            new String[]
                {String.valueOf(0), String.valueOf(1), String.valueOf(0), notebookGuid}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            syncResourceReco(cursor, notebookName);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
      LOG.a((Object) ("syncNotebookResourceReco() completed in: " + (System.currentTimeMillis() - startTime)));
    }
  }

  /**
   * Download recognition data
   */
  private void syncResourceReco(Cursor cursor, String notebookName) throws Exception {
    final ContentResolver cr = getContentResolver();
    final String guid = cursor.getString(0);
    final String noteGuid = cursor.getString(2);
    int recoDataType = cursor.getInt(3);
    LOG.a((Object) ("syncResourceReco()::guid=" + guid + "::recoDataType=" + recoDataType));

    ParcelFileDescriptor descriptor = null;
    BufferedOutputStream out = null; 
    FileOutputStream fileOutStream = null;
    try {
      Uri contentUri =
          Notes.notesUri.buildUpon().appendEncodedPath(noteGuid).appendEncodedPath("resources_recodata")
              .appendEncodedPath(HashUtil.toHexString(cursor.getBlob(4))).build();
      descriptor = cr.openFileDescriptor(contentUri, "w");
      fileOutStream = new FileOutputStream(descriptor.getFileDescriptor());
      // Types 1 and 4 arrive as a byte array, type 2 is streamed; any other type is not cached
      if(recoDataType == 1)
      {
        fileOutStream.write(account.getResourceRecognition(syncClient, guid));
      }
      else if(recoDataType == 2)
      {
        out = new BufferedOutputStream(fileOutStream);
        account.writeResourceAlternate(guid, out);
      }
      else if(recoDataType == 4)
      {
        fileOutStream.write(account.getResourceSearchText(syncClient, guid));
      }
      else
      {
        // Any unsupported type resets to 0, so reco_cached is stored as false and the resource is
        // picked again on the next pass.
        recoDataType = 0;
      } 
      LOG.a((Object) ("Wrote reco data " + contentUri));
      
      // Mark the resource's reco data as cached in our local store
      ContentValues values = new ContentValues();
      // This is written only after the data has reached the file, so reco_cached stays false when
      // a fetch throws.
      values.put("reco_cached", recoDataType > 0);
      cr.update(Resources.CONTENT_URI, values, "guid=?", new String[]{guid});

      contentUpdated = true;
      Intent broadcast = new Intent("com.evernote.action.RECO_DONE");
      broadcast.putExtra("guid", guid);
      broadcast.putExtra("note_guid", noteGuid);
      broadcast.putExtra("index", cursor.getPosition() + 1);
      broadcast.putExtra("count", cursor.getCount());
      broadcast.putExtra("notebook_name", notebookName);
      broadcast.putExtra("user_id", mAccountInfo.userId);
      sendOrderedBroadcast(broadcast, null);
    } catch (IOException ioError) {
      LOG.b(ioError.toString(), ioError);
    } catch (EdamNotFoundException e) {
      LOG.b(e.toString(), e);
    }
    catch (OutOfMemoryError oome) {
      LOG.b(oome.toString(), oome);
    }
    finally {
      try {
        if (fileOutStream != null) {
          // The buffered stream exists only for type 2, so it is flushed only when it is set.
          if (out != null) { out.flush(); }
          fileOutStream.getFD().sync();
          fileOutStream.close();
        }
      } catch (Exception e2) {
      }
      try {
        if (descriptor != null) {
          descriptor.close();
        }
      } catch (Exception e) {
      }
    }
  }

  private void syncContentClassData() throws Exception {
    LOG.a((Object) "syncContentClassData()");

    // Resources are downloaded before their recognition data, because the reco query requires
    // cached=1.
    syncContentClassResource();
    syncContentClassResourceReco();

    ContentClassManager.onSyncCompleted();
  }

  private void syncContentClassResource() throws Exception {
    LOG.a((Object) "syncContentClassResource()");

    // cached=0 selects content-class resources whose files have not been downloaded yet, limited
    // to active notes.
    String sql = "dirty=? AND cached =? AND (SELECT COUNT(1) FROM notes"
         + " WHERE guid=note_guid"
         + " AND is_active=1 AND content_class IN ( "
            + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";

    Cursor cursor =
        queryInSegments2(Resources.CONTENT_URI, noteResourceColumns, sql, new String[]
            {String.valueOf(0), String.valueOf(0)}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            LOG.a((Object) ("syncContentClassResource()::getCount" + cursor.getCount()));

            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            // A null notebook name is passed because these resources are selected by content class
            // rather than by notebook.
            writeResourceFile(cursor, null);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
    }
  }

  /**
   * Download the recognition data of cached content class resources
   */
  private void syncContentClassResourceReco() throws Exception {
    LOG.a((Object) "syncContentClassResourceReco()");
    long startTime = System.currentTimeMillis();
    // This uses the same has_recognition rule as the notebook reco query. Unlike the resource
    // query above, it does not filter on is_active.
    String sql = "dirty=? AND cached = ? AND reco_cached = ? AND has_recognition IN (" + String.valueOf(1);
    if(SearchUtils.isOfflineSearchEnabled(getApplicationContext()))
    {
      sql += " , 3 , 4";
    }
    sql += ") AND (SELECT COUNT(1) FROM notes"
        + " WHERE guid=note_guid"
        + " AND content_class IN ( "
           + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";
    Cursor cursor =
        queryInSegments2(Resources.CONTENT_URI, noteResourceColumns, sql, new String[]
            {String.valueOf(0), String.valueOf(1), String.valueOf(0)}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            // A null notebook name is sent in the RECO_DONE broadcast for content-class resources.
            syncResourceReco(cursor, null); 

            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
      LOG.a((Object) ("syncContentClassResourceReco() completed in: " + (System.currentTimeMillis() - startTime)));
    }
  }

  private void syncLinkedContentClassData(LinkedNotebook linkedNotebook, LinkedSession dataWriter,
                                          ResultHolder recoSource) throws Exception {
    LOG.a((Object) "syncLinkedContentClassData()");

    // As with owned notebooks, linked resource files are synced before their recognition data.
    syncLinkedContentClassResource(linkedNotebook, dataWriter, recoSource);
    syncLinkedContentClassResourceReco(linkedNotebook, dataWriter, recoSource);

    ContentClassManager.onSyncCompleted();
  }

  private void syncLinkedContentClassResource(LinkedNotebook linkedNotebook, LinkedSession dataWriter,
                                              ResultHolder recoSource) throws Exception {
    LOG.a((Object) "syncLinkedContentClassResource()");
    // Linked resources are limited to the given linked notebook, and their notes are looked up in
    // linked_notes rather than notes.
    String sql = "dirty=? AND linked_notebook_guid =? AND cached =? AND (SELECT COUNT(1) FROM linked_notes"
         + " WHERE guid=note_guid"
         + " AND is_active=1 AND content_class IN ( "
            + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";

    // linkedResourceColumns has no length column, unlike noteResourceColumns.
    Cursor cursor =
        queryInSegments2(LinkedResources.CONTENT_URI, linkedResourceColumns, sql, new String[]
            {String.valueOf(0), linkedNotebook.getGuid(), String.valueOf(0)}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            LOG.a((Object) ("syncLinkedContentClassResource()::getCount" + cursor.getCount()));

            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            syncLinkedResource(cursor, linkedNotebook, dataWriter, recoSource);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
    }
  }

  /**
   * Download the recognition data of cached content class resources in a linked notebook
   */
  private void syncLinkedContentClassResourceReco(LinkedNotebook linkedNotebook, LinkedSession dataWriter,
                                                  ResultHolder recoSource)
      throws Exception {
    LOG.a((Object) "syncLinkedContentClassResourceReco()");
    long startTime = System.currentTimeMillis();

    String sql = "dirty=? AND linked_notebook_guid =? AND cached = ? AND reco_cached = ? AND has_recognition IN (" + String.valueOf(1);
    if(SearchUtils.isOfflineSearchEnabled(getApplicationContext()))
    {
      sql += " , 3 , 4";
    }
    sql += ") AND (SELECT COUNT(1) FROM linked_notes"
        + " WHERE guid=note_guid"
        + " AND content_class IN ( "
           + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";

    // The selection arguments are dirty=0, the linked notebook guid, cached=1 and reco_cached=0,
    // in placeholder order.
    Cursor cursor =
        queryInSegments2(LinkedResources.CONTENT_URI, linkedResourceColumns, sql, new String[]
            {String.valueOf(0), linkedNotebook.getGuid(), String.valueOf(1), String.valueOf(0)}, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            syncRecoData(cursor, linkedNotebook, dataWriter, recoSource);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
      LOG.a((Object) ("syncLinkedContentClassResourceReco() completed in: " + (System.currentTimeMillis() - startTime)));
    }
  }


		
	/**
	 * Reads the row the cursor is positioned on, using noteResourceColumns order (0 guid, 2 note
	 * guid, 3 has_recognition, 4 hash). It writes the recognition data to a file under the note
	 * keyed by the hex of the hash blob, records reco_cached, and broadcasts RECO_DONE. Cursor
	 * position is not changed.
	 */
	@SneakyThrows
	private void syncRecoData(Cursor crs, LinkedNotebook linkedNotebook, LinkedSession recoDataWriter,
			ResultHolder recoSource){
		 ContentResolver resolver = this.getContentResolver();
		 ParcelFileDescriptor pfd = null;
		 FileOutputStream fos = null;
		 BufferedOutputStream bos = null;
		 String guid = crs.getString(0); // 0 = guid
		 String resGuid = crs.getString(2); // 2 = note guid
		 int recoDataType = crs.getInt(3);//3= has_recognition
		
		LOG.a("syncLinkedResourceReco()::guid=" + guid + "::recoDataType="
				+ recoDataType);

		Uri writeUri;
		try {
			// The hash blob (column 4) is hex-encoded into a path segment, so a null hash cannot
			// produce a valid URI here.
			writeUri= LinkedNotes.CONTENT_URI.buildUpon().
		     appendEncodedPath(resGuid).appendEncodedPath("resources_recodata").
		     appendEncodedPath(HashUtil.bytesToHex(crs.getBlob(4))).build();
			pfd = resolver.openFileDescriptor(writeUri, "w");
			fos = new FileOutputStream(pfd.getFileDescriptor());
			
			// Types 1 and 4 write a whole byte array straight to the descriptor. Type 2 streams
			// through a BufferedOutputStream, so its data only lands when bos is flushed in the
			// finally block.
			if (recoDataType == 1) {
				fos.write(recoDataWriter.getResourceRecognition(recoSource, guid));
			} else if (recoDataType == 2) {
				bos = new BufferedOutputStream(fos);
				recoDataWriter.writeResourceAlternate(guid, bos);
			} else if (recoDataType == 4) {
				fos.write(recoDataWriter.getResourceSearchText(recoSource, guid));
			} else { // Invalid reco data
				// Any has_recognition value other than 1, 2 or 4 writes nothing, and is forced to
				// 0 here so that the reco_cached update below stores false for this resource.
				recoDataType = 0;
			}
			LOG.a("Wrote reco data " + writeUri);
				
			ContentValues values = new ContentValues();
			values.put(
					"reco_cached",
					(Boolean) (recoDataType > 0));
			resolver.update(LinkedResources.CONTENT_URI,
					values,
					"guid=?",
					new String[] { guid });
			contentUpdated = true;
			// broadcast message
			final Intent intent = new Intent("com.evernote.action.RECO_DONE");
			intent.putExtra("guid", guid);
			intent.putExtra("note_guid", resGuid);
			// The index is 1-based: the first row gives index 1 of count rows.
			intent.putExtra("index", crs.getPosition() + 1);
			intent.putExtra("count", crs.getCount());
			intent.putExtra("notebook_name", linkedNotebook.getNotebookName());
			intent.putExtra("linked_notebook_guid", linkedNotebook.getGuid());
			intent.putExtra("user_id", mAccountInfo.userId);
			sendOrderedBroadcast(intent, null);	
		} catch (OutOfMemoryError  e0) {
			LOG.b(e0.toString(), e0);
		} catch (IOException e1) {
			LOG.b(e1.toString(), e1);
		} catch (EdamNotFoundException e2) {
			LOG.b(e2.toString(), e2);
		} finally {
			if (fos != null) {
				try {
					// bos is set only for type 2. It must be flushed before the descriptor is
					// synced and closed, or buffered bytes would be lost; for the other types fos
					// is written directly.
					if(bos!=null)
					  bos.flush();
					fos.getFD().sync();
					fos.close();
				} catch (Exception e2) {
				}
			}
			if (pfd != null){
				try {
					pfd.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	
	/*
	 * This method will call passing the data to another method that would
	 * actually write it to a file
	 */
	private void syncResources(String notebookGuid, String notebookName) throws Exception {
		// Selects resources that are not dirty, not yet cached, and belong to an active note in
		// the given notebook, newest usn first.
		Cursor crs = queryInSegments2(
				Resources.CONTENT_URI,
				noteResourceColumns,
				"dirty=? AND "
						+ "cached =? AND "
						+ "(SELECT COUNT(1) FROM notes WHERE "
						+ "guid=note_guid"
						+ " AND is_active=1 AND notebook_guid"
						+ "=?) > 0",
				new String[] {
						String.valueOf(0), String.valueOf(0),
						notebookGuid },
				"usn DESC ");
		// A null cursor means nothing is synced and no error is raised.
		if (crs != null)
			try {
				if (crs.moveToFirst()) {
					while (!crs.isAfterLast()) {
						// The cancel and SD-card check comes after performSync on every row. A
						// cancelled sync or an unmounted card aborts the whole pass with an
						// exception, and the finally block still closes the cursor.
						performSync(this);
						if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
							String str = getString(R.string.sync_cancelled);
							LOG.a(str);
							throw new Exception(str);
						}
						writeResourceFile(crs, notebookName);
						crs.moveToNext();
					}
				}
			} finally {
				crs.close();
			}
	}
	
	/**
	 * Downloads one resource body into Resources/<guid>/data. It then marks the row cached,
	 * clears reco_cached (new data means old recognition data is stale), stores the usn, and
	 * broadcasts RESOURCE_DONE. An IOException is logged and leaves the row uncached.
	 */
	@SneakyThrows
	private void writeResourceFile(Cursor crs, String notebookName) {
		ContentResolver resolver = this.getContentResolver();

		String guid = crs.getString(0);
		int usn = crs.getInt(1);
		String notGuid = crs.getString(2);
		int length = crs.getInt(5);

		Uri uri = Uri.withAppendedPath(
				Uri.withAppendedPath(Resources.CONTENT_URI, guid), "data");
		ContentValues values = new ContentValues();
		values.put("cached", (Boolean) true);
		values.put("reco_cached", (Boolean) false);

		ParcelFileDescriptor pfd = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			LOG.a("Reading resource file: length=" + length);
			pfd = resolver.openFileDescriptor(uri, "w");
			fos = new FileOutputStream(pfd.getFileDescriptor());
			bos = new BufferedOutputStream(fos);
			account.writeResourceData(guid, bos);
			LOG.a("Wrote resource file: " + uri);
			// The usn is put only after the data was written, so a failed download never records
			// the new usn.
			values.put("usn", (Integer) usn);
			resolver.update(Resources.CONTENT_URI, values,
					"guid=?", new String[] { guid });
			// broadcast message
			final Intent intent = new Intent("com.evernote.action.RESOURCE_DONE");
			intent.putExtra("guid", guid);
			intent.putExtra("note_guid", notGuid);
			intent.putExtra("usn", usn);
			intent.putExtra("index", crs.getPosition() + 1);
			intent.putExtra("count", crs.getCount());
			intent.putExtra("notebook_name", notebookName);
			intent.putExtra("user_id", mAccountInfo.userId);
			sendOrderedBroadcast(intent, null);

		} catch (IOException e1) {
			LOG.b("file writing error", e1);
		} finally {
			if (fos != null) {
				try {
					// bos is created right after fos, so it is non-null whenever fos is. A failure
					// in between makes flush throw, and that is swallowed with the rest.
					bos.flush();
					fos.getFD().sync();
					fos.close();
				} catch (Exception e2) {
				}
			}
			if (pfd != null) {
				try {
					pfd.close();
				} catch (Exception e2) {
				}
			}
		}
	}
	
	@SneakyThrows
	private void syncLinkedLocations() {
	    LOG.a( "Start syncing locations for linkedNBs." );

	    boolean anyChanges = false;

	    int unknownLocationsCount = 0;
	    Geocoder gc = new Geocoder( SyncService.this );
	    final String where = "city IS NULL AND "
	            + "state IS NULL AND "
	            + "country IS NULL AND "
	            + "latitude IS NOT NULL AND "
	            + "longitude IS NOT NULL AND "
	            + "(sync_mode = 1 OR sync_mode = 2)";

	    ContentResolver resolver = getContentResolver();
	    // Coordinates are rounded to 3 decimals and sorted, so nearby notes come out next to each
	    // other and one lookup can cover a cluster.
	    Cursor unlocatedCur = resolver.query( LinkedNotes.CONTENT_URI_WITH_NOTEBOOK, LOCATION_ROUNDED_PROJECTION,
	            where, null, "ROUNDED_LAT,ROUNDED_LNG" );
	    // consecutive geocoder failures
	    int failureCount = 0;
	    if ( null != unlocatedCur ) {
	        try {
	            unknownLocationsCount = unlocatedCur.getCount();

	            if ( unlocatedCur.moveToFirst() ) {
	                Float lastLat = null;
	                Float lastLng = null;
	                while ( !unlocatedCur.isAfterLast() ) {
	                    // if sync cancelled, throw exception to prevent the rest of sync operation
	                    if ( syncCancelled || !SdCardMonitor.checkMounted( this ) ) {
	                        String str = getString( R.string.sync_cancelled );
	                        LOG.a( str );
	                        throw new Exception( str );
	                    }

	                    Float lat = unlocatedCur.getFloat( 0 );
	                    Float lng = unlocatedCur.getFloat( 1 );
	                    String slat = "" + lat;
	                    String slng = "" + lng;

	                    // Invalid or out-of-range coordinates, and the exact 0,0 point, are
	                    // skipped without a lookup.
	                    if ( lat.isInfinite() || lat.isNaN()
	                            || lng.isInfinite() || lng.isNaN()
	                            || ( 0.0 == lat && 0.0 == lng )
	                            || lat < -90 || lat > 90
	                            || lng < -180 || lng > 180 ) {
	                        LOG.a( "skipping linked: " + lat + "," + lng );
	                    } else if ( null == lastLat || null == lastLng ||
	                            ( Math.abs( lastLat - lat ) >= 0.0011F ||
	                                    Math.abs( lastLng - lng ) >= 0.0011F ) ) {
	                        List<Address> addr = null;
	                        try {
	                            LOG.a( "Looking up location:" + lat + ", " + lng );
	                            syncCount++;
	                            addr = gc.getFromLocation( lat, lng, 1 );
	                        } catch ( IOException ioe ) {
	                            LOG.b( "Failed to look up location for linkedNote with location " + slat + ","
	                                    + slng + ":" + ioe.toString(), ioe );
	                            // stop looking up the remaining locations
	                            return;
	                        } catch ( IllegalArgumentException e ) {
	                            LOG.a( "Invalid lat/log. Continuing (" + slat + ", " + slng + ")" );
	                        } catch ( Exception e ) {
	                            LOG.b( "Failed to look up location for linkedNote with location " + slat + ","
	                                    + slng + ":" + e.toString(), e );
	                            // give up after more than 10 failures in a row
	                            failureCount++;
	                            // Other failures are counted consecutively; the 11th in a row ends
	                            // the pass. Any lookup that returns, even with an empty list,
	                            // resets the count.
	                            if ( failureCount > 10 ) {
	                                return;
	                            }
	                        }
	                        if ( null != addr ) {
	                            if ( null != addr ) {
	                                ContentValues updateValues = new ContentValues();
	                                if ( addr.size() > 0 ) {
	                                    Address deets = addr.get( 0 );
	                                    LOG.a( "Adding location for linkedNote : " + deets.getLocality() + ", "
	                                            + deets.getAdminArea() + ", " + deets.getCountryName() );
	                                    String country = deets.getCountryName();
	                                    if ( null != country ) {
	                                        country = country.trim();
	                                    }
	                                    // Blank or whitespace-only names are stored as NULL rather
	                                    // than as empty strings, so the row still matches the
	                                    // unlocated where clause on a later pass.
	                                    if ( !TextUtils.isEmpty( country ) ) {
	                                        updateValues.put( "country", country );
	                                    } else {
	                                        updateValues.putNull( "country" );
	                                    }
	                                    String state = deets.getAdminArea();
	                                    if ( null != state ) {
	                                        state = state.trim();
	                                    }
	                                    if ( !TextUtils.isEmpty( state ) ) {
	                                        updateValues.put( "state", state );
	                                    } else {
	                                        updateValues.putNull( "state" );
	                                    }
	                                    String city = deets.getLocality();
	                                    if ( null != city ) {
	                                        city = city.trim();
	                                    }
	                                    if ( !TextUtils.isEmpty( city ) ) {
	                                        updateValues.put( "city", city );
	                                    } else {
	                                        updateValues.putNull( "city" );
	                                    }

	                                    // Every linked note whose rounded coordinates lie within
	                                    // ±0.0011 of this point gets the same address. For
	                                    // example, lat 40.123 updates rows rounded to 40.122
	                                    // through 40.124.
	                                    final String whereClause = "ROUND(latitude,3) between (? - ?) and (? + ?) AND "
	                                            + "ROUND(longitude,3) between (? - ?) and (? + ?)";
	                                    final String whereClauseFactor = "0.0011";
	                                    int numupdated = getContentResolver().update( LinkedNotes.CONTENT_URI, updateValues, whereClause,
	                                            new String[] { slat, whereClauseFactor, slat, whereClauseFactor,
	                                                    slng, whereClauseFactor, slng, whereClauseFactor } );
	                                    locationItemsUpdated += numupdated;
	                                    // lastLat and lastLng only move when rows were actually
	                                    // updated, so the proximity skip is measured from the last
	                                    // point that changed data.
	                                    if ( numupdated > 0 ) {
	                                        lastLat = lat;
	                                        lastLng = lng;
	                                    }

	                                    LOG.a( "we updated linked " + numupdated + " note locations with " + slat + ", " + slng );
	                                    anyChanges = true;
	                                    final Intent intent = new Intent( "com.evernote.action.PLACE_DONE" );
	                                    // Unlike the reco and resource broadcasts, this index is
	                                    // 0-based.
	                                    intent.putExtra( "index", unlocatedCur.getPosition() );
	                                    intent.putExtra( "count", unlocatedCur.getCount() );
	                                    intent.putExtra( "user_id", mAccountInfo.userId );
	                                    sendOrderedBroadcast( intent, null );
	                                    failureCount = 0;
	                                } else {
	                                    failureCount = 0;
	                                }
	                            } else {
	                                failureCount = 0;
	                            }
	                        }
	                    } else {
	                        LOG.a( "skipping linked: " + lat + "," + lng + " because they are close to " + lastLat + "," + lastLng );
	                    }
	                    unlocatedCur.moveToNext();
	                }
	            }
	        } finally {
	            unlocatedCur.close();
	        }
	    }

	    LOG.a( "Done syncing locations for linkedNBs." );
	    if ( anyChanges ) {
	        final Intent intent = new Intent( "com.evernote.action.PLACE_DONE" );
	        // The final broadcast reports index equal to count to signal completion. It is sent
	        // only if at least one lookup returned addresses.
	        intent.putExtra( "index", unknownLocationsCount );
	        intent.putExtra( "count", unknownLocationsCount );
	        intent.putExtra( "user_id", mAccountInfo.userId );
	        sendOrderedBroadcast( intent, null );
	    }
	}
	private void runPendingSync() throws Exception {
		geocodeUnlocatedNotes();
	}
	
	private void syncLocations() {
	    syncLinkedLocations();
	}


  private static final String[] ERROR_PROJECTION = {"count", "type", "error"};

  private static void continueSync() {
    LOG.a((Object) "continueSync()");
    paused = true;
  }

  private void geocodeUnlocatedNotes() throws Exception {
    int count = 0;
    int errorCount = 0;
    Geocoder geocoder = new Geocoder(this);
    ContentResolver cr = getContentResolver();

    boolean updated = false;
    // The query selects only notes that have coordinates but no city, state or country. Once an
    // update fills any of those three columns, the row drops out of later runs.
    Cursor c = cr.query(Notes.noteLocationsUri, LOCATION_PROJECTION,
        "city IS NULL AND state IS NULL AND country IS NULL AND latitude IS NOT NULL AND longitude IS NOT NULL",
        null, "ROUNDED_LAT,ROUNDED_LNG");

    Float lastlat = null;
    Float lastlng = null;
    if (c != null) {
      if (c.moveToFirst()) {
        count = c.getCount();
        while (!c.isAfterLast()) {
          // Cancellation or an unmounted SD card aborts with an exception rather than returning,
          // so the caller sees the run as failed and no final PLACE_DONE or count-refresh
          // broadcast is sent.
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String errorMessage = getString(R.string.sync_cancelled);
            LOG.a((Object) errorMessage);
            throw new Exception(errorMessage);
          }

          Float lat = c.getFloat(0);
          Float lng = c.getFloat(1);

          // Rows whose coordinates are infinite, NaN, exactly 0,0 or outside latitude -90..90 and
          // longitude -180..180 are skipped with no lookup, so they stay without a place name and
          // come back on the next run.
          if (lat.isInfinite() || lat.isNaN() || lng.isInfinite() || lng.isNaN() || (lat == 0 && lng == 0) || lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            LOG.a((Object) ("skipping: " + lat + "," + lng + " as they are invalid."));
          } else if (lastlat == null || lastlng == null || (Math.abs(lastlat - lat) >= 0.0011F || Math.abs(lastlng - lng) >= 0.0011F)) {
            List<Address> addresses = null;
            String slat = "" + lat;
            String slng = "" + lng;
            try {
              LOG.a((Object) ("Looking up location:" + lat + ", " + lng));

              // only the first result is used
              syncCount++;
              addresses = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException ex) {
              LOG.b("Failed to look up location with location " + slat + "," + slng + ":" + ex.toString(), ex);
              c.close();
              return;
            } catch (IllegalArgumentException ex) {
              LOG.a((Object) ("Invalid lat/log. Continuing (" + slat + ", " + slng + ")"));
            } catch (Exception ex) {
              LOG.b("Failed to look up location with location " + slat + "," + slng + ":" + ex.toString(), ex);
              if (++errorCount > 10) {
                c.close();
                return;
              }
            }

            if (addresses != null) {
              ContentValues values = new ContentValues();
              Address address = null;
              // An empty result list still sends the progress broadcast and counts as updated, but
              // lastlat and lastlng stay unchanged, so the next nearby point is looked up again.
              if (addresses.size() > 0) {
                address = addresses.get(0);

                LOG.a((Object) ("Adding location for note::" + address.getLocality() + "," + address.getAdminArea() + "," + address.getCountryName() + "::"));
                // Each field is trimmed, and a blank value is stored as SQL NULL instead of an
                // empty string. That keeps the "IS NULL" filter in the query above true for rows
                // where every field came back blank.
                String trim = address.getCountryName();
                if (trim != null) {
                  trim = trim.trim();
                }
                if (!TextUtils.isEmpty(trim)) {
                  values.put("country", trim);
                } else {
                  values.putNull("country");
                }
                trim = address.getAdminArea();
                if (trim != null) {
                  trim = trim.trim();
                }
                if (!TextUtils.isEmpty(trim)) {
                  values.put("state", trim);
                } else {
                  values.putNull("state");
                }
                trim = address.getLocality();
                if (trim != null) {
                  trim = trim.trim();
                }
                if (!TextUtils.isEmpty(trim)) {
                  values.put("city", trim);
                } else {
                  values.putNull("city");
                }

                // Every stored point within 0.0011 degrees of this one (on the 3-decimal rounded
                // value) gets the same place name. That is what lets the proximity check above
                // skip neighbouring rows.
                int updateCount = cr.update(Notes.noteLocationsUri,
                    values,
                    "ROUND(latitude,3) between (? - ?) and (? + ?)" +
                        " AND ROUND(longitude,3) between (? - ?) and (? + ?)",
                    new String[]{
                        "" + lat, "0.0011", "" + lat, "0.0011", "" + lng, "0.0011", "" + lng, "0.0011"
                    });
                locationItemsUpdated += updateCount;
                // The proximity anchor moves only when at least one row was actually written.
                if (updateCount > 0) {
                  lastlat = lat;
                  lastlng = lng;
                }
                LOG.a((Object) ("we updated " + updateCount + " items with " + lat + ", " + lng));
              }

              Intent broadcastIntent = new Intent("com.evernote.action.PLACE_DONE");
              broadcastIntent.putExtra("index", c.getPosition());
              broadcastIntent.putExtra("count", c.getCount());
              broadcastIntent.putExtra("user_id", mAccountInfo.userId);
              sendOrderedBroadcast(broadcastIntent, null);
              errorCount = 0;
              updated = true;
            }
          } else {
            LOG.a((Object) ("skipping: " + lat + "," + lng + " because they are close to " + lastlat + "," + lastlng));
          }
          c.moveToNext();
        }
      }
      c.close();
    }

    if (updated) {
      Intent intent = new Intent("com.evernote.action.PLACE_COUNT_REFRESH");
      intent.putExtra("user_id", mAccountInfo.userId);
      sendOrderedBroadcast(intent, null);

      // The final broadcast sets index equal to count, so receivers can treat it as completion.
      Intent placeDoneIntent = new Intent("com.evernote.action.PLACE_DONE");
      placeDoneIntent.putExtra("index", count);
      placeDoneIntent.putExtra("count", count);
      placeDoneIntent.putExtra("user_id", mAccountInfo.userId);
      sendOrderedBroadcast(placeDoneIntent, null);
    }
  }

  /**
   * Failures are only logged. The parent folder delete runs after the rename and would remove the
   * old parent only if it is now empty.
   */
  private void moveNoteFolder(String oldNoteGuid, String newNoteGuid, boolean linkedNoteGuid) {
    try {
      File from = new File(EvernoteProvider.getNotePath(mAccountInfo.userId, oldNoteGuid, linkedNoteGuid, true));
      File to = new File(EvernoteProvider.getNotePath(mAccountInfo.userId, newNoteGuid, linkedNoteGuid, true));
      from.renameTo(to);
      from.getParentFile().delete();
    } catch (Exception e) {
      LOG.b("moveNoteFolder" + e.toString());
    }
  }

  private void updateNotebookStatuses() {
    ContentResolver cr = getContentResolver();
    Cursor c = null;
    List<Notebook> sharedNotebooks = account.listNotebooks(syncClient);

    for (Notebook shared : sharedNotebooks) {
      try {
        // A notebook that already exists locally is updated; otherwise it is inserted. The cursor
        // is closed after each notebook.
        c = cr.query(Uri.withAppendedPath(Notebooks.notebooksUri, shared.a()), new String[]{"guid"}, null, null, null);
        if (c != null && c.getCount() > 0) {
          updateNotebook(shared, true);
        } else {
          insertNotebook(shared);
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
  }

  /**
   * This copies the server User and Accounting data into AccountInfo and shared preferences. Most
   * AccountInfo setters take effect immediately, while preference edits are applied once near the
   * end.
   */
  private static void saveUserAndPremiumInfo2(EvernoteSession session, Context context, User resultHolder, AccountInfo info) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    Accounting userInfo = resultHolder.getAccounting();
    int oldBusinessId = info.getBusinessId();
    int businessId = userInfo.h();
    info.setBusinessId(businessId);
    info.setBusinessName(userInfo.j());

    // A business id of 0 means the user had no business before, so there is nothing to revoke.
    // Revoke failures are logged and do not stop the rest of the save.
    if (oldBusinessId != 0 && oldBusinessId != businessId) {
      try {
        revokeBusinessLinkedNotebooks2(session, context, info, oldBusinessId);
      } catch (Exception ex) {
        LOG.b("saveUserAndPremiumInfo()::revoke BS NB failed", ex);
      }
    }

    int privilege = resultHolder.f().a();
    int oldPrivilege = info.getPrivilegeLevel();
    // With no stored privilege level, the old level is treated as NORMAL. Because
    // newAccountIsExpired is true, that case never fires the upgrade notification or the search
    // reindex.
    boolean newAccountIsExpired = !info.hasPrivilegeLevel();
    if (newAccountIsExpired) {
      oldPrivilege = PrivilegeLevel.NORMAL.a();
      info.setPrivilegeLevel(PrivilegeLevel.NORMAL.a());
    }
    if (privilege != oldPrivilege) {
      if (privilege == PrivilegeLevel.NORMAL.a()) {
        info.setPremiumTimes(-1L, System.currentTimeMillis());
        NotificationUtil.notifyPremiumChanged(context, false);
      } else {
        info.setPremiumTimes(System.currentTimeMillis(), -1L);
        // Only a real move from NORMAL to a higher level counts as an upgrade. A move between
        // higher levels only updates the stored times.
        if (oldPrivilege == PrivilegeLevel.NORMAL.a() && !newAccountIsExpired) {
          info.setPremiumUpgradeTime(System.currentTimeMillis());
          NotificationUtil.notifyPremiumChanged(context, true);
          Intent intent = new Intent();
          intent.setAction("com.evernote.action.START_SEARCH_INDEXING");
          intent.putExtra("EXTRA_DELAY", true);
          intent.putExtra("EXTRA_FORCED_RUN", true);
          context.startService(intent);
        }
      }
      info.setPrivilegeLevel(privilege);
      info.setUploadNotificationState(0);
    }

    String email = resultHolder.c();
    if (!TextUtils.isEmpty(email)) {
      info.setEmail(email);
    }

    String emailUserName = resultHolder.h().b();
    String emailGateWay = info.getEmailDomain();
    if (!TextUtils.isEmpty(emailUserName) && !TextUtils.isEmpty(emailGateWay)) {
      info.setEvernoteEmail(emailUserName + "@" + emailGateWay);
    }

    info.setDailyReminderEmail(resultHolder.h().c() == ReminderEmailConfig.SEND_DAILY_EMAIL);
    info.setUsername(resultHolder.e());
    info.setDefaultLocationName(resultHolder.h().a());

    // The accounting "updated" stamp is compared before any fields are overwritten. The premium
    // info refresh below runs only when this stamp changed.
    boolean accountInfoChanged = info.getAccountingUpdated() != userInfo.g();
    LOG.a((Object) ("saveUserAndPremiumInfo()::accountInfoChanged=" + accountInfoChanged));

    // This overwrites the premium times set in the privilege branch above, using the server value
    // for the first time and -1 for the second.
    info.setPremiumTimes(userInfo.d(), -1L);
    long limit = userInfo.a();
    if (limit != info.getUploadLimit()) {
      info.setUploadWarningLevel(0);
    }

    // A new upload period end resets both the warning level and the notification state, so upload
    // warnings start over for the new period.
    if (userInfo.b() != info.getUploadLimitEnd()) {
      info.setUploadNotificationState(0);
      info.setUploadWarningLevel(0);
    }
    info.setUploadLimitEnd(userInfo.b());
    info.setUploadLimit(limit);

    boolean showPrefsChangedBubble = false;
    if (userInfo.f()) {
      long oldExpireDate = info.getPremiumExpirationDate();
      long newExpireDate = userInfo.e();
      long now = System.currentTimeMillis();
      long daysDiff = newExpireDate - now;
      boolean recurring = info.isPremiumRecurring();
      boolean groupMember = info.isGroupMember();
      long oldDaysDiff = oldExpireDate - now;
      // A changed expiry clears the "bubble shown" flag so the reminder can appear again for the
      // new date.
      if (oldDaysDiff != daysDiff && !recurring && !groupMember) {
        editor.putBoolean("premium_expiration_bubble", false);
      }
      info.setPremiumExpirationDate(newExpireDate);
      // 345600000 ms is 4 days. A premium account expiring within 4 days shows the expiry bubble
      // once, unless it is recurring, a group member, or the bubble flag is already set.
      if ((privilege == PrivilegeLevel.PREMIUM.a()) && (daysDiff <= 345600000)) {
        if (!prefs.getBoolean("premium_expiration_bubble", false) && !recurring && !groupMember) {
          showPrefsChangedBubble = true;
        }
      } else if ((privilege == PrivilegeLevel.PREMIUM.a()) &&
          (oldExpireDate != newExpireDate) &&
          (oldExpireDate != 0)) {
        NotificationUtil.notifyPremiumExtended(context);
      }
    } else {
      info.setPremiumExpirationDate(0L);
      editor.putBoolean("premium_expiration_bubble", false);
    }

    String paymentType = null;
    if (userInfo != null) {
      paymentType = userInfo.c();
      if (paymentType != null) {
        info.setPaymentServiceProvider(paymentType);
        paymentType = paymentType.toLowerCase();
      }
    }

    if (paymentType != null) {
      // The payment type is compared after lowercasing, so "Amazon" and "amazon" both match. A
      // null type leaves both flags unchanged.
      info.setAmazonPurchase("amazon".equals(paymentType));
      info.setPaypalPurchase("paypal".equals(paymentType));
    }

    // Pending edits are applied before the bubble check below. That check writes a separate edit
    // setting the flag to true, which must not be overwritten by this one.
    PrefUtils.applyEdits(editor);
    if (accountInfoChanged) {
      refreshAndSavePremiumInfo2(info, resultHolder);
      info.setAccountingUpdated(userInfo.g());
    }
    if (showPrefsChangedBubble && info.isPremiumExpirationReminderEnabled()) {
      PrefUtils.applyEdits(prefs.edit().putBoolean("premium_expiration_bubble", true));
      NotificationUtil.notifyPremiumEnding(context);
    }
  }

  /**
   * This returns true only when the server refresh succeeded. The save still runs on failure,
   * using whatever user data the session already holds.
   */
  public static boolean refreshUserAndPremiumInfo2(boolean refreshFromServer, EvernoteSession session, AccountInfo accountInfo, Context context) {
    boolean output = false;
    LOG.a((Object) ("refreshUserAndPremiumInfo()::refreshFromServer=" + refreshFromServer));
    if (refreshFromServer) {
      try {
        session.refreshUserStore();
        output = true;
      } catch (Exception e) {
        LOG.b("refreshUserAndPremiumInfo()::error=", e);
      }
    }
    saveUserAndPremiumInfo2(session, context, session.getUserStore(), accountInfo);
    return output;
  }

  private static void refreshAndSavePremiumInfo2(AccountInfo info, User user) {
    LOG.a((Object) "refreshAndSavePremiumInfo()");
    PremiumInfo premiumInfo = user.j();
    // Sponsored group membership is inferred from field d() being non-null, and the owner flag
    // additionally needs role GROUP_OWNER.
    boolean isPremium = premiumInfo.d() != null;
    boolean isGroupMember = isPremium && SponsoredGroupRole.GROUP_OWNER == premiumInfo.e();
    info.setPremiumRecurring(premiumInfo.b());
    info.setPremium(premiumInfo.a());
    info.setPremiumExtendable(premiumInfo.c());
    info.setSponsoredGroupMember(isPremium);
    info.setSponsoredGroupOwner(isGroupMember);
    info.setPremiumInfoUpdated(System.currentTimeMillis());
  }

  private static List<String> listTagNames(Context context, String guid, String linkedNotebookGuid) {
    List<String> output = new ArrayList<String>();
    Cursor c = null;
    if (linkedNotebookGuid != null) {
      c = context.getContentResolver().query(
          Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/tags"),
          new String[]{"name"},
          "linked_notebook_guid=?",
          new String[]{linkedNotebookGuid},
          null);
    } else {
      c = context.getContentResolver().query(
          Uri.withAppendedPath(Notes.notesUri, guid + "/tags"),
          new String[]{"name"},
          null,
          null,
          null);
    }
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          while (!c.isAfterLast()) {
            output.add(c.getString(0));
            c.moveToNext();
          }
        }
      } finally {
        c.close();
      }
    }
    return output;
  }

  private boolean isSyncDisabled() {
    SharedPreferences prefs = PrefUtils.getPrefs(this);

    long now = System.currentTimeMillis();
    long disableTime = prefs.getLong("disable_sync", 0L);
    // sync stays disabled for 15 minutes after it was disabled
    return (now - disableTime < 900000L);
  }

  public static void disableSync(Context context, boolean disable) {
    LOG.a((Object) ("disableSync()::disable=" + disable));
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    if (disable) {
      PrefUtils.applyEdits(prefs.edit().putLong("disable_sync", System.currentTimeMillis()));
      // Disabling also cancels any sync that is running. Re-enabling only clears the timestamp and
      // does not clear syncCancelled.
      cancelSync();
    } else {
      PrefUtils.applyEdits(prefs.edit().remove("disable_sync"));
    }
  }

  public static void cancelSync() {
    LOG.a((Object) "cancelSync()");
    // Cancelling clears the paused flag so a paused sync can see the cancellation.
    paused = false;
    syncCancelled = true;
  }

  private static void addOrUpdateLinkedNotebooks(Context context, EvernoteSession session, ResultHolder userStore) {
    ContentResolver cr = context.getContentResolver();
    Cursor c = null;
    List<LinkedNotebook> linkedNotebooks = userStore.getResult().c(session.getAuthToken());

    for (LinkedNotebook linked : linkedNotebooks) {
      try {
        String guid = linked.g();
        c = cr.query(
            Uri.withAppendedPath(LinkedNotebooks.linkedNotebooksUri, guid),
            new String[]{"guid"}, null, null, null);
        if (c != null && c.getCount() > 0) {
          LOG.a((Object) ("... updating linked notebook (" + linked.g() + "): " + linked.a()));
          updateLinkedNotebook(context, linked, session);
        } else {
          LOG.a((Object) ("+++ adding linked notebook (" + linked.g() + "): " + linked.a()));
          addNewLinkedNotebook(context, linked, session);
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
  }

  private static void addNewLinkedNotebook(Context context, LinkedNotebook linked, EvernoteSession s) {
    // A notebook belonging to the active user's business is stored with sync_mode 1, and any other
    // notebook with 0.
    boolean isBS = AccountManager2.getInstance().getActiveAccount().isUserBusinessId(linked.l());
    addLinkedNotebook2(context, linked, s, isBS ? 1 : 0);
  }

  public static void addLinkedNotebook2(Context context, LinkedNotebook linked, EvernoteSession session, int syncMode) {
    ContentResolver cr = context.getContentResolver();
    ContentValues cv = linkedNotebookToValues(linked);
    cv.put("sync_mode", syncMode);
    cv.put("uploaded", 0);
    cv = addSharedNotebookData(context, cv, linked, session);
    // A null from addSharedNotebookData means the notebook was unlinked, so nothing is inserted.
    if (cv == null) {
      LOG.a((Object) "addLinkedNotebook()::skipping linkedNB");
      return;
    }

    // usn 0 is set only on inserts. Updates keep the stored usn.
    cv.put("usn", 0);
    LOG.a((Object) ("addLinkedNotebook: " + linked));
    LOG.a((Object) ("addLinkedNotebook - contentValues: " + cv));
    cr.insert(LinkedNotebooks.linkedNotebooksUri, cv);
  }

  private static void addLinkedNotebooks(Context context, Collection<LinkedNotebook> linked, EvernoteSession session, AccountInfo accountInfo) {
    ContentResolver cr = context.getContentResolver();
    // The array is sized to the input, but skipped notebooks leave null slots at the end. Those
    // null entries reach bulkInsert.
    ContentValues[] cv = new ContentValues[linked.size()];
    int i = 0;
    for (LinkedNotebook linkedNotebook : linked) {
      ContentValues notebookValues = linkedNotebookToValues(linkedNotebook);
      if (accountInfo.isUserBusinessId(linkedNotebook.l())) {
        notebookValues.put("sync_mode", 1);
      } else {
        notebookValues.put("sync_mode", 0);
      }
      notebookValues.put("uploaded", 0);
      notebookValues = addSharedNotebookData(context, notebookValues, linkedNotebook, session);
      if (notebookValues == null) {
        LOG.a((Object) "addLinkedNotebooks()::skipping LNB");
      } else {
        notebookValues.put("usn", 0);
        cv[i++] = notebookValues;
      }
    }
    cr.bulkInsert(LinkedNotebooks.linkedNotebooksUri, cv);
  }

  private static void updateLinkedNotebook(Context context, LinkedNotebook linked, EvernoteSession session) {
    ContentResolver cr = context.getContentResolver();
    ContentValues cv = linkedNotebookToValues(linked);
    cv = addSharedNotebookData(context, cv, linked, session);
    if (cv != null) {
      cr.update(
          Uri.withAppendedPath(LinkedNotebooks.linkedNotebooksUri, linked.g()),
          cv, null, null);
    }
  }

  /**
   * This returns null only when a public notebook was taken down and unlinked. Revoked or missing
   * shares are kept with sync_mode 3. Other errors are rethrown.
   */
  private static ContentValues addSharedNotebookData(Context context, ContentValues cv, LinkedNotebook linked, EvernoteSession session) {
    Notebook shared = null;
    // This default permissions bitmask applies when no notebook restrictions can be read from the
    // server.
    cv.put("permissions", 261631);
    LinkedSession linkedSession = null;
    LinkedNotebookInfo linkInfo = null;
    LOG.a((Object) ("addSharedNotebookData()::uri=" + linked.f() + "::ShareName=" + linked.a() + "::BusinessId=" + linked.l()));
    boolean isPublic = !TextUtils.isEmpty(linked.f());

    if (isPublic) {
      try {
        shared = session.getPublicNotebook(linked.b(), linked.f());
        cv.put("notebook_guid", shared.a());
        cv.put("permissions", NotebookRestrictions.toBitmask(shared.o()));
      } catch (Exception e) {
        LOG.a("Linked notebook, " + linked.g() + " is no longer shared.", e);
        if (e instanceof SystemException) {
          SystemException se = (SystemException) e;
          // Only a TAKEN_DOWN error whose message is "PublicNotebook" unlinks the notebook. Any
          // other system error propagates.
          if (se.a() == EdamErrorCode.TAKEN_DOWN && "PublicNotebook".equals(se.getMessage())) {
            session.unlinkNotebook(linked.g());
            return null;
          } else {
            throw e;
          }
        } else if (e instanceof EdamNotFoundException) {
          cv.put("sync_mode", 3);
        } else {
          throw e;
        }
      }
    } else {
      try {
        linkedSession = session.getLinkedNotebookSession2(context, linked);

        // check to see if the linkedNotebook has already been revoked
        if (linkedSession == null) {
          LOG.b("addSharedNotebookData()::linkedSession==null");
          cv.put("sync_mode", 3);
        } else {
          linkInfo = linkedSession.getHook(linked);
          // A missing hook returns right away with sync_mode 3, leaving out share_id and
          // notebook_guid.
          if (linkInfo == null) {
            LOG.b("addSharedNotebookData()::linkInfo==null");
            cv.put("sync_mode", 3);
            return cv;
          }
          cv.put("share_id", linkInfo.sharedNotebook.a());
          SharedNotebookRecipientSettings settings = linkInfo.sharedNotebook.e();
          if (settings != null) {
            // subscription_settings is 2 or 1 only when flag b() or d() is set. Otherwise it is 0,
            // and the column is left unset when settings are null.
            if (settings.b() || settings.d()) {
              if (settings.a()) {
                cv.put("subscription_settings", 2);
              } else if (settings.c()) {
                cv.put("subscription_settings", 1);
              } else {
                cv.put("subscription_settings", 0);
              }
            } else {
              cv.put("subscription_settings", 0);
            }
          }
          cv.put("notebook_guid", linkInfo.notebook.a());
          cv.put("permissions", NotebookRestrictions.toBitmask(linkInfo.notebook.o()));
        }
      } catch (Exception e) {
        if (isLinkedNotebookRevoked(e)) {
          cv.put("sync_mode", 3);
        } else {
          throw e;
        }
      }
    }
    return cv;
  }

  private static ContentValues linkedNotebookToValues(LinkedNotebook notebook) {
    ContentValues cv = new ContentValues();
    cv.put("guid", notebook.g());
    cv.put("shard_id", notebook.c());
    cv.put("share_key", notebook.d());
    cv.put("share_name", notebook.a());
    cv.put("uri", notebook.f());
    cv.put("user_name", notebook.b());
    cv.put("notestore_url", notebook.i());
    cv.put("web_prefix_url", notebook.j());
    cv.put("stack", notebook.k());
    // business_id is written as NULL when the notebook's business id field is unset, so updates
    // clear any stale value.
    if (notebook.m()) {
      cv.put("business_id", notebook.l());
    } else {
      cv.put("business_id", (String) null);
    }
    return cv;
  }



  /**
   * Collects the guids of every linked notebook stored for the given business, then revokes them
   * with sync blocked. Nothing is revoked when none match.
   */
  private static void revokeBusinessLinkedNotebooks2(EvernoteSession session, Context context, AccountInfo account, int businessId) {
    List<String> lbs = null;
    LOG.a((Object) ("revokeBusinessLinkedNotebooks()::businessId=" + businessId));
    Cursor c = null;
    try {
      c = context.getContentResolver().query(LinkedNotebooks.CONTENT_URI, new String[]{"guid"}, "business_id =? ", new String[]{String.valueOf(businessId)}, null);
      if (c != null && c.moveToFirst()) {
        lbs = new ArrayList<String>(c.getCount());
        do {
          lbs.add(c.getString(0));
        } while (c.moveToNext());
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    if (lbs != null && lbs.size() > 0) {
      revokeLinkedNotebooks(session, context, account, lbs, true);
    }
  }

  private boolean uploadLinkedNotebooks() {
    LOG.a((Object) "uploadLinkedNotebooks()");
    boolean whippedLimit = false;
    ContentResolver cr = getContentResolver();
    Cursor c = null;
    try {
      c = cr.query(LinkedNotebooks.CONTENT_URI, linkedNotebookColumns,
          "dirty=? OR are_subscription_settings_dirty=?", new String[]{
          String.valueOf(1),
          String.valueOf(1)},
          null);
      if (c != null && c.moveToFirst()) {
        while (!c.isAfterLast()) {
          String lnGuid = c.getString(0);
          int usn = c.getInt(8);
          boolean isBusiness = mAccountInfo.isUserBusinessId(c.getInt(13));
          // Rows with a recorded error are skipped unless the pass is cancelled.
          if (cancelled || !errorExists(lnGuid, null)) {
            try {
              upsertSyncRecord(lnGuid, null, 1);
              // An update sequence number of 0 means the server has never seen this row. For a
              // business notebook of the user's own business, that means it must be created rather
              // than updated.
              if ((usn == 0) && isBusiness) {
                // After one LIMIT_REACHED error in this pass, the business notebooks still to be
                // created are not sent; each one is marked failed and the user is notified
                // instead.
                if (!whippedLimit) {
                  createBusinessNotebook(c);
                } else {
                  // we've hit the limit on how many notebooks are allowed.
                  // just fail the sync
                  String name = c.getString(c.getColumnIndex("share_name"));
                  recordSyncError(lnGuid, null, "limit reached");
                  NotificationUtil.notifyNotebookUploadFailure(getApplicationContext(), name, lnGuid);
                }
              } else {
                updateLinkedNotebookChanges(c);
              }
              // Clears the stored error after a successful create or update. It runs after the
              // limit branch too, so it also clears the "limit reached" error recorded just
              // before.
              recordSyncError(lnGuid, null, null);
            } catch (UserException e) {
              LOG.b("Unable to create/update notebook", e);
              recordSyncError(lnGuid, null, e.toString());
              if (e.getErrorCode() == EdamErrorCode.LIMIT_REACHED) {
                LOG.b("User has exceeded number of allowed notebooks");
                String name = c.getString(c.getColumnIndex("share_name"));
                NotificationUtil.notifyNotebookUploadFailure(getApplicationContext(), name, lnGuid);
                whippedLimit = true;
              }
            } catch (EdamNotFoundException e) {
              LOG.b("Unable to create/update notebook", e);
              recordSyncError(lnGuid, null, e.toString());
            } catch (Exception e) {
              LOG.b("Unable to create/update notebook", e);
              // A failure other than the two EDAM types clears the stored error instead of
              // recording one, so the row is retried on a later pass.
              recordSyncError(lnGuid, null, null);
            }
          }
          c.moveToNext();
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }
    // The result is always false; a caller cannot learn from it whether the notebook limit was
    // reached.
    return false;
  }

  private void createBusinessNotebook(Cursor c) throws TException {
    Context context = getApplicationContext();
    String linkedNotebookGuid = c.getString(c.getColumnIndex("guid"));
    String originalNotebookGuid = c.getString(c.getColumnIndex("notebook_guid"));
    Notebook n = new Notebook();
    n.setName(c.getString(c.getColumnIndex("share_name")));
    n.setStack(c.getString(c.getColumnIndex("stack")));
    LOG.a((Object) ("createBusinessNotebook()Name=" + n.getName()));
    LinkedNotebook ln = account.getBusinessSession(getApplicationContext()).createNotebook(n);
    ContentResolver cr = context.getContentResolver();
    // The row is rewritten with the server's new linked notebook, and dirty is cleared so the next
    // upload pass does not create the notebook a second time.
    ContentValues notebookValues = addSharedNotebookData(context, linkedNotebookToValues(ln), ln, account);
    notebookValues.put("dirty", Boolean.valueOf(false));
    cr.update(Uri.withAppendedPath(LinkedNotebooks.CONTENT_URI, linkedNotebookGuid), notebookValues, null, null);
    // This notebook guid is read back from the built values before they are cleared. Notes and
    // shortcuts are then moved from the original owner's notebook guid onto it.
    String notebookGuid = (String) notebookValues.get("notebook_guid");
    notebookValues.clear();
    notebookValues.put("linked_notebook_guid", ln.getGuid());
    notebookValues.put("notebook_guid", notebookGuid);
    cr.update(LinkedNotes.CONTENT_URI, notebookValues, "linked_notebook_guid=?", new String[]{linkedNotebookGuid});
    LOG.a((Object) ("createBusinessNotebook()::new Guid=" + ln.getGuid() + "::newNotebookGuid=" + notebookGuid
        + ",originalOwnerNotebookGuid=" + originalNotebookGuid));
    notebookValues.clear();
    notebookValues.put("identifier", notebookGuid);
    int updated = cr.update(ShortcutUris.CONTENT_URI, notebookValues,
        "shortcut_type=? AND identifier=?", new String[]{"Notebook", originalNotebookGuid});
    notebookValues.clear();
    notebookValues.put("linked_notebook_guid", notebookGuid);
    // The UI is refreshed only if either shortcut update changed at least one row.
    if (cr.update(ShortcutUris.CONTENT_URI, notebookValues, "linked_notebook_guid=?",
        new String[]{originalNotebookGuid}) + updated > 0) {
      LOG.a((Object) "shortcuts modified due to business notebook, notifying ui...");
      Evernote.loadNotebookCache(this, true);
      sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
    }
  }

  private void updateLinkedNotebookChanges(Cursor c) {
    LOG.a((Object) "updateLinkedNotebookChanges");
    String lnGuid = c.getString(c.getColumnIndex("guid"));
    LinkedNotebook ln = readLinkedNotebook(c);
    ContentValues values = null;
    // The indices 15, 17, 16 and 18 are dirty, are_subscription_settings_dirty,
    // subscription_settings and share_id in linkedNotebookColumns.
    boolean dirty = c.getInt(15) > 0;
    boolean settingsDirty = c.getInt(17) > 0;
    if (dirty) {
      syncClient.getResult().updateLinkedNotebook(account.getAuthToken(), ln);
      values = new ContentValues();
      values.put("dirty", Boolean.valueOf(false));
    }
    if (settingsDirty) {
      int subscriptionSettings = c.getInt(16);
      try {
        LinkedSession ls = account.getLinkedNotebookSession2(Evernote.getAppContext(), ln);
        AccountUtil.checkAccount(mAccountInfo, account);
        ls.updateSharePrivilege(c.getInt(18), subscriptionSettings);
        if (values == null) {
          values = new ContentValues();
        }
        values.put("are_subscription_settings_dirty", Boolean.valueOf(false));
      } catch (Exception e) {
        LOG.b("updateLinkedNotebookChanges(): unable to write subscription settings.", e);
      }
    }
    if (values != null) {
      getContentResolver().update(LinkedNotebooks.CONTENT_URI, values, "guid=?", new String[]{lnGuid});
    }
  }

  private void syncAllLinkedNotebooks() {
    syncLinkedNotebooks((List) null);
  }

  @SneakyThrows
  private void syncLinkedNotebooks(List<String> notebookGuids) {
    LOG.a((Object) "syncLinkedNotebooks()");
    ContentResolver cr = getContentResolver();
    Cursor cursor = null;
    try {
      // With no guids given, the clause stays empty and every linked notebook not in sync mode 0,
      // 3 or 4 is synced.
      String notebookGuidSqlClause = "";
      if (notebookGuids != null && notebookGuids.size() > 0) {
        StringBuilder where = new StringBuilder(" AND notebook_guid IN(");
        boolean first = true;
        for (String notebookGuid : notebookGuids) {
          if (!first) {
            where.append(",");
          }
          where.append(DatabaseUtils.sqlEscapeString(notebookGuid));
          first = false;
        }
        where.append(")");
        notebookGuidSqlClause = where.toString();
      }
      cursor = cr.query(LinkedNotebooks.CONTENT_URI, linkedNotebookColumns,
          "sync_mode!=? AND sync_mode!=? AND sync_mode!=?" + notebookGuidSqlClause,
          new String[]{String.valueOf(0),
              String.valueOf(3),
              String.valueOf(4)}, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // Checked before each notebook, so a cancel or an unmounted card stops the loop between
          // notebooks, not partway through one.
          boolean mounted = SdCardMonitor.isMounted();
          if (syncCancelled || !mounted) {
            String message = getString(R.string.sync_cancelled);
            LOG.a((Object) ("sync canceled - mCancelSync:" + syncCancelled + ", isMounted:" + mounted));
            throw new Exception(message);
          }
          com.evernote.edam.type.NotebookRestrictions restrictions = null;
          LinkedNotebook ln = null;
          ResultHolder pnObject = null;
          try {
            ln = readLinkedNotebook(cursor);
            LinkedSession linkedSession = this.account.getLinkedNotebookSession2(getApplicationContext(), ln);
            // No linked session means the share can no longer be opened, so the notebook is
            // revoked locally instead of synced.
            if (linkedSession == null) {
              LOG.a((Object) "syncLinkedNotebooks()::linkedSession == null");
              revokeLinkedNotebook(getApplicationContext(), ln, false);
            } else {
              pnObject = linkedSession.getSyncConnection();
              int linkedMode = cursor.getInt(4);
              int privilege = cursor.getInt(9);
              restrictions = NotebookRestrictions.toNotebookRestrictions(privilege);
              // Tags and notebook changes are uploaded only when the restrictions derived from the
              // permissions column make the notebook usable.
              boolean isLibrarian = NotebookRestrictions.isUsable(restrictions);
              try {
                syncLinkedNotebook(ln, linkedSession, pnObject, restrictions);
              } catch (Exception e) {
                Intent broadcastIntent = new Intent("com.evernote.action.METADATA_ERROR");
                broadcastIntent.putExtra("linked_notebook_guid", ln.getGuid());
                broadcastIntent.putExtra("user_id", this.mAccountInfo.userId);
                sendOrderedBroadcast(broadcastIntent, null);
                // The metadata error is broadcast, then rethrown so the outer handler can still
                // decide between revoke and abort.
                throw e;
              }
              if (!this.hasStorageError) {
                try {
                  performSync(this);
                  syncLinkedNotebookContent(ln, false, linkedSession);
                  syncLinkedContentClassData(ln, linkedSession, pnObject);
                  syncLinkedNotebookThumbnails(ln, linkedSession);
                } catch (LowMemoryException e2) {
                  LOG.b("Low Memory", e2);
                }
              }
              if (isLibrarian) {
                uploadLinkedTags(ln, linkedSession, pnObject);
                uploadLinkedNotebookChanges(ln, linkedSession, pnObject);
              }
              // Sync mode 2 adds a second content pass with the flag set to true, and a resource
              // download. Other modes get only the first pass.
              if (linkedMode == 2 && !this.hasStorageError) {
                try {
                  performSync(this);
                  syncLinkedNotebookContent(ln, true, linkedSession);
                  syncLinkedNotebookResources(ln, linkedSession, pnObject);
                } catch (LowMemoryException e22) {
                  LOG.b("Low Memory", e22);
                }
              }
            }
          } catch (Exception exception) {
            // Only errors that mean access was withdrawn are handled here, and the loop goes on to
            // the next notebook. Any other error is stored in lastSyncError and ends the whole
            // sync.
            if (isLinkedNotebookRevoked(exception)) {
              LOG.b("Failed to sync linked notebook: EDAMNotFoundException isLinkedNotebookRevoked" + (ln == null ? null : ln.getShareName()), exception);
              boolean bannedNotebook = false;
              if (exception instanceof SystemException) {
                SystemException e = (SystemException) exception;
                if (e.getErrorCode() == EdamErrorCode.TAKEN_DOWN && "PublicNotebook".equals(e.getMessage())) {
                  bannedNotebook = true;
                }

              }
              // ln can be null if readLinkedNotebook itself threw, and revokeLinkedNotebook
              // dereferences it.
              revokeLinkedNotebook(getApplicationContext(), ln, bannedNotebook);
            } else {
              this.lastSyncError = exception;
              throw exception;
            }
          } finally {
            // the holder is released once per notebook, whatever the outcome
            if (pnObject != null) {
              pnObject.flush();
            }
          }
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Matches the server replies that mean the share is gone or no longer reachable: a missing
   * linked notebook or shared notebook, permission denied on the shared username, an invalid share
   * key, or a taken-down public notebook.
   */
  public static boolean isLinkedNotebookRevoked(Exception exception) {
    LOG.b("isLinkedNotebookRevoked()::enter", exception);
    if (exception instanceof EdamNotFoundException) {
      String part = ((EdamNotFoundException) exception).getIdentifier();
      if ("LinkedNotebook.uri".equals(part) || "SharedNotebook.id".equals(part) || "SharedNotebook.username".equals(part)) {
        LOG.b("isLinkedNotebookRevoked()::True", exception);
        return true;
      }
    } else if ((exception instanceof UserException) && ((UserException) exception).getErrorCode() == EdamErrorCode.PERMISSION_DENIED && "SharedNotebook.username".equals(((UserException) exception).getParameter())) {
      LOG.b("isLinkedNotebookRevoked()::True", exception);
      return true;
    } else if (exception instanceof SystemException) {
      SystemException systemException = (SystemException) exception;
      if (systemException.getErrorCode() == EdamErrorCode.INVALID_AUTH && "shareKey".equals(systemException.getMessage())) {
        LOG.b("isLinkedNotebookRevoked()::True", exception);
        return true;
      } else if (systemException.getErrorCode() == EdamErrorCode.TAKEN_DOWN && "PublicNotebook".equals(systemException.getMessage())) {
        LOG.b("isLinkedNotebookRevoked()::True", exception);
        return true;
      }
    }
    return false;
  }

  private void revokeLinkedNotebook(Context context, LinkedNotebook ln, boolean bannedNotebook) {
    List<String> notebookGuids = new ArrayList<String>();
    notebookGuids.add(ln.getGuid());
    // The notebook belongs to the user's own business, so revoking it also blocks sync and starts
    // a fresh full sync.
    boolean ownerInList = ln.isSetBusinessId() && this.mAccountInfo.isUserBusinessId(ln.getBusinessId());
    revokeLinkedNotebooks(this.account, context, this.mAccountInfo, notebookGuids, bannedNotebook || ownerInList);
    if (ownerInList) {
      requestSync(Evernote.getAppContext(), new SyncOptions(true, SyncMode.BY_APP_IMP));
      LOG.a((Object) "revokeLinkedNotebook()::restarting sync");
    }
  }

  private static void revokeLinkedNotebooks(EvernoteSession session, Context context, AccountInfo account, List<String> notebookGuids, boolean blockSync) {
    try {
      EvernoteCacheManager.revokeLinkedNotebooks(session, context, account, notebookGuids, blockSync);
      Intent intent = new Intent("com.evernote.action.NOTEBOOK_UPDATED");
      intent.putExtra("user_id", account.userId);
      context.sendOrderedBroadcast(intent, null);
    } catch (IllegalStateException e) {
      LOG.b("revokeLinkedNotebooks()::", e);
    }
  }

  /**
   * Column positions follow linkedNotebookColumns: 0 guid, 1 shard_id, 2 share_key, 3 share_name,
   * 6 uri, 7 user_name, 8 usn, 11 notestore_url, 12 web_prefix_url, 13 business_id and 14 stack.
   * The result is null only when the cursor is null.
   */
  public static LinkedNotebook readLinkedNotebook(Cursor cursor) {
    LinkedNotebook ln = null;
    if (cursor != null) {
      ln = new LinkedNotebook();
      ln.setGuid(cursor.getString(0));
      ln.setShardId(cursor.getString(1));
      ln.setShareKey(cursor.getString(2));
      ln.setShareName(cursor.getString(3));
      ln.setUpdateSequenceNum(cursor.getInt(8));
      ln.setUri(cursor.getString(6));
      ln.setUsername(cursor.getString(7));
      ln.setNoteStoreUrl(cursor.getString(11));
      ln.setWebApiUrlPrefix(cursor.getString(12));
      ln.setStack(cursor.getString(14));
      // A business id of 0 or less is left unset, so isSetBusinessId() stays false for personal
      // shares.
      int businessId = cursor.getInt(13);
      if (businessId > 0) {
        ln.setBusinessId(businessId);
      }
    }
    return ln;
  }


  private boolean forceUpload;

  /**
   * Downloads server changes for one linked notebook chunk by chunk, applies tags, notes, expunges
   * and notebook metadata locally, and saves the reached usn after each chunk. Throws when
   * cancelled or when the SD card is not mounted.
   */
  private void syncLinkedNotebook(com.evernote.edam.type.LinkedNotebook linkedNotebook, LinkedSession dataWriter, ResultHolder source, com.evernote.edam.type.NotebookRestrictions notebookParams)
    throws Exception
  {
    LOG.a((Object) ("syncLinkedNotebookMetaData()::start=" + linkedNotebook.a()));
    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    int notebookChangeNotified = 0;
    String linkedNotebookGuid = linkedNotebook.g();
    com.evernote.edam.notestore.NoteStoreClient noteStore = source.getResult();
    // Decides whether tags are bulk inserted and which note-writing path is used for the whole
    // run.
    boolean firstSync = needsFirstSyncFor(linkedNotebook);
    int localUsn = linkedNotebook.h();
    SyncState syncState = noteStore.a(this.account.getAuthToken(), linkedNotebook);
    int serverUpdateCount = syncState.a();
    // Equal or higher local usn means nothing new on the server; the whole download is skipped and
    // the stored usn is left as is.
    if (localUsn >= serverUpdateCount)
    {
      LOG.a((Object) ("Client is up to date with server for LinkedNotebook = " + linkedNotebook.g() + " (updateCount=" + serverUpdateCount
          + ")"));
    }
    else
    {
      // Called only when the server is ahead, before any chunk is downloaded.
      setUploaded(linkedNotebook, syncState.b());
      Map notes = new HashMap<>();
      Map<String, com.evernote.edam.type.Resource> resources = new HashMap<>();
      Map tags = new HashMap<>();
      Set expungedNotes = new TreeSet<>();
      Set expungedTags = new TreeSet<>();
      int maxUsn = serverUpdateCount;
      int currentUsn = localUsn;
      while (currentUsn < maxUsn)
      {
        // Checked before each request and again after it, so a cancel or a removed SD card aborts
        // without writing a partially applied chunk.
        if (cancelled || !SdCardMonitor.checkMounted(this))
        {
          String message = getString(R.string.sync_cancelled);
          LOG.a((Object) message);
          throw new Exception(message);
        }
        Intent startedIntent = new Intent("com.evernote.action.CHUNK_STARTED");
        startedIntent.putExtra("start_usn", currentUsn);
        startedIntent.putExtra("max_usn", maxUsn);
        startedIntent.putExtra("notebook_name", linkedNotebook.a());
        startedIntent.putExtra("linked_notebook_guid", linkedNotebook.g());
        startedIntent.putExtra("user_id", this.mAccountInfo.userId);
        sendOrderedBroadcast(startedIntent, null);
        LOG.a((Object) ("<--- asking for a sync chunk, USN > " + currentUsn + ", maxEntries: 250"));
        long requestStart = System.currentTimeMillis();
        SyncChunk chunk;
        // A full pass (the true flag) is requested only when this notebook had never synced
        // (stored usn 0); later runs ask for incremental chunks from the current usn.
        if (localUsn == 0 && currentUsn < serverUpdateCount)
        {
          chunk = noteStore.a(this.account.getAuthToken(), linkedNotebook, currentUsn, true);
        }
        else
        {
          chunk = noteStore.a(this.account.getAuthToken(), linkedNotebook, currentUsn, false);
        }
        long elapsed = System.currentTimeMillis() - requestStart;
        LOG.a((Object) ("---> chunk:  highUSN=" + chunk.a() + ", server updateCount=" + chunk.b() + " in " + elapsed
            + " ms"));
        // Both bounds are taken from each chunk, so the loop ends when the reported high usn
        // reaches the latest update count, even if that count grows during the sync.
        maxUsn = chunk.b();
        // If a chunk never advanced this value past the previous one, the loop would request the
        // same chunk forever; progress relies on the server returning a higher usn.
        currentUsn = chunk.a();
        if (cancelled || !SdCardMonitor.checkMounted(this))
        {
          String message = getString(R.string.sync_cancelled);
          LOG.a((Object) message);
          throw new Exception(message);
        }
        // The maps are reused per chunk; clearing keeps entries from the previous chunk from being
        // written twice.
        notes.clear();
        resources.clear();
        tags.clear();
        expungedNotes.clear();
        expungedTags.clear();
        int chunkChanged = 0;
        if (chunk.c() != null && chunk.c().size() > 0)
        {
          for (com.evernote.edam.type.Note note : chunk.c())
          {
            notes.put(note.a(), note);
          }
          chunkChanged = 1;
        }
        if (chunk.g() != null && chunk.g().size() > 0)
        {
          for (com.evernote.edam.type.Resource resource : chunk.g())
          {
            resources.put(resource.a(), resource);
          }
          chunkChanged = 1;
        }
        if (chunk.e() != null && chunk.e().size() > 0)
        {
          for (com.evernote.edam.type.Tag tag : chunk.e())
          {
            tags.put(tag.a(), tag);
          }
          chunkChanged = 1;
        }
        if (chunk.h() != null && chunk.h().size() > 0)
        {
          // Expunges are applied after inserts so a guid both updated and expunged in one chunk
          // ends up only in the expunge set.
          for (String guid : chunk.h())
          {
            expungedNotes.add(guid);
            notes.remove(guid);
          }
          chunkChanged = 1;
        }
        if (chunk.j() != null && chunk.j().size() > 0)
        {
          for (String guid : chunk.j())
          {
            expungedTags.add(guid);
            tags.remove(guid);
          }
          chunkChanged = 1;
        }
        // Tags are written before notes so note-tag links built from this chunk can find their tag
        // rows.
        if (tags.size() > 0)
        {
          LOG.a((Object) ("Adding/updating " + tags.size() + " linked tags"));
          // On the first sync no local rows can exist yet, so a bulk insert replaces the per-tag
          // lookup.
          if (firstSync)
          {
            LOG.a((Object) "+++ bulk adding linked tags");
            bulkInsertLinkedTags(tags.values(), linkedNotebookGuid);
            chunkChanged = 1;
          }
          else
          {
            for (com.evernote.edam.type.Tag tag : (Collection<com.evernote.edam.type.Tag>) tags.values())
            {
              try
              {
                cursor = contentResolver.query(LinkedTags.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "1").build(), new String[] { "guid" },
                    "guid=? AND linked_notebook_guid=?", new String[] { tag.a(), linkedNotebookGuid }, null);
                if (cursor != null && cursor.moveToFirst())
                {
                  String existingGuid = cursor.getString(0);
                  LOG.a((Object) ("... updating linked tag (" + existingGuid + ")"));
                  updateLinkedTag(tag, existingGuid);
                }
                else
                {
                  LOG.a((Object) ("+++ adding linked tag (" + tag.a() + "): " + tag.b()));
                  insertLinkedTag(tag, linkedNotebookGuid);
                }
              }
              finally
              {
                if (cursor != null)
                  cursor.close();
              }
            }
            chunkChanged = 1;
          }
        }
        if (notes.size() > 0)
        {
          LOG.a((Object) ("Adding/updating " + notes.size() + " linked notes... firstSync = " + firstSync));
          if (firstSync)
          {
            sendNotesToNotebook(getApplicationContext(), notes.values(), linkedNotebookGuid, linkedNotebook, notebookParams);
          }
          else
          {
            sendNotesFromCollection(getApplicationContext(), notes.values(), linkedNotebookGuid, linkedNotebook, notebookParams);
          }
          // Resources already written along with their notes are dropped from the map so they are
          // not stored again.
          NoteSync.removeAlreadyManagedResources(notes.values(), resources);
          chunkChanged = 1;
        }
        if (expungedNotes.size() > 0)
        {
          LOG.a((Object) ("Expunging " + expungedNotes.size() + " notes..."));
          for (String guid : (Set<String>) expungedNotes)
          {
            LOG.a((Object) ("--- expunging note (" + guid + ")"));
            Cursor noteCursor = null;
            try
            {
              noteCursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes").buildUpon()
                  .appendQueryParameter("limit", "1").build(), NOTEBOOK_SYNC_PROJECTION, "guid=? AND linked_notebook_guid=?",
                  new String[] { guid, linkedNotebookGuid }, null);
              if (noteCursor != null && noteCursor.moveToFirst())
              {
                // An active note with local changes is kept under a new guid instead of being deleted
                if (noteCursor.getInt(2) > 0 && noteCursor.getInt(3) > 0)
                {
                  // The note is active and dirty, so its local edits are kept under a fresh guid
                  // rather than deleted; the server-side expunge then only removes the old guid.
                  renewNoteGuid(guid, noteCursor.getInt(1), true);
                  // Shortcuts still point at the old guid, so they are removed here, and the
                  // removal is logged below whether or not any row matched.
                  int deleted = getContentResolver().delete(ShortcutUris.shortcuts,
                      "shortcut_type=? AND identifier=?", new String[] { "Note", guid });
                  ContentValues values = new ContentValues();
                  values.put("identifier", guid);
                  values.put("shortcut_type", "Note");
                  // Only a shortcut that really disappeared counts as a local change worth
                  // refreshing the notebook cache and telling the UI about.
                  if (deleted > 0)
                  {
                    values.put("caused_local_modification", Integer.valueOf(1));
                    LOG.a((Object) "shortcuts modified due to linked note deletion, notifying ui...");
                    Evernote.loadNotebookCache(this, true);
                    sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
                  }
                  contentResolver.insert(ShortcutsLogUris.uri, values);
                }
                else
                {
                  deleteNote(guid, true);
                }
              }
            }
            finally
            {
              if (noteCursor != null)
                noteCursor.close();
            }
          }
          chunkChanged = 1;
        }
        if (expungedTags.size() > 0)
        {
          LOG.a((Object) ("Expunging " + expungedTags.size() + " tags..."));
          for (String guid : (Set<String>) expungedTags)
          {
            LOG.a((Object) ("--- expunging tag (" + guid + ")"));
            expungeLinkedTag(guid);
          }
          chunkChanged = 1;
        }
        if (chunk.d() != null && chunk.d().size() > 0)
        {
          LOG.a((Object) "syncLinkedNotebookMetaData()::something changed in the NB");
          // The writer is told about metadata changes once per call, however many chunks report
          // them; the notebook row itself is updated each time.
          if (notebookChangeNotified == 0)
          {
            dataWriter.onNotebookMetadataChanged();
            notebookChangeNotified = 1;
          }
          updateLinkedNotebook(getApplicationContext(), linkedNotebook, this.account);
          chunkChanged = 1;
        }
        // The usn is saved after every chunk, so an interrupted sync resumes from the last
        // completed chunk instead of from the start.
        if (currentUsn != localUsn)
        {
          ContentValues values = new ContentValues();
          values.put("usn", Integer.valueOf(currentUsn));
          contentResolver.update(LinkedNotebooks.CONTENT_URI, values, "guid=?", new String[] { linkedNotebookGuid });
        }
        if (chunkChanged != 0)
        {
          Intent doneIntent = new Intent("com.evernote.action.CHUNK_DONE");
          // start_usn carries the usn the sync began from, not this chunk's start, so receivers
          // can show overall progress.
          doneIntent.putExtra("start_usn", localUsn);
          doneIntent.putExtra("usn", chunk.a());
          doneIntent.putExtra("max_usn", chunk.b());
          doneIntent.putExtra("notebook_name", linkedNotebook.a());
          doneIntent.putExtra("linked_notebook_guid", linkedNotebook.g());
          doneIntent.putExtra("user_id", this.mAccountInfo.userId);
          sendOrderedBroadcast(doneIntent, null);
        }
      }
      // Saved searches are cleaned only if at least one chunk moved the usn; business searches are
      // cleaned as well when the writer is a BusinessSession.
      if (currentUsn != localUsn)
      {
        if (dataWriter instanceof BusinessSession)
        {
          SearchIndexHelper.removeOutdatedSearches(getApplicationContext(), SearchCleanOption.BUSINESS, null);
        }
        SearchIndexHelper.removeOutdatedSearches(getApplicationContext(), SearchCleanOption.LINKEDNB, linkedNotebook.g());
      }
    }
  }

  /**
   * Uploads each dirty tag of this linked notebook. Returns true if at least one upload succeeded.
   * Tags with a recorded error are skipped unless forceUpload is set.
   */
  private boolean uploadLinkedTags(com.evernote.edam.type.LinkedNotebook linkedNotebook, LinkedSession dataWriter, ResultHolder source)
    throws com.evernote.edam.error.UserException
  {
    LOG.a((Object) "uploadLinkedNotebookTags called");
    long startTime = System.currentTimeMillis();
    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    boolean uploaded = false;
    try
    {
      String linkedNotebookGuid = linkedNotebook.g();
      cursor = contentResolver.query(LinkedTags.CONTENT_URI, null,
          "dirty=? AND linked_notebook_guid =?", new String[] { String.valueOf(1), linkedNotebookGuid }, null);
      if (cursor != null && cursor.moveToFirst())
      {
        while (!cursor.isAfterLast())
        {
          String tagGuid = cursor.getString(cursor.getColumnIndex("guid"));
          if (this.forceUpload || !errorExists(tagGuid, null))
          {
            try
            {
              if (false)
              {
                throw (com.evernote.edam.error.SystemException) null;
              }
              // The sync record is written before the upload and the error cleared after it, so a
              // crash in between leaves the tag marked as attempted.
              upsertSyncRecord(tagGuid, linkedNotebookGuid, 0);
              uploadLinkedTag(cursor, dataWriter, source);
              recordSyncError(tagGuid, linkedNotebookGuid, null);
              uploaded = true;
            }
            catch (com.evernote.edam.error.UserException e)
            {
              LOG.b("error uploading linked tag:" + tagGuid, e);
              // These four error codes are only logged; they record no sync error and send no
              // broadcast, so the tag will be retried on the next run.
              if (e.a() != com.evernote.edam.error.EdamErrorCode.BAD_DATA_FORMAT
                  && e.a() != com.evernote.edam.error.EdamErrorCode.DATA_CONFLICT
                  && e.a() != com.evernote.edam.error.EdamErrorCode.LIMIT_REACHED
                  && e.a() != com.evernote.edam.error.EdamErrorCode.PERMISSION_DENIED)
              {
                recordSyncError(tagGuid, linkedNotebookGuid, e.toString());
                Intent errorIntent = new Intent("com.evernote.action.SYNC_ERROR");
                errorIntent.putExtra("type", e.getClass().getName());
                errorIntent.putExtra("message", e.getMessage());
                errorIntent.putExtra("time_finished", System.currentTimeMillis());
                errorIntent.putExtra("user_id", this.mAccountInfo.userId);
                sendOrderedBroadcast(errorIntent, null);
                switch (classifySyncError(e))
                {
                  case 0:
                    LOG.b("LinkedTag: " + tagGuid, e);
                    break;
                  case 1:
                    // Stop uploading the remaining tags
                    return uploaded;
                  case 2:
                    // Error class 2 aborts the whole upload; the cursor is still closed by the
                    // finally block.
                    throw e;
                  default:
                    break;
                }
              }
              else
              {
                LOG.b("LinkedTag: " + tagGuid, e);
              }
            }
            catch (com.evernote.edam.error.SystemException e)
            {
              LOG.b("LinkedTag: " + tagGuid, e);
            }
            catch (Exception e)
            {
              recordSyncError(tagGuid, linkedNotebookGuid, e.toString());
              // Any other exception is recorded against the tag before it propagates.
              throw e;
            }
          }
          cursor.moveToNext();
        }
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    LOG.a((Object) ("uploadLinkedNotebookTags completed in: " + (System.currentTimeMillis() - startTime)));
    return uploaded;
  }

  /**
   * Creates the tag on the server through the writer when the tag has no positive usn, then stores
   * the server's values over the local row and broadcasts progress. The cursor must be positioned
   * on the tag row.
   */
  private void uploadLinkedTag(Cursor cursor, LinkedSession dataWriter, ResultHolder source)
    throws com.evernote.edam.error.UserException
  {
    try
    {
      String localGuid = cursor.getString(cursor.getColumnIndex("guid"));
      com.evernote.edam.type.Tag tag = new com.evernote.edam.type.Tag();
      String name = cursor.getString(cursor.getColumnIndex("name"));
      tag.b(name);
      tag.c(cursor.getString(cursor.getColumnIndex("parent_guid")));
      if (tag.d() <= 0)
      {
        try
        {
          if (false)
          {
            throw (com.evernote.edam.error.UserException) null;
          }
          tag = dataWriter.createTag(source, tag);
        }
        catch (com.evernote.edam.error.UserException e)
        {
          LOG.b("trying to handle", e);
          // Only a name conflict on Tag.name is recovered; every other error is rethrown
          // unchanged.
          if (e.a() != com.evernote.edam.error.EdamErrorCode.DATA_CONFLICT || !"Tag.name".equalsIgnoreCase(e.b()))
          {
            LOG.b("cannot handle", e);
            throw e;
          }
          // A tag with the same name already exists: move the note links to it and drop the local one
          ContentResolver contentResolver = getContentResolver();
          String[] projection = { "guid", "name" };
          Cursor conflictCursor = null;
          try
          {
            conflictCursor = contentResolver.query(LinkedTags.CONTENT_URI, projection,
                "lower(name)=lower(?) and guid !=?", new String[] { name, localGuid }, null);
            if (conflictCursor == null || !conflictCursor.moveToFirst())
            {
              LOG.b("tag guid not found");
              throw e;
            }
            String existingGuid = conflictCursor.getString(0);
            LOG.d("tag guid found " + existingGuid);
            ContentValues values = new ContentValues();
            values.put("tag_guid", existingGuid);
            // Note links are moved to the existing tag before the local tag row is deleted, so no
            // note is left pointing at a missing tag.
            int updated = contentResolver.update(LinkedNoteTags.CONTENT_URI, values, "tag_guid=?",
                new String[] { localGuid });
            int deleted = contentResolver.delete(LinkedTags.CONTENT_URI, "guid=?",
                new String[] { localGuid });
            LOG.d("tag conflict handled deleted = " + deleted + " updated = " + updated);
          }
          catch (Exception handlingError)
          {
            // Any failure during conflict handling rethrows the original server error, not the
            // handling error.
            LOG.b("cannot handle", e);
            throw e;
          }
          finally
          {
            if (conflictCursor != null)
            {
              try
              {
                conflictCursor.close();
              }
              catch (Exception closeError)
              {
                LOG.b("ignore", closeError);
              }
            }
          }
        }
      }
      LOG.a((Object) ("Uploaded linked tag (" + tag.a() + "," + tag.b() + ")"));
      // On the conflict path this runs with the unsent tag object, whose local row was already
      // deleted above.
      updateLinkedTag(tag, localGuid);
      Intent intent = new Intent("com.evernote.action.TAG_UPLOADED");
      intent.putExtra("guid", tag.a());
      intent.putExtra("name", tag.b());
      intent.putExtra("usn", tag.d());
      // Position is 0-based, so one is added to report "n of count".
      intent.putExtra("index", cursor.getPosition() + 1);
      intent.putExtra("count", cursor.getCount());
      intent.putExtra("user_id", this.mAccountInfo.userId);
      sendOrderedBroadcast(intent, null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }

  /**
   * Order matters: dirty deletions go first, then changes to notes already on the server, then new
   * notes. Returns true if either upload pass sent anything.
   */
  private boolean uploadLinkedNotebookChanges(com.evernote.edam.type.LinkedNotebook linkedNotebook, LinkedSession dataWriter, ResultHolder source)
    throws com.evernote.edam.error.EdamNotFoundException, com.evernote.edam.error.UserException, IOException
  {
    LOG.a((Object) ("uploadLinkedNotebookNoteChanges: " + linkedNotebook.a()));
    long startTime = System.currentTimeMillis();
    deleteDirtyLinkedNotes(linkedNotebook, source);
    boolean uploadedUpdates = uploadLinkedNotes(linkedNotebook, true, dataWriter, source);
    boolean uploadedNew = uploadLinkedNotes(linkedNotebook, false, dataWriter, source);
    // A non-short-circuit or is used, although both calls have already run before this line.
    boolean uploaded = uploadedUpdates | uploadedNew;
    LOG.a((Object) ("uploadLinkedNotebookNoteChanges completed in: "
        + (System.currentTimeMillis() - startTime)));
    return uploaded;
  }

  /**
   * Uploads the active dirty notes of one linked notebook, either those already on the server (usn
   * > 0) or new ones (usn = 0). Returns true if any note was uploaded; recordUpload then runs in
   * finally even when an exception escapes.
   */
  private boolean uploadLinkedNotes(com.evernote.edam.type.LinkedNotebook linkedNotebook, boolean existingNotes, LinkedSession dataWriter, ResultHolder source)
    throws com.evernote.edam.error.EdamNotFoundException, com.evernote.edam.error.UserException, IOException
  {
    try
    {
      String linkedNotebookGuid = linkedNotebook.g();
      ContentResolver contentResolver = getContentResolver();
      boolean uploaded = false;
      Cursor cursor = null;
      try
      {
        // Notes already on the server have a positive usn, new notes have none yet
        if (existingNotes)
        {
          cursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), null,
              "linked_notebook_guid=? AND dirty=? AND is_active=? AND usn>?",
              new String[] { linkedNotebookGuid, String.valueOf(1), String.valueOf(1), String.valueOf(0) }, null);
        }
        else
        {
          cursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), null,
              "linked_notebook_guid=? AND dirty=? AND is_active=? AND usn=?",
              new String[] { linkedNotebookGuid, String.valueOf(1), String.valueOf(1), String.valueOf(0) }, null);
        }
        if (cursor != null && cursor.moveToFirst())
        {
          while (!cursor.isAfterLast())
          {
            String noteGuid = cursor.getString(cursor.getColumnIndex("guid"));
            cursor.getString(cursor.getColumnIndex("title"));
            if (this.forceUpload || !errorExists(noteGuid, linkedNotebookGuid))
            {
              try
              {
                if (false)
                {
                  throw (com.evernote.edam.error.UserException) null;
                }
                if (false)
                {
                  throw (com.evernote.edam.error.SystemException) null;
                }
                upsertSyncRecord(noteGuid, linkedNotebookGuid, 2);
                uploadLinkedNote(cursor, linkedNotebook, dataWriter, source);
                recordSyncError(noteGuid, linkedNotebookGuid, null);
                uploaded = true;
              }
              catch (com.evernote.edam.error.UserException e)
              {
                recordSyncError(noteGuid, linkedNotebookGuid, e.toString());
                int errorType = classifySyncError(e);
                // Error class 3 starts a recovery of the note through EvernoteService only while
                // the stored error count is at most one; after that it is reported like other
                // errors.
                if (errorType == 3 && getErrorCount(noteGuid, (String) null) <= 1)
                {
                  String recoverGuid = cursor.getString(cursor.getColumnIndex("guid"));
                  LOG.b("RECOVER_NOTE: " + recoverGuid, e);
                  Intent recoverIntent = new Intent();
                  recoverIntent.setAction("com.evernote.action.RECOVER_NOTE");
                  recoverIntent.putExtra("guid", recoverGuid);
                  recoverIntent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                  recoverIntent.setClass(getApplicationContext(), EvernoteService.class);
                  startService(recoverIntent);
                }
                else
                {
                  Intent errorIntent = new Intent("com.evernote.action.SYNC_ERROR");
                  errorIntent.putExtra("type", e.getClass().getName());
                  errorIntent.putExtra("message", e.getMessage());
                  errorIntent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                  errorIntent.putExtra("time_finished", System.currentTimeMillis());
                  errorIntent.putExtra("user_id", this.mAccountInfo.userId);
                  sendOrderedBroadcast(errorIntent, null);
                  switch (errorType)
                  {
                    case 0:
                      String failedGuid = cursor.getString(cursor.getColumnIndex("guid"));
                      LOG.b("Note: " + failedGuid, e);
                      break;
                    case 1:
                      // Stop uploading the remaining notes
                      return uploaded;
                    case 2:
                      throw e;
                    default:
                      break;
                  }
                }
              }
              catch (com.evernote.edam.error.SystemException e)
              {
                recordSyncError(noteGuid, linkedNotebookGuid, e.toString());
                LOG.b("Error updating note (" + noteGuid + ")" + e.toString(), e);
              }
              catch (FileNotFoundException e)
              {
                LOG.b("Error updating note (" + noteGuid + ")", e);
                // A missing file records the error without the notebook guid and does not stop the
                // loop.
                recordSyncError(noteGuid, null, e.toString());
              }
              catch (Exception e)
              {
                LOG.b("Error updating note (" + noteGuid + ")" + e.toString(), e);
                // The error text is cleared (null) here before rethrowing, unlike the other catch
                // blocks.
                recordSyncError(noteGuid, linkedNotebookGuid, null);
                throw e;
              }
            }
            cursor.moveToNext();
          }
        }
      }
      finally
      {
        if (cursor != null)
          cursor.close();
        // Placed in finally so an upload that succeeded is recorded even if a later note throws.
        if (uploaded)
          recordUpload(linkedNotebook, source);
      }
      return uploaded;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }



    public static int syncStatus = 0;

  /**
   * Upload a single linked note.
   */
  private void uploadLinkedNote(Cursor cursor, LinkedNotebook linkedNotebook, BaseSession session,
                                ResultHolder authResult) throws SystemException, IOException {
    ContentResolver contentResolver = getContentResolver();
    String linkedNotebookGuid = linkedNotebook.getGuid();
    String noteGuid = cursor.getString(cursor.getColumnIndex("guid"));

    // Check the upload quota of the linked notebook owner
    long uploaded = 0L;
    long uploadLimit = 0L;
    String userName = null;
    Cursor notebookCursor = null;
    try {
      String[] projection = {"uploaded", "user_name"};
      notebookCursor = contentResolver.query(LinkedNotebooks.linkedNotebooksUri, projection, "guid=?",
          new String[]{linkedNotebookGuid}, null);
      if (notebookCursor != null && notebookCursor.moveToFirst()) {
        uploaded = notebookCursor.getInt(0);
        userName = notebookCursor.getString(1);
        uploadLimit = session.getUserStore().getAccounting().getUploadLimit();
      }
    } finally {
      if (notebookCursor != null) {
        notebookCursor.close();
      }
    }

    String contentClass;
    try {
      contentClass = cursor.getString(cursor.getColumnIndex("content_class"));
    } catch (Exception e) {
      LOG.b("uploadLinkedNote()::Couldn't get content class", e);
      contentClass = null;
    }

    // Content class is null when the column cannot be read, and a null class never matches, so
    // such notes skip the SNote block check.
    if ("samsung.snote".equals(contentClass)
        && System.currentTimeMillis() < mAccountInfo.getLinkedSnoteBlockedUntil(userName)) {
      LOG.a("SNote upload still blocked until for linked user= " + userName + " time left= "
          + (mAccountInfo.getSnoteBlockedUntil() - System.currentTimeMillis()));
      return;
    }

    int noteSize = getNoteContentSize(noteGuid, linkedNotebookGuid);
    // Both values stay 0 when the linked notebook row is missing, so any note larger than 0 bytes
    // is refused. With 900 bytes used and a limit of 1000, a 150-byte note is skipped because 1050
    // > 1000.
    if (uploaded + noteSize > uploadLimit) {
      LOG.a("Cannot upload linked Note: " + noteGuid + ", size: " + noteSize
          + ". It exceeds remaining upload quota: " + uploadLimit);
      return;
    }

    boolean locked = false;
    try {
      LOG.a("uploadLinkedNote::editing in progress abt to get lock+++++++++++++++++++++++++++++++++++++++++++"
          + noteGuid);
      // The upload runs only while this service holds the editing lock for the note; if the
      // composer or another sync holds it, the note is skipped and left for a later pass rather
      // than uploaded mid-edit.
      if (!EditingSessionRegistry.getInstance().tryLock(noteGuid)) {
        LOG.a("uploadLinkedNote::didnt get the lock");
        return;
      }
      // Set only after the lock is taken, so the finally block releases exactly the locks this
      // call acquired.
      locked = true;
      LOG.a("uploadLinkedNote uploadNote::got lock");

      Note note = createNoteFromCursor(getApplicationContext(), cursor, false);
      int noteUsn = note.getUpdateSequenceNum();
      NoteSync.getResourceMap(getApplicationContext(), noteGuid, true);

      Note uploadedNote;
      // A positive USN means the server already knows the note, so it is updated. A USN of 0 or
      // less means a note created locally, and the server assigns it a new guid.
      if (noteUsn > 0) {
        uploadedNote = session.updateNote(authResult, note);
        LOG.a("Uploaded uploadLinkedNote (" + uploadedNote.getGuid() + ")");
      } else {
        uploadedNote = session.fetchNote(authResult, note);
        LOG.a("Uploaded new uploadLinkedNote (" + uploadedNote.getGuid() + ")");
      }
      String updatedNoteGuid = uploadedNote.getGuid();
      int uploadedUsn = uploadedNote.getUpdateSequenceNum();

      // Move draft files over to the uploaded note
      File noteDir = new File(EvernoteProvider.getNoteDirectoryPath(mAccountInfo.userId, noteGuid, true, false) + "/draft");
      if (noteDir.exists() && noteDir.isDirectory()) {
        File uploadedNoteDir = new File(EvernoteProvider.getNoteDirectoryPath(mAccountInfo.userId, updatedNoteGuid, true, true));
        // Both caches are cleared, one before the copy and one after it, so neither the old guid
        // nor the new one serves stale cached content for the moved draft files.
        EvernoteCacheManager.clearNoteCache(mAccountInfo, noteGuid, true);
        for (File draftFile : noteDir.listFiles()) {
          String targetPath = uploadedNoteDir.getPath() + "/" + draftFile.getName();
          FileUtils.copyFileByPath(draftFile.getPath(), targetPath);
        }
        EvernoteCacheManager.clearNoteCache(mAccountInfo, updatedNoteGuid, true);
      }

      com.evernote.edam.type.NotebookRestrictions notebook = NotebookListAdapter.getNotebookPermissions(getApplicationContext(), linkedNotebookGuid);
      NoteSync.updateLinkedNote(getApplicationContext(), noteGuid, uploadedNote, true, false, linkedNotebookGuid,
          (LinkedSession) session, notebook);
      // The local row is re-keyed from the old guid to the one the server returned. The draft
      // directory and the editor lookup below still use the old guid.
      EvernoteProvider.updateLastViewed(getApplicationContext(), linkedNotebookGuid, noteGuid, updatedNoteGuid);

      ExternalAppHandler handler = ExternalAppHandler.forContentClass(uploadedNote.getAttributes().getContentClass());
      if (handler != null) {
        int updateType = uploadedNote.isActive() ? 2 : 3;
        handler.onNoteUploaded(noteGuid, uploadedNote,
            uploadedNote.isActive() && !updatedNoteGuid.equals(noteGuid) ? 1 : updateType,
            NotebookRestrictions.canEdit(notebook));
      } else {
        Intent intent = new Intent("com.evernote.action.NOTE_UPLOADED");
        intent.putExtra("guid", updatedNoteGuid);
        intent.putExtra("old_guid", noteGuid);
        intent.putExtra("title", uploadedNote.getTitle());
        intent.putExtra("usn", uploadedUsn);
        intent.putExtra("index", cursor.getPosition() + 1);
        intent.putExtra("count", cursor.getCount());
        // Type 1 marks a note that changed guid on upload, meaning it was created. Type 2 marks an
        // update that kept its guid.
        intent.putExtra("note_type", noteGuid.equals(updatedNoteGuid) ? 2 : 1);
        intent.putExtra("linked_notebook_guid", linkedNotebookGuid);
        intent.putExtra("user_id", mAccountInfo.userId);
        intent.putExtra("CONTENT_CLASS", uploadedNote.getAttributes().getContentClass());
        intent.putExtra("hash", HashHex.encode(uploadedNote.getContentHash()));
        intent.putExtra("is_editable", true);
        sendOrderedBroadcast(intent, null);
      }

      // Clean up
      if (noteGuid.equals(updatedNoteGuid)) {
        if (noteDir.exists() && noteDir.isDirectory()) {
          FileUtils.deleteRecursive(noteDir);
        }
      } else {
        if (noteDir.exists() && noteDir.isDirectory()) {
          // Same but move up an extra level
          File noteDraftDir = new File(noteDir.getParent());
          FileUtils.deleteRecursive(noteDraftDir);
          File noteDraftsDir = new File(noteDraftDir.getParent());
          // A plain delete succeeds only on an empty directory, so this folder survives if other
          // drafts still live in it.
          noteDraftsDir.delete();
        }
      }

      // Notify the note composer that the edits have been uploaded
      NoteDraft editor = EditingSessionRegistry.getInstance().getEditor(noteGuid);
      if (editor != null) {
        getApplicationContext();
        editor.updateNote2(uploadedUsn, noteGuid, updatedNoteGuid);
      }

      EditingSessionRegistry.getInstance().unlockEditing(noteGuid);
      // Cleared after the explicit unlock so the finally block does not unlock the same note a
      // second time.
      locked = false;
      LOG.a("uploadNote::released lock");

      // Continue uploading if needed
      continueSync();
      return;
    } catch (SystemException e) {
      // Only a quota error on an SNote upload is absorbed here; every other SystemException, and
      // quota errors for other content classes, go back to the caller.
      if (e.getErrorCode() != EdamErrorCode.QUOTA_REACHED || !"samsung.snote".equals(contentClass)) {
        throw e;
      }
      LOG.b("SNOTE QUOTA REACHED", e);
      // Block further SNote uploads for this user until the rate limit has passed
      mAccountInfo.setLinkedSnoteBlockedUntil(userName, System.currentTimeMillis() + e.getRateLimitDuration() * 1000);
    } finally {
      if (locked) {
        EditingSessionRegistry.getInstance().unlockEditing(noteGuid);
        LOG.a("uploadNote::released lock");
      }
    }
  }

  /**
   * Download the contents of any outdated linked notes from web
   */
  private void syncLinkedNotebookContent(LinkedNotebook linkedNotebook, boolean fullSync,
                                         BaseSession session) throws Exception {
    LOG.a("syncLinkedNotebookContent()");
    long startTime = System.currentTimeMillis();

    // Download note contents (ENML documents)
    String linkedNotebookGuid = linkedNotebook.getGuid();

    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    try {

      // fullSync means that we are going to try to download all notebook content
      if (fullSync) {
        cursor = contentResolver.query(LinkedNotes.linkedNotesUri, NOTE_SYNC_PROJECTION,
                              "linked_notebook_guid=? AND cached=? AND is_active=? AND " +
                              "linked_notebook_guid IN (SELECT guid FROM linked_notebooks WHERE sync_mode=?)",
                      new String[]{linkedNotebookGuid,
                          String.valueOf(0),
                          String.valueOf(1),
                          String.valueOf(2)},
                      "updated DESC ");
      }

      else {
        cursor = contentResolver.query(LinkedNotes.linkedNotesUri, NOTE_SYNC_PROJECTION,
                              "linked_notebook_guid=? AND cached=? AND is_active=? AND content_length<?",
                      new String[]{linkedNotebookGuid,
                          String.valueOf(0),
                          String.valueOf(1),
                          String.valueOf(4096)},
                      "updated DESC ");
      }

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          // The cancel flag and SD card mount are checked before each item, so a cancelled sync or
          // an ejected card stops the loop between notes and never partway through one.
          performSync(this);
          // Check if user cancelled sync or SD card was ejected
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String errorMessage = this.getString(R.string.sync_cancelled);
            LOG.a(errorMessage);
            // Throwing an exception aborts the whole notebook pass, while the finally block still
            // closes the cursor.
            throw new Exception(errorMessage);
          }

          syncLinkedNoteContent(cursor, linkedNotebook, session, fullSync);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    long endTime = System.currentTimeMillis();
    LOG.a("syncLinkedNotebookContent(): " + linkedNotebook.getShareName() + "::" + (endTime - startTime) + "ms");
  }

  /**
   * Retrieve a single note from web
   */
  private void syncLinkedNoteContent(Cursor cursor, LinkedNotebook linkedNotebook, BaseSession session,
                                     boolean fullSync) {
    try {
      long startTime = System.currentTimeMillis();

      ContentResolver contentResolver = getContentResolver();

      // Column indexes follow the order of NOTE_SYNC_PROJECTION. Changing that array means
      // changing these reads as well.
      String noteGuid = cursor.getString(0);
      int noteUsn = cursor.getInt(1);
      int contentLength = cursor.getInt(2);
      String title = cursor.getString(3);
      long taskTime = cursor.getLong(4);
      long dueDate = cursor.getLong(5);
      long completedDate = cursor.getLong(6);
      boolean reminderDue = ReminderUtil.isDueActive(taskTime, dueDate, completedDate);

      LOG.a("Syncing linked note content: " + noteGuid + "of length: " + contentLength);
      Uri noteUri = Uri.withAppendedPath(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, noteGuid),
          "content/enml");

      FileOutputStream outputStream = null;
      BufferedOutputStream bufferedOutput = null;
      boolean failed = false;
      ParcelFileDescriptor pfd = null;
      File dataFile = null;
      try {
        // Delete old content
        dataFile = new File(EvernoteProvider.getNoteContentPath(
            mAccountInfo.userId, noteGuid, true, false));
        // Old content is deleted before the write, so a failed download leaves no file rather than
        // a stale one, and the catch below removes any partial file.
        boolean deleted = dataFile.delete();
        LOG.a("Deleted old content:" + deleted);

        pfd = contentResolver.openFileDescriptor(noteUri, "w");
        outputStream = new FileOutputStream(pfd.getFileDescriptor());
        bufferedOutput = new BufferedOutputStream(outputStream);
        session.writeNoteEnml(noteGuid, bufferedOutput);
        // The data is flushed and synced to disk before the row is marked cached, so a crash
        // cannot leave a cached flag pointing at content that was never written.
        bufferedOutput.flush();
        outputStream.getFD().sync();
        outputStream.close();
        // Set to null so the finally block does not flush and close the stream a second time.
        outputStream = null;
        LOG.a("Wrote content file: " + noteUri);

        // Generate note snippet
        String snippet = NoteGroupCursor.getNoteSnippet(getApplicationContext(), noteGuid, true);
        if (snippet != null) {
          ContentValues values = new ContentValues();
          values.put("snippet", snippet);
          int count = getApplicationContext().getContentResolver().update(SnippetUris.snippets, values,
              "note_guid=?", new String[]{noteGuid});
          // Upsert: the snippet row is inserted only when the update matched nothing.
          if (count == 0) {
            getApplicationContext().getContentResolver().insert(SnippetUris.snippets, values);
          }
        }

        // Mark cached, update local USN
        ContentValues values = new ContentValues();
        values.put("cached", true);
        values.put("usn", noteUsn);
        contentResolver.update(LinkedNotes.linkedNotesUri, values, "guid=?", new String[]{noteGuid});

        // Notify UI
        Intent intent = new Intent("com.evernote.action.CONTENT_DONE");
        intent.putExtra("guid", noteGuid);
        intent.putExtra("title", title);
        intent.putExtra("usn", noteUsn);
        // The index is 1-based for the UI, so the first row reports 1 of count.
        intent.putExtra("index", cursor.getPosition() + 1);
        intent.putExtra("count", cursor.getCount());
        intent.putExtra("linked_notebook_guid", linkedNotebook.getGuid());
        intent.putExtra("notebook_name", linkedNotebook.getShareName());
        intent.putExtra("task_type", fullSync ? 1 : 2);
        intent.putExtra("user_id", mAccountInfo.userId);
        sendOrderedBroadcast(intent, null);

      } catch (IOException e) {
        failed = true;
        LOG.b(e.toString(), e);
      } finally {
        try {
          if (outputStream != null) {
            bufferedOutput.flush();
            outputStream.getFD().sync();
            outputStream.close();
          }
          if (pfd != null) {
            pfd.close();
          }
          if (failed) {
            FileUtils.deleteQuietly(dataFile);
          } else {
            // A reminder notification is raised only when the content was stored successfully.
            if (reminderDue) {
              NotificationUtil.updateReminderNotification(Evernote.getAppContext(), noteGuid,
                  linkedNotebook.getGuid(), new Date(dueDate));
            }
          }
        } catch (IOException e2) {
          // Ignored
        }
      }
      long endTime = System.currentTimeMillis();
      LOG.a("syncLinkedNoteContent(): " + (endTime - startTime) + "ms");
    } catch (Throwable t) {
      // Checked and unchecked throwables both leave the method through rethrow.
      throw rethrow(t);
    }
  }

  /**
   * Download resources for a linked notebook
   */
  private void syncLinkedNotebookResources(LinkedNotebook linkedNotebook, BaseSession session,
                                           ResultHolder resultHolder) throws Exception {
    LOG.a("syncLinkedNotebookResources()");
    long startTime = System.currentTimeMillis();

    // Download linked notebook resources
    String linkedNotebookGuid = linkedNotebook.getGuid();

    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(LinkedResources.linkedResourcesUri,
                                     linkedResourceColumns,
                       "dirty=? AND linked_notebook_guid=? AND cached =? AND (SELECT COUNT(1) FROM linked_notes " +
                           "WHERE guid=note_guid AND is_active=1) > 0",
                      new String[]{String.valueOf(0),
                                   linkedNotebookGuid,
                                   String.valueOf(0)},
                      "usn DESC ");
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          performSync(this);
          // Check if user cancelled sync or SD card was ejected
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String errorMessage = this.getString(R.string.sync_cancelled);
            LOG.a(errorMessage);
            throw new Exception(errorMessage);
          }

          syncLinkedResource(cursor, linkedNotebook, session, resultHolder);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    long endTime = System.currentTimeMillis();
    LOG.a("syncLinkedNotebookResources(): " + (endTime - startTime) + "ms");
  }

  /**
   * Download a single note resource.
   */
  private void syncLinkedResource(Cursor cursor, LinkedNotebook linkedNotebook, BaseSession session,
                                  ResultHolder resultHolder) throws IOException {
    try {
      long startTime = System.currentTimeMillis();

      ContentResolver contentResolver = getContentResolver();

      // Column indexes follow the order of linkedResourceColumns. Index 4 holds the hash blob,
      // which is hex-encoded to name the recognition file.
      String resourceGuid = cursor.getString(0);
      int resourceUsn = cursor.getInt(1);
      String noteGuid = cursor.getString(2);
      boolean hasRecognition = cursor.getInt(3) > 0;

      Uri resourceUri = Uri.withAppendedPath(Uri.withAppendedPath(LinkedResources.linkedResourcesUri, resourceGuid),
          "data");

      FileOutputStream outputStream = null;
      ParcelFileDescriptor pfd = null;
      try {

        pfd = contentResolver.openFileDescriptor(resourceUri, "w");
        outputStream = new FileOutputStream(pfd.getFileDescriptor());
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
        session.writeResourceData(resourceGuid, bufferedOutput);
        // Close failures here are ignored, and the resource still counts as written.
        try {
          bufferedOutput.flush();
          outputStream.getFD().sync();
          outputStream.close();
          // Both handles are set to null once closed, so the outer finally does not close them
          // again.
          outputStream = null;
          if (pfd != null) {
            pfd.close();
            pfd = null;
          }
        } catch (IOException e) {
          // Ignored
        }

        LOG.a("Wrote resource file: " + resourceUri);

        // Download recognition data if any
        if (hasRecognition) {

          Uri recognitionUri = LinkedNotes.linkedNotesUri.buildUpon()
              .appendEncodedPath(noteGuid)
              .appendEncodedPath("resources_recodata")
              .appendEncodedPath(HashUtil.toHex(cursor.getBlob(4)))
              .build();

          ParcelFileDescriptor recognitionPfd = null;
          FileOutputStream recognitionStream = null;
          try {
            recognitionPfd = contentResolver.openFileDescriptor(recognitionUri, "w");
            recognitionStream = new FileOutputStream(recognitionPfd.getFileDescriptor());
            // Recognition data is written in a single call, without a buffer. Any failure
            // propagates before the resource is marked cached.
            recognitionStream.write(session.getResourceRecognition(resultHolder, resourceGuid));
            LOG.a("syncLinkedResource()::downloadedRecoData()::" + recognitionUri);
          } finally {
            if (recognitionStream != null) {
              recognitionStream.getFD().sync();
              recognitionStream.close();
            }

            if (recognitionPfd != null) {
              recognitionPfd.close();
            }
          }
        }

        // Mark cached, update local USN
        ContentValues values = new ContentValues();
        values.put("cached", true);
        // reco_cached is set even when the resource has no recognition data, so these resources
        // are not revisited for it later.
        values.put("reco_cached", true);
        values.put("usn", resourceUsn);
        contentResolver.update(LinkedResources.linkedResourcesUri, values, "guid=?", new String[]{resourceGuid});

        // Notify UI
        Intent intent = new Intent("com.evernote.action.RESOURCE_DONE");
        intent.putExtra("guid", resourceGuid);
        intent.putExtra("note_guid", noteGuid);
        intent.putExtra("usn", resourceUsn);
        intent.putExtra("index", cursor.getPosition() + 1);
        intent.putExtra("count", cursor.getCount());
        intent.putExtra("linked_notebook_guid", linkedNotebook.getGuid());
        intent.putExtra("user_id", mAccountInfo.userId);
        sendOrderedBroadcast(intent, null);

      } catch (IOException e) {
        // An IOException skips the cached update, so the resource stays uncached and is fetched
        // again on the next sync.
        LOG.b(e.toString(), e);
      } finally {
        if (outputStream != null) {
          try {
            outputStream.getFD().sync();
            outputStream.close();
          } catch (IOException e2) {
            // Ignored
          }
        }
        if (pfd != null) {
          pfd.close();
        }
      }
      long endTime = System.currentTimeMillis();
      LOG.a("syncLinkedResource(): " + (endTime - startTime) + "ms");
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }



    private static final String[] SYNC_STATE_PROJECTION = {
            "guid", "usn", "is_active", "dirty",
    };

    private boolean ignoreSyncErrors;

    /**
     * Upsync dirty notebooks
     */
    private boolean syncDirtyNotebooks() {
        boolean limitReached = false;
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;

        try {
            // count the notebooks that already have a server usn
            cursor = resolver.query(
                    Notebooks.notebooksUri,
                    new String[]{"count(*) AS count"},
                    "usn!= ?",
                    new String[]{String.valueOf(0)},
                    null
            );

            if (cursor != null) {
                cursor.moveToFirst();

                // The count covers only notebooks the server already knows (usn not 0), so 250 or
                // more blocks creating new ones while updates of existing notebooks still go
                // through.
                if (cursor.getInt(0) >= 250) {
                    LOG.b("User has exceeded number of allowed notebooks: " + cursor.getInt(0));
                    limitReached = true;
                }
                cursor.close();
            }

            // get list of dirty notebooks
            cursor = resolver.query(
                    Notebooks.notebooksUri,
                    null,
                    "dirty=?",
                    new String[]{String.valueOf(1)},
                    null
            );

            // An empty dirty set returns before any sync record is written; the method returns
            // false on every path, so callers cannot tell whether anything was upsynced.
            if (cursor == null || !cursor.moveToFirst()) {
                // nothing to do
                return false;
            }

            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                final String guid = cursor.getString(cursor.getColumnIndex("guid"));
                final int usn = cursor.getInt(cursor.getColumnIndex("usn"));

                // A notebook with a recorded sync error is skipped on later passes unless
                // ignoreSyncErrors is set, so one failing notebook does not block the rest of the
                // loop.
                if (!ignoreSyncErrors && errorExists(guid, null)) {
                    continue;
                }

                // upsync the notebook
                try {
                    // log that notebook is in the process of being synced
                    upsertSyncRecord(guid, null, 1);

                    // A usn of 0 means the notebook has never reached the server and is created;
                    // any other usn is an update of an existing notebook.
                    if (usn == 0) {
                        if (!limitReached) {
                            // notebook has just been created
                            createNotebook(cursor);
                        } else {
                            // don't create this notebook b/c too many have already been created
                            String name = cursor.getString(cursor.getColumnIndex("name"));
                            // Once the limit is known, new notebooks are not sent at all: the user
                            // is told, and the local notebook is dropped with its notes moved to
                            // the default notebook.
                            recordSyncError(guid, null, "limit reached");
                            NotificationUtil.notifyNotebookUploadFailure(getApplicationContext(), name, guid);

                            // drop the local notebook
                            removeNotebook(guid);
                        }
                    } else {
                        // update an existing notebook
                        updateNotebook(cursor);
                    }

                    // mark notebook as synced
                    recordSyncError(guid, null, null);
                } catch (com.evernote.edam.error.UserException e) {
                    LOG.b("Unable to create/update notebook", e);
                    recordSyncError(guid, null, e.toString());

                    // A server-side LIMIT_REACHED sets limitReached, so every later new notebook
                    // in this pass takes the local drop path instead of calling the server again.
                    if (e.a() == com.evernote.edam.error.EdamErrorCode.LIMIT_REACHED) {
                        LOG.b("User has exceeded number of allowed notebooks");
                        // The cursor row is still the failed notebook here; removeNotebook deletes
                        // it from the provider after this read, so read the name first.
                        String name = cursor.getString(cursor.getColumnIndex("name"));

                        NotificationUtil.notifyNotebookUploadFailure(getApplicationContext(), name, guid);

                        // drop the local notebook
                        removeNotebook(guid);
                        limitReached = true;
                    }

                } catch (com.evernote.edam.error.SystemException e) {
                    LOG.b("Unable to create/update notebook", e);
                    recordSyncError(guid, null, e.toString());
                } catch (Exception e) {
                    LOG.b("Unable to create/update notebook", e);
                    recordSyncError(guid, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }


    /**
     * Upsyncs a dirty notebook that already exists on the server
     * and clears its dirty flag.
     */
    private void updateNotebook(Cursor cursor) throws com.evernote.thrift.protocol.TProtocolException {
        final String guid = cursor.getString(cursor.getColumnIndex("guid"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String stack = cursor.getString(cursor.getColumnIndex("stack"));
        final int old_usn = cursor.getInt(cursor.getColumnIndex("usn"));

        // notebook to send to the server
        com.evernote.edam.type.Notebook notebook = new com.evernote.edam.type.Notebook();
        notebook.a(guid);
        notebook.b(name);
        notebook.c(stack);
        // The flag set here follows whether a stack is present: true for a non-null stack, false
        // when it is null.
        if (stack == null) {
            notebook.a(false);
        } else {
            notebook.a(true);
        }

        // update the notebook
        int new_usn = syncClient.getResult().b(account.getAuthToken(), notebook);

        // flip the dirty bit
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();
        values.put("usn", new_usn);
        values.put("name", notebook.b());
        values.put("dirty", false);
        resolver.update(Notebooks.notebooksUri, values, "guid=?", new String[]{guid});
    }

    /**
     * Create a dirty notebook
     */
    private void createNotebook(Cursor cursor) throws com.evernote.thrift.protocol.TProtocolException {
        final String local_id = cursor.getString(cursor.getColumnIndex("guid"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String stack = cursor.getString(cursor.getColumnIndex("stack"));

        // notebook to create on the server
        com.evernote.edam.type.Notebook notebook = new com.evernote.edam.type.Notebook();
        notebook.b(name);
        notebook.c(stack);

        // Only name and stack are sent; the server assigns the guid and usn returned in the
        // result.
        notebook = account.getNotebook(syncClient, notebook);

        final String remote_id = notebook.a();

        // swap the local guid w/ the remote guid
        ContentResolver resolver = getContentResolver();
        ContentValues values = new ContentValues();

        // The local guid is rewritten to the server guid, so every row that refers to the old guid
        // must be updated after this, or notes, smart tags and shortcuts would point at a notebook
        // that no longer exists.
        values.put("guid", remote_id);
        values.put("usn", notebook.c());
        values.put("name", notebook.b());
        values.put("dirty", false);
        resolver.update(Notebooks.notebooksUri, values, "guid=?", new String[]{local_id});

        // swap the guid of any existing notes
        values.clear();
        values.put("notebook_guid", remote_id);
        resolver.update(Notes.notesUri, values, "notebook_guid=?", new String[]{local_id});

        // fixup smart tag guids
        values.clear();
        values.put("notebook_guid", remote_id);
        resolver.update(SmartTagUris.uri, values, "notebook_guid=?", new String[]{local_id});

        // fix up shortcuts
        values.clear();
        values.put("identifier", remote_id);
        // Only shortcuts of type Notebook carry a notebook guid in identifier; other shortcut
        // types are left alone.
        int count = resolver.update(ShortcutUris.shortcuts, values, "shortcut_type=? AND identifier=?",
                new String[]{"Notebook", local_id});
        if (count > 0) {
            LOG.a((Object) "shortcuts modified due to new notebook, notifying ui...");
            // The notebook cache is reloaded before the broadcast so that listeners see the new
            // guid.
            Evernote.loadNotebookCache(this, true);
            sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
        }

        // tell listeners the notebook now has its server guid
        Intent intent = new Intent("com.evernote.action.NOTEBOOK_UPLOADED");
        intent.putExtra("notebook_guid", remote_id);
        intent.putExtra("old_notebook_guid", local_id);
        // Listeners get both guids, so they can map any old local guid they still hold to the
        // server guid.
        sendOrderedBroadcast(intent, null);
    }

    private void removeNotebook(String guid) {
        // Without a default notebook there is nowhere to move the notes, so nothing is removed
        // rather than leaving orphaned notes.
        if (mAccountInfo == null || mAccountInfo.getDefaultNotebook() == null) {
            return;
        }

        LOG.a((Object) ("handleRemoveNotebook(): removing notebook: " + guid));

        ContentValues values = new ContentValues();
        values.put("notebook_guid", mAccountInfo.getDefaultNotebook());

        try {
            ContentResolver resolver = getContentResolver();

            // make sure that notes aren't orphaned.
            int count = resolver.update(
                    Notes.notesUri,
                    values,
                    "notebook_guid = ?",
                    new String[]{guid}
            );
            LOG.a((Object) ("handleRemoveNotebook(): moved " + count + " notes to the default notebook."));

            // delete the notebook
            count = resolver.delete(
                    Notebooks.notebooksUri,
                    "guid = ?",
                    new String[]{guid}
            );
            LOG.a((Object) ("handleRemoveNotebook(): successfully deleted " + count + " notebooks."));

            // clear shortcuts pointing at that notebook
            count = resolver.delete(ShortcutUris.shortcuts,
                    "shortcut_type = ? AND identifier= ?",
                    new String[]{"Notebook", guid});
            LOG.a((Object) ("handleRemoveNotebook(): successfully deleted " + count + " shortcuts."));
        } catch (Exception e) {
            LOG.b("handleRemoveNotebook(): error removing notebook", e);
            // Errors are reported but not rethrown, so the caller's sync loop keeps going.
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    private void checkAutoUpdate() {
        ReleaseProperties.getInstance(Evernote.getAppContext()).getAppProperty(AppPropertyKey.AUTO_UPDATE_URL);
        if (!AutoUpdate.isAutoUpdateEnabled(Evernote.getAppContext())) {
            LOG.a((Object) "checkAutoUpdate()::no auto update");
        } else if (AutoUpdate.shouldCheckForUpdate(this)) {
            AutoUpdate.checkForUpdate(this);
        }
    }

    /**
     * Maps a user exception from sync to an error type:
     * 1 for limit or quota errors, 3 for ENML validation, 0 otherwise.
     */
    private static int classifySyncError(com.evernote.edam.error.UserException e) {
        int errorType = 0;
        com.evernote.edam.error.EdamErrorCode errorCode = e.a();
        String param = e.b();
        // LIMIT_REACHED counts as type 1 only for the parameters listed; a limit on any other
        // parameter falls through to 0.
        if (errorCode == com.evernote.edam.error.EdamErrorCode.LIMIT_REACHED
                && ("NoteEmailParameters.toAddresses".equals(param)
                || "Notebook".equals(param)
                || "Tag".equals(param)
                || "SavedSearch".equals(param)
                || "Note".equals(param))) {
            errorType = 1;
        } else if (errorCode == com.evernote.edam.error.EdamErrorCode.QUOTA_REACHED) {
            errorType = 1;
        } else if (errorCode == com.evernote.edam.error.EdamErrorCode.ENML_VALIDATION) {
            errorType = 3;
        }
        return errorType;
    }

    /**
     * Returns 3 if the exception message names the ENML validation error code, 1 otherwise.
     */
    private static int getErrorCodeFromMessage(String exceptionMessage) {
        int errorType = 1;
        if (!TextUtils.isEmpty(exceptionMessage)) {
            final int errorCodeStartingIndex = exceptionMessage.indexOf("errorCode:");
            if (errorCodeStartingIndex != -1) {
                // 10 is the length of "errorCode:", so the substring starts right after the label.
                // For "errorCode:ENML_VALIDATION ..." the rest begins with the enum name and gives
                // 3.
                int errorCodeProbablyStarts = errorCodeStartingIndex + 10;
                String errorCodeAsText = exceptionMessage.substring(errorCodeProbablyStarts);
                // Only a prefix match is tested, so text after the code name does not matter; a
                // null, empty or unlabelled message gives 1.
                if (errorCodeAsText.startsWith(String.valueOf(com.evernote.edam.error.EdamErrorCode.ENML_VALIDATION))) {
                    errorType = 3;
                }
            }
        }
        return errorType;
    }

    /**
     * Process exceptions thrown during sync and broadcast the outcome
     * so the UI can display it.
     */
    /** A pass ended well: no error is left to report. */
    private void onSyncSucceeded() {
        lastSyncError = null;
    }

    private void handleSyncError(Throwable t) {
        LOG.b("handleSyncError()::Sync failed", t);

        int usn = 0;

        // A cancel is recognised only by an exact match of the message with the sync_cancelled
        // string; it is reported as SYNC_DONE with success false, not as an error.
        boolean cancelled = getString(R.string.sync_cancelled).equals(t.getMessage());
        if (cancelled) {
            try {
                // The usn is best effort; on failure the broadcast carries 0.
                usn = UsnStore.getUsn(this);
            } catch (Exception e) {
                // ignore
            }

            Intent syncDone = new Intent("com.evernote.action.SYNC_DONE");
            syncDone.putExtra("usn", usn);
            syncDone.putExtra("time_finished", System.currentTimeMillis());
            syncDone.putExtra("success", false);
            syncDone.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
            // Both broadcasts read mAccountInfo.userId directly, so mAccountInfo must be set before any
            // sync error reaches here.
            syncDone.putExtra("user_id", mAccountInfo.userId);
            sendOrderedBroadcast(syncDone, null);
        } else {
            // handle auth error, if there is any
            String msg = handleAuthError(getApplicationContext(), mAccountInfo, t);
            boolean reportError = false;
            if (msg == null) {
                // Timeouts and the communication exception type get a generic message and are not
                // reported, since they are expected network failures.
                if (t instanceof ConnectTimeoutException) {
                    msg = getString(R.string.generic_communications_error);
                } else if (t instanceof com.evernote.thrift.transport.TTransportException) {
                    msg = getString(R.string.generic_communications_error);
                } else {
                    msg = t.getMessage();
                    reportError = true;
                }
            } else {
                // A non-null message means an auth failure, which is always reported.
                reportError = true;
            }

            if (reportError) {
                try {
                    ErrorReporter.report(new ReportedException(t), true);
                } catch (Exception e) {
                }
            }

            Intent errorMsg = new Intent("com.evernote.action.SYNC_ERROR");
            errorMsg.putExtra("type", t.getClass().getName());
            errorMsg.putExtra("message", msg);
            errorMsg.putExtra("time_finished", System.currentTimeMillis());
            errorMsg.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
            errorMsg.putExtra("user_id", mAccountInfo.userId);
            sendOrderedBroadcast(errorMsg, null);
        }
    }

    /**
     * Handles authentication errors thrown by sync operations.  Returns a
     * user facing message for an auth error, or null for any other exception.
     */
    public static String handleAuthError(Context ctx, AccountInfo account, Throwable t) {

        LOG.a("handleAuthError()", t);

        String message = null;

        // did our auth fail?
        if (t instanceof com.evernote.edam.error.UserException) {
            final com.evernote.edam.error.UserException e = (com.evernote.edam.error.UserException) t;
            final com.evernote.edam.error.EdamErrorCode authError = e.a();
            final String errorParameter = e.b();
            // PERMISSION_DENIED and AUTH_EXPIRED count as auth failures only when the parameter is
            // authenticationToken; AUTH_EXPIRED on password is handled separately as an expired
            // password.
            boolean isAuthFailure = authError == com.evernote.edam.error.EdamErrorCode.INVALID_AUTH
                    || (authError == com.evernote.edam.error.EdamErrorCode.PERMISSION_DENIED && "authenticationToken".equals(errorParameter))
                    || (authError == com.evernote.edam.error.EdamErrorCode.AUTH_EXPIRED && "authenticationToken".equals(errorParameter));
            boolean isPasswordFailure = authError == com.evernote.edam.error.EdamErrorCode.AUTH_EXPIRED && "password".equals(errorParameter);

            if (isAuthFailure) {
                // bad auth token: clear it
                if (account != null) {
                    // An empty token marks the account as signed out; a null account skips only
                    // this step, and the schedule reset, notification and revoked check still run.
                    account.setAuthToken2("");
                }

                SyncScheduler.resetSchedule(ctx);
                NotificationUtil.notifyAuthError(ctx);
                RevokedAuthTokenService.scheduleRevokedCheck(ctx);
                message = ctx.getString(R.string.auth_error);
            } else if (isPasswordFailure) {
                LOG.a((Object) "EDAMErrorCode.AUTH_EXPIRED::password");

                // expired password: clear the auth token and store the failure message
                String msg = ctx.getString(R.string.invalid_auth_password_expired_non_en);

                if (account != null) {
                    account.setAuthToken2("");
                    // The failure message is stored with the account so it can be shown again
                    // later; the message returned matches it.
                    account.setAuthFailureMsg(msg);
                }

                SyncScheduler.resetSchedule(ctx);
                NotificationUtil.notifyAuthRevoked(ctx);
                RevokedAuthTokenService.scheduleRevokedCheck(ctx);
                message = msg;
            }
        }

        // Null for any exception that is not a matching auth or password failure, which
        // handleSyncError uses to pick its own message.
        return message;
    }



  private boolean manualSync;

  private AccountInfo mAccountInfo = null;

  @Override
  protected void onHandleIntent(Intent intent) {

    PowerManager.WakeLock wl = null;
    WifiManager.WifiLock locker = null;
    LOG.a((Object)"onHandleIntent()");

    SyncScheduler.getInstance();
    SyncScheduler.handleIntent(getApplicationContext(), intent);

    try {
      hasStorageError = false;
      contentUpdated = false;

      checkAutoUpdate();

      String status = SdCardMonitor.getSdCardStatus(this);
      // A non-empty status means the SD card cannot be used, and syncing is skipped.
      if (!TextUtils.isEmpty(status)) {
        LOG.a((Object)"SD Card not in usable state.  Skip sync+++++++++++++++++++++++++++++++++++++");
        return;
      }

      if (!AccountManager2.getInstance().isActiveAccountReady()) {
        LOG.a((Object)"mAccountInfo is null. Skip sync+++++++++++++++++++++++++++++++++++++");
        return;
      }

      mAccountInfo = AccountManager2.getInstance().getActiveAccount();

      if (mAccountInfo.shouldMigrateThumbnails()) {
        try {
          upgradeThumbnails();
        } catch (Exception ex) {
          // Reporting errors are swallowed so that the original migration exception is the one
          // rethrown.
          try {
            ErrorReporter.report(new ReportedException(ex), true);
          } catch (Exception e) {
          }
          throw ex;
        }
      }

      final long startTime = System.currentTimeMillis();
      final SharedPreferences prefs = PrefUtils.getPrefs(this);

      SyncOptions options = (SyncOptions) intent.getParcelableExtra("com.evernote.extra.EXTRA_SYNC_OPTIONS");
      // Parcelable SyncOptions take precedence. The boolean extras are used only when no options
      // are attached.
      if (options != null) {
        manualSync = SyncMode.MANUAL.equals(options.mode);
        forceUserInfoSync = options.force;
      } else {
        manualSync = intent.getBooleanExtra("manual", false);
        forceUserInfoSync = intent.getBooleanExtra("user_info", false);
      }

      // Once the sync alarm has expired, the timer is disabled and the stop is recorded in
      // preferences. This pass still continues.
      if (SyncScheduler.isSyncAlarmExpired(getApplicationContext())) {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Sync", "SyncService", "sync_alarm_expired", 0);
        PrefUtils.applyEdits(prefs.edit().putBoolean("AUTO_SYNC_STOPPED_DUE_TO_INACTIVITY", true));
        SyncScheduler.getInstance();
        SyncScheduler.setSyncTimerDisabled(getApplicationContext(), true);
        LOG.a((Object)"Sync timer disabled");
      }

      // clean up share dir in new thread
      new Thread(new SyncCleanupRunnable(this)).start();

      // ask EvernoteService to clean up the share dir
      Intent gc = new Intent();
      gc.setAction("com.evernote.action.CLEAN_SHARE_DIR");
      gc.putExtra("user_id", mAccountInfo.userId);
      gc.setClass(getApplicationContext(), EvernoteService.class);
      startService(gc);

      LogUtils.startLogCleanup();

      // Update bootstrap info for this account
      try {
        if (BootstrapManager.updateBootstrapInfoForAccount(this, mAccountInfo)) {
          AnnouncementManager.onLogin(AccountManager2.getInstance().getActiveAccount());
        }
      } catch (UnsupportedClientVersionException e) {
        LOG.b("error updating bootstrap info", e);
      }

      if (isSyncDisabled()) {
        LOG.a((Object)"Will not sync: Sync is disabled.+++++++++++++++++++++++++++++++++++++++");
        return;
      }

      // confirm current connection type; manual syncs skip the wifi-only setting
      if (prefs.getBoolean("wifi_sync_only", false) && !manualSync) {

        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
          locker = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SyncService");
        } else {
          LOG.a((Object)"Will not sync: Wifi is disabled.");
          final Intent syncError = new Intent("com.evernote.action.SYNC_ERROR");
          syncError.putExtra("message", getString(R.string.no_wifi));
          syncError.putExtra("time_finished", System.currentTimeMillis());
          syncError.putExtra("user_id", mAccountInfo.userId);
          sendOrderedBroadcast(syncError, null /* receiverPermission */);
          return;
        }

        // The wifi lock keeps the radio awake for the rest of the sync. It is acquired before the
        // connection check so that every return path releases it in the finally block.
        locker.acquire();
        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // Only an active, connected network whose type name is "WIFI" counts. A null NetworkInfo
        // means no network and also stops the sync.
        if (netInfo == null || !netInfo.isConnected() || !"WIFI".equalsIgnoreCase(netInfo.getTypeName())) {
          LOG.a((Object)"Will not sync: Unable to establish wifi connection.");
          final Intent syncError = new Intent("com.evernote.action.SYNC_ERROR");
          syncError.putExtra("message", getString(R.string.no_wifi));
          syncError.putExtra("time_finished", System.currentTimeMillis());
          syncError.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
          syncError.putExtra("user_id", mAccountInfo.userId);
          sendOrderedBroadcast(syncError, null /* receiverPermission */);

          return;
        }
      }

      final PowerManager powerMgr = (PowerManager) getSystemService(POWER_SERVICE);
      // A partial wake lock keeps the CPU running through the sync. The finally block releases it
      // together with the wifi lock.
      wl = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SyncService");
      wl.acquire();

      // initialize Evernote session and its sync connection
      try {
        account = EvernoteService.getSession2(getApplicationContext(), mAccountInfo);

        if (syncClient != null) {
          // Releases the previous connection's pending state before it is replaced, so a reused
          // service instance starts this pass with a fresh sync connection.
          syncClient.flush();
        }
        syncClient = account.getSyncConnection();
      } catch (Throwable t) {
        handleSyncError(t);
        LOG.a((Object)"Sync failed due to invalid mSession or mSyncConnection");
        return;
      }

      // only a full sync intent runs the sync
      if ("com.evernote.action.FULL_SYNC".equals(intent.getAction())) {
        LOG.a((Object)"Sync start intent invoked.");
        final Intent syncStart = new Intent("com.evernote.action.SYNC_STARTED");
        syncStart.putExtra("user_id", mAccountInfo.userId);
        sendOrderedBroadcast(syncStart, null);
        NoteCleanup.performCleanup(this, mAccountInfo);

        // abort sync if low on storage
        if (!SystemUtils.enoughMemoryToContinue(this)) {
          hasStorageError = true;
          long freeSpace = SystemUtils.getExternalAvailableBytes();
          // The sync aborts only when external free space is known (not negative) and below
          // 15728640 bytes (15 MB). A negative value means free space is unknown, and the sync
          // goes on with hasStorageError set, which skips the notebook and resource download
          // steps.
          if (freeSpace >= 0 && freeSpace < 15728640L) {
            LOG.a((Object)"Aborting Sync due to insufficient SD Card space+++++++++++++++++++++++");
            // broadcast stop status
            final Intent abortedIntent = new Intent("com.evernote.action.SYNC_ERROR");
            abortedIntent.putExtra("message", SystemUtils
                .getInsufficientStorageTitle(getApplicationContext()));
            abortedIntent.putExtra("time_finished", System.currentTimeMillis());
            abortedIntent.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
            abortedIntent.putExtra("user_id", mAccountInfo.userId);
            sendOrderedBroadcast(abortedIntent, null /* receiverPermission */);
            return;
          }
        }

        // runs again while another sync has been requested in the meantime
        while (true) {

          if (paused) {
            LOG.a((Object)"mSyncAgain++++++++++++++++++++++++++++++++++++");
          }
          // Flags are reset at the top of each pass, so requests that arrive during this pass,
          // such as a pause, are seen after it ends.
          paused = false;
          syncCancelled = false;
          lastSyncError = null;
          immediateSyncRequested = false;
          fullSyncRequested = false;

          try {
            // These one-time migrations run inside the sync loop. Each preference flag is removed
            // only after its step succeeds, so a failed step is retried on the next sync.
            if (prefs.getBoolean("sync_stacks", false)) {
              updateNotebookStatuses();
              PrefUtils.applyEdits(prefs.edit().remove("sync_stacks"));
              LOG.a((Object)"Completed one time update of notebooks with stack data");
            }

            if (prefs.getBoolean("SYNC_NOTEBOOK_SHARE_INFO", false)) {
              updateNotebookStatuses();
              PrefUtils.applyEdits(prefs.edit().remove("SYNC_NOTEBOOK_SHARE_INFO"));
              LOG.a((Object)"Completed one time update of notebooks with sync info");
            }

            if (prefs.getBoolean("sync_linked_notebooks", false)) {
              addOrUpdateLinkedNotebooks(getApplicationContext(), account, syncClient);
              PrefUtils.applyEdits(prefs.edit().remove("sync_linked_notebooks"));
              LOG.a((Object)"Completed one time add of linked notebooks");
            }

            if (prefs.getBoolean("move_snippet_to_db", false)) {
              NoteSync.moveSnippetsToDb(getApplicationContext());
              PrefUtils.applyEdits(prefs.edit().remove("move_snippet_to_db"));
              LOG.a((Object)"Completed one time move of snippet to db");
            }

            LOG.a((Object)("syncUserInfo: " + forceUserInfoSync));

            // A metadata failure sends METADATA_ERROR and is rethrown, so no later step in this
            // pass runs.
            try {
              if (syncMetadata()) {
                PrefUtils.applyEdits(prefs.edit().putLong("usn_change_time", System.currentTimeMillis()));
              }
            } catch (Throwable t) {
              sendOrderedBroadcast(new Intent("com.evernote.action.METADATA_ERROR")
                  .putExtra("user_id", mAccountInfo.userId), null);
              throw t;
            }

            if (isFirstSync) {
              showNewFeatureHelp();
            }
            uploadTags();
            syncDirtyNotebooks();
            uploadNoteChanges();
            runPendingSync();

            if (!hasStorageError) {
              try {
                syncAllNotebooksContent(false);
                syncContentClassData();
                syncAllNotebookThumbnails();
              } catch (LowMemoryException e) {
                LOG.b("Low Memory", e);
              }
            }
            // Resource and extra notebook syncs run only for accounts whose privilege is above
            // NORMAL, and only without a storage error.
            if (mAccountInfo.getPrivilege() > com.evernote.edam.type.PrivilegeLevel.NORMAL.a() && !hasStorageError) {
              try {
                syncAllNotebooksContent(true);
                syncAllResources();
              } catch (LowMemoryException e) {
                LOG.b("Low Memory", e);
              }
            }
            uploadLinkedNotebooks();
            syncAllLinkedNotebooks();
            if (mAccountInfo.getPreferencesUsn() == -1) {
              fetchShortcutPreferences();
            }
            // Shortcut logs that caused a local modification are counted before all logs are
            // cleared. This keeps the local update time when shortcuts have not yet synced with
            // the server.
            if (!mAccountInfo.hasShortcutsSynced()) {
              int count = getContentResolver().delete(ShortcutsLogUris.CONTENT_URI, "caused_local_modification=1", null);
              if (count > 0) {
                // We have performed some local modification. Save the timestamp.
                mAccountInfo.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
              }

              // drop all remaining local shortcut logs
              getContentResolver().delete(ShortcutsLogUris.CONTENT_URI, null, null);
            }
            // This is checked again rather than using else, so any state change from the block
            // above is seen before preferences are uploaded.
            if (mAccountInfo.hasShortcutsSynced()) {
              uploadPreferences();
            }

            syncUnsyncedShortcutNotebooks();
            syncLocations();
            LOG.a((Object)("location sync status: " + syncCount + " queries updated " + locationItemsUpdated + " items."));
            // The static location counters are reset after each pass so the next log line shows
            // only that pass's results.
            syncCount = 0;
            locationItemsUpdated = 0;
          } catch (Throwable t) {
            lastSyncError = t;
          }

          // Reminder failures are only logged, so they never change the sync outcome decided
          // below.
          try {
            boolean notified = false;
            // Reminders are scheduled at most once per pass. A full sync request also refreshes
            // reminder notifications, reusing the schedule done for an immediate request if there
            // was one.
            if (immediateSyncRequested) {
              ReminderUtil.startReminderService(getApplicationContext());
              notified = true;
            }
            if (fullSyncRequested) {
              if (!notified) {
                ReminderUtil.startReminderService(getApplicationContext());
              }
              ReminderUtil.updateReminderNotifications(getApplicationContext());
            }
          } catch (Throwable t) {
            LOG.b("SyncService:", t);
          }

          ExternalAppHandler.onSyncFinished();
          if (lastSyncError != null) {
            // The error is reported and the loop ends unless all three hold: the sync was paused,
            // cancelled, and the error message is exactly the localized sync_cancelled string.
            // When they all hold, the pass counts as interrupted for a restart rather than as
            // failed.
            if (!paused || !syncCancelled
                || !getString(R.string.sync_cancelled).equals(lastSyncError.getMessage())) {
              Throwable error = lastSyncError;
              lastSyncError = null;
              LOG.b("Sync failed", error);
              syncCancelled = false;
              handleSyncError(error);
              LOG.a((Object)("Sync completed in " + (System.currentTimeMillis() - startTime) + " ms"));
              break;
            }
            LOG.a((Object)("sync is stopped in middle to restart" + (System.currentTimeMillis() - startTime) + " ms"));
          }
          // A pause requested while the pass ran restarts the whole sequence, with the same
          // startTime, so the logged duration covers every restarted pass.
          if (paused) {
            continue;
          }

          final long finishTime = System.currentTimeMillis();
          LOG.a((Object)("Sync completed in " + (finishTime - startTime) + " ms"));
          // If the USN cannot be read, SYNC_DONE is still sent with usn 0.
          int usn = 0;
          try {
            usn = UsnStore.getUsn(this);
          } catch (Exception e) {
          }

          final Intent syncDone = new Intent("com.evernote.action.SYNC_DONE");
          syncDone.putExtra("usn", usn);
          syncDone.putExtra("time_finished", finishTime);
          syncDone.putExtra("success", true);
          syncDone.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
          syncDone.putExtra("user_id", mAccountInfo.userId);
          sendOrderedBroadcast(syncDone, null /* receiverPermission */);
          onSyncSucceeded();
          LOG.a((Object)"checking for desktop upsell");
          UpsellUtil.checkDesktopUpsell(mAccountInfo);
          LOG.a((Object)"checked for desktop upsell");
          break;
        }
      }

    } catch (Throwable t) {
      LOG.b("Unhandled sync exception", t);
      return;
    } finally {
      // The analytics cleanup is isolated so that a failure there cannot stop the locks from being
      // released.
      try {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().dispatch(this);
      } catch (Exception e) {

      }

      try {
        if (null != wl) {
          wl.release();
        }
        if (null != locker) {
          locker.release();
        }
      } catch (Throwable t) {
        LOG.b("Unhandled exception cleaning up after sync", t);
      }
    }
  }



    /**
     * Send the session usage data.
     */
    private void reportSessionCounts() throws UnsupportedClientVersionException {

        // Nothing is sent when either the tracker or the login info is null; each case is only
        // logged.
        UsageTracker edamUsage = UsageTracker.getInstance();
        if (edamUsage != null) {
            // mAccountInfo is dereferenced without a null check, so this method expects the account to
            // be set before it runs.
            LoginInfo login = mAccountInfo.getLoginInfo();
            if (login != null) {
                int evernoteSessionCount = edamUsage.getLoginSessionCount(login);
                if (evernoteSessionCount > 0) {
                    // The local session count is reset only after reportUsage returns and the
                    // broadcast is sent, so if reportUsage throws, the count is kept and reported
                    // again on a later run.
                    LOG.a((Object) ("Reporting "+evernoteSessionCount+" sessions for user="+mAccountInfo.getUsername()));
                    ClientUsageMetrics usage = new ClientUsageMetrics();
                    usage.setSessionCount(evernoteSessionCount);
                    SyncState result = account.reportUsage(syncClient, usage);
                    Intent logIntent = new Intent("com.evernote.session.SESSION_LOGGED");
                    logIntent.putExtra("EXTRA_SESSION_COUNT_LOGGED", evernoteSessionCount);
                    sendBroadcast(logIntent);
                    edamUsage.resetLoginSession(login);
                    LOG.a((Object) ("Done sending session count:" + evernoteSessionCount + " sync state returned = " + result));
                }
                // Skitch sessions are counted under the Skitch package name, apart from the
                // per-login count above, and are checked even when the Evernote count is zero.
                int skitchSessionCount = edamUsage.getAppSessionCount(MarketApp.SKITCH.getPackageName());
                if (skitchSessionCount > 0) {
                    LOG.a((Object) ("Reporting "+skitchSessionCount+" Skitch sessions"));
                    String serviceHost = mAccountInfo.getServiceHost();
                    String noteStoreUrl = mAccountInfo.getNoteStoreUrl();
                    String webPrefixUrl = mAccountInfo.getWebPrefixUrl();
                    // Skitch usage goes through its own session built from the same account's
                    // host, URLs, user id and token, but with a Skitch user agent and the Skitch
                    // consumer name and secret set on the usage record.
                    EvernoteSession skitchSession = new EvernoteSession(serviceHost,
                            Evernote.buildUserAgent("Skitch"), mAccountInfo.userId, mAccountInfo.getAuthToken(),
                            noteStoreUrl, webPrefixUrl);
                    ClientUsageMetrics usage = new ClientUsageMetrics();
                    usage.setSessionCount(skitchSessionCount);
                    usage.setConsumerName(AuthApp.SKITCH.getConsumerName());
                    usage.setConsumerSecret(AuthApp.SKITCH.getConsumerSecret());
                    SyncState result = skitchSession.reportUsage(skitchSession.getSyncConnection(), usage);
                    edamUsage.resetAppSession(MarketApp.SKITCH.getPackageName());
                    LOG.a((Object) ("Done sending Skitch session count:" + usage + " sync state returned = " + result));
                }
            } else {
                LOG.b("cannot send session count ,login info is null");
            }
        } else {
            LOG.b("cannot send session count, EDAMUsage is null");
        }
    }

    // checks that enough memory is available for the sync
    private void performSync(Context context) throws LowMemoryException {
        // the flag stays set when the memory check throws
        hasStorageError = true;
        SystemUtils.enoughMemoryOrThrow(context);
        hasStorageError = false;
    }

    /**
     * Each flag below is recorded independently, so a user with Android photo and audio notes gets
     * both timestamps.
     */
    private void showNewFeatureHelp() {
        SharedPreferences prefs = PrefUtils.getPrefs(this);
        if (hasAndroidCreatedNotes()) {
            PrefUtils.applyEdits(prefs.edit().putBoolean("existing_user", true));
        }
        if (hasAndroidPhotoNotes()) {
            PromoPrefs.saveTimestamp(this, "fd_new_photo");
        }
        if (hasAndroidAudioNotes()) {
            PromoPrefs.saveTimestamp(this, "fd_new_audio");
        }
        if (hasSkitchNotes()) {
            PromoPrefs.saveTimestamp(this, "fd_new_skitch");
        }
    }

    /**
     * Check if we have any notes skitched on android in the DB.
     * @return True if there are such notes.
     */
    private boolean hasSkitchNotes() {

        // These lookups only test for existence: any row counts as true, and a null cursor or any
        // exception from the query counts as false after logging.
        Cursor c = null;
        ContentResolver resolver = getContentResolver();
        try {
            // The source_app match lowercases the stored value, so mixed-case values match; the
            // source match in the other queries is exact.
            c = resolver.query(Notes.CONTENT_URI,
                    new String[] { "source_app" },
                    "lower(source_app)=?", new String[] { "skitch.android" }, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            LOG.b("Cannot query for notes skitched on android.", e);
        } finally {
            // The cursor is closed in finally so it is released on the early true return as well
            // as after an exception.
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Check if we have any notes in the DB created on android (as opposed to synced from another client).
     * @return True if there are such notes.
     */
    private boolean hasAndroidCreatedNotes() {

        Cursor c = null;
        ContentResolver resolver = getContentResolver();
        try {
            c = resolver.query(Notes.CONTENT_URI,
                    new String[] { "source" },
                    "source=?", new String[] { "mobile.android" }, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            LOG.b("Cannot query for notes created on android.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Check if we have any notes in the DB created on android with audio resources.
     * @return True if there are such notes.
     */
    private boolean hasAndroidAudioNotes() {

        Cursor c = null;
        ContentResolver resolver = getContentResolver();
        try {
            // The EXISTS subquery ties resources to notes by note_guid and upper-cases the mime,
            // so "audio/amr" matches the "AUDIO/%" pattern.
            c = resolver.query(Notes.CONTENT_URI,
                    new String[] { "source" },
                    "source=? AND EXISTS (SELECT mime FROM resources WHERE upper(mime) LIKE ? AND resources.note_guid=notes.guid) ",
                    new String[] { "mobile.android", "AUDIO/%" }, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            LOG.b("Cannot query for android notes with audio.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Check if we have any notes in the DB created on android with photo resources.
     * @return True if there are such notes.
     */
    private boolean hasAndroidPhotoNotes() {

        Cursor c = null;
        ContentResolver resolver = getContentResolver();
        try {
            c = resolver.query(Notes.CONTENT_URI,
                    new String[] { "source" },
                    "source=? AND EXISTS (SELECT mime FROM resources WHERE upper(mime) LIKE ? AND resources.note_guid=notes.guid) ",
                    new String[] { "mobile.android", "IMAGE/%" }, null);
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            LOG.b("Cannot query for android notes with photo.", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * Set the static flag for run a full sync.
     */
    public static void requestFullSync() {
        // Only sets the flag; the sync is not started here.
        fullSyncRequested = true;
    }

    /**
     * Set the static flag for run an immediate sync.
     */
    public static void requestImmediateSync() {
        immediateSyncRequested = true;
    }

    /**
     * A set of options for a given sync operation
     */
    public static class SyncOptions implements Parcelable {

        public static final Parcelable.Creator CREATOR = new SyncOptionsCreator();

        public boolean force;

        public SyncMode mode = SyncMode.BY_APP;

        public SyncOptions() {
        }

        /**
         *
         * @param p source
         */
        public SyncOptions(Parcel p) {
            // Reads fields in the same order writeToParcel writes them: the force flag as an int, then
            // the mode ordinal.
            force = p.readInt() > 0;
            // Stores the enum ordinal, so reordering SyncMode breaks any parcel written before the
            // change.
            mode = SyncMode.values()[p.readInt()];
        }

        /**
         *
         * @param forceSync             force sync
         * @param syncMode              sync mode
         */
        public SyncOptions(boolean forceSync, SyncMode syncMode) {
            force = forceSync;
            mode = syncMode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(force ? 1 : 0);
            dest.writeInt(mode.ordinal());
        }

        /**
         *
         * @return                      true if the sync is neither forced nor
         *                              requested in MANUAL or BY_APP_IMP mode
         */
        public final boolean allowsAutoSync() {
            // Only AUTO or BY_APP without force allows an auto sync.
            return !SyncMode.BY_APP_IMP.equals(mode)
                && !SyncMode.MANUAL.equals(mode)
                && !force;
        }

        @Override
        public boolean equals(Object o) {
            // Throws ClassCastException for any other type and NullPointerException on null. No
            // hashCode override goes with this equals.
            SyncOptions other = (SyncOptions) o;
            return other.mode == mode
                && other.force == force;
        }
    }

    // ---- names other classes use
    public static void addLinkedNotebook(Context context, LinkedNotebook linked, EvernoteSession session, int syncMode) {
        addLinkedNotebook2(context, linked, session, syncMode);
    }

    public static void updateNoteSyncState(Context context, String noteGuid, boolean isLinked) {
        resetNoteSyncState(context, noteGuid);
    }
}
