/*
 * Supplies a JavaScript note view with the search keywords and with the image regions that match
 * them, as JSON strings or objects. The three-argument constructor or init sets the note URI and
 * the keyword array that later calls read. While keywords is null, the keyword-based methods
 * return null at once. getHighlightedRegions asks the note's resources provider for the hashes of
 * large images and reads each image's recognition data through the resolver. It then passes those
 * bytes, with the keywords, to TextSearch.getMatchingRegion. getHighlightedRegion does the same
 * for a single hash given by the caller.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.android.util.HashUtil;
import com.evernote.client.search.TextSearch;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.SearchDefinition;
import com.evernote.recognition.Highlight;
import com.evernote.ui.helper.AbstractHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSKeywordSearchInfo extends AbstractHelper {
  private static final org.a.a.m logger = LoggerFactory.getLogger(JSKeywordSearchInfo.class
      .getSimpleName());

  /**
   * Null until the constructor or init sets it; init leaves an earlier value in place when it
   * derives no keywords.
   */
  private String[] keywords = null;
  private ContentResolver resolver;

  private Uri mNoteUri;

  /**
   * Leaves the note URI and keywords null, so init must run before any method that reads the
   * note's resources.
   */
  public JSKeywordSearchInfo(ContentResolver resolver) {
    this.resolver = resolver;
  }

  public JSKeywordSearchInfo(ContentResolver resolver, Uri noteUri, String[] keywords) {
    this.resolver = resolver;
    mNoteUri = noteUri;
    this.keywords = keywords;
  }

  public Uri getNoteUri() {
    return mNoteUri;
  }

  /**
   * Looks up the stored row whose grammar column equals searchText, escaped with sqlEscapeString,
   * and prefers that row's words value as the keyword source. For example, "foo bar" with no
   * stored row is split as typed by SearchUtils.splitQueries. Any exception is caught after
   * logging, and the cursor is closed in finally either way.
   */
  public void init(Uri noteUri, String searchText) {
    mNoteUri = noteUri;
    {
      Cursor c = null;
      try {
        {
          c = resolver.query(SearchDefinition.CONTENT_URI, new String[] {
            "words"
          }, "grammar = " + DatabaseUtils.sqlEscapeString(searchText),
              null, null);
          String searchString = null;
          if (c != null) {
            // A null or empty words value counts as no match, so the raw search text is used
            // instead.
            if (c.moveToFirst() && !TextUtils.isEmpty(c.getString(0))) {
              searchString = c.getString(0);
            }
          }
          logger.d("Init()::searchString=" + searchString);
          // a query with ':' that has no stored grammar words gets no keywords
          searchText = (searchString != null) ? searchString : (searchText
              .contains(":")) ? null : searchText;
          // When no keyword text is left, the keywords already held are kept rather than cleared.
          if (searchText != null) {
            this.keywords = com.evernote.util.SearchUtils
                .splitQueries(searchText);
          }
        }
      } catch (Exception e) {
        logger.b("Adding search error=" + e.toString(), e);
      } finally {
        if (c != null) c.close();
      }
    }
  }

  /**
   * Returns the keywords as a JSON array string, such as ["a","b"], or null when none are set.
   */
  public String getHighlightableKeywords(String searchText) {
    if (keywords == null) return null;
    return new JSONArray(Arrays.asList(keywords)).toString();
  }

  /**
   * Collects the hashes of the note's image resources that are both taller and wider than 75, in
   * cursor order, each blob encoded by HashUtil.encode. It never returns null: if the query or a
   * read fails, it returns the hashes gathered up to that point, which may be an empty list.
   */
  public List<String> getResourceHightableImages() {
    final List<String> hashList = new ArrayList<String>();

    Cursor c = null;
    try {
      // The size limits and mime pattern are bound through whereArgs rather than joined into the
      // SQL; 'image/%' matches any image subtype.
      String where = "height > ? AND width > ? AND mime like ?";
      String[] whereArgs = new String[] {
          "75", "75", "image/%"
      };
      c = resolver.query(Uri.withAppendedPath(mNoteUri, "resources"),
          new String[] {
            "hash"
          }, where, whereArgs, null);

      if (c != null && c.moveToFirst()) {
        logger.d("mNoteUri=" + mNoteUri + " cursor count=" + c.getCount()
            + " coln count=" + c.getColumnCount());
        do {
          byte[] hashBytes = c.getBlob(0);
          String hash = HashUtil.encode(hashBytes);
          logger.d("HASH=" + hash);
          hashList.add(hash);
        } while (c.moveToNext());
      }
    } catch (Exception l_exp) {
      // return the hashes collected so far
    } finally {
      if (c != null) c.close();
    }
    return hashList;
  }

  private InputStream getResourceIndexInputStream(String hash)
      throws FileNotFoundException {
    // The path is the note URI, then resources_recodata, then the hash as the last segment.
    return resolver.openInputStream(Uri.withAppendedPath(Uri.withAppendedPath(
        mNoteUri, "resources_recodata"), hash));
  }

  private byte[] getResourceIndexBytes(String hash) {
    // Reads the whole stream into memory in 1024-byte chunks. On any failure it closes the stream,
    // if one was opened, and returns null.
    InputStream is = null;
    try {
      is = getResourceIndexInputStream(hash);
      byte[] buf = new byte[1024];
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int len = -1;
      while ((len = is.read(buf)) >= 0) baos.write(buf, 0, len);
      is.close();
      return baos.toByteArray();
    } catch (Exception e) {
      logger.b(
          "getResourceIndexBytes()::Error" + e.getMessage(), e);
      if (is != null) try {
        is.close();
      } catch (Exception e2) {
        // ignore
      }

    }
    return null;
  }

  /**
   * This is the object being read on the JS side as :
   * JSON.stringify(jsObj)
   * {
   * "hash":"(hexity;5348a7e8b86d42cfa6d11996af84d055;)",
   * "highlight":[
   * { "x": 0, "y": 0, "h": 100, "w": 100},
   * { "x": 0, "y": 0, "h": 100, "w": 100},
   * { "x": 0, "y": 0, "h": 100, "w": 100}
   * ]
   * }
   */
  public JSONObject getHighlightedRegion(String hash) {
    // jsObj is created only on the first matching region, so an empty match set gives null rather
    // than an object with an empty array. Any exception during the search or JSON building also
    // resets the result to null.
    JSONObject jsObj = null;
    if (keywords == null) return null;

    byte[] recoIndexBytes = getResourceIndexBytes(hash);
    if (recoIndexBytes == null) return null;

    logger.d("recoIndexBytes::length=" + recoIndexBytes.length
        + " keywordsArray=" + keywords.length);

    JSONArray jsHighlights = null;
    try {
      Collection<Highlight> highlights = TextSearch.getMatchingRegion(recoIndexBytes, keywords);
      if (highlights != null) {
        for (Highlight highlight : highlights) {
          logger.d("getHighlightedRegion()::highlight=" + highlight.h + " w=" + highlight.w);
          if (jsObj == null) {
            jsObj = new JSONObject();
            jsObj.put("hash", hash);
            jsHighlights = new JSONArray();
          }

          JSONObject hilite = new JSONObject();
          hilite.put("x", highlight.x);
          hilite.put("y", highlight.y);
          hilite.put("h", highlight.h);
          hilite.put("w", highlight.w);

          jsHighlights.put(hilite);
        }
      }

      // The array is attached only after the loop, and only when at least one region was found.
      if (jsObj != null) jsObj.put("highlight", jsHighlights);
    } catch (Exception e) {
      jsObj = null;
    }

    return jsObj;
  }

  /**
   * Builds a JSON array string with one entry per image hash that has at least one match, each
   * under the key highlights. Hashes with no match, or whose search throws, are left out, so a
   * note without qualifying images gives "[]".
   */
  public String getHighlightedRegions() {
    if (keywords == null) return null;

    List<String> hashList = getResourceHightableImages();

    JSONArray jsList = new JSONArray();
    for (String hash : hashList) {
      byte[] recoIndexBytes = getResourceIndexBytes(hash);

      JSONObject jsObj = null;
      JSONArray jsHighlights = null;
      try {
        Collection<Highlight> highlights = TextSearch
            .getMatchingRegion(recoIndexBytes, keywords);
        if (highlights != null) {
          for (Highlight highlight : highlights) {
            if (jsObj == null) {
              jsObj = new JSONObject();
              jsObj.put("hash", hash);
              jsHighlights = new JSONArray();
            }

            jsHighlights.put(highlight);
          }
        }

        if (jsObj != null) {
          jsObj.put("highlights", jsHighlights);
          jsList.put(jsObj);
        }
      } catch (Exception e) {
        // skip resources whose regions cannot be read
      }
    }
    return jsList.toString();
  }
}
