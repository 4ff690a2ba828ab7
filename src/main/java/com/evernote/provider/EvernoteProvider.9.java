package com.evernote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.AccountInfo;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.client.UsnStore;
import com.evernote.e.e.ca;
import com.evernote.ink.InkExporter;
import com.evernote.search.SearchIndexHelper;
import com.evernote.ui.helper.Pair2;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.SearchUtils;
import com.evernote.util.SystemUtils;
import com.evernote.util.ThumbnailUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvernoteProvider extends ContentProvider
{
  public static String baseDir;
  public static String authority;
  static org.a.a.m logger;
  protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();
  AccountInfo account = null;
  private String cachedValue;

  private static String keyValueFormat;
  private static String keyValuePattern;
  private static int limit;

  private String getOnlineSearchResult2(Context context, AccountInfo account, String grammar, String queryString, boolean notify, SQLiteDatabase database)
  {
    logger.a((Object) ("getOnlineSearchResult()::tokenisedSearchStr=" + grammar));
    // A repeat call with the grammar already being fetched returns null instead of starting a
    // second online search, so callers treat it as no result.
    if (grammar.equals(getCachedValue()))
    {
      logger.a((Object) "getOnlineSearchResult()::already in progress");
      return null;
    }
    try
    {
      setCachedValue(grammar);
      int usn = UsnStore.getUsn(context);
      long searchDefId = -1L;
      int maxNoteUsn = -1;
      int offset = 0;
      int totalNotes;
      // Pages through the server results until the running offset reaches the reported total; a
      // page with no notes adds zero to the offset.
      do
      {
        ca result = SearchUtils.findNotesMetadata(context, account, com.evernote.e.f.k.RELEVANCE.a(), offset, grammar, null, false);
        if (result == null)
        {
          logger.d("getOnlineSearchResult()::No matches returned");
          return null;
        }
        ContentValues values = new ContentValues();
        if (offset == 0)
        {
          List searchedWords = result.c();
          StringBuilder words = null;
          if (searchedWords != null && searchedWords.size() > 0)
          {
            words = new StringBuilder();
            words.append((String) searchedWords.get(0));
            for (int i = 1; i < searchedWords.size(); i++)
              words.append("\n" + (String) searchedWords.get(i));
            logger.d("networkSearch()::This was searched=" + words.toString());
          }
          logger.d("TotalNotes=" + result.a());
          values.put("grammar", grammar);
          values.put("type", Integer.valueOf(0));
          if (words != null)
            values.put("words", words.toString());
          // a stored usn of 0 keeps the definition from being reused as a cache entry
          if (!SearchUtils.isUncacheableQuery(grammar))
            values.put("usn", Integer.valueOf(usn));
          else
            values.put("usn", Integer.valueOf(0));
          searchDefId = database.insert("search_definitions", null, values);
          // Reset to 0 once the definition exists, so any returned note usn above 0 can raise it.
          maxNoteUsn = 0;
        }
        offset += result.b() == null ? 0 : result.b().size();
        totalNotes = result.a();
        List<com.evernote.e.e.d> notes = result.b();
        if (notes != null && notes.size() > 0)
        {
          // Each page's guids go in one transaction; if an insert throws, the error is logged, the
          // page is rolled back, and paging still goes on.
          database.beginTransaction();
          try
          {
            for (com.evernote.e.e.d note : notes)
            {
              int noteUsn = note.b();
              if (noteUsn > maxNoteUsn)
                maxNoteUsn = noteUsn;
              values.clear();
              values.put("search_def_id", Long.valueOf(searchDefId));
              values.put("guid", note.a());
              database.insert("search_results", null, values);
            }
            database.setTransactionSuccessful();
          }
          catch (Exception e)
          {
            logger.b(e.toString(), e);
          }
          database.endTransaction();
        }
      }
      while (offset < totalNotes);
      logger.d("Retrieved " + totalNotes + " results.::searchId=" + searchDefId);
      // A note newer than the local usn means the local copy is behind the server, so a sync is
      // started to fetch it.
      if (maxNoteUsn > usn)
      {
        logger.d("Search has notes that are not up to date.  Starting sync");
        SyncService.startSync(Evernote.getEvernoteApplicationContext(), (SyncOptions) null);
      }
      if (notify)
        context.sendBroadcast(new Intent("com.evernote.action.SEARCH_RESULT_RECEIVED")
            .putExtra("SEARCH_QUERY", grammar).putExtra("SEARCH_QUERY_STRING", queryString));
      // The clause is meant to be appended after "AND" in the notes query by the caller.
      return "notes.guid IN (SELECT guid FROM search_results WHERE search_def_id='" + searchDefId + "')";
    }
    finally
    {
      // Always cleared, even when a page returns null or an exception escapes, so a later search
      // for the same grammar is not blocked for good.
      setCachedValue(null);
    }
  }

  /**
   * Returns true only when the offline index produced a clause; otherwise the online result,
   * possibly null, is appended.
   */
  private boolean appendSearchClause(Context context, String grammar, String query, StringBuilder builder, SQLiteDatabase database, AccountInfo account)
  {
    boolean offline = false;
    if (!SearchUtils.isOfflineSearchEnabled(context))
    {
      builder.append(getOnlineSearchResult2(context, account, grammar, query, false, database));
    }
    else
    {
      String offlineQuery = SearchIndexHelper.getOfflineSearchQuery2(grammar, account);
      if (offlineQuery != null)
        builder.append(offlineQuery);
      // Checks the whole builder, so an offline query that returned null or empty falls back to
      // the online search.
      if (TextUtils.isEmpty(builder.toString()))
        builder.append(getOnlineSearchResult2(context, account, grammar, query, false, database));
      else
        offline = true;
    }
    return offline;
  }

  private Cursor search2(Context context, String query, String[] projection, String selection, String[] selectionArgs, String sortOrder, SQLiteDatabase database, AccountInfo account)
  {
    // Held for the whole search so cache lookup, online inserts and the final query don't
    // interleave with index updates.
    synchronized (SearchIndexHelper.lock)
    {
      logger.d("search()::Searching for: " + query + "::selection=" + selection);
      String grammar = SearchUtils.normalize(query);
      Cursor cursor = null;
      long searchDefId;
      int cachedUsn;
      try
      {
        // Only definitions with usn above 0 are cache hits, which skips the ones stored with 0 as
        // uncacheable.
        cursor = database.query("search_definitions", new String[] { "_id", "usn" }, "grammar=? AND type =? AND linked_notebook_guid IS NULL AND usn >?", new String[] { grammar, String.valueOf(0), String.valueOf(0) }, null, null, null);
        if (cursor != null && cursor.moveToFirst())
        {
          searchDefId = cursor.getLong(cursor.getColumnIndex("_id"));
          cachedUsn = cursor.getInt(cursor.getColumnIndex("usn"));
        }
        else
        {
          cachedUsn = -1;
          searchDefId = -1L;
        }
      }
      finally
      {
        if (cursor != null)
          cursor.close();
      }
      int usn;
      try
      {
        usn = UsnStore.getUsn(context);
      }
      catch (Exception e)
      {
        return null;
      }
      StringBuilder builder = new StringBuilder();
      boolean isOfflineSearch;
      // The cache is reused only while the local usn has not moved past the usn stored with the
      // definition; for example cached 120 with current 120 is a hit, current 121 is a miss.
      if (searchDefId != -1L && usn <= cachedUsn)
      {
        logger.d("Using cached search results.");
        builder.append("notes.guid IN (SELECT guid FROM search_results WHERE search_def_id='" + searchDefId + "' )");
        isOfflineSearch = false;
      }
      else
      {
        isOfflineSearch = appendSearchClause(context, grammar, query, builder, database, account);
      }
      // Covers the online path returning null, which StringBuilder appends as the text "null", so
      // only a truly empty builder is treated as no results.
      if (TextUtils.isEmpty(builder.toString()))
      {
        logger.d("No results found.");
        return null;
      }
      String where = (selection != null ? selection + " AND " : "") + "notes.is_active =1 AND " + builder;
      String groupBy = null;
      String tables = "notes";
      String[] columns;
      if (projection != null)
      {
        QueryProjection queryProjection = buildNotesProjection(null, projection, false);
        columns = queryProjection.projection;
        groupBy = queryProjection.groupBy;
        if (queryProjection.tables != null)
          tables = queryProjection.tables;
      }
      else
      {
        columns = projection;
      }
      long startTime = System.currentTimeMillis();
      // Results are capped at 200 rows.
      Cursor result = database.query(tables, columns, where, selectionArgs, groupBy, null, sortOrder, String.valueOf(200));
      logger.a((Object) ("Actual SearchQuery took " + (System.currentTimeMillis() - startTime) + "ms::isOfflineSearch=" + isOfflineSearch));
      if (result != null)
        logger.d("Found " + result.getCount() + " local results.");
      // offline results are returned right away, the online search refreshes them in the background
      if (isOfflineSearch)
        new Thread(new ProviderTask(this, context, account, grammar, query, database)).start();
      return result;
    }
  }

  private File getInkImageFile(File file, String inkPath) throws FileNotFoundException
  {
    // The rendered PNG sits next to the source file and is reused while it is a readable regular
    // file.
    File inkFile = new File(file.getParent(), file.getName() + "ink.png");
    if (!inkFile.canRead() || !inkFile.isFile())
    {
      FileInputStream input = new FileInputStream(inkPath);
      FileOutputStream output = new FileOutputStream(inkFile);
      try
      {
        Display defaultDisplay = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay();
        // Renders at 95% of the longer screen side, never below 480; for example a 1280x720
        // display gives 1216.
        InkExporter.renderPng(input, Math.max((int) (Math.max(defaultDisplay.getWidth(), defaultDisplay.getHeight()) * 0.95), 480), output);
        logger.d("Wrote ink file: " + inkFile);
      }
      catch (Throwable t)
      {
        logger.d("Failed to render ink file:" + file, t);
      }
      finally
      {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
        }
        try
        {
          // Syncing to disk before close keeps a later reader from seeing a partly written PNG.
          output.getFD().sync();
          output.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    return inkFile;
  }

  private static void initFromContext(Context context)
  {
    SystemUtils.enoughMemoryToContinue2(context);
  }

  /**
   * Returns null for keys not listed in PrefUtils.PREF_TYPES; known keys always get a single-row
   * cursor.
   */
  private static Cursor queryPreference(Context context, AccountInfo account, String key)
  {
    Cursor cursor = null;
    if (PrefUtils.PREF_TYPES.containsKey(key))
    {
      int type = PrefUtils.PREF_TYPES.get(key).intValue();
      SharedPreferences prefs = PrefUtils.getPrefs(context);
      int intValue = 0;
      long longValue = 0L;
      String stringValue = null;
      if (key.equals("is_loggedin"))
      {
        // Logged in means an account with a nonzero userId.
        if (account != null && account.userId != 0)
          intValue = 1;
      }
      else if (key.equals("VIDEO_CAPTURE_ENABLED"))
      {
        intValue = FeatureAvailability.isFeatureAvailable(context, FeatureType.VIDEO_CAPTURE, account) ? 1 : 0;
      }
      else if (account != null && key.equals("username"))
        stringValue = account.getUsername();
      else if (account != null && key.equals("userid"))
        intValue = account.userId;
      else if (account != null && key.equals("shardid"))
        stringValue = account.getShardId();
      else if (account != null && key.equals("privalege"))
        intValue = account.getPrivilege();
      else if (1 == type)
        intValue = prefs.getBoolean(key, false) ? 1 : 0;
      else if (2 == type)
        intValue = prefs.getInt(key, 0);
      else if (3 == type)
        longValue = prefs.getLong(key, 0L);
      else if (4 == type)
        stringValue = prefs.getString(key, null);
      cursor = newPreferenceCursor(type, intValue, longValue, stringValue);
    }
    return cursor;
  }

  private static Cursor newPreferenceCursor(int type, int intValue, long longValue, String stringValue)
  {
    return new SingleRowCursor(type, intValue, longValue, stringValue);
  }

  private static Cursor getThumbnailCursor(Context context, String guid, boolean linked, AccountInfo account)
  {
    BlobRowCursor cursor = null;
    Bitmap bitmap = ThumbnailUtil.getThumbnail2(context, guid, linked, 0, 0, null, -1, true, account);
    if (bitmap != null)
    {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Sized by row bytes rather than width, so any row padding in the bitmap fits the copy.
      byte[] pixels = new byte[bitmap.getRowBytes() * height];
      bitmap.copyPixelsToBuffer(ByteBuffer.wrap(pixels));
      cursor = new BlobRowCursor(width, height, pixels);
    }
    return cursor;
  }

  private static Cursor getLastViewedCursor(Context context)
  {
    Matcher matcher = Pattern.compile(keyValuePattern).matcher(PrefUtils.getPrefs(context).getString("last_viewed_notes", ""));
    ArrayList<String> keys = new ArrayList<>(limit);
    ArrayList<String> guids = new ArrayList<>(limit);
    while (matcher.find())
    {
      String first = matcher.group(1);
      String key = null;
      // The literal "null" stored for a missing key is turned back into a real null.
      if (!first.equals("null"))
        key = matcher.group(1);
      keys.add(key);
      guids.add(matcher.group(2));
    }
    return new ListCursor(guids, keys);
  }

  public static void updateLastViewedNote(Context context, String key, String guid)
  {
    updateLastViewed2(context, key, null, guid);
  }

  /**
   * Moves the entry to the front of the saved list; an empty guid is ignored.
   */
  public static void updateLastViewed2(Context context, String key, String oldGuid, String guid)
  {
    if (TextUtils.isEmpty(guid))
      return;
    List<Pair2<String, String>> list = getLastViewedList(context);
    if (key == null)
      key = "null";
    Pair2<String, String> entry = new Pair2<>(key, guid);
    StringBuilder builder = new StringBuilder();
    builder.append(String.format(keyValueFormat, key, guid));
    if (list != null)
    {
      // A matching pair is dropped from the old list so it appears only once, at the front.
      if (list.contains(entry))
      {
        logger.a((Object) "updateLastViewed, note already in list, so just moving to front");
        list.remove(entry);
      }
      else if (oldGuid != null)
      {
        Iterator<Pair2<String, String>> oldIterator = list.iterator();
        while (oldIterator.hasNext())
        {
          if (oldGuid.equals(oldIterator.next().second))
          {
            logger.a((Object) "updateLastViewed, removing old guid in list");
            oldIterator.remove();
          }
        }
      }
      Iterator<Pair2<String, String>> iterator = list.iterator();
      // The new entry counts as the first, so at most limit entries are saved in all.
      int count = 1;
      do
      {
        if (!iterator.hasNext())
          break;
        Pair2<String, String> pair = iterator.next();
        builder.append(";");
        builder.append(String.format(keyValueFormat, pair.first, pair.second));
        count++;
      }
      while (count < limit);
    }
    logger.a((Object) ("updateLastViewed() - saving pref of: " + builder.toString()));
    SharedPreferences.Editor editor = PrefUtils.getPrefs(context).edit();
    editor.putString("last_viewed_notes", builder.toString());
    PrefUtils.applyEdits(editor);
    new RecentNotesBroadcastThread(context).start();
  }

  /**
   * Returns null when the preference has no matches, and skips entries whose guid is missing or
   * "null".
   */
  private static List<Pair2<String, String>> getLastViewedList(Context context)
  {
    Matcher matcher = Pattern.compile(keyValuePattern).matcher(PrefUtils.getPrefs(context).getString("last_viewed_notes", ""));
    List<Pair2<String, String>> list = null;
    while (matcher.find())
    {
      if (list == null)
        list = new ArrayList<>();
      String key = matcher.group(1);
      String guid = matcher.group(2);
      if ((guid != null) && (!guid.equals("null")))
      {
        if (key == null)
          key = "null";
        list.add(new Pair2<>(key, guid));
      }
    }
    return list;
  }

  private void cleanupOldThumbnails()
  {
    int hasOldThumbnails = 0;
    logger.a((Object) "cleanupOldThumbnailsIfNeeded()");
    try
    {
      File smallThumbnails = new File(getThumbnailsPath(false));
      File largeThumbnails = new File(getThumbnailsPath(true));
      if (smallThumbnails.exists() || largeThumbnails.exists())
        hasOldThumbnails = 1;
    }
    catch (Exception e)
    {
      logger.b("cleanupOldThumbnailsIfNeeded()", e);
    }
    // Cleanup runs on a background thread every time; the toast is posted only when an old
    // thumbnail folder was found.
    new Thread(new ThumbnailCleanupRunnable(this)).start();
    if (hasOldThumbnails != 0)
      new Handler().post(new ProviderRefreshToastRunnable(this));
  }
}
