/*
 * Builds PhotoGroups from MediaStore images taken in the past week, or since a later given time,
 * when an account is active. URIs the user rejected sit in a static LinkedHashSet persisted as one
 * comma-separated preference; loadDoNotConsiderUris fills it and both entry points call it before
 * use. Each remaining photo is first offered to the caller's calendar groups, and the rest are
 * chained into runs by size, time gap, location and count, each finished run becoming a PhotoGroup
 * appended to the caller's list.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class PhotoGroupUtils
{
    private static final m LOG;
    public static String[] PROJECTION_COLUMNS;
    /**
     * Null until first loaded. Insertion order lets addDoNotConsiderUris treat the first entries
     * as oldest; re-adding a URI already present does not move it, so its age counts from first
     * insertion.
     */
    private static LinkedHashSet<String> doNotConsiderUris = null;

    static
    {
        LOG = LoggerFactory.getLogger(PhotoGroupUtils.class.getSimpleName());
        // addPhotoGroups reads columns by index, so this order matters: 0 is _id, 1 datetaken, 3
        // latitude, 4 longitude.
        PROJECTION_COLUMNS = new String[] { "_id", "datetaken", "_data", "latitude", "longitude", "_size", "date_added" };
    }

    private static void loadDoNotConsiderUris(Context paramContext)
    {
        if (doNotConsiderUris == null)
        {
            doNotConsiderUris = new LinkedHashSet<String>();
            String str = paramContext.getSharedPreferences("PhotoGroupUtils", Context.MODE_PRIVATE).getString("PREF_DO_NOT_CONSIDER_URI_LIST", null);
            if (str != null)
            {
                // Empty pieces, as from a doubled or trailing comma, are skipped, so "a,,b," loads
                // two URIs.
                String[] arrayOfString = str.split(",");
                if ((arrayOfString != null) && (arrayOfString.length > 0))
                {
                    int i = arrayOfString.length;
                    for (int j = 0; j < i; j++)
                    {
                        String uri = arrayOfString[j];
                        if (!TextUtils.isEmpty(uri))
                            doNotConsiderUris.add(uri);
                    }
                }
            }
        }
    }

    /**
     * Adds the URIs to the reject set, trims it to 100 entries and rewrites the whole preference
     * string; a null or empty list changes nothing beyond loading the set.
     */
    protected static void addDoNotConsiderUris(Context paramContext, List<Uri> paramList)
    {
        Log.d("PhotoGroupUtils", "addToDoNotConsiderUri()");
        loadDoNotConsiderUris(paramContext);
        if ((paramList != null) && (!paramList.isEmpty()))
        {
            StringBuilder localStringBuilder = new StringBuilder("");
            for (Uri localUri : paramList)
                doNotConsiderUris.add(localUri.toString());
            int i = doNotConsiderUris.size();
            // keep only the newest 100 entries
            if (i > 100)
            {
                Iterator<String> localIterator = doNotConsiderUris.iterator();
                // Example: 103 entries make i equal 3, so the three first-inserted URIs are
                // removed and 100 remain.
                for (i -= 100; (i > 0) && (localIterator.hasNext()); i--)
                {
                    localIterator.next();
                    localIterator.remove();
                }
            }
            SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("PhotoGroupUtils", Context.MODE_PRIVATE);
            Iterator<String> localIterator = doNotConsiderUris.iterator();
            StringBuilder localBuilder = new StringBuilder("");
            boolean bool = true;
            while (localIterator.hasNext())
            {
                if (bool)
                    bool = false;
                else
                    localBuilder.append(",");
                localBuilder.append(localIterator.next());
            }
            PrefUtils.applyEdits(localSharedPreferences.edit().putString("PREF_DO_NOT_CONSIDER_URI_LIST", localBuilder.toString()));
        }
    }

    /**
     * Returns the time the scan began, or 0 with no active account, in which case nothing is
     * queried and the list is untouched; the time is returned even if the query fails or finds
     * nothing.
     */
    public static long addPhotoGroups(Context paramContext, ArrayList<SmartGroup> paramArrayList, long sinceTime)
    {
        Log.d("PhotoGroupUtils", "addPhotoGroups()::sinceTime=" + sinceTime);
        loadDoNotConsiderUris(paramContext);
        List<GridLocation> commonLocations = LocationPrefs.loadLocations(paramContext);
        AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
        long currentTimeMillis;
        if ((AccountManager2.getInstance().hasActiveAccount()) && (accountInfo != null))
        {
            // Per-group byte cap: 104857600 is 100 MiB and 26214400 is 25 MiB; a run closes when
            // adding a photo's sizeBytes would exceed it.
            long maxGroupSize = accountInfo.isAboveNormalPrivilege() ? 104857600L : 26214400L;
            long currentGroupSize = 0L;
            currentTimeMillis = System.currentTimeMillis();
            long weekAgo = currentTimeMillis - 604800000L;
            Cursor cursor = null;
            try
            {
                // The bound is the later of sinceTime and seven days (604800000 ms) ago: sinceTime
                // two days ago gives two days ago, ten days ago gives one week ago, and 0 means
                // one week ago.
                cursor = getPhotoCursor(paramContext, sinceTime != 0L ? Math.max(weekAgo, sinceTime) : weekAgo);
                if ((cursor != null) && (cursor.moveToFirst()))
                {
                    Log.d("PhotoGroupUtils", "addPhotoGroups()::count=" + cursor.getCount());
                    ArrayList<SmartGroup.PhotoItem> pendingItems = new ArrayList<SmartGroup.PhotoItem>();
                    Iterator<SmartGroup> groupIterator;
                    if (paramArrayList == null)
                        groupIterator = null;
                    else
                        groupIterator = paramArrayList.subList(0, paramArrayList.size()).iterator();
                    // groupIterator only marks that a caller list exists; calendar searches run
                    // over this copy, taken before any PhotoGroup is appended, so only the
                    // caller's original groups are offered photos.
                    List<SmartGroup> existingGroups = paramArrayList == null ? null : new ArrayList<SmartGroup>(paramArrayList);
                    SmartGroup calendarGroup = null;
                    long lastTimestamp = 0L;
                    Double lastLatitude = null;
                    Double lastLongitude = null;
                    do
                    {
                        DatabaseUtils.dumpCurrentRow(cursor);
                        // The external images URI plus the _id column; its string form is what the
                        // reject set holds.
                        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(0));
                        if (doNotConsiderUris.contains(uri.toString()))
                        {
                            Log.d("PhotoGroupUtils", "uri already rejected by user" + uri.toString());
                        }
                        else
                        {
                            SmartGroup.PhotoItem item = new SmartGroup.PhotoItem(uri);
                            item.caption = "";
                            item.timestamp = cursor.getLong(1);
                            String latitude = cursor.getString(3);
                            String longitude = cursor.getString(4);
                            // Coordinates are parsed only when both columns are non-empty; a value
                            // Double.valueOf cannot parse throws and ends the scan through the
                            // catch below.
                            if ((!TextUtils.isEmpty(latitude)) && (!TextUtils.isEmpty(longitude)))
                            {
                                item.latitude = Double.valueOf(latitude);
                                item.longitude = Double.valueOf(longitude);
                            }
                            // photos that belong to a calendar group are not grouped again
                            boolean addedToCalendarGroup = false;
                            if (groupIterator != null)
                            {
                                if ((calendarGroup != null) && (calendarGroup.groupType == "CalendarGroup") && (calendarGroup.addItem(item, false)))
                                {
                                    addedToCalendarGroup = true;
                                }
                                else
                                {
                                    // The cached calendar group declined, so each original
                                    // CalendarGroup is offered the photo in order; on a full miss
                                    // calendarGroup ends null.
                                    groupIterator = existingGroups.iterator();
                                    while (groupIterator.hasNext())
                                    {
                                        calendarGroup = groupIterator.next();
                                        if ((calendarGroup.groupType == "CalendarGroup") && (calendarGroup.addItem(item, false)))
                                        {
                                            addedToCalendarGroup = true;
                                            break;
                                        }
                                        calendarGroup = null;
                                    }
                                }
                            }
                            if (!addedToCalendarGroup)
                            {
                                boolean fitsWithinSize = item.sizeBytes + currentGroupSize <= maxGroupSize;
                                // 900000 ms is 15 minutes: with the previous photo at 10:00, a
                                // 9:50 photo fits and a 9:40 one does not, while any later photo
                                // fits.
                                boolean fitsWithinTime = lastTimestamp - 900000L <= item.timestamp;
                                boolean fitsWithinLocation = false;
                                boolean sameGroupAsLast;
                                boolean locationHasHigherWeight;
                                if (fitsWithinSize)
                                {
                                    if ((lastLatitude == null) && (lastLongitude == null))
                                    {
                                        fitsWithinLocation = true;
                                        locationHasHigherWeight = false;
                                    }
                                    else if ((lastLatitude != null) && (lastLongitude != null) && (item.latitude != null) && (item.longitude != null))
                                    {
                                        // Coordinates match by integer part, truncated toward
                                        // zero: 40.1 and 40.9 match, and so do -0.5 and 0.5, both
                                        // becoming 0.
                                        fitsWithinLocation = (lastLongitude.intValue() == item.longitude.intValue()) && (lastLatitude.intValue() == item.latitude.intValue());
                                        // Location outweighs time only in a grid cell absent from
                                        // the saved common locations.
                                        locationHasHigherWeight = !commonLocations.contains(new GridLocation(item.latitude.intValue(), item.longitude.intValue(), 0));
                                    }
                                    else
                                    {
                                        fitsWithinLocation = false;
                                        locationHasHigherWeight = false;
                                    }
                                    // Order of rules: more than 30 pending photos starts a new
                                    // run, so a run holds at most 31; a location match in an
                                    // uncommon cell keeps the photo even past 15 minutes;
                                    // otherwise the time window decides. A photo over the size cap
                                    // always starts a new run.
                                    if (pendingItems.size() > 30)
                                        sameGroupAsLast = false;
                                    else if ((fitsWithinLocation) && (locationHasHigherWeight))
                                        sameGroupAsLast = true;
                                    else if (fitsWithinTime)
                                        sameGroupAsLast = true;
                                    else
                                        sameGroupAsLast = false;
                                }
                                else
                                {
                                    locationHasHigherWeight = false;
                                    sameGroupAsLast = false;
                                }
                                Log.d("PhotoGroupUtils", "photoUri=" + uri + "::fitsWithinSize=" + fitsWithinSize + "::fitsWithinTime=" + fitsWithinTime + "::fitsWithinLocation=" + fitsWithinLocation + "::sameGroupAsLast=" + sameGroupAsLast + "::locationHasHigherWeight=" + locationHasHigherWeight);
                                // The group takes a copy of the pending run so clearing
                                // pendingItems does not empty it; the current photo then starts
                                // the next run.
                                if (!sameGroupAsLast)
                                {
                                    PhotoGroup photoGroup = new PhotoGroup(paramContext, new ArrayList<SmartGroup.PhotoItem>(pendingItems));
                                    photoGroup.recalculateBounds();
                                    paramArrayList.add(photoGroup);
                                    pendingItems.clear();
                                    currentGroupSize = 0L;
                                    Log.d("PhotoGroupUtils", "creating new group::count=" + photoGroup.items.size());
                                }
                                pendingItems.add(item);
                                lastTimestamp = item.timestamp;
                                lastLatitude = item.latitude;
                                lastLongitude = item.longitude;
                                currentGroupSize += item.sizeBytes;
                            }
                        }
                    }
                    while (cursor.moveToNext());
                    // Flushes the last run, which the loop closes only when a later photo fails to
                    // join it.
                    if (pendingItems.size() > 0)
                    {
                        PhotoGroup photoGroup = new PhotoGroup(paramContext, new ArrayList<SmartGroup.PhotoItem>(pendingItems));
                        photoGroup.recalculateBounds();
                        paramArrayList.add(photoGroup);
                        pendingItems.clear();
                        Log.d("PhotoGroupUtils", "creating new group" + photoGroup.items.size());
                    }
                }
            }
            catch (Exception localException)
            {
                Log.e("PhotoGroupUtils", "addPhotoGroups()::error=", localException);
            }
            finally
            {
                if (cursor != null)
                    cursor.close();
            }
        }
        else
        {
            currentTimeMillis = 0L;
        }
        return currentTimeMillis;
    }

    /**
     * Requests images taken after the bound, adding limit=50 to the URI and sorting by _id then
     * datetaken, both descending, and saves the current time as LAST_SYNCED_TIME_PHOTO in the
     * default preferences.
     */
    private static Cursor getPhotoCursor(Context paramContext, long sinceTimeMs)
    {
        LOG.a((Object)("getPhotoCursor()::sinceTimeMS=" + sinceTimeMs));
        SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(paramContext);
        long now = System.currentTimeMillis();
        Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("limit", String.valueOf(50)).build();
        // A zero bound falls back to the stored sync time, or to seven days ago if none is stored.
        long sinceTime = sinceTimeMs == 0L ? localSharedPreferences.getLong("LAST_SYNCED_TIME_PHOTO", now - 604800000L) : sinceTimeMs;
        Cursor localCursor = null;
        try
        {
            localCursor = paramContext.getContentResolver().query(localUri, PROJECTION_COLUMNS, "datetaken > ?", new String[] { String.valueOf(sinceTime) }, "_id DESC , datetaken DESC");
            // The sync time is saved only when the query call does not throw; a throwing query
            // leaves it unchanged and returns null, which addPhotoGroups treats as no photos.
            localSharedPreferences.edit().putLong("LAST_SYNCED_TIME_PHOTO", now).commit();
        }
        catch (Exception localException)
        {
        }
        return localCursor;
    }
}
