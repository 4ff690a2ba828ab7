package com.evernote.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.android.hashing.ContextHolder;
import com.evernote.android.hashing.HashUtil;
import com.evernote.resource.Resource;
import com.evernote.enml.ContentRenderer;
import com.evernote.enml.EnmlContentBasic;
import com.evernote.enml.EnmlTagHandler;
import com.evernote.enml.ImageResourceWriter;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources2;
import com.evernote.search.SearchIndexHelper;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.ResourceUrlResolver;
import com.evernote.util.SearchUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class EvernoteProvider extends ContentProvider {
  public static String baseDir;
  public static String authority;
  protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();
  private static final String[] resourceColumns;
  private static final String[] linkedResourceColumns;
  private static final String[] noteColumns;
  private static final String[] linkedNoteColumns;
  static org.a.a.m logger;
  /**
   * Only the first six characters of the name prefix are kept, giving "^note-v.+html$". This
   * matches every generated HTML file of any version or filter set, including current ones.
   */
  private static final String NOTE_FILE_PATTERN = "^" + "note-v5-3-1-".substring(0, 6) + ".+html$";
  AccountInfo account = null;
  SQLiteOpenHelper dbHelper;
  private String lastQuery;

  public static String getThumbnailsPath(boolean isLinked) {
    return isLinked ? getBasePath() + "/linked/notethumbs" : getBasePath() + "/notethumbs";
  }

  private static String notNullClause(String col) {
    return col + " IS NOT NULL AND " + col + " <> \"\"";
  }

  public static String getDirtyDataPath() {
    String dirtyDataPath = getBasePath() + "/unsaved_notes";
    File file = new File(dirtyDataPath);
    if (!file.isDirectory()) {
      logger.d("getDirtyDataPath " + file);
      file.mkdirs();
    }
    return dirtyDataPath;
  }

  public static String getTrashPath(boolean doMkDirs) {
    String trashPath = getBasePath() + "/.trash";
    if (doMkDirs) {
      File file = new File(trashPath);
      if (!file.isDirectory()) {
        logger.d("Making trash directory " + file);
        file.mkdirs();
      }
    }
    return trashPath;
  }

  public static void initializeStorage(Context c) {
    try {
      LoggerFactory.createNoMediaFile(c);
    } catch (Exception e) {
      logger.b("", e);
    }
  }

  public static String getBasePath() {
    return LoggerFactory.getLogDirectory(Evernote.getAppContext());
  }

  public static String getUserPath(int userId, boolean doMkDirs) {
    String path = getBasePath() + "/user-" + String.valueOf(userId);
    if (doMkDirs) {
      File file = new File(path);
      if (!file.isDirectory()) {
        logger.d("getUserPath= " + file);
        file.mkdirs();
      }
    }

    return path;
  }

  /**
   * Construct the notes directory name for a note.
   */
  private static String getNotesDirPath(int userId, boolean isLinked, boolean doMkDirs) {
    String path;
    if (isLinked) {
      path = getUserPath(userId, false) + "/linked/notes";
    } else {
      path = getUserPath(userId, false) + "/notes";
    }
    if (doMkDirs) {
      File file = new File(path);
      if (!file.isDirectory()) {
        logger.d("Making notes directory " + file);
        file.mkdirs();
      }
    }
    return path;
  }

  /**
   * Construct the note directory name for a note.
   */
  public static String getNotePath2(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    StringBuilder path = new StringBuilder();
    // The guid must have at least three characters, or substring throws. For example, guid
    // "abcdef" gives ".../notes/abc/abcdef".
    path.append(getNotesDirPath(userId, isLinked, doMkDirs)).append("/").
        append(noteGuid.substring(0, 3)).append("/").
        append(noteGuid).toString();
    if (doMkDirs) {
      try {
        File file = new File(path.toString());
        if (!file.isDirectory()) {
          file.mkdirs();
        }
      } catch (Exception e) {
        logger.d("getNotePath(): " + e.toString());
      }
    }
    return path.toString();
  }

  public static String getNoteFolder(int userId, String guid, boolean doMkDirs) {
    StringBuilder path = new StringBuilder();
    // This uses the same three-character bucket as getNotePath2, but under unsaved_notes, which is
    // always created.
    path.append(getUnsavedNotesPath(userId)).append("/").
        append(guid.substring(0, 3)).append("/").
        append(guid).toString();
    if (doMkDirs) {
      File file = new File(path.toString());
      if (!file.isDirectory()) {
        file.mkdirs();
      }
    }
    return path.toString();
  }

  /**
   * Construct the note draft directory name for a note.
   */
  public static String getDraftPath(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    String path = getNotePath2(userId, noteGuid, isLinked, doMkDirs) + "/draft";
    if (doMkDirs) {
      File file = new File(path);
      if (!file.isDirectory()) {
        file.mkdirs();
      }
    }
    return path;
  }

  /**
   * Construct the note content filename with an absolute path
   */
  public static String getNoteContentPath(int userId, String noteGuid, boolean isLinked, boolean doMkDirs) {
    String contentPath;
    String draftPath;
    String noteRoot = getNotePath2(userId, noteGuid, isLinked, doMkDirs);
    // A draft ENML takes precedence over the saved content when it exists.
    File draftEnmlFile = new File(draftPath = noteRoot + "/draft/content.enml");
    if (draftEnmlFile.exists()) {
      contentPath = draftPath;
    } else {
      contentPath = noteRoot + "/content.enml";
    }
    return contentPath;
  }

  /**
   * Construct the resource filename with an absolute path.
   */
  public static String getResourcePath(int userId, String noteGuid, String hash, boolean isLinked, boolean doMkDirs) {
    // This never creates directories, whatever doMkDirs says.
    String notePath = getNotePath2(userId, noteGuid, isLinked, false);
    String datName = getDatFileName(hash);
    File draftFile = new File(notePath + "/draft");
    // If a draft directory exists, the resource path points into it even when that .dat file is
    // only present at the note root.
    return draftFile.exists() && draftFile.isDirectory() ? notePath + "/draft/" + datName : notePath + "/" + datName;
  }

  public static String getResourcePathByGuid(Context context, int userId, String resourceGuid, boolean isLinked) {
    String noteGuid = null;
    String hash = null;
    ContentResolver cr = context.getContentResolver();
    Cursor c = null;

    if (isLinked) {
      try {
        c = cr.query(Uri.parse(LinkedResources.CONTENT_URI + "/" + resourceGuid), linkedResourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    } else {
      try {
        c = cr.query(Uri.parse(Resources2.CONTENT_URI + "/" + resourceGuid), resourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
    // An unknown resource guid yields null. Column 2 holds the note guid and column 3 the hash
    // blob, so the projection arrays must keep those positions.
    return noteGuid == null ? null : getResourcePath(userId, noteGuid, hash, isLinked, false);
  }

  private String getResolvedNotePath(int userId, String resourceGuid, boolean isLinked, boolean doMkDirs) {
    String noteGuid = null;
    String hash = null;
    Cursor c = null;
    if (isLinked) {
      try {
        c = this.query(
            Uri.parse(LinkedResources.CONTENT_URI + "/" + resourceGuid),
            linkedResourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    } else {
      try {
        c = this.query(
            Uri.parse(Resources2.CONTENT_URI + "/" + resourceGuid),
            resourceColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
          noteGuid = c.getString(2);
          hash = HashUtil.toHexString(c.getBlob(3));
        }
      } finally {
        if (c != null) {
          c.close();
        }
      }
    }
    String path = null;
    if (noteGuid != null) {
      String notePath = getNotePath2(userId, noteGuid, isLinked, doMkDirs);
      String hashName = getDatFileName(hash);
      // Unlike getResourcePath, this checks for the draft file itself, so it falls back to the
      // note root when only the draft folder exists.
      path = new File(notePath + "/draft/" + hashName).exists() ? notePath + "/draft/" + hashName : notePath + "/" + hashName;
    }

    return path;
  }

  public static String getDatFileName(String hash) {
    return hash + ".dat";
  }

  public static String getTempPath(int userId) {
    String path;
    // A userId of zero or below uses a Temp folder shared at the base path rather than one per
    // user.
    if (userId > 0) {
      path = getUserPath(userId, false) + "/Temp";
    } else {
      path = getBasePath() + "/Temp";
    }
    File file = new File(path);
    if (!file.isDirectory()) {
      logger.d("Making evernote direcory " + file);
      file.mkdirs();
    }
    return path;
  }

  public static String getUnsavedNotesPath(int userId) {
    String path = getUserPath(userId, false) + "/unsaved_notes";
    File file = new File(path);
    if (!file.isDirectory()) {
      logger.d("Making unsaved_notes direcory " + file);
      file.mkdirs();
    }
    return path;
  }

  public static String getSharedPath(int userId, boolean doMkDirs) {

    // getTempPath always creates Temp. doMkDirs governs only the Shared subfolder.
    String path = getTempPath(userId) + "/Shared";
    File file = new File(path);
    if (!file.isDirectory() && doMkDirs) {
      logger.d("Making evernote direcory " + file);
      file.mkdirs();
    }
    return path;
  }

  public static String getRecodataFileName(String hash) {
    return hash + ".recodata";
  }

  /**
   * Where clause selecting the notes that carry the given tag.
   */
  private static String notesWithTagClause(String tagGuid) {
    // Single quotes are doubled to keep the guid inside the SQL literal. A null guid becomes the
    // text 'null' through String.valueOf.
    return "notes.guid IN (SELECT note_guid AS guid FROM note_tag WHERE tag_guid='"
        + String.valueOf(tagGuid).replace("'", "''") + "' )";
  }

  /**
   * Where clause selecting the tags of the given note.
   */
  private static String tagsOfNoteClause(String noteGuid) {
    return "guid IN (SELECT tag_guid AS guid FROM note_tag WHERE note_guid='"
        + String.valueOf(noteGuid).replace("'", "''") + "' )";
  }

  /**
   * Where clause selecting the linked notes that carry the given tag.
   */
  private static String linkedNotesWithTagClause(String tagGuid) {
    return "linked_notes.guid IN (SELECT note_guid AS guid FROM linked_note_tag WHERE tag_guid='"
        + String.valueOf(tagGuid).replace("'", "''") + "' )";
  }

  /**
   * Where clause selecting the tags of the given linked note.
   */
  private static String tagsOfLinkedNoteClause(String noteGuid) {
    return "guid IN (SELECT tag_guid AS guid FROM linked_note_tag WHERE note_guid='"
        + String.valueOf(noteGuid).replace("'", "''") + "' )";
  }

  /**
   * Generate an HTML note file and return its absolute path.
   */
  private String generateHtmlNote(String guid, boolean isLinked, List<String> filters,
                                  boolean scaled, boolean useContentClass, ArrayList<String> usedTags) throws IOException {
    FileWriter writer = null;
    File file = null;
    File enmlFile;
    try {
      // The guid stays locked for the whole generation, including the early return above. The
      // finally block below always unlocks it.
      EditingSessionRegistry.getInstance().lockEditing(guid);

      if (filters == null) {
        filters = new ArrayList<String>();
      }
      // The name depends on the filter list text and the scaled flag. For example, empty filters
      // give "[]".hashCode() = 91*31+93 = 2914, so the file is "note-v5-3-1-2914.html", or
      // "note-v5-3-1-2914scaled.html" when scaled.
      String htmlName = "note-v5-3-1-" + filters.toString().hashCode() +
          (scaled ? "scaled" : "") + ".html";
      String noteRoot = getNotePath2(account.id, guid, isLinked, false);
      file = new File(noteRoot, htmlName);
      // An existing file is reused as is, so a file left half-written would be served from then
      // on. The catch below deletes the file on any failure for that reason.
      if (file.exists()) {
        return file.getAbsolutePath();
      }

      // Garbage collect any extant (and now obsolete) note HTML files.
      File path = new File(noteRoot);
      if (path.exists()) {
        Pattern pattern = Pattern.compile(NOTE_FILE_PATTERN);
        File[] foundFiles = path.listFiles(new PatternFilenameFilter(this, pattern));
        if (foundFiles != null) {
          for (File deleteFile : foundFiles) {
            if (deleteFile == null) {
              continue;
            }
            logger.a((Object) ("deleting old version file=" + deleteFile.getName()));
            deleteFile.delete();
          }
        }
      }

      // Verify the existence of the ENML.
      enmlFile = new File(getNoteContentPath(account.id, guid, isLinked, false));
      // This check runs before the output file is opened, so a missing ENML leaves no empty HTML
      // behind.
      if (!enmlFile.isFile() || !enmlFile.canRead()) {
        throw new FileNotFoundException("ENML file at: " + enmlFile + " does not exist.");
      }

      // Query all the resources for this note from the resources table.
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      List<Resource> resources = new ArrayList<Resource>();
      Cursor c = null;
      if (isLinked) {
        c = db.query("linked_resources", null, "note_guid= ?", new String[]{guid},
            null, null, null);
      } else {
        c = db.query("resources", null, "note_guid=?", new String[]{guid},
            null, null, null);
      }
      if (c != null) {
        try {
          if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
              Resource r = new Resource(c, isLinked);
              resources.add(r);
              c.moveToNext();
            }
          }
        } finally {
          c.close();
        }
      }

      ContentRenderer contentRenderer = null;
      // Convert the ENML to HTML and write it to the HTML file.
      try {
        EnmlTagHandler tagHandler = new EnmlTagHandler();
        if (scaled) {
          contentRenderer = new ImageResourceWriter(new ResourceUrlResolver(getContext(), resources, isLinked, account), new ContextHolder(getContext()));
        } else {
          contentRenderer = new EnmlContentBasic(new ResourceUrlResolver(getContext(), resources, isLinked, account), new ContextHolder(getContext()));
        }
        // The file is created here, before rendering. From this point every exit path must either
        // finish the file or delete it, because the exists check above treats any present file as
        // done.
        writer = new FileWriter(file);
        if (!useContentClass) {
          writer.append(ErrorReporter.readRawResource(getContext(), R.raw.note_style));
        } else {
          writer.append(ErrorReporter.readRawResource(getContext(), R.raw.note_style_content_class));
        }
        // filters cannot be null at this point because it was replaced by an empty list above.
        // Only the size check matters.
        if (filters != null && filters.size() > 0) {
          tagHandler.preprocess(enmlFile, filters);
        }
        tagHandler.render(enmlFile, contentRenderer, writer);
        if (usedTags != null) {
          // The caller's list receives the renderer's supported tags. A null list skips this step.
          usedTags.addAll(contentRenderer.getSupportedTags());
        }
        writer.append("</body></html>");
        writer.flush();
        writer.close();
      } catch (Exception exc) {
        logger.b("getHTMLNote()::error in generating HTML file", exc);
        file.delete();
        // The cause is logged above but not carried on the thrown exception.
        throw new IOException();
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (Exception ignore) {
          }
        }
      }
      // The lock is still held here and is released by the finally block below.
      return file.getAbsolutePath();
    } finally {
      EditingSessionRegistry.getInstance().unlockEditing2(guid);
    }
  }

  private static Cursor querySuggestions(String query, SQLiteDatabase db) {
    // The "*" makes the full-text match a prefix match, while likeQuery adds "%" for the same
    // effect in LIKE.
    String normalizedQuery = SearchUtils.normalize(query + "*");
    String likeQuery = query + "%";
    StringBuilder indexDefs = new StringBuilder("");
    SearchIndexHelper.buildOfflineSQLQuery2(normalizedQuery, indexDefs, new StringBuilder(""));
    String searchClause =
        "is_active = 1 AND " + indexDefs.toString();
    String notes_sql =
        "SELECT '1' AS what_order," +
            " '_-1' as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID + "," +
            "title AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + "," +
            " guid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA +
            ", guid AS _id, " +
            "? AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " " +
            "FROM notes WHERE " + searchClause;
    String tag_sql =
        "SELECT '2' AS what_order," +
            " '_-1' as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID + "," +
            "name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + "," +
            " 'tag:\"' || name || '\"' AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA +
            ", guid AS _id, " +
            "? AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " " +
            "FROM tags_table WHERE name LIKE ?";


    String nb_sql =
        "SELECT '3' AS what_order," +
            " '_-1' as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID + "," +
            "name AS " + SearchManager.SUGGEST_COLUMN_TEXT_1 + "," +
            " 'notebook:\"' || name || '\"' AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA +
            ", guid AS _id, " +
            "? AS " + SearchManager.SUGGEST_COLUMN_ICON_1 + " " +
            "FROM notebooks WHERE name LIKE ?";


    // what_order groups notebooks (3) after tags (2) and notes (1) in the sort, and names sort
    // alphabetically within each group.
    String combinedQuery =
        nb_sql + " UNION " +
            tag_sql + " UNION " + notes_sql +
            " ORDER BY what_order, " + SearchManager.SUGGEST_COLUMN_TEXT_1 + " COLLATE LOCALIZED ASC";

    // The arguments follow the "?" order of the union: notebook icon, notebook LIKE, tag icon, tag
    // LIKE, note icon. Reordering the union requires reordering this array.
    return db.rawQuery(combinedQuery, new String[]{"android.resource://com.evernote/2130837836", likeQuery,
        "android.resource://com.evernote/2130837837", likeQuery, "android.resource://com.evernote/2130837835"});
  }

  private Cursor querySearchFilterAlias(String query, SQLiteDatabase db) {
    return querySearchFilter2(query, db);
  }

  private static Cursor querySearchHistory(SQLiteDatabase db) {
    // Type values are fixed across queries: 0 type-ahead, 1 history, 2 tag, 3 notebook, 4 saved
    // search, 5 linked notebook.
    String searchHistoryQuery =
        "SELECT * FROM (SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(1)) + " AS type, query AS name, query AS query" +
            " FROM search_history ORDER BY updated DESC limit 5)"; // at most the 5 most recent searches

    String savedSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(4)) + " AS type, name AS name, query AS query" +
            " FROM saved_searches";

    String searchFilterQuery = searchHistoryQuery + " UNION " + savedSearchQuery;

    return db.rawQuery(searchFilterQuery, null);
  }

  private Cursor querySearchFilter2(String query, SQLiteDatabase db) {
    logger.a((Object) ("querySearchFilter()::searchString=" + query));
    // An empty or null query returns recent history and saved searches instead of matches.
    if (TextUtils.isEmpty(query)) {
      return querySearchHistory(db);
    }
    List<String> matchingnames = new ArrayList<String>();
    String ah_searchQuery = null;
    if (FeatureAvailability.isFeatureAvailable(Evernote.getAppContext(), FeatureType.TYPE_AHEAD_SEARCH, this.account)) {
      // The thread is started and never joined. The query below reads whatever search_results
      // holds at that moment.
      Thread thread = new Thread(new ProviderLoadRunnable(this, query, db));
      thread.start();

      ah_searchQuery =
          "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(0)) + " AS type, " +
              "guid AS name, " +
              "guid AS query" +
              " FROM search_results LEFT JOIN search_definitions ON search_definitions._id = search_results.search_def_id WHERE type = " + DatabaseUtils.sqlEscapeString(String.valueOf(2)) + " AND grammar = ?";
      // This binds the raw query to "grammar = ?" without the trailing "%" used by the LIKE
      // clauses.
      matchingnames.add(query);
    }

    // This is a prefix match. For example, "rec" matches "recipe" and "Records", because SQLite
    // LIKE ignores ASCII case.
    String similarToQueryString = query + "%";

    String searchHistoryQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(1)) + " AS type, query AS name, query AS query" +
            " FROM search_history WHERE query LIKE ? ";
    matchingnames.add(similarToQueryString);
    String tagSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(2)) + " AS type, " +
            "name AS name, " +
            "guid AS query" +
            " FROM tags_table WHERE name LIKE ? ";

    matchingnames.add(similarToQueryString);
    String notebookSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(3)) + " AS type, " +
            "name AS name, " +
            "guid AS query" +
            " FROM notebooks WHERE name LIKE ? ";

    matchingnames.add(similarToQueryString);

    String savedSearchQuery =
        "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(4)) + " AS type, " +
            "name AS name, " +
            "query AS query" +
            " FROM saved_searches WHERE name LIKE ? ";
    matchingnames.add(similarToQueryString);

    String linkedNotebookQuery = "SELECT " + DatabaseUtils.sqlEscapeString(String.valueOf(5)) + " AS type, " +
        "share_name AS name, " +
        "guid AS query" +
        " FROM linked_notebooks WHERE share_name LIKE ? AND " + "sync_mode" + " IN  (1,2) ";
    matchingnames.add(similarToQueryString);

    // The placeholders appear in the order type-ahead grammar, notebook, linked notebook, tag,
    // saved search, history. matchingnames was filled in a different order, but every LIKE
    // argument holds the same value, so only the grammar argument must stay first.
    String searchFilterQuery = (ah_searchQuery == null ? "" : ah_searchQuery + " UNION ") +
        notebookSearchQuery + " UNION " + linkedNotebookQuery + " UNION " + tagSearchQuery +
        " UNION " + savedSearchQuery + " UNION " + searchHistoryQuery + " ORDER BY type ASC";

    // The argument count must equal the number of "?" in searchFilterQuery: five, or six when the
    // type-ahead query is included.
    String[] queryStrings = new String[matchingnames.size()];
    matchingnames.toArray(queryStrings);

    return db.rawQuery(searchFilterQuery, queryStrings);

  }

  /**
   * Both accessors are synchronized so lastQuery is read and written consistently across threads.
   */
  private synchronized String getLastSearch() {
    return lastQuery;
  }

  private synchronized void setLastSearch(String lastSearch) {
    this.lastQuery = lastSearch;
  }

}
