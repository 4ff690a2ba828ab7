/*
 * Maintains an offline full-text search index of notes through the content providers, turns a
 * user's search string into an SQL selection of note guids, and removes stale saved searches.
 * Indexing writes two search_index rows per cached note: content_id "meta" holds tag names plus
 * title (buildNoteKeywords) and "enml" holds the note body as plain text (readNoteContent).
 * markIndexDirty sets dirty to 1 on matching rows, and both query shapes from buildOfflineSQLQuery
 * keep only rows whose dirty is 0; reindexNote rewrites both rows with dirty 0. The index
 * operations return early when offline search is disabled and swallow their own exceptions.
 * removeOutdatedSearches runs under the shared lock and deletes search results before the search
 * definitions they point to.
 */
package com.evernote.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.android.util.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.client.UsnStore;
import com.evernote.client.search.TextSearch;
import com.evernote.enml.EnmlUtil;
import com.evernote.language.stopwords.StopWordsAndSynonyms;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.SearchDefinition;
import com.evernote.publicinterface.SearchIndexUris;
import com.evernote.publicinterface.SearchResultUris;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.util.FileUtils;
import com.evernote.util.SearchUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.a.a.m;

public class SearchIndexHelper
{
    private static final m logger = LoggerFactory.getLogger(SearchIndexHelper.class);
    /**
     * Shared monitor; removeOutdatedSearches holds it so that two cleanups of search results and
     * definitions never interleave.
     */
    public static Object lock = new Object();

    /**
     * Reads the note's ENML content through the content provider as plain text.
     */
    public static StringBuilder readNoteContent(Context context, String noteGuid) throws IOException {
        // The stream and reader are declared outside the try so the finally block can close them
        // on every path, including the OutOfMemoryError path.
        InputStream in = null;
        Reader reader = null;
        StringBuilder sb = new StringBuilder("");

        try {
            // The content URI is the notes URI followed by "<guid>/content/enml".
            Uri origUri = Uri.withAppendedPath(Notes.notesUri, noteGuid + "/content/enml");
            in = context.getContentResolver().openInputStream(origUri);
            reader = new BufferedReader(new InputStreamReader(in),2048);
            sb = new EnmlUtil().toPlainText(reader);
            // Every keyword builder in this class passes its text through
            // SearchUtils.spaceCjkChars before it is indexed.
            sb = SearchUtils.spaceCjkChars(sb);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the stored content_length decides the outcome; if the note row
            // cannot be read, sb is returned as it stands.
            logger.b("getKeywordsFromENML()::noteGuid=" + noteGuid + "::error=" + e.toString(), e);

            Cursor cursor = context.getContentResolver().query(
                    Notes.notesUri,
                    new String[]{
                            "content_length",
                    },
                    "guid =? ",
                    new String[]{noteGuid},
                    null);

            if (cursor == null || !cursor.moveToFirst()) {
                return sb;
            }

            // Bodies under 1048576 bytes rethrow a fresh OutOfMemoryError, and larger bodies are
            // indexed as empty text. For example, a length of 500000 rethrows, while 2000000
            // returns an empty builder.
            int len = cursor.getInt(0); // content_length
            if (len < 1048576) { // 1M
                throw new OutOfMemoryError();
            }

            sb = new StringBuilder();
        }
        finally {
            // Close errors are ignored so they cannot replace the result or the error already in
            // flight.
            try {
                if (in != null) {
                    in.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }

        return sb;
    }

    /**
     * Looks up the resource by guid, turns its hash blob into a string with HashUtil.hash, and
     * delegates to getResourceKeywords with the owning note guid and the has_recognition value.
     * Returns an empty builder when no row is found, and null when getResourceKeywords returns
     * null.
     */
    public static StringBuilder getRecognitionKeywords(Context context, AccountInfo accountInfo, String reso_guid) throws IOException {
        StringBuilder sb = new StringBuilder("");
        Cursor cu = null;
        try {
            cu = context.getContentResolver().query(
                    Resources.uri,
                    new String[]{
                            "has_recognition",
                            "note_guid",
                            "hash",
                            "length",
                    },
                    "guid =?",
                    new String[]{reso_guid},
                    null);

            if (cu != null && cu.moveToFirst()) {
                // Column indexes follow the projection order: 0 is has_recognition, 1 is note_guid
                // and 2 is hash; column 3 (length) is not read.
                int recoType = cu.getInt(0); // has_recognition
                byte[] bhash = cu.getBlob(2); // hash
                String resoHash = HashUtil.hash(bhash);
                sb = getResourceKeywords(context, accountInfo, cu.getString(1), resoHash, recoType);
            }
        } finally {
            if (cu != null) {
                cu.close();
            }
        }

        return sb;
    }

    public static StringBuilder getResourceKeywords(Context context, AccountInfo accountInfo, String guid, String resoHash, int recoType) throws IOException {
        logger.a((Object) ("getKeywordsFromResource()::noteGuid=" + guid + "::recoType=" + recoType));
        StringBuilder content = new StringBuilder("");
        Reader reader = null;
        // The recognition file path is built from the user id, the note guid and the resource
        // hash, so each resource of a note has its own file.
        String reco = EvernoteProvider.getNotePath(accountInfo.userId, guid, false, false) + "/" + EvernoteProvider.getRecodataFileName(resoHash);

        try {
            File recoFile = new File(reco);
            // check if we need to download reco file
            if (!recoFile.exists() || recoFile.length() <= 0) { // download
                EvernoteProvider.downloadRecoData(context, accountInfo, guid, resoHash, reco);
                recoFile = new File(reco);

                // The file is checked again after the download, because downloadRecoData may
                // leave it absent or empty without throwing.
                if (!recoFile.exists() || recoFile.length() <= 0) {
                    logger.a((Object) "getKeywordsFromResource()::Reco not found from server");
                    return null;
                }
            }

            // Types 2 and 4 are read as plain text, and type 1 is parsed with
            // TextSearch.extractText. Any other value leaves content empty, so an empty builder is
            // returned.
            switch(recoType) {
                case 2:
                case 4:
                    content = FileUtils.readFileText(recoFile);
                    break;

                case 1:
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(recoFile)),2048);
                    content = TextSearch.extractText(reader);
                    break;
                default:
                    break;
            }

            // This return is evaluated before the finally block closes the reader.
            return SearchUtils.spaceCjkChars(content);
        } finally {
            // The reader is only opened for type 1; the other branches leave it null.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * Builds the meta keywords of a note from its tag names and its title.
     */
    private static StringBuilder buildNoteKeywords(Context context, String title, String noteId) {
        // order is noteTags -> title
        StringBuilder sb = NoteGroupCursor.getTagNamesText(context, noteId);

        // The space is only added when tag text already exists. For example, tag text "work
        // travel" with title "Trip" gives "work travel Trip", and an empty tag text gives just
        // "Trip".
        if (!TextUtils.isEmpty(title)) {
            if (sb != null && sb.length() > 0) {
                sb.append(" ");
            }

            sb.append(title);
        }

        return SearchUtils.spaceCjkChars(sb);
    }

    /*
     * Reads the note's title and builds the note's meta keywords.
     */
    public static StringBuilder getNoteKeywords(Context context, String noteId)
    {
        // The title stays null when the note is not found or the query throws, because exceptions
        // are swallowed; the keywords then come from the tags alone.
        String title = null;
        Cursor notesCursor = null;

        try {
            notesCursor = context.getContentResolver().query(
                    Notes.notesUri,
                    new String[]{
                            "title",
                    },
                    "guid =?",
                    new String[]{noteId},
                    null);

            if (notesCursor != null && notesCursor.moveToFirst()) {
                title = notesCursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (notesCursor != null) {
                notesCursor.close();
            }
        }

        return buildNoteKeywords(context, title, noteId);
    }

    /**
     * Handles tokens of the form notebook:name and appends a subquery that selects the guids of
     * notes whose notebook name matches without regard to case. Any other token appends nothing.
     */
    private static void appendNotebookClause(String token, StringBuilder sql) {
        // Nine is the length of "notebook:", so a shorter token cannot carry the prefix.
        if (TextUtils.isEmpty(token) || token.length() < 9) {
            return;
        }

        String notebookStrNotebook = "notebook:";
        String prefix = token.substring(0, 9).toLowerCase();
        if (!notebookStrNotebook.equals(prefix)) {
            return;
        }

        String notebookName = token.substring(9, token.length()).toLowerCase();
        if (TextUtils.isEmpty(notebookName)) {
            return;
        }

        // Surrounding quotes are stripped, so notebook:"my trips" selects the notebook "my trips";
        // a bare pair of quotes has no name and is ignored.
        if (notebookName.startsWith("\"") && notebookName.endsWith("\"")) {
            if (notebookName.length() <= 2) {
                return;
            }

            notebookName = notebookName.substring(1, notebookName.length()-1);
        }

        // The name goes through sqlEscapeString, so quotes inside it become part of a quoted SQL
        // literal.
        sql.append("select notes.guid")
                .append(" from notes, notebooks")
                .append(" where notes.notebook_guid")
                .append(" = notebooks.guid")
                .append(" AND lower(notebooks.name) = " + DatabaseUtils.sqlEscapeString(notebookName));
    }

    /*
     * Builds the SQL selection for an offline search of the given input and collects the searched words,
     * separated by new lines, in searchedWords.
     */
    public static void buildOfflineSQLQuery(String mixedString, StringBuilder sql, StringBuilder searchedWords) {
        // Lowercasing comes first so that the "any:" and "notebook:" checks and the match text are
        // all case-insensitive.
        String keywordString = mixedString.toLowerCase();

        boolean hasAny = false;
        List<String> tokens = SearchUtils.parseTerms(keywordString);
        String token = tokens.get(0);
        // An "any:" prefix on the first token switches joining from all-terms to any-term and is
        // stripped. For example, "any:cat dog" continues with the tokens cat and dog, and hasAny
        // is true.
        if (!TextUtils.isEmpty(token) && token.length() >= 4) {
            if (("any:").equals(token.substring(0, 4).toLowerCase())) {
                tokens.set(0, token.substring(4));
                hasAny = true;
            }
        }

        List<SearchTerm> terms = new ArrayList<SearchTerm>(tokens.size());
        StringBuilder querySb = new StringBuilder("");
        // Tokens that are empty or carry a field name go to appendNotebookClause, which keeps only
        // notebook: tokens; all other tokens become search terms.
        for (String s : tokens) {
            if (TextUtils.isEmpty(s) || SearchUtils.hasFieldName(s)) {
                appendNotebookClause(s, querySb);
            } else {
                terms.add(new SearchTerm(s));
            }
        }

        // When there are no plain terms, only a notebook subquery can restrict the result; without
        // one, sql is left unchanged.
        if (terms.size() == 0) {
            logger.d("buildOfflineSQLQuery()::no keyword to search offline");
            if (querySb.length() > 0) {
                // only notebook support
                sql.append("notes.guid IN (");
                sql.append(querySb).append(")");
            }
        } else {
            sql.append("notes.guid IN (");

            // After this call the non-negated terms come first and the negated terms last.
            // negatedAll is true when no term is negated, and the phrase check only runs when some
            // term is negated.
            boolean hasNegated = partitionNegatedKeywords(terms);
            boolean negatedAll = allNonNegated(terms);
            boolean hasNegatedPhrase = negatedAll ? false : hasNegatedPhrase(terms);
            // The two-part form is used when there is no "any:" and either no negated term or a
            // negated quoted term, or when there is "any:" and some negated term. The single MATCH
            // form further down handles "any:" without negation, and plain searches whose negated
            // terms are all unquoted.
            if ((!hasAny || hasNegated) && (hasAny || negatedAll || hasNegatedPhrase)) {
                boolean hasPart1Sql = false;
                StringBuilder part1Sql = new StringBuilder();
                // Part 1 covers the leading non-negated terms as a single MATCH over rows with
                // dirty = 0, optionally limited to the notebook subquery.
                part1Sql.append(" SELECT DISTINCT note_guid from search_index")
                        .append(" where (dirty = 0 AND ");
                if (querySb.length() > 0) {
                    part1Sql.append("note_guid IN (").append(querySb).append(") AND ");
                }

                part1Sql.append("keywords match '");

                int keywordCount = terms.size();
                int i = 0;
                // The loop stops at the first negated term and leaves i there, so the part 2 loop
                // continues from that index.
                for (; i < keywordCount; ++i) {
                    SearchTerm t = terms.get(i);
                    if (t.isNegated()) {
                        break;
                    }

                    part1Sql.append(t.buildQuery(true));
                    searchedWords.append(t.getTerm());
                    hasPart1Sql = true;
                    if (i + 1 < keywordCount && !terms.get(i + 1).isNegated()){
                        if (hasAny) {
                            part1Sql.append(" OR ");
                        } else {
                            part1Sql.append(" ");
                        }

                        searchedWords.append("\n");
                    } else {
                        // The closing quote and parenthesis are only appended after the last
                        // non-negated term. If the list starts with a negated term, which happens
                        // only when every term is negated, part 1 stays unused because hasPart1Sql
                        // remains false.
                        part1Sql.append("')");
                    }
                }

                // Separates the positive words from the words that follow once anything has been
                // written.
                if (searchedWords.length() > 1) {
                    searchedWords.append("\n");
                }

                StringBuilder part2Sql = new StringBuilder();
                boolean hasPart2Sql = false;
                // Each negated term builds its own subquery through buildQuery(false). The
                // subqueries are joined with UNION under "any:" and with INTERSECT otherwise, and
                // only a newline is added to searchedWords, not the word itself.
                for (; i < terms.size(); ++i) {
                    part2Sql.append(terms.get(i).buildQuery(false));
                    hasPart2Sql = true;
                    if (i + 1 < keywordCount) {
                        if (hasAny) {
                            part2Sql.append(" UNION ");
                        } else {
                            part2Sql.append(" INTERSECT ");
                        }

                        searchedWords.append("\n");
                    }
                }

                if (hasPart1Sql) {
                    sql.append(part1Sql);
                }

                // For non-negated terms A and B and a negated term N without "any:", the result is
                // notes.guid IN ( SELECT DISTINCT ... keywords match 'qB qA') INTERSECT qN).
                if (hasPart2Sql) {
                    if (hasPart1Sql) {
                        if (hasAny) {
                            sql.append(" UNION ");
                        } else {
                            sql.append(" INTERSECT ");
                        }
                    }

                    sql.append(part2Sql);
                }

                // Closes the "notes.guid IN (" opened before the branch.
                sql.append(")");

                logger.d("buildOfflineSQLQuery()::=" + sql.toString() + "::::searchedWords=" + searchedWords.toString());
                logger.d("buildOfflineSQLQuery()::=" + sql.toString() + "::::searchedWords=" + searchedWords.toString());
                return;
            }

            // Single-query form: notes with a non-dirty row, intersected with notes whose keywords
            // match every term's buildQuery(true) text, joined by a space, or by OR under "any:".
            // Negated terms appear in the MATCH text but not in searchedWords.
            sql.append(" SELECT note_guid from search_index")
                    .append(" where dirty match " + DatabaseUtils.sqlEscapeString(String.valueOf(0)))
                    .append(" INTERSECT "
                            + " select note_guid from "
                            + "search_index where ");
            if (querySb.length() > 0) {
                sql.append("note_guid IN (").append(querySb).append(") AND ");
            }

            sql.append("keywords match '");

            boolean first = true;
            for (SearchTerm t : terms) {
                if (first) {
                    first = false;
                } else {
                    if (hasAny) {
                        sql.append(" OR ");
                    } else {
                        sql.append(" ");
                    }

                    searchedWords.append("\n");
                }

                sql.append(t.buildQuery(true));
                if (!t.isNegated()) {
                    searchedWords.append(t.getTerm());
                }
            }

            sql.append("')");

            logger.d("buildOfflineSQLQuery()::=" + sql.toString() + "::::searchedWords=" + searchedWords.toString());
        }
    }

    /**
     * Rebuilds the list in place: each non-negated term is inserted at the front, which reverses
     * their order, and negated terms are appended in their original order. For example, [a, N, c]
     * becomes [c, a, N]. Returns whether any term was negated.
     */
    private static boolean partitionNegatedKeywords(List<SearchTerm> terms) {
        boolean hasNegated = false;
        List<SearchTerm> tmpList = new ArrayList<SearchTerm>(terms.size());
        for (SearchTerm t : terms) {
            if (!t.isNegated()) {
                tmpList.add(0, t);
            } else {
                tmpList.add(t);
                hasNegated = true;
            }
        }

        terms.clear();
        terms.addAll(tmpList);
        return hasNegated;
    }

    /**
     * True when at least one term is both negated and quoted.
     */
    private static boolean hasNegatedPhrase(List<SearchTerm> terms) {
        for (SearchTerm t : terms) {
            if (t.isNegated() && t.isQuoted()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when no term is negated, which includes an empty list.
     */
    private static boolean allNonNegated(List<SearchTerm> terms) {
        for (SearchTerm t : terms) {
            if (t.isNegated()) {
                return false;
            }
        }

        return true;
    }

    /*
     * Returns the SQL selection for an offline note search, or null when the search index is not ready.
     */
    public static String getOfflineSearchQuery(
            String query,
            AccountInfo acctInfo) {
        // Returns null when the account is missing or its index is not built yet. Otherwise
        // returns the selection, which is empty when nothing could be built; the collected
        // highlight words are discarded.
        logger.d("getOfflineSearchQuery()::searchInput=" + query);
        String offlineSQL = null;

        if (acctInfo == null || !acctInfo.isSearchIndexed()) {
            logger.d("offlineSearch()::Search Index not ready+++++++++++++++++++++++++++++++++++++++++++++++++++");
            return offlineSQL;
        }

        StringBuilder offlineSQLQuery = new StringBuilder("");
        StringBuilder hlKeywords = new StringBuilder("");
        buildOfflineSQLQuery(query, offlineSQLQuery, hlKeywords);
        offlineSQL = offlineSQLQuery.toString();

        return offlineSQL;
    }

    public static void deleteNoteIndex(Context context, String guid)
    {
        // Removes every search_index row with this note_guid. Errors are swallowed, and the
        // elapsed time is only logged on success.
        long timeStart = System.currentTimeMillis();

        if (!SearchUtils.isOfflineSearchEnabled(context)) {
            return;
        }

        try {
            context.getContentResolver().delete(SearchIndexUris.uri,
                    "note_guid = " + DatabaseUtils.sqlEscapeString(guid), null);
            logger.a((Object) ("deleteNote()::" + (System.currentTimeMillis() - timeStart) + "ms"));
        }
        catch (Exception e) {
        }
    }

    public static void deleteResourceIndex(Context context, String contentId) {
        // Removes the index rows with the given content_id across all notes.
        long timeStart = System.currentTimeMillis();

        if (!SearchUtils.isOfflineSearchEnabled(context)) {
            return;
        }

        try {
            context.getContentResolver().delete(SearchIndexUris.uri,
                    "content_id = " + DatabaseUtils.sqlEscapeString(contentId), null);
            logger.a((Object) ("deleteNoteRes()::" + (System.currentTimeMillis() - timeStart) + "ms"));
        }
        catch (Exception e) {
        }
    }

    /**
     * The selection narrows with each non-empty argument. For example, contentId "enml", guid "g1"
     * and empty keywords give content_id = 'enml' AND note_guid = 'g1'. Rows marked dirty drop out
     * of search results until reindexNote resets dirty to 0.
     */
    public static void markIndexDirty(Context context, String guid, String contentId, String keywords) {
        long timeStart = System.currentTimeMillis();

        if (!SearchUtils.isOfflineSearchEnabled(context)) {
            return;
        }

        try {
            ContentValues values = new ContentValues(1);
            values.put("dirty", 1);

            String selection = "content_id = " + DatabaseUtils.sqlEscapeString(contentId);
            if (!TextUtils.isEmpty(guid)) {
                selection += " AND note_guid = " + DatabaseUtils.sqlEscapeString(guid);
            }

            if (!TextUtils.isEmpty(keywords)) {
                selection += " AND keywords = " + DatabaseUtils.sqlEscapeString(keywords);
            }

            context.getContentResolver().update(SearchIndexUris.uri, values, selection, null);
            logger.a((Object) ("markDirty()::" + (System.currentTimeMillis() - timeStart) + "ms"));
        } catch (Exception e) {
        }
    }

    /**
     * Moves every index row from one note guid to another; content_id, keywords and dirty stay as
     * they are.
     */
    public static void reassignNoteGuid(Context context, String from_guid, String to_guid) {
        if (!SearchUtils.isOfflineSearchEnabled(context)) {
            return;
        }

        try {
            ContentValues values = new ContentValues(1);
            values.put("note_guid", to_guid);
            context.getContentResolver().update(SearchIndexUris.uri, values,
                    "note_guid =? ", new String[]{from_guid});
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the meta and content index entries of a cached note.
     */
    public static void reindexNote(Context context, String noteGuid) {
        Cursor notesCu = null;

        if (!SearchUtils.isOfflineSearchEnabled(context)) {
            return;
        }

        try {
            // Only notes stored with cached = 1 are reindexed; for any other note the index is
            // left untouched.
            notesCu = context.getContentResolver().query(
                    Notes.notesUri,
                    new String[]{
                            "title",
                    },
                    "guid =? AND cached =?",
                    new String[]{noteGuid, "1"},
                    null);

            if (notesCu != null && notesCu.moveToFirst()) {
                String title = notesCu.getString(0); // title

                StringBuilder metaKeywords = buildNoteKeywords(context, title, noteGuid);

                ContentValues values = new ContentValues();
                values.put("dirty", 0);
                values.put("keywords", metaKeywords.toString());
                // These are updates, so nothing is written when the meta or enml row does not
                // exist yet; insertNoteIndex creates the rows.
                context.getContentResolver().update(SearchIndexUris.uri, values,
                        "note_guid =? AND content_id =?",
                        new String[]{noteGuid, "meta"});


                ContentValues values1 = new ContentValues();
                values1.put("dirty", 0);
                // readNoteContent can rethrow OutOfMemoryError, which the catch of Error absorbs.
                // In that case the meta row is already updated but the enml row is not.
                values1.put("keywords", readNoteContent(context, noteGuid).toString());
                context.getContentResolver().update(SearchIndexUris.uri, values1,
                        "note_guid =? AND content_id =?",
                        new String[]{noteGuid, "enml"});
            }
        } catch (Exception e) {
        } catch (Error e) {
        } finally {
            if (notesCu != null) {
                notesCu.close();
            }
        }
    }

    /**
     * index cached note
     */
    public static void indexCachedNote(Context context, String noteGuid) {
        // Uses the same cached filter as reindexNote, then inserts new meta and enml rows through
        // insertNoteIndex.
        Cursor notesCu = null;

        if (!SearchUtils.isOfflineSearchEnabled(context)) {
            return;
        }

        try {
            notesCu = context.getContentResolver().query(
                    Notes.notesUri,
                    new String[]{
                            "title",
                    },
                    "guid =? AND cached = 1",
                    new String[]{noteGuid},
                    null);

            if (notesCu != null && notesCu.moveToFirst()) {
                String title = notesCu.getString(0); // notes.title
                insertNoteIndex(context, title, noteGuid);
            }
        } catch (Exception e) {
        } catch (Error e) {
        } finally {
            if (notesCu != null) {
                notesCu.close();
            }
        }
    }

    /**
     * The meta and enml inserts run in separate try blocks, so a failure in the first does not
     * stop the second. OutOfMemoryError is dropped without logging, and other exceptions are
     * logged.
     */
    public static void insertNoteIndex(Context context, String title, String noteGuid) {
        try {
            String metaKeywords = buildNoteKeywords(context, title, noteGuid).toString();
            ContentValues values = new ContentValues();
            values.put("note_guid", noteGuid);
            values.put("content_id", "meta");
            values.put("dirty", 0);
            values.put("keywords", metaKeywords);
            context.getContentResolver().insert(SearchIndexUris.uri, values);
        } catch (OutOfMemoryError oome) {
        } catch (Exception e) {
            logger.b("dirtySearchInd", e);
        }

        try {
            String noteKeywords = readNoteContent(context, noteGuid).toString();
            if (noteKeywords != null) {
                ContentValues values = new ContentValues();
                values.put("note_guid", noteGuid);
                values.put("content_id", "enml");
                values.put("dirty", 0);
                values.put("keywords", noteKeywords);
                context.getContentResolver().insert(SearchIndexUris.uri, values);
            }
        } catch (OutOfMemoryError oome) {
        } catch (Exception e) {
            logger.b("dirtySearchInd", e);
        }
    }

    /**
     * Deletes the whole search index and marks the account as not indexed.
     */
    protected static void clearSearchIndex(Context context, AccountInfo acctInfo) {
        // The account is only marked as not indexed after the delete succeeds; from then on
        // getOfflineSearchQuery returns null until the flag is set again.
        long startTime = System.currentTimeMillis();

        try {
            context.getContentResolver().delete(SearchIndexUris.uri, null, null);
            acctInfo.setSearchIndexed(false);
        } catch (Exception e) {
        }

        logger.a((Object) ("cleanSearchDB()::took" + (System.currentTimeMillis() - startTime) + "ms"));
    }

    /**
     * Exact membership test against the shared stop-word set; the caller must already supply the
     * form stored in the set.
     */
    public static final boolean isStopWord(String term) {
        if (StopWordsAndSynonyms.stopWords.contains(term)) {
            return true;
        }

        return false;
    }

    /**
     * Builds a comma-separated list of escaped literals for an SQL IN (...) clause. For example,
     * the set {a, the} gives 'a' , 'the', and an empty set gives an empty string. The order
     * follows the set's iteration order.
     */
    public static final String getStopWordsSql() {
        StringBuilder sb = new StringBuilder("");

        boolean first = true;
        for (String stopWord : StopWordsAndSynonyms.stopWords) {
            if (first) {
                first = false;
            } else {
                sb.append(" , ");
            }

            sb.append(DatabaseUtils.sqlEscapeString(stopWord));
        }

        return sb.toString();
    }

    /**
     * ALL deletes every search result and definition, and the logged count covers the results
     * only. The other options first select the ids of the matching definitions, delete their
     * results, and then delete those definitions with the same selection.
     */
    public static void removeOutdatedSearches(Context context, SearchCleanOption cleanOption, String linkedNotebookGuid) {
        synchronized (lock) {
            logger.a((Object) ("removeOutdatedSearches()::cleanOption=" + cleanOption.toString()));

            // delete all search results and search definitions
            if (cleanOption.equals(SearchCleanOption.ALL)) {
                int deletedCount = 0;

                try {
                    deletedCount = context.getContentResolver().delete(SearchResultUris.uri, null, null);
                    context.getContentResolver().delete(SearchDefinition.uri, null, null);
                } catch (Exception e) {
                    logger.b("removeOutdatedSearches()::", e);
                }

                logger.a((Object) ("removeOutdatedSearches()::deletedCount=" + deletedCount));
                return;
            }

            int usn = 0;

            Cursor searchDefiCu = null;

            if (cleanOption.equals(SearchCleanOption.PERSONALNB)) {
                try {
                    // If the stored USN cannot be read, the method returns without deleting
                    // anything.
                    usn = UsnStore.getUsn(context);
                } catch (Exception e) {
                    return;
                }

                // PERSONALNB targets definitions with no linked notebook whose usn is below the
                // current stored USN.
                searchDefiCu = context.getContentResolver().query(
                        SearchDefinition.uri,
                        new String[]{"_id"},
                        "usn<? AND linked_notebook_guid IS NULL ",
                        new String[]{String.valueOf(usn)},
                        null);

            } else if (cleanOption.equals(SearchCleanOption.BUSINESS)) {
                // BUSINESS matches the literal guid value "LINKED_NOTEBOOK_GUID_BUSINESS".
                searchDefiCu = context.getContentResolver().query(
                        SearchDefinition.uri,
                        new String[]{"_id"},
                        "linked_notebook_guid=?",
                        new String[]{"LINKED_NOTEBOOK_GUID_BUSINESS"},
                        null);
            } else if (cleanOption.equals(SearchCleanOption.LINKEDNB)) {
                searchDefiCu = context.getContentResolver().query(
                        SearchDefinition.uri,
                        new String[]{"_id"},
                        "linked_notebook_guid=?",
                        new String[]{linkedNotebookGuid},
                        null);
            }

            // first clean up search results
            try {
                // Results are removed per definition id before the definitions themselves, so no
                // result is left pointing at a deleted definition. Exceptions here propagate to
                // the caller, unlike in the ALL branch.
                if (searchDefiCu != null && searchDefiCu.moveToFirst()) {
                    for(; !searchDefiCu.isAfterLast(); searchDefiCu.moveToNext()) {
                        long deId = searchDefiCu.getLong(0); // _id
                        context.getContentResolver().delete(SearchResultUris.uri,
                                "search_def_id=?",
                                new String[]{String.valueOf(deId)});
                    }
                }
            } finally {
                if (searchDefiCu != null) {
                    searchDefiCu.close();
                }
            }

            int deletedCount = 0;
            // then clean up search definitions
            if (cleanOption.equals(SearchCleanOption.PERSONALNB)) {
                // Uses the same selection and usn as the query above, so the deleted definitions
                // are the ones whose results were just removed.
                deletedCount = context.getContentResolver().delete(
                        SearchDefinition.uri,
                        "usn<? AND linked_notebook_guid IS NULL ",
                        new String[]{String.valueOf(usn)});
            } else if (cleanOption.equals(SearchCleanOption.BUSINESS)) {
                deletedCount = context.getContentResolver().delete(
                        SearchDefinition.uri,
                        "linked_notebook_guid=?",
                        new String[]{"LINKED_NOTEBOOK_GUID_BUSINESS"});
            } else if (cleanOption.equals(SearchCleanOption.LINKEDNB)) {
                deletedCount = context.getContentResolver().delete(
                        SearchDefinition.uri,
                        "linked_notebook_guid=?",
                        new String[]{linkedNotebookGuid});
            }

            logger.a((Object) ("removeOutdatedSearches()::deletedCount=" + deletedCount));
        }
    }
}
