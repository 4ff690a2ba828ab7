package com.evernote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import com.evernote.PrefUtils;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.client.AccountInfo;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.contentclass.ContentClassUtil;
import com.evernote.util.RelatedNotesUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvernoteProvider extends ContentProvider {
  static org.a.a.m logger;

  protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();

  public static String noteSnippetQueryFormat;
  public static String noteQueryFormat;
  public static String resourceSnippetQueryFormat;
  public static String linkedNoteQueryFormat;

  private static String lastViewedNotesPattern;

  SQLiteOpenHelper dbHelper;
  AccountInfo account = null;

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    openAccountDatabase();
    Context context = getContext();
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
    // optional WHERE clause of the linked notebooks with note count query
    String limitBy = "";
    // filter of the linked notebook sizes query
    String sizeFilter = "";

    boolean linked = false;
    boolean returnNotes = false;

    int match = uriMatcher.match(uri);
    String queryLimit = uri.getQueryParameter("limit");
    String queryOffset = uri.getQueryParameter("offset");

    switch (match) {
    case 100:
      return queryPreference(context, account, uri.getPathSegments().get(1));
    case 200:
      return getLastViewedCursor(context);
    case 201: {
      if (selection != null || selectionArgs != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs with this query");
      }
      Matcher matcher = Pattern.compile(lastViewedNotesPattern)
          .matcher(PrefUtils.getPreferences(context).getString("last_viewed_notes", ""));
      ArrayList<String> guids = new ArrayList<>();
      while (matcher.find()) {
        if (matcher.group(1).equals("null")) {
          guids.add(matcher.group(2));
        }
      }
      int size = guids.size();
      StringBuilder columnsBuilder = new StringBuilder();
      if (projection == null) {
        columnsBuilder.append("*");
      } else {
        for (int i = 0; i < projection.length; i++) {
          columnsBuilder.append(projection[i]);
          if (i < projection.length - 1) {
            columnsBuilder.append(",");
          }
        }
      }
      String columns = columnsBuilder.toString();
      StringBuilder queryBuilder = new StringBuilder();
      if (size == 0) {
        queryBuilder.append("SELECT " + columns + " FROM notes WHERE is_active=1 ORDER BY updated DESC");
      } else {
        // recently viewed notes come first, in viewing order, then all other notes by update time
        columnsBuilder.append(", CASE ");
        for (int i = 0; i < size; i++) {
          columnsBuilder.append("WHEN (guid='" + guids.get(i) + "') THEN " + (i + 1) + " ");
        }
        columnsBuilder.append("END AS notesOrder");
        String orderedColumns = columnsBuilder.toString();
        columnsBuilder.setLength(0);
        for (int i = 0; i < size; i++) {
          columnsBuilder.append("'" + guids.get(i) + "'");
          if (i < size - 1) {
            columnsBuilder.append(",");
          }
        }
        String guidList = columnsBuilder.toString();
        queryBuilder.append("SELECT " + columns + " FROM ( SELECT " + orderedColumns
            + " FROM notes WHERE guid IN (" + guidList + ") AND is_active=1 ORDER BY notesOrder)");
        queryBuilder.append(" UNION ALL ");
        queryBuilder.append("SELECT " + columns + " FROM ( SELECT " + columns
            + ",updated as somecol FROM notes WHERE guid NOT IN (" + guidList
            + ") AND is_active=1 ORDER BY updated DESC)");
      }
      return db.rawQuery(queryBuilder.toString(), null);
    }
    case 1001:
      sqlBuilder.appendWhere("notes.guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)) + " AND ");
      // fall through
    case 1000:
      returnNotes = true;
      sqlBuilder.appendWhere("notes.is_active=1");
      sqlBuilder.setTables("notes");
      break;
    case 1002:
      sqlBuilder.appendWhere(tagsByNoteClause(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("tags_table");
      break;
    case 1009:
    case 5007:
      return getThumbnailCursor(context, uri.getPathSegments().get(1), false, account);
    case 1010:
      sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("resources");
      break;
    case 1011: {
      List<String> pathSegments = uri.getPathSegments();
      if (pathSegments != null && pathSegments.size() > 2) {
        sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(pathSegments.get(1))
            + " AND lower(hex(hash)) = " + DatabaseUtils.sqlEscapeString(pathSegments.get(3)));
      }
      sqlBuilder.setTables("resources");
      break;
    }
    case 1012:
      sqlBuilder.setTables("notes");
      break;
    case 1014:
      return queryNotesInDatabase(account, db, uri, projection, selection, selectionArgs, false);
    case 1015: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        query = String.format(noteQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(noteQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 1016:
      sqlBuilder.setTables("notes");
      sqlBuilder.appendWhere("is_active=0");
      break;
    case 1017:
      sqlBuilder.setTables("note_attribs_map_data");
      break;
    case 1018:
      return db.rawQuery("SELECT DISTINCT city, state, country FROM notes WHERE ((" + notNullClause("city")
          + ") OR (" + notNullClause("country") + "))", null);
    case 1019:
      return db.rawQuery("SELECT city, state, country,  COUNT(*) AS \"note_count\", (SELECT COUNT(*) FROM notes AS nt_sub WHERE nt_root.country = nt_sub.country COLLATE NOCASE AND nt_sub.is_active='1') AS \"country_note_count\" FROM notes AS nt_root WHERE (("
          + notNullClause("city") + ") AND (" + notNullClause("country")
          + ") AND (is_active='1')) GROUP BY country, state, city ORDER BY " + sortOrder, null);
    case 1020:
      return db.rawQuery("SELECT COUNT(1) as \"place_count\""
          + " FROM (SELECT DISTINCT city, state, country FROM notes AS nt_root"
          + " WHERE ((deleted = 0) AND (is_active = 1) AND"
          + "(" + notNullClause("city") + ") AND (" + notNullClause("country") + ")))", null);
    case 1021:
      return db.rawQuery(!TextUtils.isEmpty(selection)
          ? "SELECT COUNT(1) as \"note_count\" FROM notes WHERE is_active=1 AND " + selection
          : "SELECT COUNT(1) as \"note_count\" FROM notes WHERE is_active=1", null);
    case 1023:
      return queryNotesForUri(account, uri, projection, selection, selectionArgs, false);
    case 1024: {
      List<String> pathSegments = uri.getPathSegments();
      String guid = pathSegments.get(1);
      if (pathSegments.size() > 2) {
        pathSegments.get(2);
      }
      return RelatedNotesUtil.queryRelatedNotes(context, guid, guid, projection, selection, selectionArgs, sortOrder,
          db, account);
    }
    case 1025: {
      List<String> pathSegments = uri.getPathSegments();
      return RelatedNotesUtil.queryRelatedNotes(context, pathSegments.get(1), pathSegments.get(2), projection,
          selection, selectionArgs, sortOrder, db, account);
    }
    case 1026:
      return queryPaged(projection, selection, selectionArgs, sortOrder, queryLimit, queryOffset);
    case 1027: {
      String contentClass = uri.getPathSegments().get(2);
      ContentClassUtil.checkContentClass(contentClass);
      String contentClassFilter = "content_class=" + DatabaseUtils.sqlEscapeString(contentClass);
      return queryPaged(projection, selection != null ? selection + " AND " + contentClassFilter : contentClassFilter,
          selectionArgs, sortOrder, queryLimit, queryOffset);
    }
    case 1028:
      return db.query(true, "notes", projection, selection, selectionArgs, null, null, sortOrder, queryLimit);
    case 1029:
      return db.rawQuery(SQLiteQueryBuilder.buildQueryString(true,
          "linked_notes left join linked_notebooks ON linked_notes.linked_notebook_guid=linked_notebooks.guid",
          projection, selection, null, null, sortOrder, queryLimit), selectionArgs);
    case 2001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 2000:
      sqlBuilder.setTables("notebooks");
      break;
    case 2002:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      return db.rawQuery("SELECT notebooks.name AS \"name\", notebooks.guid AS \"guid\",  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\", notebooks.stack AS \"stack\", notebooks.offline AS \"offline\", notebooks.published AS \"published\", notebooks.shared_notebook_ids AS \"shared_notebook_ids\",notebooks.dirty AS \"dirty\" FROM notebooks LEFT JOIN notes ON notebooks.guid = notes.notebook_guid GROUP BY notebooks.guid ORDER BY "
          + sortOrder, null);
    case 2003:
      sqlBuilder.appendWhere("notes.notebook_guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND notes.is_active='1'");
      sqlBuilder.setTables("notes");
      returnNotes = true;
      break;
    case 2004:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, notebook_guid FROM notes WHERE is_active=1 GROUP BY notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN resources.cached=1 THEN length ELSE 0 END) AS size, notebook_guid FROM notes INNER JOIN resources ON resources.note_guid=notes.guid WHERE notes.is_active=1 GROUP BY notebook_guid) a1 GROUP BY notebook_guid",
          null);
    case 2005:
      return db.rawQuery("SELECT COUNT(1) as \"notebook_count\" FROM notebooks", null);
    case 3001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 3000:
      sqlBuilder.setTables("tags_table");
      break;
    case 3002:
      if (selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("do not specify selectionArgs, or projection with this query");
      }
      return db.rawQuery("SELECT name, tags_table.guid AS \"guid\", parent_guid,  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\"  FROM tags_table LEFT JOIN note_tag ON tag_guid=tags_table.guid LEFT JOIN notes ON notes.guid=note_guid"
          + (selection != null && !TextUtils.isEmpty(selection) ? " WHERE " + selection : "")
          + " GROUP BY tags_table.guid ORDER BY " + sortOrder, null);
    case 3003:
      sqlBuilder.appendWhere(notesByTagClause(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND notes.is_active='1'");
      sqlBuilder.setTables("notes");
      returnNotes = true;
      break;
    case 3004:
      returnNotes = true;
      sqlBuilder.appendWhere("is_active='1'");
      sqlBuilder.setTables("notes");
      break;
    case 3005:
      return db.rawQuery("SELECT COUNT(1) as \"tag_count\" FROM tags_table", null);
    case 3006:
      linked = true;
      returnNotes = true;
      sqlBuilder.appendWhere("is_active='1'");
      sqlBuilder.setTables("linked_notes");
      break;
    case 3007:
      sqlBuilder.setTables("smart_tags_table");
      break;
    case 3008: {
      if (sortOrder != null && selection != null || selectionArgs != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs with this query");
      }
      SharedPreferences remPref = PrefUtils.getPreferences(context);
      int sortBy = remPref.getInt("NoteListFragmentREMINDER_SORT_BY", 16);
      boolean showUpcoming = remPref.getBoolean("NoteListFragmentSHOW_UPCOMING_REMINDERS", true);
      boolean showCompleted = remPref.getBoolean("NoteListFragmentSHOW_COMPLETED_REMINDERS", true);

      sqlBuilder.setTables("notes");

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(new Date());
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      long timeStart = calendar.getTimeInMillis();
      long timeEnd = 0L;

      if (!showUpcoming) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        timeEnd = calendar.getTimeInMillis();
      }

      List<String> args = new ArrayList<>();
      StringBuilder sqlBuilderLocal = new StringBuilder();

      if (sortBy == 16) {
        StringBuilder sProjection = new StringBuilder();
        if (projection == null) {
          sProjection.append("*");
        } else {
          for (int i = 0; i < projection.length; i++) {
            sProjection.append("notes." + projection[i]);
            if (i < projection.length - 1) {
              sProjection.append(",");
            }
          }
        }

        sqlBuilderLocal.append("SELECT " + sProjection.toString()
            + " FROM notes left join notebooks on notebooks.guid=notes.notebook_guid WHERE (notes.is_active=1) AND ");

        if (!showCompleted) {
          sqlBuilderLocal.append("((task_complete_date IS NULL");
        } else {
          sqlBuilderLocal.append("((task_complete_date IS NULL OR task_complete_date >= ?");
          args.add(String.valueOf(timeStart));
        }

        sqlBuilderLocal.append(") AND task_date IS NOT NULL");

        if (!showUpcoming) {
          sqlBuilderLocal.append(" AND (task_due_date IS NULL OR task_due_date <= ? ))");
          args.add(String.valueOf(timeEnd));
        } else {
          sqlBuilderLocal.append(")");
        }
        String rawQuery = sqlBuilderLocal.append(" GROUP BY notes.guid ORDER BY UPPER(notebooks.name) COLLATE LOCALIZED ASC,task_date DESC , UPPER (title) COLLATE LOCALIZED ASC")
            .toString();

        String[] argsRemind = new String[args.size()];
        args.toArray(argsRemind);
        return db.rawQuery(rawQuery, argsRemind);
      }

      // reminders with a due date first, then those without one
      sqlBuilderLocal.append("task_due_date IS NOT NULL AND (task_complete_date IS NULL");

      if (!showCompleted) {
        sqlBuilderLocal.append(")");
      } else {
        sqlBuilderLocal.append(" OR task_complete_date >= ? )");
        args.add(String.valueOf(timeStart));
      }

      if (!showUpcoming) {
        sqlBuilderLocal.append(" AND task_due_date <= ? ");
        args.add(String.valueOf(timeEnd));
      }
      String selectionA = sqlBuilderLocal.toString();
      String[] selArgs = new String[args.size()];
      args.toArray(selArgs);

      Cursor cA = query(Notes.notesUri, projection, selectionA, selArgs,
          "task_due_date ASC , task_date DESC, UPPER (title) COLLATE LOCALIZED ASC");

      sqlBuilderLocal.setLength(0);
      args.clear();

      sqlBuilderLocal.append("task_due_date IS NULL AND (task_complete_date IS NULL ");

      if (showCompleted) {
        sqlBuilderLocal.append("OR task_complete_date >= ?");
        args.add(String.valueOf(timeStart));
      }
      String selectionB = sqlBuilderLocal.append(") AND task_date IS NOT NULL ").toString();
      String[] selArgsB = new String[args.size()];
      args.toArray(selArgsB);

      Cursor[] cursors = {cA,
          query(Notes.notesUri, projection, selectionB, selArgsB,
              "task_date DESC, UPPER (title) COLLATE LOCALIZED ASC")};
      return new MergeCursor(cursors);
    }
    case 4001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 4000:
      sqlBuilder.setTables("saved_searches");
      break;
    case 5001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 5000:
      sqlBuilder.setTables("resources");
      break;
    case 5002:
    case 13015:
    case 14002:
    case 14007:
      return getThumbnailCursor(context, uri.getPathSegments().get(1), true, account);
    case 5006:
      sqlBuilder.setTables("resource_app_data");
      break;
    case 6000:
      sqlBuilder.setTables("error_log_table");
      break;
    case 7000: {
      String query = uri.getPathSegments().get(1);

      ContentValues row = new ContentValues();
      row.put("query", query);
      row.put("updated", Long.valueOf(System.currentTimeMillis()));
      db.replace("search_history", null, row);

      return search2(context, query, projection, selection, selectionArgs, sortOrder, db, account);
    }
    case 8000:
      sqlBuilder.setTables("snippets_table");
      break;
    case 8002: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        query = String.format(noteSnippetQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(noteSnippetQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 8003: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        query = String.format(resourceSnippetQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(resourceSnippetQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 9000:
      sqlBuilder.setTables("note_tag");
      break;
    case 10000: {
      List<String> pathSegments = uri.getPathSegments();
      return pathSegments.size() > 1
          ? querySearchFilter2(pathSegments.get(1), db)
          : querySearchFilter2(null, db);
    }
    case 10001:
      sqlBuilder.setTables("search_history");
      break;
    case 10002:
      sqlBuilder.setTables("search_definitions");
      break;
    case 10003:
      sqlBuilder.setTables("search_results");
      break;
    case 10005: {
      List<String> pathSegments = uri.getPathSegments();
      if (pathSegments.size() > 2) {
        pathSegments.get(1);
        return querySearchFilterAlias(pathSegments.get(2), db);
      }
      pathSegments.get(1);
      return querySearchFilterAlias(null, db);
    }
    case 11000:
      sqlBuilder.setTables("guid_updates");
      break;
    case 12000: {
      String stackFilter = "is_active=1 AND notebook_guid IN (SELECT notebooks.guid FROM notebooks WHERE stack="
          + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2)) + ")";
      sqlBuilder.setTables("notes");
      sqlBuilder.appendWhere(stackFilter);
      returnNotes = true;
      break;
    }
    case 13028:
      selection = appendSelection(linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue()),
          selection);
      // fall through
    case 13000:
      sqlBuilder.setTables("linked_notebooks");
      break;
    case 13030:
      sizeFilter = linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue());
      // fall through
    case 13001:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, linked_notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, linked_notebook_guid FROM linked_notes WHERE is_active=1 GROUP BY linked_notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN linked_resources.cached=1 THEN length ELSE 0 END) AS size, linked_notes.linked_notebook_guid FROM linked_notes INNER JOIN linked_resources ON linked_resources.note_guid=linked_notes.guid AND linked_resources.linked_notebook_guid=linked_notes.linked_notebook_guid WHERE linked_notes.is_active=1  GROUP BY linked_notes.linked_notebook_guid) a1  LEFT JOIN linked_notebooks ON a1.linked_notebook_guid=linked_notebooks.guid WHERE "
          + sizeFilter + " GROUP BY linked_notebook_guid", null);
    case 13002:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("linked_notebooks");
      break;
    case 13003:
      sqlBuilder.appendWhere("linked_notes.linked_notebook_guid="
          + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND linked_notes.is_active='1'");
      sqlBuilder.setTables("linked_notes");
      linked = true;
      returnNotes = true;
      break;
    case 13029:
      limitBy = " WHERE " + linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()).booleanValue());
      // fall through
    case 13004:
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      return db.rawQuery("SELECT linked_notebooks.share_name AS \"share_name\", linked_notebooks.guid AS \"guid\",  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\", linked_notebooks.user_name AS \"user_name\", linked_notebooks.sync_mode AS \"sync_mode\", linked_notebooks.permissions AS \"permissions\", linked_notebooks.usn AS \"usn\", linked_notebooks.notebook_guid AS \"notebook_guid\",linked_notebooks.dirty AS \"dirty\",linked_notebooks.subscription_settings AS \"subscription_settings\" FROM linked_notebooks LEFT JOIN linked_notes ON linked_notebooks.guid = linked_notes.linked_notebook_guid"
          + limitBy + " GROUP BY linked_notebooks.guid ORDER BY " + sortOrder, null);
    case 13006:
      sqlBuilder.appendWhere("linked_notes.guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1))
          + " AND ");
      // fall through
    case 13005:
      linked = true;
      returnNotes = true;
      sqlBuilder.appendWhere("linked_notes.is_active=1");
      sqlBuilder.setTables("linked_notes");
      break;
    case 13012:
      sqlBuilder.setTables("linked_notes");
      break;
    case 13016:
      sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("linked_resources");
      break;
    case 13017: {
      List<String> pathSegments = uri.getPathSegments();
      if (pathSegments != null && pathSegments.size() > 2) {
        sqlBuilder.appendWhere("note_guid=" + DatabaseUtils.sqlEscapeString(pathSegments.get(1))
            + " AND lower(hex(hash)) = " + DatabaseUtils.sqlEscapeString(pathSegments.get(3)));
      }
      sqlBuilder.setTables("linked_resources");
      break;
    }
    case 13019:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 13018:
      sqlBuilder.setTables("linked_tags_table");
      break;
    case 13020:
      sqlBuilder.setTables("linked_notes");
      sqlBuilder.appendWhere("is_active=0");
      break;
    case 13021:
      return queryNotesInDatabase(account, db, uri, projection, selection, selectionArgs, true);
    case 13022: {
      String columns = "*";
      if (projection != null && projection.length > 0) {
        StringBuilder columnsBuilder = new StringBuilder();
        boolean first = true;
        for (String column : projection) {
          if (!first) {
            columnsBuilder.append(", ");
          } else {
            first = false;
          }
          columnsBuilder.append(column);
        }
        columns = columnsBuilder.toString();
      }
      String query;
      if (selection != null) {
        query = String.format(linkedNoteQueryFormat, columns) + " AND " + selection;
      } else {
        query = String.format(linkedNoteQueryFormat, columns);
      }
      if (queryLimit != null) {
        query = query + " LIMIT " + DatabaseUtils.sqlEscapeString(queryLimit);
      }
      return db.rawQuery(queryOffset != null
          ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
    }
    case 13023:
      sqlBuilder.setTables("linked_note_attribs_map_data");
      break;
    case 13024:
      return db.rawQuery("SELECT COUNT(1) as \"notebook_count\" FROM linked_notebooks", null);
    case 13026:
      return queryNotesForUri(account, uri, projection, selection, selectionArgs, true);
    case 13027:
      return db.rawQuery(!TextUtils.isEmpty(selection)
          ? "SELECT COUNT(1) as \"note_count\" FROM linked_notes WHERE is_active=1 AND " + selection
          : "SELECT COUNT(1) as \"note_count\" FROM linked_notes WHERE is_active=1", null);
    case 13031:
      sqlBuilder.setTables("linked_notes");
      linked = true;
      returnNotes = true;
      sqlBuilder.appendWhere("linked_notes.is_active=1");
      sqlBuilder.setTables("linked_notes");
      break;
    case 13033: {
      if (selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("do not specify selectionArgs, or projection with this query");
      }
      String selectionLikes = (selection != null && !TextUtils.isEmpty(selection)
          ? " WHERE " + selection + " AND " : " WHERE ") + "t.guid IS NOT NULL";
      return db.rawQuery("SELECT t.name,t.guid AS \"guid\", t.parent_guid,  SUM(CASE is_active WHEN '1' THEN 1 ELSE 0 END) AS \"note_count\", linked_notebooks.notebook_guid FROM linked_note_tag LEFT JOIN linked_notebooks ON linked_notebooks.guid=linked_note_tag.linked_notebook_guid LEFT JOIN (SELECT name,guid,parent_guid FROM linked_tags_table GROUP BY guid) t ON tag_guid= t.guid LEFT JOIN linked_notes ON linked_notes.guid=linked_note_tag.note_guid"
          + selectionLikes + " GROUP BY linked_note_tag.tag_guid ORDER BY " + sortOrder, null);
    }
    case 13034:
      sqlBuilder.setTables("linked_tags_table LEFT JOIN linked_notebooks ON linked_tags_table.linked_notebook_guid=linked_notebooks.guid");
      sqlBuilder.appendWhere("linked_notebooks.business_id=" + account.getBusinessId());
      return db.rawQuery(sqlBuilder.buildQuery(projection, selection, selectionArgs,
          "linked_tags_table.guid", null, sortOrder, queryLimit), selectionArgs);
    // Returns guid and notebook_guid
    case 13035:
      return db.rawQuery("SELECT linked_tags_table.guid, linked_notebooks.notebook_guid FROM linked_tags_table LEFT JOIN linked_notebooks ON linked_tags_table.linked_notebook_guid=linked_notebooks.guid "
          + (!TextUtils.isEmpty(selection) ? " WHERE " + selection : ""), selectionArgs);
    case 13036:
      sqlBuilder.setTables("linked_notes,linked_notebooks");
      sqlBuilder.appendWhere("linked_notes.linked_notebook_guid=linked_notebooks.guid");
      break;
    case 14001:
      sqlBuilder.appendWhere("guid=" + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
      // fall through
    case 14000:
      sqlBuilder.setTables("linked_resources");
      break;
    case 14005:
      sqlBuilder.setTables("linked_resource_app_data");
      break;
    case 15000:
      sqlBuilder.setTables("linked_note_tag");
      break;
    case 16001:
      sqlBuilder.appendWhere(linkedTagsByNoteClause(uri.getPathSegments().get(1)));
      sqlBuilder.setTables("linked_tags_table");
      break;
    case 16002:
      sqlBuilder.appendWhere(linkedNotesByTagClause(uri.getPathSegments().get(1)));
      sqlBuilder.appendWhere(" AND linked_notes.is_active='1'");
      sqlBuilder.setTables("linked_notes");
      linked = true;
      returnNotes = true;
      break;
    case 16003: {
      String linkedNotebookGuid = uri.getPathSegments().get(1);
      String query = uri.getPathSegments().get(2);
      ContentValues row = new ContentValues();
      row.put("query", query);
      row.put("updated", Long.valueOf(System.currentTimeMillis()));
      row.put("linked_notebook_guid", linkedNotebookGuid);
      db.replace("linked_search_history", null, row);

      return searchLinkedNotebookNotes(context, account, query, projection, selection, selectionArgs,
          sortOrder, queryLimit, linkedNotebookGuid, db);
    }
    case 16004: {
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      String notebookGuid = uri.getPathSegments().get(2);
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, notebook_guid FROM notes WHERE is_active=1 AND notebook_guid=? GROUP BY notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN resources.cached=1 THEN length ELSE 0 END) AS size, notebook_guid FROM notes INNER JOIN resources ON resources.note_guid=notes.guid WHERE notes.is_active=1 AND notebook_guid=? GROUP BY notebook_guid) a1 GROUP BY notebook_guid",
          new String[]{notebookGuid, notebookGuid});
    }
    case 16005: {
      if (selection != null || selectionArgs != null || projection != null) {
        throw new IllegalArgumentException("Do not specify sortOrder, selection, selectionArgs, or projection with this query");
      }
      String linkedNotebookGuid = uri.getPathSegments().get(2);
      return db.rawQuery("SELECT sum(total_size) AS total_size, sum(size) AS size, linked_notebook_guid AS guid FROM (SELECT sum(content_length) AS total_size, sum(CASE WHEN cached=1 THEN content_length ELSE 0 END) AS size, linked_notebook_guid FROM linked_notes WHERE is_active=1 AND linked_notebook_guid=? GROUP BY linked_notebook_guid UNION ALL SELECT sum(length) AS total_size, sum(CASE WHEN linked_resources.cached=1 THEN length ELSE 0 END) AS size, linked_notes.linked_notebook_guid FROM linked_notes INNER JOIN linked_resources ON linked_resources.note_guid=linked_notes.guid AND linked_resources.linked_notebook_guid=linked_notes.linked_notebook_guid WHERE linked_notes.is_active=1 AND linked_notes.linked_notebook_guid=? GROUP BY linked_notes.linked_notebook_guid) a1 GROUP BY linked_notebook_guid",
          new String[]{linkedNotebookGuid, linkedNotebookGuid});
    }
    case 16007: {
      String query = uri.getPathSegments().get(1);
      return searchBusinessNotes(context, account, query, projection, selection, selectionArgs, sortOrder,
          queryLimit, db);
    }
    case 17000:
      return db.rawQuery("SELECT 1 FROM notes UNION SELECT 1 FROM resources UNION SELECT 1 FROM tags_table UNION SELECT 1 FROM saved_searches UNION SELECT 1 FROM notebooks UNION SELECT 1 FROM linked_notebooks",
          null);
    case 17001: {
      String linkedNotebookGuid = uri.getPathSegments().get(1);
      return db.rawQuery("SELECT 1 FROM linked_notes WHERE notebook_guid=? UNION SELECT 1 FROM linked_resources WHERE linked_notebook_guid=? UNION SELECT 1 FROM linked_tags_table WHERE linked_notebook_guid=?",
          new String[]{linkedNotebookGuid, linkedNotebookGuid, linkedNotebookGuid});
    }
    case 18000:
      sqlBuilder.setTables("usn_state");
      break;
    case 18001:
      sqlBuilder.setTables("sync_errors");
      break;
    case 19000:
      sqlBuilder.setTables("search_index");
      break;
    case 20008:
      sqlBuilder.setTables("shortcuts");
      break;
    case 20009:
      sqlBuilder.setTables("shortcuts_log");
      break;
    case 20010:
      return db.rawQuery("SELECT notebook_guid,sync_mode FROM linked_notebooks WHERE notebook_guid IN (SELECT identifier FROM shortcuts WHERE shortcut_type='Notebook') OR notebook_guid IN (SELECT distinct(linked_notebook_guid) FROM shortcuts) OR stack IN (SELECT identifier FROM shortcuts WHERE shortcut_type='Stack') AND sync_mode=0",
          null);
    case 20011:
      return db.rawQuery(new StringBuilder()
          .append("SELECT shortcut_order,shortcut_type, shortcuts.identifier, notebooks.guid, CASE WHEN (shortcut_type='Note') THEN notes.title WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN notebooks.name WHEN shortcut_type='Tag' THEN tags_table.name WHEN shortcut_type='SavedSearch' THEN saved_searches.name ELSE shortcuts.shortcut_type END AS shortcut_title, -1, -1, -1, 0, null, null, saved_searches.query, CASE WHEN (shortcut_type='Note') THEN notes.usn WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN notebooks.usn WHEN shortcut_type='Tag' THEN tags_table.usn WHEN shortcut_type='SavedSearch' THEN saved_searches.usn ELSE -1 END AS usn FROM shortcuts LEFT JOIN notes ON (shortcuts.shortcut_type='Note' AND shortcuts.identifier=notes.guid) LEFT JOIN notebooks ON ((shortcuts.shortcut_type='Notebook' AND shortcuts.identifier=notebooks.guid) OR (shortcuts.shortcut_type='Stack' AND shortcuts.identifier=notebooks.stack)) LEFT JOIN tags_table ON (shortcuts.shortcut_type='Tag' AND shortcuts.identifier=tags_table.guid) LEFT JOIN saved_searches ON (shortcuts.shortcut_type='SavedSearch' AND shortcuts.identifier=saved_searches.guid) WHERE shortcuts.linked_notebook_guid IS NULL AND shortcut_title IS NOT NULL")
          .append(" UNION SELECT shortcut_order,shortcut_type, shortcuts.identifier, linked_notebooks.guid, CASE WHEN (shortcut_type='Note') THEN linked_notes.title WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN linked_notebooks.share_name WHEN shortcut_type='Tag' THEN linked_tags_table.name ELSE shortcuts.shortcut_type END AS shortcut_title, linked_notebooks.sync_mode,linked_notebooks.permissions,linked_notebooks.business_id, 1, linked_notebooks.share_name, linked_notebooks.notebook_guid, null, CASE WHEN (shortcut_type='Note') THEN linked_notes.usn WHEN (shortcut_type='Notebook' OR shortcut_type='Stack') THEN linked_notebooks.usn WHEN shortcut_type='Tag' THEN linked_tags_table.usn ELSE -1 END AS usn FROM shortcuts LEFT JOIN linked_notes ON (shortcuts.shortcut_type='Note' AND shortcuts.identifier=linked_notes.guid) LEFT JOIN linked_notebooks ON ((shortcuts.shortcut_type='Notebook' AND shortcuts.identifier=linked_notebooks.notebook_guid) OR (shortcuts.shortcut_type='Stack' AND shortcuts.identifier = linked_notebooks.stack) OR (shortcuts.linked_notebook_guid = linked_notebooks.notebook_guid))  LEFT JOIN linked_tags_table ON shortcuts.identifier = linked_tags_table.guid WHERE (shortcuts.linked_notebook_guid IS NOT NULL OR shortcuts.shortcut_type='Notebook' OR shortcuts.shortcut_type = 'Stack') AND shortcut_title IS NOT NULL")
          .toString(), null);
    case 20014:
      return db.rawQuery("SELECT shortcuts.shortcut_type,shortcuts.identifier,linked_notebooks.guid FROM shortcuts LEFT JOIN linked_notebooks ON (shortcuts.shortcut_type='Notebook' AND shortcuts.identifier=linked_notebooks.notebook_guid)",
          null);
    case 21000:
      try {
        return newPreferenceCursor(2, AnnouncementManager.getNewAnnouncementCount(), -1L, null);
      } catch (Exception e) {
        logger.b("Couldn't get number of new announcements", e);
        return null;
      }
    case 100000:
      return querySuggestions(uri.getLastPathSegment().toLowerCase(), db);
    default:
      throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    // note queries may need a rewritten projection and a group-by
    String groupBy = null;
    String[] useProjection;
    if (returnNotes && projection != null) {
      SyncSession processed = buildNoteProjection(sqlBuilder, projection, linked);
      groupBy = processed.groupBy;
      useProjection = processed.projection;
    } else {
      useProjection = projection;
    }
    String query = sqlBuilder.buildQuery(useProjection, selection, selectionArgs, groupBy, null, sortOrder, queryLimit);
    return db.rawQuery(queryOffset != null
        ? query + " OFFSET " + DatabaseUtils.sqlEscapeString(queryOffset) : query, selectionArgs);
  }
}
