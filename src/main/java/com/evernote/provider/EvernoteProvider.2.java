package com.evernote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import com.evernote.client.AccountInfo;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources2;
import com.evernote.util.MimeTypes;
import java.io.File;

public class EvernoteProvider extends ContentProvider {

    static org.a.a.m                 logger;
    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();

    SQLiteOpenHelper dbHelper;

    // columns read by getType(): index 1 holds the mime type, index 2 the file name
    static private final String[] attachmentColumns;

    AccountInfo account = null;

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        String id = null;
        openAccountDatabase();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        String table = null;
        String noteClause = null;

        switch (uriMatcher.match(uri)) {
            case 1000:
                table = "notes";
                break;
            case 1001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "notes";
                break;
            case 1002:
                noteClause = tagsByNoteClause(uri.getPathSegments().get(1));
                table = "tags_table";
                break;
            case 1008:
            case 5008:
                id = uri.getPathSegments().get(1);
                table = "snippets_table";
                EvernoteCacheManager.deleteThumbnail(getContext(), id, false, account);
                noteClause = "note_guid=?";
                break;
            case 1009:
            case 5007:
                if (EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), false, account)) {
                    return 1;
                }
                return 0;
            case 1010:
                id = uri.getPathSegments().get(1);
                table = "resources";
                try {
                    String path = getResolvedNotePath(account.userId, id, false, false);
                    File f = new File(path);
                    f.delete();
                } catch (Exception e) {
                    logger.b("delete error", e);
                }
                noteClause = "note_guid=?";
                break;
            case 1012:
                table = "notes";
                break;
            case 1017:
                table = "note_attribs_map_data";
                break;
            case 2000:
                table = "notebooks";
                break;
            case 2001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "notebooks";
                break;
            case 2003:
                id = uri.getPathSegments().get(1);
                table = "notes";
                noteClause = "notebook_guid=?";
                break;
            case 3000:
                table = "tags_table";
                break;
            case 3001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "tags_table";
                break;
            case 3003:
                noteClause = notesByTagClause(uri.getPathSegments().get(1));
                table = "notes";
                break;
            case 3007:
                table = "smart_tags_table";
                break;
            case 4000:
                table = "saved_searches";
                break;
            case 4001:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "saved_searches";
                break;
            case 5000:
                table = "resources";
                break;
            case 5001:
                EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), false, account);
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "resources";
                break;
            case 5006:
                table = "resource_app_data";
                break;
            case 6000:
                table = "error_log_table";
                break;
            case 8000:
                table = "snippets_table";
                break;
            case 8001:
                db.rawQuery("DELETE FROM snippets_table WHERE note_guid IN(SELECT guid FROM linked_notes WHERE "
                        + where + ")", selectionArgs);
                return 0;
            case 9000:
                table = "note_tag";
                break;
            case 10001:
                table = "search_history";
                break;
            case 10002:
                table = "search_definitions";
                break;
            case 10003:
                table = "search_results";
                break;
            case 11000:
                table = "guid_updates";
                break;
            case 13000:
                table = "linked_notebooks";
                break;
            case 13002:
                id = uri.getPathSegments().get(1);
                table = "linked_notebooks";
                noteClause = "guid=?";
                break;
            case 13005:
                table = "linked_notes";
                break;
            case 13006:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "linked_notes";
                break;
            case 13012:
                table = "linked_notes";
                break;
            case 13014:
            case 14008:
                id = uri.getPathSegments().get(1);
                table = "snippets_table";
                EvernoteCacheManager.deleteThumbnail(getContext(), id, true, account);
                noteClause = "note_guid=?";
                break;
            case 13015:
            case 14007:
                if (EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), true, account)) {
                    return 1;
                }
                return 0;
            case 13016:
                id = uri.getPathSegments().get(1);
                table = "linked_resources";
                try {
                    String path = getResolvedNotePath(account.userId, id, true, false);
                    File file = new File(path);
                    file.delete();
                } catch (Exception e) {
                    logger.b("delete error" + e.toString());
                }
                noteClause = "note_guid=?";
                break;
            case 13018:
                table = "linked_tags_table";
                break;
            case 13019:
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "linked_tags_table";
                break;
            case 13023:
                table = "linked_note_attribs_map_data";
                break;
            case 13028:
                // the last path segment carries the flag for the linked notebook clause
                noteClause = appendSelection(linkedNotebooksClause(Boolean.valueOf(uri.getLastPathSegment()).booleanValue()), (String) null);
                table = "linked_notebooks";
                break;
            case 14000:
                table = "linked_resources";
                break;
            case 14001:
                EvernoteCacheManager.deleteThumbnail(getContext(), uri.getPathSegments().get(1), false, account);
                noteClause = "guid=?";
                id = uri.getPathSegments().get(1);
                table = "linked_resources";
                break;
            case 14005:
                table = "linked_resource_app_data";
                break;
            case 15000:
                table = "linked_note_tag";
                break;
            case 16006:
                table = "linked_search_history";
                break;
            case 18000:
                table = "usn_state";
                break;
            case 18001:
                table = "sync_errors";
                break;
            case 19000:
                table = "search_index";
                break;
            case 20008:
                table = "shortcuts";
                break;
            case 20009:
                table = "shortcuts_log";
                break;
            default:
                String message = "Unknown URI: " + uri;
                throw new IllegalArgumentException(message);
        }

        int affectedRows = db.delete(table, appendSelection(noteClause, where), appendSelectionArgs(id, selectionArgs));

        if (affectedRows > 0)
            notifyUriChanged(uri, getContext());

        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        String id = null;
        String hash = null;
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case 1000:
                type = "vnd.android.cursor.dir/note";
                break;
            case 1001:
                type = "vnd.android.cursor.item/note";
                break;
            case 1002:
                type = "vnd.android.cursor.dir/tag";
                break;
            case 1003:
            case 13007:
                type = "text/enml";
                break;
            case 1004:
            case 1005:
            case 1022:
            case 13008:
            case 13009:
            case 13025:
                type = "text/html";
                break;
            case 1008:
            case 5008:
                type = "vnd.android.cursor.item/notethumbnail";
                break;
            case 1009:
            case 5007:
            case 13015:
            case 14007:
                type = "image/jpeg";
                break;
            case 1010:
                type = "vnd.android.cursor.dir/resource";
                break;
            case 1011:
                id = uri.getPathSegments().get(1);
                hash = uri.getPathSegments().get(3);
                try {
                    cursor = query(Resources2.CONTENT_URI, attachmentColumns, "note_guid=? AND lower(hex(hash)) =?", new String[]{
                            id, hash
                    }, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);

                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 1012:
                type = "vnd.android.cursor.dir/note";
                break;
            case 1024:
                type = "vnd.android.cursor.dir/note";
                break;
            case 1025:
                type = "vnd.android.cursor.dir/note";
                break;
            case 2000:
                type = "vnd.android.cursor.dir/notebook";
                break;
            case 2001:
                type = "vnd.android.cursor.item/notebook";
                break;
            case 2003:
                type = "vnd.android.cursor.dir/note";
                break;
            case 3000:
                type = "vnd.android.cursor.dir/tag";
                break;
            case 3001:
                type = "vnd.android.cursor.item/tag";
                break;
            case 3003:
                type = "vnd.android.cursor.dir/note";
                break;
            case 3008:
                type = "vnd.android.cursor.dir/remindernotes";
                break;
            case 4000:
                type = "vnd.android.cursor.dir/savedsearch";
                break;
            case 4001:
                type = "vnd.android.cursor.item/savedsearch";
                break;
            case 5000:
                type = "vnd.android.cursor.dir/resource";
                break;
            case 5001:
                type = "vnd.android.cursor.item/resource";
                break;
            case 5002: {
                id = uri.getPathSegments().get(1);
                Uri attachmentUri = Uri.parse(Resources2.CONTENT_URI + "/" + id);
                try {
                    cursor = query(attachmentUri, attachmentColumns, null, null, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);
                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 5005:
                type = "image/png";
                break;
            case 6000:
                type = "vnd.android.cursor.dir/errorlog";
                break;
            case 7000:
                type = "vnd.android.cursor.dir/note";
                break;
            case 8000:
                type = "vnd.android.cursor.dir/snippets";
                break;
            case 9000:
                type = "vnd.android.cursor.dir/notetag";
                break;
            case 10000:
            case 10005:
            case 100000:
                type = "vnd.android.cursor.dir/searchfilter";
                break;
            case 10001:
            case 16006:
                type = "vnd.android.cursor.dir/searchhistory";
                break;
            case 10002:
                type = "vnd.android.cursor.dir/searchdefinition";
                break;
            case 10003:
                type = "vnd.android.cursor.dir/searchresult";
                break;
            case 11000:
                type = "vnd.android.cursor.dir/guidupdate";
                break;
            case 12000:
                type = "vnd.android.cursor.dir/note";
                break;
            case 13000:
                type = "vnd.android.cursor.dir/linkednotebook";
                break;
            case 13002:
                type = "vnd.android.cursor.item/linkednotebook";
                break;
            case 13005:
                type = "vnd.android.cursor.dir/linkednote";
                break;
            case 13006:
                type = "vnd.android.cursor.item/linkednote";
                break;
            case 13012:
                type = "vnd.android.cursor.dir/linkednote";
                break;
            case 13014:
            case 14008:
                type = "vnd.android.cursor.item/notethumbnail";
                break;
            case 13016:
                type = "vnd.android.cursor.dir/linkedresource";
                break;
            case 13017:
                id = uri.getPathSegments().get(1);
                hash = uri.getPathSegments().get(3);
                try {
                    cursor = query(LinkedResources.CONTENT_URI, attachmentColumns, "note_guid=? AND lower(hex(hash)) =?", new String[]{
                            id, hash
                    }, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);

                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 13018:
                type = "vnd.android.cursor.dir/linkedtag";
                break;
            case 13019:
                type = "vnd.android.cursor.item/linkedtag";
                break;
            case 13028:
                type = "vnd.android.cursor.dir/linkednotebook";
                break;
            case 14000:
                type = "vnd.android.cursor.dir/linkedresource";
                break;
            case 14001:
                type = "vnd.android.cursor.item/linkedresource";
                break;
            case 14002: {
                id = uri.getPathSegments().get(1);
                Uri attachmentUri = Uri.parse(LinkedResources.CONTENT_URI + "/" + id);
                try {
                    cursor = query(attachmentUri, attachmentColumns, null, null, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        type = cursor.getString(1);
                        if (TextUtils.isEmpty(type) || "application/octet-stream".equalsIgnoreCase(type)) {
                            type = MimeTypes.getMimeTypeForFile(cursor.getString(2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            }
            case 15000:
                type = "vnd.android.cursor.dir/linkednotetag";
                break;
            case 16001:
                type = "vnd.android.cursor.dir/linkedtag";
                break;
            case 16002:
                type = "vnd.android.cursor.dir/linkednote";
                break;
            case 18000:
                type = "vnd.android.cursor.dir/syncstate";
                break;
            case 18001:
                type = "vnd.android.cursor.dir/syncerror";
                break;
            case 19000:
                type = "vnd.android.cursor.dir/searchindex";
                break;
            case 20000:
            case 20001:
                type = "text/javascript";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return type;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        openAccountDatabase();

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, getTableName(uri));
        db.beginTransaction();

        try {
            for (ContentValues value : values) {
                insertHelper.insert(value);
            }
            db.setTransactionSuccessful();
        } finally {
            insertHelper.close();
            db.endTransaction();
        }

        notifyUriChanged(uri, getContext());

        return values.length;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        openAccountDatabase();

        Uri returnUri = null;
        DatabaseUtils.InsertHelper insertHelper = null;
        long rowId;

        try {
            String guid = values.getAsString("guid");

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            insertHelper = new DatabaseUtils.InsertHelper(db, getTableName(uri));
            rowId = insertHelper.insert(values);

            if (rowId > 0) {
                returnUri = Uri.parse(uri + "/" + guid);
            }
        } finally {
            if (insertHelper != null)
                insertHelper.close();
        }

        notifyUriChanged(uri, getContext());

        return returnUri;
    }

    private static String getTableName(Uri uri) {
        String table = null;

        switch (uriMatcher.match(uri)) {
            case 1000:
                table = "notes";
                break;
            case 1012:
                table = "notes";
                break;
            case 1017:
                table = "note_attribs_map_data";
                break;
            case 2000:
                table = "notebooks";
                break;
            case 3000:
                table = "tags_table";
                break;
            case 3007:
                table = "smart_tags_table";
                break;
            case 4000:
                table = "saved_searches";
                break;
            case 5000:
                table = "resources";
                break;
            case 5006:
                table = "resource_app_data";
                break;
            case 6000:
                table = "error_log_table";
                break;
            case 8000:
                table = "snippets_table";
                break;
            case 9000:
                table = "note_tag";
                break;
            case 10001:
                table = "search_history";
                break;
            case 14000:
                table = "linked_resources";
                break;
            case 10002:
                table = "search_definitions";
                break;
            case 10003:
                table = "search_results";
                break;
            case 11000:
                table = "guid_updates";
                break;
            case 13000:
            case 13028:
                table = "linked_notebooks";
                break;
            case 13005:
                table = "linked_notes";
                break;
            case 13018:
                table = "linked_tags_table";
                break;
            case 13023:
                table = "linked_note_attribs_map_data";
                break;
            case 14005:
                table = "linked_resource_app_data";
                break;
            case 15000:
                table = "linked_note_tag";
                break;
            case 18000:
                table = "usn_state";
                break;
            case 18001:
                table = "sync_errors";
                break;
            case 19000:
                table = "search_index";
                break;
            case 20008:
                table = "shortcuts";
                break;
            case 20009:
                table = "shortcuts_log";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return table;
    }
}
