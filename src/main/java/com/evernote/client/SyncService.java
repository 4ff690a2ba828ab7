package com.evernote.client;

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
import com.evernote.model.data.LinkedNotebook;
import com.evernote.model.data.NoteResource;
import com.evernote.model.sync.SyncSettings;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.util.TimeConverter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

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
    private SyncSettings chunkFilter;
    private boolean cancelled;
    private boolean contentUpdated;
    Map<String, NoteResource> resources;
    private boolean hasStorageError;
    private boolean forceUserInfoSync;
    private boolean isFirstSync;
    private SyncSession account;
    private ResultHolder syncClient;
    private Throwable lastSyncError;
    private AccountInfo account2;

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
        this.account2 = null;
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
                    com.google.android.apps.analytics.a.a_2.a().a("Sync", "startSync", st[3].toString(), 1);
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
            com.google.android.apps.analytics.a.a_2.a().a("Sync", "startSync", "skipsync", 1);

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

        this.account2 = null;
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
}
