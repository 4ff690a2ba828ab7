package com.evernote.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.enml.EnmlUtil;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;

public class EvernoteProvider extends ContentProvider {

    static org.a.a.m logger;

	SQLiteOpenHelper dbHelper;
    AccountInfo account = null;

    public static String authority;
    public static String mimeTypeQuery;

    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();

    /**
     * Queries the active notes of both the personal and the linked notes tables
     * as one union.
     */
    private Cursor getAllAccountNotes(String[] projection, String selection, String[] selectionArgs,
                                      String sortOrder, String limit, String offset) {
        logger.a("getAllAccountNotes()::");
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Personal notes
        SQLiteQueryBuilder notesBuilder = new SQLiteQueryBuilder();
        String[] notesProjection = null;
        if (projection != null) {
            notesProjection = new String[projection.length];
            System.arraycopy(projection, 0, notesProjection, 0, projection.length);
        }
        String notesGroupBy = null;
        if (projection != null) {
            NoteProjection mapped = mapNoteProjection(notesBuilder, projection, false);
            notesGroupBy = mapped.groupBy;
            notesProjection = mapped.projection;
        }
        if (TextUtils.isEmpty(notesBuilder.getTables())) {
            notesBuilder.setTables("notes");
        }
        notesBuilder.appendWhere("notes.is_active=1");
        String notesQuery = notesBuilder.buildQuery(notesProjection, selection, selectionArgs, notesGroupBy, null, null, null);

        // Linked notes
        SQLiteQueryBuilder linkedBuilder = new SQLiteQueryBuilder();
        String[] linkedProjection = null;
        if (projection != null) {
            linkedProjection = new String[projection.length];
            System.arraycopy(projection, 0, linkedProjection, 0, projection.length);
        }
        String linkedGroupBy = null;
        if (projection != null) {
            NoteProjection mapped = mapNoteProjection(linkedBuilder, projection, true);
            linkedGroupBy = mapped.groupBy;
            linkedProjection = mapped.projection;
        }
        if (TextUtils.isEmpty(linkedBuilder.getTables())) {
            linkedBuilder.setTables("linked_notes");
        }
        linkedBuilder.appendWhere("linked_notes.is_active=1");

        String sql = notesQuery + " UNION ALL "
                + linkedBuilder.buildQuery(linkedProjection, selection, selectionArgs, linkedGroupBy, null, null, null);
        if (sortOrder != null) {
            sql = sql + " ORDER BY " + sortOrder;
        }
        if (limit != null) {
            sql = sql + " LIMIT " + limit;
        }
        if (offset != null) {
            sql = sql + " OFFSET " + DatabaseUtils.sqlEscapeString(offset);
        }
        logger.a("getAllAccountNotes()::sql=" + sql);
        return db.rawQuery(sql, null);
    }

    /**
     * Maps the requested note columns onto the notes or linked notes tables and
     * works out the joins (snippets, linked notebooks) the columns need.
     */
    public static NoteProjection mapNoteProjection(SQLiteQueryBuilder builder, String[] projection, boolean isLinked) {
        String groupBy = null;
        String[] mappedProjection = new String[projection != null ? projection.length : 0];
        String table = "notes";
        if (isLinked) {
            table = "linked_notes";
        }
        boolean joinLinkedNotebooks = false;
        boolean joinSnippets = false;
        for (int i = 0; i < projection.length; i++) {
            if (projection[i].equals("resource_count")) {
                mappedProjection[i] = "res_count";
                joinSnippets = true;
            } else if (projection[i].equals("thumbnail_mime")) {
                mappedProjection[i] = "mime_type";
                joinSnippets = true;
            } else if (projection[i].equals("snippet")) {
                mappedProjection[i] = "snippet";
                joinSnippets = true;
            } else if (projection[i].equals("has_multiple_mime_types")) {
                mappedProjection[i] = "has_multiple_mime_types";
                joinSnippets = true;
            } else if (projection[i].equals("thumbnail_usn")) {
                mappedProjection[i] = "snippets_table.usn";
            } else if (projection[i].equals("notebook_name") && !isLinked) {
                mappedProjection[i] = "(SELECT name FROM notebooks WHERE guid=notebook_guid) AS notebook_name";
            } else if (projection[i].equals("linked_notebook_guid") && !isLinked) {
                mappedProjection[i] = " null as linked_notebook_guid";
            } else if (projection[i].equals("notebook_name") && isLinked) {
                // When permissions follow, the linked notebooks table is joined directly
                if (projection.length > i + 1 && projection[i + 1].equals("permissions")) {
                    mappedProjection[i] = "linked_notebooks.share_name AS notebook_name";
                    joinLinkedNotebooks = true;
                } else {
                    mappedProjection[i] = "(SELECT share_name FROM linked_notebooks WHERE linked_notebooks.guid=linked_notes.linked_notebook_guid) AS notebook_name";
                }
            } else if (projection[i].equals("permissions") && isLinked) {
                mappedProjection[i] = "linked_notebooks.permissions";
            } else if (!projection[i].contains(".") && !projection[i].contains(" ")) {
                mappedProjection[i] = table + "." + projection[i];
            } else {
                mappedProjection[i] = projection[i];
            }
        }

        String tables;
        if (joinSnippets) {
            if (!isLinked) {
                tables = table + " left join snippets_table on snippets_table.note_guid=notes.guid";
                if (builder != null) {
                    builder.setTables(tables);
                }
                groupBy = "notes.guid";
            } else {
                tables = (joinLinkedNotebooks ? table + ",linked_notebooks" : table)
                        + " left join snippets_table on snippets_table.note_guid=linked_notes.guid";
                if (builder != null) {
                    builder.setTables(tables);
                    if (joinLinkedNotebooks) {
                        builder.appendWhere(" AND " + table + ".linked_notebook_guid=linked_notebooks.guid");
                    }
                }
                groupBy = "linked_notes.guid";
            }
        } else {
            tables = null;
        }

        NoteProjection result = new NoteProjection();
        result.groupBy = groupBy;
        result.tables = tables;
        result.projection = mappedProjection;
        return result;
    }

    /**
     * Returns a cursor holding the snippet of the note given in the uri.
     */
    private static Cursor querySnippet(AccountInfo account, Uri uri, String[] projection, String selection,
                                       String[] selectionArgs, boolean isLinked) {
        if (selection != null || selectionArgs != null || projection != null) {
            throw new IllegalArgumentException("do not specify selection, selectionArgs, or projection with this query");
        }
        String snippet = readSnippetFromEnml(account, uri.getPathSegments().get(1), isLinked);
        return new SnippetCursor(snippet);
    }

    /**
     * Reads the note content file and builds a snippet from it.
     * Returns null if the content is missing or cannot be read.
     */
    private static String readSnippetFromEnml(AccountInfo account, String noteGuid, boolean isLinked) {
        Reader reader = null;
        String path;
        try {
            path = getNoteContentPath(account.userId, noteGuid, isLinked, false);
        } catch (Exception e) {
            logger.b("readSnippetFromEnml", e);
            path = null;
        }

        String snippet = null;
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.length() > 0L) {
                try {
                    EnmlUtil enmlUtil = new EnmlUtil();
                    FileInputStream stream = new FileInputStream(file);
                    reader = new BufferedReader(new InputStreamReader(stream), 1024);
                    snippet = enmlUtil.extractSnippet(reader);
                } catch (Exception e) {
                    logger.b("Error creating snippet", e);
                    snippet = null;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {}
                    }
                }
            }
        }
        return snippet != null ? snippet.trim() : snippet;
    }

    /**
     * Returns a cursor holding the snippet and the thumbnail mime type of the note given in the uri.
     */
    private static Cursor querySnippetWithMimeType(AccountInfo account, SQLiteDatabase db, Uri uri, String[] projection,
                                                   String selection, String[] selectionArgs, boolean isLinked) {
        String mimeType = null;
        if (selection != null || selectionArgs != null || projection != null) {
            throw new IllegalArgumentException("do not specify selection, selectionArgs, or projection with this query");
        }
        String noteGuid = uri.getPathSegments().get(1);
        String snippet = readSnippetFromEnml(account, noteGuid, isLinked);
        Cursor cursor = null;
        int mediaValue;
        try {
            cursor = db.rawQuery(mimeTypeQuery, new String[]{noteGuid});
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.getString(0);
                mediaValue = cursor.getInt(2);
            } else {
                mediaValue = 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only kept for image or video notes that have no text snippet
        int value = mimeType == null || !mimeType.startsWith("image") && !mimeType.startsWith("video")
                || !TextUtils.isEmpty(snippet) ? 0 : mediaValue;
        return new SnippetMimeCursor(value, snippet, mimeType);
    }

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        openAccountDatabase();

		String table = "";
		String where = null;
		String whereArg = null;
        int rowId = -1;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        StringBuilder sql = null;

        Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
            case 1028:
                return(db.update("notes",values,selection,selectionArgs) + db.update("linked_notes",values,selection,selectionArgs));

            case 1000:
            case 1012:
                table = "notes";
                break;

			case 1001: {
				table = "notes";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }

			case 2001: {
				table = "notebooks";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);
				break;
			}
            case 2000: {
                // Update all notebooks
                table = "notebooks";
                break;
            }
			case 3001: {

                table = "tags_table";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);

				break;
			}
            case 3000: {
                table = "tags_table";
                break;
            }
            case 13000: {
                table = "linked_notebooks";
                break;
            }
            case 13002: {
                table = "linked_notebooks";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 1017: {
                table = "note_attribs_map_data";
                break;
            }

            case 13023: {
                table = "linked_note_attribs_map_data";
                break;
            }
            case 13028: {
                table = "linked_notebooks";
                where = linkedNotebookBusinessFilter(Boolean.valueOf(uri.getLastPathSegment()));
                break;
            }

            case 2003: {

                table = "notes";
                where = "notebook_guid=?";
                whereArg = uri.getPathSegments().get(1);

                break;
            }
            case 3003: {

                table = "notes";
                where = notesByTagClause(uri.getPathSegments().get(1));
                break;
            }

            case 13006:
                table = "linked_notes";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;

            case 13005:
            case 13012:
                table = "linked_notes";
                break;

            case 13018:
                table = "linked_tags_table";
                break;

            case 13019:
                table = "linked_tags_table";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;

            case 16001:
                table = "linked_tags_table";
                where = linkedTagsByNoteClause(uri.getPathSegments().get(1));
                break;
            // Linked Resources
            case 14000:
                table = "linked_resources";
                break;
            case 14001: {
                table = "linked_resources";
                where = "guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 13016: {

                table = "linked_resources";
                where = "note_guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 14005: {
                table = "linked_resource_app_data";
                break;
            }

            case 15000:
                table = "linked_note_tag";
                break;

            case 5000: {
                table = "resources";
                break;
            }
            case 5001: {
				table = "resources";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);
				break;
			}
            case 1010: {
                table = "resources";
                where = "note_guid=?";
                whereArg = uri.getPathSegments().get(1);
                break;
            }
            case 5006: {
                table = "resource_app_data";
                break;
            }
            case 4001: {
				table = "saved_searches";
				where = "guid=?";
				whereArg = uri.getPathSegments().get(1);
				break;
			}
            case 4000:
				table = "saved_searches";
				break;

            case 9000: {
                table = "note_tag";
                break;
            }
            case 1002: {
                table = "tags_table";
                where = tagsByNoteClause(uri.getPathSegments().get(1));
                break;
            }

            case 3007: {
                table = "smart_tags_table";
                break;
            }

            case 18001: {
                table = "sync_errors";
                break;
            }

            case 11000: {
                table = "guid_updates";
                break;
            }

            // Shortcuts
            case 20009:
                table = "shortcuts_log";
                break;

            case 20008:
                table = "shortcuts";
                break;

            // Reordering shortcuts by updating the order column
            case 20012: rowId = 0;
            case 20013:
                // Shortcuts order is determined by the 'shortcut_order' value
                // Add values so order gets updated
                rowId = (rowId == 0) ? 1 : rowId;

                sql = new StringBuilder("UPDATE shortcuts SET shortcut_order=shortcut_order+" + rowId);

                // Where statement
                if (!TextUtils.isEmpty(selection)) {
                    sql.append(" WHERE ").append(selection);
                }

                try {
                    cursor = db.rawQuery(sql.toString(), selectionArgs);
                    return cursor != null ? cursor.getCount() : 0;
                }
                finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {}
                    }
                }

            // SNIPPETS
            case 8000: {
                table = "snippets_table";
                break;
            }

            // Search data
            case 10001:
                table = "search_history";
                break;

            case 10002:
                table = "search_definitions";
                break;

            case 10003:
                table = "search_results";
                break;

            case 19000:
                table = "search_index";
                break;

            // Generic
            case 18000:
                table = "usn_state";
                break;

            case 6000:
                table = "error_log_table";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
		}

        SQLException exp = null;
        try {
            selection = appendSelection(where,selection);
            selectionArgs = appendSelectionArgs(whereArg,selectionArgs);

            rowId = db.update(table,
                    values,
                    selection,
                    selectionArgs);
        } catch (SQLException sqe) {
            logger.b("Failed to update Table:" + table
                                    + " Where: " + selection
                                    + " Values:" + ((values == null) ? "null" : Arrays.asList(new ContentValues[]{values}))
                                    + " Args: " + ((selectionArgs == null) ? "null" : Arrays.asList(selectionArgs))
                            ,sqe);

            // Set the original exception and
            // prepare to rethrow
            exp = sqe;
        }

        if(exp != null) {
            throw exp;
        }

        if (rowId > 0) {
			notifyUriChanged(uri, getContext());
		}

		return rowId;
	}

    /**
     * Send notification to any listeners on the given context with given uri
     */
    private static void notifyUriChanged(Uri uri, Context c) {
        c.getContentResolver().notifyChange(uri, null);
    }

    /*
    * Ensures personal notebook access and business notebook access
    * are isolated from each other depending on the
    * currently defined account.
     */
    private String linkedNotebookBusinessFilter(boolean getBusiness) {

        // Business notebooks are only shown to business users
        if(getBusiness) {
            return  account.isUserBusiness2()
                    ? " (linked_notebooks.business_id = \"" + account.getBusinessId() + "\" )"
                    : " (0)";
        }
        else {
            return account.isUserBusiness2()
                    ? " (linked_notebooks.business_id IS NULL OR linked_notebooks.business_id <> \"" + account.getBusinessId() + "\")"
                    : " (1)";
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        switch(uriMatcher.match(uri)) {
            case 20002: {
                try {
                    logger.a("opening audio icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.play_circle);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20003:
            case 20004: {
                try {
                    logger.a("opening attachment icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.ic_action_attachment_white);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20005: {
                try {
                    logger.a("opening video overlay icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.videooverlay);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20006: {
                try {
                    logger.a("opening attachment icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.editor_check_off);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20007: {
                try {
                    logger.a("opening attachment icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.editor_check_on);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            case 20008: {
                try {
                    logger.a("opening edit icon resource");
                    return getContext().getResources().openRawResourceFd(R.drawable.ic_action_more);
                }
                catch(Exception e) {
                    logger.b("Error opening file", e);
                    throw new FileNotFoundException();
                }
            }
            default:
                ParcelFileDescriptor file = openFile(uri,mode);
                return new AssetFileDescriptor(file,0,-1);
        }
    }

    /**
     * Append to existing selection filter
     */
    private static String appendSelection(final String select1, final String select2) {
        String combinedSelection;

        // Make sure to append any
        // existing selection
        if(select1 != null) {

            // If no selection
            // just populate the selection
            if(select2 == null) {
                combinedSelection = select1;
            }
            else {
                combinedSelection = select1 + " AND (" + select2 + ")";
            }
        }
        else {
            combinedSelection = select2;
        }
        return combinedSelection;
    }

    /**
     * Append to existing selection filter arguments
     */
    private static String[] appendSelectionArgs(String whereArg, String[] selectArgs) {
        String[] combinedArgs;
        // Append any existing arguments
        if(whereArg != null) {

            // If selectArgs exists
            // then this needs to be joined with
            // whereArg
            if(selectArgs == null) {
                combinedArgs = new String[] { whereArg };
            }
            else {
                combinedArgs = new String[selectArgs.length+1];
                combinedArgs[0] = whereArg;
                System.arraycopy(selectArgs,0,combinedArgs,1,selectArgs.length);
            }
        }
        else {
            combinedArgs = selectArgs;
        }
        return combinedArgs;
    }

}
