package com.evernote.client;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.login.LoginInfo;
import com.evernote.help.PromoPrefs;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.thrift.type.Account2;
import com.evernote.thrift.type.SyncSettings;
import com.evernote.thrift.type.SyncState;
import com.evernote.util.LowMemoryException;
import com.evernote.util.MarketApp;
import com.evernote.util.SystemUtils;
import com.evernote.util.UsageTracker;

public class SyncService extends IntentService {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

    public static int syncCount = 0;
    private EvernoteSession account = null;
    private ResultHolder syncClient = null;
    private boolean hasStorageError;

    private SyncSettings chunkFilter;

    /**
     * Volatile so that a request set from another thread is seen by the service thread that reads
     * these flags.
     */
    private static volatile boolean fullSyncRequested = false;
    private static volatile boolean immediateSyncRequested = false;

    /**
     * Coordinates are rounded to 3 decimal places, e.g. 40.71283 becomes 40.713.
     */
    private static final String[] LOCATION_PROJECTION =
        new String[] {
            "ROUND(latitude, 3) AS ROUNDED_LAT",
            "ROUND(longitude, 3) AS ROUNDED_LNG",
        };

    private static final String[] LOCATION_ROUNDED_PROJECTION =
        new String[] {
            "ROUND(latitude, 3) AS ROUNDED_LAT",
            "ROUND(longitude, 3) AS ROUNDED_LNG",
        };

    private static final String[] noteResourceColumns = new String[]{
        "guid",
        "usn",
        "note_guid",
        "has_recognition",
        "hash",
        "length",
    };

    /**
     * Unlike noteResourceColumns, this set has no "length" column.
     */
    private static final String[] linkedResourceColumns = new String[]{
        "guid",
        "usn",
        "note_guid",
        "has_recognition",
        "hash"
    };

    private AccountInfo account2 = null;

    /**
     * Send the session usage data.
     */
    private void reportSessionCounts() {

        // Nothing is sent when either the tracker or the login info is null; each case is only
        // logged.
        UsageTracker edamUsage = UsageTracker.getInstance();
        if (edamUsage != null) {
            // account2 is dereferenced without a null check, so this method expects the account to
            // be set before it runs.
            LoginInfo login = account2.getLoginInfo();
            if (login != null) {
                int evernoteSessionCount = edamUsage.getSessionCount(login);
                if (evernoteSessionCount > 0) {
                    // The local session count is reset only after reportUsage returns and the
                    // broadcast is sent, so if reportUsage throws, the count is kept and reported
                    // again on a later run.
                    LOG.a((Object) ("Reporting "+evernoteSessionCount+" sessions for user="+account2.getUsername()));
                    Account2 usage = new Account2();
                    usage.setSessionCount(evernoteSessionCount);
                    SyncState result = account.reportUsage(syncClient, usage);
                    Intent logIntent = new Intent("com.evernote.session.SESSION_LOGGED");
                    logIntent.putExtra("EXTRA_SESSION_COUNT_LOGGED", evernoteSessionCount);
                    sendBroadcast(logIntent);
                    edamUsage.resetSessionCount(login);
                    LOG.a((Object) ("Done sending session count:" + evernoteSessionCount + " sync state returned = " + result));
                }
                // Skitch sessions are counted under the Skitch package name, apart from the
                // per-login count above, and are checked even when the Evernote count is zero.
                int skitchSessionCount = edamUsage.getAppSessionCount(MarketApp.SKITCH.getPackageName());
                if (skitchSessionCount > 0) {
                    LOG.a((Object) ("Reporting "+skitchSessionCount+" Skitch sessions"));
                    String serviceHost = account2.getServiceHost();
                    String noteStoreUrl = account2.getNoteStoreUrl();
                    String webPrefixUrl = account2.getWebPrefixUrl();
                    // Skitch usage goes through its own session built from the same account's
                    // host, URLs, user id and token, but with a Skitch user agent and the Skitch
                    // consumer name and secret set on the usage record.
                    EvernoteSession skitchSession = new EvernoteSession(serviceHost,
                            Evernote.buildUserAgent("Skitch"), account2.userId, account2.getAuthToken(),
                            noteStoreUrl, webPrefixUrl);
                    Account2 usage = new Account2();
                    usage.setSessionCount(skitchSessionCount);
                    usage.setConsumerName(AuthApp.SKITCH.getConsumerName());
                    usage.setConsumerSecret(AuthApp.SKITCH.getConsumerSecret());
                    SyncState result = skitchSession.reportUsage(skitchSession.getClient(), usage);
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
        SystemUtils.enoughMemoryOrThrow2(context);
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

}
