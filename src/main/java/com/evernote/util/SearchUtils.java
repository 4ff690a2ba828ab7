package com.evernote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.edam.notestore.MetadataResultSpec;
import com.evernote.edam.notestore.MetadataSearchSpec;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteList;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.client.LinkedSession;
import com.evernote.client.ResultHolder;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;

import org.a.a.m;

import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {

  /**
   * Group 1 is one term: either an optionally negated quoted phrase, which may lack its closing
   * quote and may hold \" escapes, or a word with an optional field value and an optional trailing
   * asterisk; trailing dashes are dropped.
   */
  private static final m log = LoggerFactory.getLogger(SearchUtils.class.getSimpleName());

  // This pattern ignores backslashed quotes (for \" unescaping quote
  // characters), and allows an optional
  // single-word field. We also support
  // a trailing asterisk.
  private static final Pattern termPattern = Pattern
      .compile("(-?((\"((\\\\\")|[^\"])*\"?)|([\\p{L}\\p{N}_]+(:((\"((\\\\\")|[^\"])*\"?)|([^\\p{Z}\\p{C}\"*]*)))?\\*?)))-*");

  /**
   * Matches only at the start, for a field name of ASCII letters and digits that begins with a
   * letter.
   */
  private static final Pattern fieldPattern = Pattern.compile("^-?[A-Za-z][A-Za-z0-9]*:");

  /**
   * Returns true if there is a per term date qualifier in the search string.
   */
  public static boolean hasDateQualifier(String searchString) {
    // Wildcards are appended, but field terms such as "created:" keep their prefix unchanged.
    List<String> terms = tokenize(searchString, true);
    for (String term : terms) {
      if (term.startsWith("created:") || term.startsWith("updated:")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Parse the searchText and return the list of terms
   */
  public static List<String> parseTerms(String searchText) {
    List<String> terms = tokenize(searchText, true);
    return terms;
  }

  /**
   * Takes a search query and splits it into terms, keeping quoted text
   * together, and inserts the Evernote query language wildcard (*) at the end
   * of all terms that aren't quoted, negated, field-qualified or CJK and don't
   * already end with an asterisk.
   */
  private static List<String> tokenize(String searchQuery, boolean appendWildcards) {

    List<String> terms = new LinkedList<String>();
    if (searchQuery != null) {
      Matcher matcher = termPattern.matcher(searchQuery);
      while (matcher.find()) {
        String term = matcher.group(1);
        // add a term asterisk (wildcard) if we're supposed to and there isn't
        // already an asterisk, quote, or field name
        if (appendWildcards && !term.startsWith("\"") && !term.endsWith("\"")
            && !term.endsWith("*") && !term.contains(":") && !term.startsWith("-")
            && !containsCjk(term)) {
          term += "*";
        }
        terms.add(term);
      }
    }
    return terms;
  }

  /**
   * Return the search string with the terms in normalized form.
   */
  public static String normalize(String searchText) {
    return joinTerms(searchText);
  }

  /**
   * Joins the terms in a query with a single space character. Can be used to
   * normalize queries prior to comparing strings to see if they have the same
   * meaning.
   */
  private static String joinTerms(String searchQuery) {
    List<String> terms = tokenize(searchQuery, true);
    StringBuilder sb = new StringBuilder();

    boolean first = true;
    for (String term : terms) {
      if (first) {
        first = false;
      } else {
        sb.append(" ");
      }
      sb.append(term);
    }
    return sb.toString();
  }

  /**
   * Splits newline-separated queries, removing a trailing wildcard or the
   * quotes from each one.
   */
  public static String[] splitQueries(String textWithQueries) {
    String[] searches = null;

    // Returns null for a null or empty input, not an empty array.
    if (!TextUtils.isEmpty(textWithQueries)) {
      searches = textWithQueries.split("\n");
      if (searches != null && searches.length > 0) {
        for (int j = 0; j < searches.length; j++) {
          String current = searches[j];
          // Only one trailing asterisk is removed, and quotes are left in place on those lines;
          // lines without an asterisk lose every quote.
          if (!TextUtils.isEmpty(current) && current.endsWith("*")) {
            searches[j] = current.substring(0, current.length() - 1);
          } else {
            searches[j] = current.replaceAll("\"", "");
          }
        }
      }
    }

    return searches;
  }

  /**
   * Determine if the query string starts with a field name/operator such as
   * "intitle:", optionally preceded by a minus sign "-".
   */
  public static boolean hasFieldName(String string) {
    Matcher matcher = fieldPattern.matcher(string);
    return matcher.find();
  }

  /* CJK UTILS */

  static final int cjkRanges[][] = {
      {0x3040, 0x318F},
      {0x31f0, 0x31ff},
      {0x3300, 0x337F},
      {0x3400, 0x4DBF},
      {0x4E00, 0x9FFF},
      {0xF900, 0xFAFF},
      {0xFF00, 0xFFEF},
  };

  public static boolean containsCjk(String text) {
    if (!TextUtils.isEmpty(text)) {
      for (int i = 0; i < text.length(); i++) {
        char c = text.charAt(i);
        if (isCjkChar(c)) {
          return true;
        }
      }
    }
    return false;
  }

  public static NoteList networkSearch(Context context, final AccountInfo account, int order,
      int offset, String query, LinkedNotebookInfo linkedNotebookInfo, boolean business) {
    log.a((Object) ("networkSearch()::words=" + query
        + (linkedNotebookInfo == null ? "" : "::linkedNotebookInfo=" + linkedNotebookInfo.toString())));

    NoteFilter filter = new NoteFilter();
    filter.setInactive(false);
    filter.setOrder(order);
    filter.setWords(query);
    filter.setTimeZone(TimeZone.getDefault().getID());
    // The page size of 200 is fixed, and offset selects the page.
    filter.validate();

    NoteList result = null;
    ResultHolder holder = null;

    try {
      EvernoteSession session = EvernoteService.getSession2(context, account);
      // page size is 200
      if (linkedNotebookInfo != null) {
        // The linked notebook's name is set as the notebook guid filter.
        filter.setNotebookGuid(linkedNotebookInfo.name);
        LinkedSession linkedSession =
            session.getLinkedNotebookSession2(context, linkedNotebookInfo.linkedNotebook);
        holder = linkedSession.getResultHolder();
        result = linkedSession.findNotes(holder, filter, offset, 200);
      } else if (business) {
        LinkedSession businessSession = session.getBusinessSession(context);
        holder = businessSession.getResultHolder();
        result = businessSession.findNotes(holder, filter, offset, 200);
      } else {
        holder = session.getResultHolder();
        result = session.findNotes(holder, filter, offset, 200);
      }
    } catch (Exception ex) {
      log.b("networkSearch()::error, ", ex);
      if (linkedNotebookInfo != null && linkedNotebookInfo.linkedNotebook != null) {
        log.b("networkSearch()::" + linkedNotebookInfo.linkedNotebook.getShareName());
      }
      // A revoked linked notebook starts a sync. Errors are only logged, so callers get null on
      // any failure.
      if (SyncService.isLinkedNotebookRevoked(ex)) {
        SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
      }
    } finally {
      if (holder != null) {
        holder.flush();
      }
    }
    return result;
  }

  public static NotesMetadataList networkSearchCount(Context context, final AccountInfo account,
      String query) {
    log.a((Object) ("networkSearch()::words=" + query));

    // Filter settings
    NoteFilter filter = new NoteFilter();
    filter.setTimeZone(TimeZone.getDefault().getID());
    filter.validate();

    // Search spec
    MetadataSearchSpec searchSpec = new MetadataSearchSpec();
    searchSpec.setFilter(filter);
    searchSpec.setWords(query);

    // Result spec
    MetadataResultSpec resultSpec = new MetadataResultSpec();
    resultSpec.validate();

    NotesMetadataList result = null;

    ResultHolder holder = null;
    try {
      EvernoteSession session = EvernoteService.getSession2(context, account);
      holder = session.getResultHolder();
      result = session.findNotesMetadata(holder, searchSpec, resultSpec);
    } catch (Exception ex) {
      log.b("networkSearch()::error, ", ex);
      if (SyncService.isLinkedNotebookRevoked(ex)) {
        SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
      }
    } finally {
      if (holder != null) {
        holder.flush();
      }
    }
    return result;
  }

  /**
   * One page (up to 200) of note metadata matching the query, from the personal, business or given
   * linked notebook's service, in the given order from offset. Null on any failure.
   */
  public static NotesMetadataList searchNetwork(Context context, final AccountInfo account, int order,
      int offset, String query, LinkedNotebookInfo linkedNotebookInfo, boolean business) {
    log.a((Object) ("searchNetwork()::words=" + query + "::offset=" + offset));

    NoteFilter filter = new NoteFilter();
    filter.setInactive(false);
    filter.setOrder(order);
    filter.setTimeZone(TimeZone.getDefault().getID());
    filter.validate();

    MetadataSearchSpec searchSpec = new MetadataSearchSpec();
    searchSpec.setFilter(filter);
    searchSpec.setWords(query);
    searchSpec.setOffset(offset);
    searchSpec.setMaxNotes(200);

    MetadataResultSpec resultSpec = new MetadataResultSpec();
    resultSpec.validate();

    NotesMetadataList result = null;
    ResultHolder holder = null;
    try {
      EvernoteSession session = EvernoteService.getSession2(context, account);
      if (linkedNotebookInfo != null) {
        filter.setNotebookGuid(linkedNotebookInfo.name);
        LinkedSession linkedSession =
            session.getLinkedNotebookSession2(context, linkedNotebookInfo.linkedNotebook);
        holder = linkedSession.getResultHolder();
        result = linkedSession.findNotesMetadata(holder, searchSpec, resultSpec);
      } else if (business) {
        LinkedSession businessSession = session.getBusinessSession(context);
        holder = businessSession.getResultHolder();
        result = businessSession.findNotesMetadata(holder, searchSpec, resultSpec);
      } else {
        holder = session.getResultHolder();
        result = session.findNotesMetadata(holder, searchSpec, resultSpec);
      }
    } catch (Exception ex) {
      log.b("searchNetwork()::error, ", ex);
      if (SyncService.isLinkedNotebookRevoked(ex)) {
        SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
      }
    } finally {
      if (holder != null) {
        holder.flush();
      }
    }
    return result;
  }

  public static boolean hasOfflineSearchSetting(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    // Tells whether the user ever set the option, since isOfflineSearchEnabled defaults to true.
    return prefs.contains("ENABLE_OFFLINE_SEARCH");
  }

  public static boolean isOfflineSearchEnabled(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    return prefs.getBoolean("ENABLE_OFFLINE_SEARCH", true);
  }

  public static boolean isDocumentSearchInfoSeen(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    return prefs.getBoolean("DOCUMENT_SEARCH_INFO_SEEN", false);
  }

  public static void setDocumentSearchInfoSeen(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    PrefUtils.applyEdits(prefs.edit().putBoolean("DOCUMENT_SEARCH_INFO_SEEN", true));
  }

  public static void setDocumentSearchAdDismissed(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    PrefUtils.applyEdits(prefs.edit().putBoolean("DOCUMENT_SEARCH_AD_DISMISSED", true));
  }

  public static boolean isDocumentSearchAdDismissed(Context context) {
    SharedPreferences prefs = PrefUtils.getPrefs(context);
    return prefs.getBoolean("DOCUMENT_SEARCH_AD_DISMISSED", false);
  }

  /**
   * 0x303F lies just below the first range, so most characters return at once. The loop stops when
   * c is below a range's start, so ranges must stay sorted.
   */
  private static boolean isCjkChar(int c) {
    if (c > 0x303F) {
      for (int i = 0; i < cjkRanges.length && c >= cjkRanges[i][0]; i++) {
        if (c >= cjkRanges[i][0] && c <= cjkRanges[i][1]) {
          return true;
        }
      }
    }
    return false;
  }

  public static StringBuilder spaceCjk(String str) {
    return spaceCjkChars(new StringBuilder(str));
  }

  /**
   * Finds CJK characters that need spaces around them and adds those spaces if
   * necessary.
   */
  public static StringBuilder spaceCjkChars(StringBuilder builder) {

    final int inputLength = builder.length();
    boolean lastCharSpace = true;
    StringBuilder outputBuilder = new StringBuilder();

    for (int i = 0; i < inputLength; i++) {
      final char c = builder.charAt(i);

      // Character.isWhitespace doesn't return true for &nbsp;
      boolean thisCharSpace = Character.isWhitespace(c) || c == '\u00a0';

      // skip multiple spaces in a row
      if (thisCharSpace && lastCharSpace) {
        continue;
      }

      if (isCjkChar(c)) {
        // space before
        if (!lastCharSpace)
          outputBuilder.append(" ");

        outputBuilder.append(c);

        // space after
        if (i + 1 < inputLength)
          outputBuilder.append(" ");

        lastCharSpace = true;
      } else {
        outputBuilder.append(c);
        lastCharSpace = thisCharSpace;
      }
    }
    return outputBuilder;
  }
}
