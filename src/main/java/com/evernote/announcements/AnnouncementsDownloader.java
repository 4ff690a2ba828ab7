/*
 * Keeps stored announcements in step with a remote feed on one background thread, broadcasting
 * intents when work starts, when new items or thumbnails arrive, and (through DownloadThread) when
 * it stops. requestDownload queues a request and starts DownloadThread, which polls the shared
 * queue under queueLock and calls downloadAnnouncements. That method decides from
 * SharedPreferences whether a download is due, then refreshes the list, downloads thumbnails and
 * caches inline images through the DAO. The feed URL and locale string are cached in fields and
 * preferences, and are rebuilt when the configured country or user level changes. Purge checks
 * between steps can abandon a download.
 */
package com.evernote.announcements;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

public class AnnouncementsDownloader {
    /**
     * Process-wide singleton, created lazily by getInstance.
     */
    private static AnnouncementsDownloader instance;
    final Context context;
    /**
     * Guards requests and the hand-off of downloadThread between requestDownload, purgeQueue and
     * DownloadThread.
     */
    final Object queueLock = new Object();
    /**
     * Pending requests. DownloadThread polls one at a time and, after each, drops those whose
     * force flag is false.
     */
    final Queue<DownloadRequest> requests = new LinkedList<DownloadRequest>();
    /**
     * Placeholder returned by HtmlImageGetter for each inline image; stays null if neither filler
     * resource could be loaded.
     */
    Drawable tinyFillerDrawable;
    /**
     * Non-null while a DownloadThread is running; DownloadThread sets it back to null when the
     * queue drains or the thread fails.
     */
    Thread downloadThread;

    private AnnouncementsDao dao;
    /**
     * Set by purgeQueue only while a download is running, and cleared by the first
     * shouldAbandonDownload call that sees it.
     */
    private boolean purgeRequested;
    /**
     * Level used for DAO queries and the user-level change check; replaced on each requestDownload
     * and restored from preferences in getInstance.
     */
    private UserLevel userLevel = UserLevel.FREE;
    /**
     * Cached feed URL; resetPreference nulls it so getUrl reloads or rebuilds it.
     */
    private String url;
    /**
     * Last locale string from getLocaleString, reused while the configured country is unchanged.
     */
    private String cachedLocale;

    private AnnouncementsDownloader(Context context) {
        // Stores the application context, so the singleton holds no reference to the activity or
        // other context passed in.
        this.context = context.getApplicationContext();
        initDao();

        try {
            // The two filler resources are tried in turn; if both are missing the field stays null
            // and inline images get no placeholder drawable.
            tinyFillerDrawable = context.getResources().getDrawable(DrawableResources.tinyFiller);
        } catch (Resources.NotFoundException e) {
            Log.e("AnnouncementsDownloader", "Couldn't load mTinyFillerDrawable", e);
            try {
                tinyFillerDrawable = context.getResources().getDrawable(DrawableResources.fallbackFiller);
            } catch (Resources.NotFoundException ne) {
                Log.e("AnnouncementsDownloader", "Couldn't load mTinyFillerDrawable", ne);
                tinyFillerDrawable = null;
            }
        }
    }

    public static AnnouncementsDownloader getInstance(Context context) {
        // Double-checked creation: the class lock is taken only while no instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AnnouncementsDownloader.class) {
                if (instance == null) {
                    instance = new AnnouncementsDownloader(context);

                    // Restore the user level stored by the last run
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    String userLevel = prefs.getString("Ann_AnnoucnementsLastUserLevel", null);
                    if (userLevel != null) {
                        // valueOf expects a UserLevel constant name; hasUserLevelChanged writes
                        // this key from userLevel.name().
                        instance.userLevel = UserLevel.valueOf(userLevel);
                    }
                }
            }
        }

        return instance;
    }

    private void initDao() {
        // If AnnouncementsDao.getInstance throws, the error is logged and dao stays null. Later
        // calls retry, and downloadAnnouncements and saveAnnouncements check for null.
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    try {
                        dao = AnnouncementsDao.getInstance();
                    } catch (Exception e) {
                        Log.e("AnnouncementsDownloader", "Error getting announcements dao", e);
                    }
                }
            }
        }
    }

    public final boolean isDownloading() {
        // True from the requestDownload call that starts a thread until that thread clears the
        // field.
        return downloadThread != null;
    }

    public final void purgeQueue() {
        synchronized (queueLock) {
            // Pending requests are dropped at once; the flag lets a download already running stop
            // at its next shouldAbandonDownload check.
            requests.clear();
            if (isDownloading()) {
                purgeRequested = true;
            }
        }
    }

    public final void clearPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        // A missing last-download time reads as 0, so the next check finds a download due, and the
        // stored country and user level read as unset.
        ed.remove("Ann_AnnouncementsLastDownloaded");
        ed.remove("Ann_AnnouncementsLastUrl");
        ed.remove("Ann_AnnoucnementsLastCountry");
        ed.remove("Ann_AnnoucnementsLastUserLevel");
        ed.apply();
    }

    private boolean shouldAbandonDownload() {
        // The flag is consumed here, so only the first check after purgeQueue sees it; later
        // checks in the same download look only at the queue.
        if (purgeRequested) {
            purgeRequested = false;
            return true;
        }
        synchronized (queueLock) {
            // A queued request with its purge flag set also abandons the current download; the
            // queue itself is left unchanged here.
            for (DownloadRequest request : requests) {
                if (request.isPurge()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Request that we download the latest announcements.
     *
     * @param forceReloadAll If true, downloads even when a download isn't otherwise due.
     * @param userLevel The user level for the current user.
     */

    public final void requestDownload(boolean forceReloadAll, UserLevel userLevel) {
        // Set before queueing, so the running or next download uses this level for its change
        // check and DAO queries.
        this.userLevel = userLevel;

        synchronized (queueLock) {
            // Queued with purge false. forceReloadAll becomes the request's force flag, which
            // decides whether it survives removeUnkeptRequests.
            requests.add(new DownloadRequest(false, forceReloadAll));
            // The start broadcast is sent on every call, even when a download thread is already
            // running.
            context.sendBroadcast(new Intent("com.evernote.action.ANNOUNCEMENTS_START_DOWNLOAD"));
            // Checked and set under queueLock, the same lock DownloadThread holds when it clears
            // the field, so a new request either joins the running loop or starts a new thread.
            if (downloadThread == null) {
                downloadThread = new DownloadThread(this);
                downloadThread.start();
            }
        }
    }

    /**
     * When a download is ending, we do a scan of the requests queue. For any non-"kept" requests
     * (meaning requests marked force=false), we clear them from the queue so that all we have
     * left are kept requests.
     */
    final void removeUnkeptRequests() {
        // Called by DownloadThread under queueLock, since requests is a plain LinkedList also
        // changed by requestDownload and purgeQueue. Example: a queue of A (force=false) and B
        // (force=true) becomes just B, so unforced requests are served by the download that just
        // ended.
        for (Iterator<DownloadRequest> it = requests.iterator(); it.hasNext();) {
            DownloadRequest request = it.next();
            if (!request.isForce()) {
                it.remove();
            }
        }
    }

    private void throwIfPurged() throws PurgeException {
        // Turns an abandon decision into a PurgeException, which DownloadThread catches to drop
        // the current request.
        if (shouldAbandonDownload()) {
            throw new PurgeException(this, "Abandoning current download request due to purge");
        }
    }

    /**
     * DownloadThread passes the request's purge flag as force and its force flag as
     * forceReloadAll. A true force also makes refreshAnnouncements delete every stored
     * announcement before fetching.
     */
    void downloadAnnouncements(boolean force, boolean forceReloadAll) throws PurgeException, IOException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing timestamp reads as 0, so a first run is always due.
        long lastDownload = prefs.getLong("Ann_AnnouncementsLastDownloaded", 0);

        // Download if needed. We know it's needed if it's been over a day (86400000ms) since we
        // last downloaded, OR if the url has changed, OR if the user level has changed, OR if forced.

        boolean needsDownload = hasUrlChanged() || hasUserLevelChanged() || forceReloadAll || force || lastDownload + 86400000 <= System.currentTimeMillis();

        // hasUrlChanged runs first on every call and zeroes the stored timestamp when the URL
        // changed. Since || short-circuits, hasUserLevelChanged and its preference update run only
        // when the URL is unchanged. Example: last download at t, checked at t + 86400000 ms, is
        // due.
        if (needsDownload) {
            initDao();
            if (dao == null) {
                Log.e("AnnouncementsDownloader", "AnnouncementsDao is null");
            } else {
                // Returns false when a check abandons the refresh. A PurgeException or I/O error
                // is thrown instead, which skips the steps below.
                boolean downloadSucceeded = refreshAnnouncements(force);
                // True unless abandoned or the DAO query fails; an error on a single thumbnail is
                // only logged.
                boolean downloadedAllImages = downloadThumbnails();
                // Its result does not affect the timestamp.
                cacheImages();

                // The timestamp is saved only when both steps return true. Otherwise the previous
                // timestamp stays and a later request checks again whether a download is due.
                if (downloadSucceeded && downloadedAllImages) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putLong("Ann_AnnouncementsLastDownloaded", System.currentTimeMillis());
                    edit.apply();
                }
            }
        }
    }

    private boolean refreshAnnouncements(boolean force) throws PurgeException, IOException {
        // An abandon before any change returns false, leaving stored announcements untouched.
        if (shouldAbandonDownload()) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored purge flag forces a full reload; loadExistingAnnouncements clears the flag once
        // the stored items are deleted.
        boolean purgeFlagged = prefs.getBoolean("Ann_ForceAnnouncementsPurge", false);
        if (purgeFlagged) {
            force = true;
        }

        // Load existing announcements
        HashSet<String> existing = new HashSet<String>();
        List<Announcement> storedAnnouncements;
        try {
            // existing is filled here with the stored short GUIDs, which saveAnnouncements uses to
            // choose between update and insert.
            storedAnnouncements = loadExistingAnnouncements(force, purgeFlagged, existing);
        } catch (Exception e) {
            Log.e("AnnouncementsDownloader", "Unexpected error getting announcements", e);
            throw e;
        }

        try {
            List<Announcement> fetchedAnnouncements;
            long t0 = System.currentTimeMillis();
            Log.d("AnnouncementsDownloader", "starting to download announcements");
            fetchedAnnouncements = fetchAnnouncements(existing);

            // Remove stored announcements that are no longer in the feed.
            if (fetchedAnnouncements == null) {
                // A null result means the fetch was abandoned, so the stored announcements are
                // kept as they are.
                return false;
            }
            // An empty fetched list is not null, so every stored announcement is then deleted.
            // Deletion runs after fetchAnnouncements has already inserted the new items.
            storeNewAnnouncements(storedAnnouncements, fetchedAnnouncements, force);

            ActionCallback ac = AnnouncementsConfig.getActionCallback();
            // The callback runs only when the alert dialog fragment reports that it should show
            // for this user level.
            if (ac != null && AnnouncementsAlertDialogFragment.shouldShow(context, userLevel, false)) {
                ac.onAction();
            }

            Log.d("AnnouncementsDownloader", "done downloading announcements, took=" + (System.currentTimeMillis() - t0) + "ms");
        } catch (Throwable e) {
            Log.e("AnnouncementsDownloader", "Error downloading announcements", e);
            throw e;
        }

        return true;
    }

    private List<Announcement> fetchAnnouncements(HashSet<String> existing) throws PurgeException, IOException {
        String url = getUrl();

        if (shouldAbandonDownload()) {
            return null;
        }

        List<Announcement> fetchedAnnouncements;
        try {
            throwIfPurged();

            AnnouncementFeedParser parser = new AnnouncementFeedParser(url);
            boolean savedSuccessfully = false;

            // Parser errors are logged and rethrown by the catch below; DownloadThread turns an
            // IOException into a network-error broadcast.
            fetchedAnnouncements = parser.fetchAnnouncements(context);
            for (Announcement ann : fetchedAnnouncements) {
                Log.d("AnnouncementsDownloader", ann.toString());
            }

            // Store new announcements if it's deemed necessary
            if (fetchedAnnouncements.size() > 0) {
                // Inserts unseen items and updates known ones; true only if at least one insert
                // happened.
                savedSuccessfully = saveAnnouncements(existing, fetchedAnnouncements);
                // A purge found after saving throws, so the new-announcements broadcast is skipped
                // while the saved rows stay.
                throwIfPurged();

                // If there are new announcements, inform the system that there's new stuff
                if (savedSuccessfully) {
                    Intent i = new Intent("com.evernote.action.NEW_ANNOUNCEMENTS");
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    // The extra counts unread announcements for this user level since the time
                    // stored under AnnouncementsLastLaunched, or since 0 when that is unset.
                    i.putExtra("ExtraNewSinceLastLaunch", dao.countUnreadSince(userLevel, prefs.getLong("AnnouncementsLastLaunched", 0)));
                    context.sendBroadcast(i);
                }
            }
        } catch (Throwable e) {
            Log.e("AnnouncementsDownloader", "IO error getting announcements." + e);
            throw e;
        }
        return fetchedAnnouncements;
    }

    private List<Announcement> loadExistingAnnouncements(boolean force, boolean purgeFlagged, HashSet<String> existing) throws PurgeException {
        initDao();
        List<Announcement> storedAnnouncements = dao.getAllAnnouncements();

        if (force) {
            // A forced load deletes every stored row and empties the list, so every fetched item
            // will be inserted as new.
            deleteAnnouncements(storedAnnouncements);
            storedAnnouncements.clear();

            if (purgeFlagged) {
                // The preference flag is cleared only after the delete, so a failure before this
                // point leaves it set for the next run.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("Ann_ForceAnnouncementsPurge", false).apply();
            }

            // Thrown after the delete and flag reset, so a purge here leaves storage empty.
            throwIfPurged();

            Intent i = new Intent("com.evernote.action.NEW_ANNOUNCEMENTS");
            // Tells listeners the list changed, so views drop the deleted items before the new
            // fetch ends.
            context.sendBroadcast(i);
        }

        // Make note of all stored announcements
        for (Announcement stored : storedAnnouncements) {
            // Short GUIDs are the identity used to match stored and fetched announcements.
            existing.add(stored.getShortGuid());
        }

        return storedAnnouncements;
    }

    private boolean hasUrlChanged() {
        boolean changed;
        // getUrl returns the cached or stored URL and builds one only when neither exists, so on a
        // first run both values come from buildUrl.
        String oldUrl = getUrl();
        // buildUrl also saves the new URL to the field and preferences, so getUrl returns it after
        // this call.
        String newUrl = buildUrl();

        if (oldUrl != null && oldUrl.contentEquals(newUrl)) {
            changed = false;
        } else {
            changed = true;
        }

        Log.i("AnnouncementsDownloader", "hasAnnouncementsUrlChanged=" + changed + (changed ? " new=" + newUrl + " old=" + oldUrl : ""));

        if (changed) {
            // Clear the last download date forcing a redownload
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor edit = prefs.edit();
            // A zero timestamp makes the next check find a download due even without forcing.
            edit.putLong("Ann_AnnouncementsLastDownloaded", 0);
            edit.apply();
        }
        return changed;
    }

    private String getUrl() {
        // Looks in the field first, then the stored preference, then builds a fresh URL.
        if (url != null) {
            Log.d("AnnouncementsDownloader", "getUrl=" + url);
            return url;
        }
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        url = prefs.getString("Ann_AnnouncementsLastUrl", null);
        if (url != null) {
            Log.d("AnnouncementsDownloader", "getUrl=" + url);
            return url;
        }

        return buildUrl();
    }

    /**
     * This url will be used to look for news and feature announcements. The url will be cached
     * for the next app restart.
     */
    private String buildUrl() {
        Log.d("AnnouncementsDownloader", "AnnouncementsLanguage=" + getLocaleString());

        // Example: base B, locale en-GB_US, user id 42 and user name tester give
        // B?platformProduct=android-evernote&locale=en-GB_US&uid=42&debug=tester. A null locale is
        // appended as the text null.
        String url = AnnouncementsConfig.getBaseUrl() + "?platformProduct=android-evernote&locale=" + getLocaleString();
        // uid is added only for a positive id, and debug only for a non-empty user name.
        if (AnnouncementsConfig.getEvernoteUserId() > 0) {
            url += "&uid=" + AnnouncementsConfig.getEvernoteUserId();
        }
        if (!TextUtils.isEmpty(AnnouncementsConfig.getUserName())) {
            url += "&debug=" + AnnouncementsConfig.getUserName();
        }

        Log.d("AnnouncementsDownloader", "buildUrl=" + url);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved so that getUrl on the next run reuses this URL instead of rebuilding it.
        prefs.edit().putString("Ann_AnnouncementsLastUrl", url).apply();

        this.url = url;
        return url;
    }

    private String getLocaleString() {
        // hasCountryChanged is evaluated first, so it runs and records the country on every call,
        // even when a cached locale exists.
        if (!hasCountryChanged() && cachedLocale != null) {
            return cachedLocale;
        }

        Locale locale = getLocale();

        String country = AnnouncementsConfig.getCountryCode();
        // localeCountry is the device locale's country, while country is the configured one; both
        // go into the result.
        String localeCountry = locale.getCountry();

        String language = locale.getLanguage();

        // Without a language, take one spoken in the configured country
        if (TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            // Takes the first available locale that has this country and a non-empty language, in
            // the order getAvailableLocales returns them.
            for (Locale possiblelocale : Locale.getAvailableLocales()) {
                // If we're in the right country and there's a named language here, use it!
                if (country.equals(possiblelocale.getCountry()) && !TextUtils.isEmpty(possiblelocale.getLanguage())) {
                    language = possiblelocale.getLanguage();
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
            // Example: language en, device country GB and configured country US give en-GB_US; an
            // empty device country gives en-_US.
            String localeString = language + "-" + localeCountry + "_" + country;
            Log.e("AnnouncementsDownloader", "Locale=" + localeString);
            cachedLocale = localeString;

            return cachedLocale;
        }

        Log.e("AnnouncementsDownloader", "Error finding country or language from locale!!!! country=" + country + " language=" + language);

        // Reached when the configured country is empty or no language was found.
        return null;
    }

    /**
     * Retrieves the current user's Locale. If none is found, return US.
     *
     * @return the locale
     */
    private static Locale getLocale() {
        Locale l = Locale.getDefault();
        return l != null ? l : Locale.US;
    }

    private boolean hasCountryChanged() {
        boolean changed = false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lastCountryCode = prefs.getString("Ann_AnnoucnementsLastCountry", null);
        String currentCountryCode = AnnouncementsConfig.getCountryCode();

        // A first run records the country and reports a change without touching the download
        // timestamp or URL; later mismatches go through resetPreference.
        if (lastCountryCode == null) {
            changed = true;
            prefs.edit().putString("Ann_AnnoucnementsLastCountry", currentCountryCode).apply();
        } else if (!lastCountryCode.equals(currentCountryCode)) {
            changed = true;
            Log.i("AnnouncementsDownloader", "Country has changed old=" + lastCountryCode + " new=" + currentCountryCode);
            // Stores the new country and clears the cached URL and last-download time, which
            // forces a rebuilt URL and a new download.
            resetPreference("Ann_AnnoucnementsLastCountry", currentCountryCode);

        }

        return changed;
    }

    private boolean hasUserLevelChanged() {
        boolean changed = false;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lastUserLevel = prefs.getString("Ann_AnnoucnementsLastUserLevel", null);
        String currentUserLevel = userLevel.name();

        // With no stored level, the current one is recorded and reported as changed, which makes a
        // first download due.
        if (lastUserLevel == null) {
            changed = true;
            prefs.edit().putString("Ann_AnnoucnementsLastUserLevel", currentUserLevel).apply();
        } else if (!lastUserLevel.equals(currentUserLevel)) {
            changed = true;
            Log.i("AnnouncementsDownloader", "Userlevel has changed old=" + lastUserLevel + " new=" + currentUserLevel);
            // Also clears the URL and timestamp, so the feed is fetched again for the new level.
            resetPreference("Ann_AnnoucnementsLastUserLevel", currentUserLevel);
        }

        return changed;
    }

    private void resetPreference(String key, String value) {
        // Nulling the field sends getUrl to preferences, where the URL is removed below, so the
        // next getUrl rebuilds it.
        url = null;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString(key, value);
        ed.putLong("Ann_AnnouncementsLastDownloaded", 0);
        // Putting a null string removes the key from SharedPreferences.
        ed.putString("Ann_AnnouncementsLastUrl", null);
        ed.apply();
    }

    private boolean downloadThumbnails() {
        initDao();
        try {
            int counter = 1;
            // Broadcasts before processing the 3rd announcement and every 10th one (10, 20, ...),
            // then once at the end, so the grid can show thumbnails while the loop runs.
            for (Announcement ann : dao.getAnnouncementsNeedingImages(userLevel)) {
                if (counter == 3 || counter % 10 == 0) {
                    context.sendBroadcast(new Intent("com.evernote.action.NEW_ANNOUNCEMENTS_THUMBNAILS"));
                }
                counter++;

                // Returns false on abandon; thumbnails already downloaded are kept.
                if (shouldAbandonDownload()) {
                    return false;
                }

                try {
                    dao.downloadThumbnail(ann);
                } catch (Exception e) {
                    // A PurgeException from the DAO is rethrown, but the outer catch below also
                    // takes it, so this method returns false instead of propagating it.
                    if (e instanceof PurgeException) {
                        throw (PurgeException) e;
                    }
                    Log.e("AnnouncementsDownloader", "Error downloading thumbnail for announcement=" + ann, e);
                }
            }
            // The final broadcast covers the announcements processed after the last scheduled one.
            context.sendBroadcast(new Intent("com.evernote.action.NEW_ANNOUNCEMENTS_THUMBNAILS"));
        } catch (Exception e) {
            Log.e("AnnouncementsDownloader", "Error downloading missing announcement thumbnails", e);
            return false;
        }
        return true;
    }

    /**
     * Deletes the stored announcements that are missing from the fetched ones and, if any were
     * deleted or force is set, broadcasts that announcements changed.
     */
    private void storeNewAnnouncements(List<Announcement> existingAnnouncements, List<Announcement> newAnnouncements, boolean force) throws PurgeException {
        HashSet<String> existingGuids = new HashSet<String>();
        // existingGuids holds the short GUIDs of the fetched list.
        for (Announcement a : newAnnouncements) {
            existingGuids.add(a.getShortGuid());
        }

        List<Announcement> newAnnouncementsList = new ArrayList<Announcement>();
        // newAnnouncementsList collects stored announcements absent from the feed, and these are
        // the ones deleted. Example: stored a, b, c and fetched b, c, d delete only a; d was
        // inserted earlier by saveAnnouncements.
        for (Announcement a : existingAnnouncements) {
            if (!existingGuids.contains(a.getShortGuid())) {
                newAnnouncementsList.add(a);
            }
        }

        // With force, the stored list was already emptied, so nothing is deleted here but the
        // broadcast still goes out.
        if (newAnnouncementsList.size() > 0 || force) {
            deleteAnnouncements(newAnnouncementsList);

            // Checked after deleting, so a purge here skips only the broadcast.
            throwIfPurged();

            Intent i = new Intent("com.evernote.action.NEW_ANNOUNCEMENTS");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            i.putExtra("ExtraNewSinceLastLaunch", dao.countUnreadSince(userLevel, prefs.getLong("AnnouncementsLastLaunched", 0)));
            context.sendBroadcast(i);
        }
    }

    private void deleteAnnouncements(List<Announcement> announcements) {
        initDao();
        List<Long> ids = new ArrayList<Long>();
        for (Announcement ann : announcements) {
            ids.add(ann.getId());
        }
        try {
            // Delete errors are logged and swallowed, and callers carry on as if the rows were
            // gone.
            dao.deleteAnnouncements(ids);
        } catch (Exception e) {
            Log.e("AnnouncementsDownloader", "Error deleting announcements", e);
        }
    }

    /**
     * @return true if one or more new announcements were inserted
     */
    private boolean saveAnnouncements(HashSet<String> existingAnnouncements, List<Announcement> newAnnouncements) throws IOException {
        initDao();
        // Returns false without saving, so no new-announcements broadcast follows.
        if (dao == null) {
            Log.w("AnnouncementsDownloader", "AnnouncementsDao is null");
            return false;
        }

        boolean savedOne = false;

        // Save all new announcements to the database and update existing ones
        for (Announcement ann : newAnnouncements) {
            // Make sure the announcement has a shortguid
            if (TextUtils.isEmpty(ann.getShortGuid())) {
                // Items without a short GUID are skipped, since matching and deletion key on it.
                Log.e("AnnouncementsDownloader", "Announcement has no shortGuid=" + ann);
                continue;
            }

            // After an insert the GUID is added to the set, so a duplicate later in the same feed
            // is updated rather than inserted again.
            if (existingAnnouncements.contains(ann.getShortGuid())) {
                dao.update(ann);
            } else {
                savedOne = true;
                dao.insert(ann);
                existingAnnouncements.add(ann.getShortGuid());
            }
        }

        return savedOne;
    }

    private boolean cacheImages() {
        initDao();
        try {
            // Only announcements visible for the current user level are cached.
            List<Announcement> visible = dao.getVisibleAnnouncements(userLevel);
            for (Announcement a : visible) {
                // Returns false on abandon; downloadAnnouncements does not use the result.
                if (shouldAbandonDownload()) {
                    return false;
                }

                try {
                    // Errors for one announcement, including the IllegalArgumentException for an
                    // unset id, are logged and the loop goes on.
                    cacheAnnouncementImages(a);
                } catch (Exception e) {
                    // As in downloadThumbnails, the rethrown PurgeException is caught by the outer
                    // handler and turned into a false return.
                    if (e instanceof PurgeException) {
                        throw (PurgeException) e;
                    }
                    Log.e("AnnouncementsDownloader", "Error caching images for announcement=" + a, e);
                }
            }
        } catch (Exception e) {
            Log.e("AnnouncementsDownloader", "Error caching images for announcements", e);
            return false;
        }
        return true;
    }

    /**
     * Downloads the images referenced by the announcement's content and side bar callouts, and
     * marks the announcement as cached when all of them succeed.
     *
     * @param announcement The announcement we're fetching images for.
     * @return true if every image was downloaded.
     */
    private boolean cacheAnnouncementImages(Announcement announcement) {
        // Images are stored under the announcement's id, so it must already have one; cacheImages
        // logs the thrown error.
        if (announcement.getId() <= 0) {
            throw new IllegalArgumentException("Id for announcement must be set");
        }

        HtmlImageGetter imageGetter = new HtmlImageGetter(this, dao, announcement);

        String content = dao.readContent(announcement);
        // Parsed only for its side effect. Html.fromHtml calls imageGetter.getDrawable for each
        // img tag, which downloads the image and counts failures; the returned text is discarded.
        Html.fromHtml(content, imageGetter, null);

        int failureCount = imageGetter.getFailureCount();
        List<SideBarCallout> callouts = announcement.getSideBarCallouts();
        // Callout image failures are added to the getter's count.
        if (callouts != null && callouts.size() > 0) {
            for (SideBarCallout c : callouts) {
                if (!TextUtils.isEmpty(c.getImage())) {
                    try {
                        dao.downloadImage(announcement.getId(), c.getImage());
                    } catch (Exception e) {
                        Log.e("AnnouncementsDownloader", "Error downloading sidebarcallout image announcement=" + announcement.getId() + " url=" + c.getImage());
                        failureCount++;
                    }
                }
            }
        }

        // Only a pass with no failures marks the announcement cached and saves it; otherwise it is
        // left unchanged.
        if (failureCount == 0) {
            announcement.setCached(true);
            dao.update(announcement);
            Log.d("AnnouncementsDownloader", "Cache done announcement=" + announcement.getId() + " success.");
            return true;
        }
        Log.d("AnnouncementsDownloader", "Cache done announcement=" + announcement.getId() + " " + imageGetter.getFailureCount() + " failures.");
        return false;
    }
}
