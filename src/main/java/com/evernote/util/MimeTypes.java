/*
 * Maps between MIME types and file extensions by checking small custom tables first and then the
 * platform MimeTypeMap, and the type lookups fall back to application/octet-stream.
 * getMimeTypeForUri chains the content resolver, the filename lookup and normalizeMimeType. Two
 * helpers ask the package manager whether any default activity can view or edit a URI of a given
 * type.
 */
package com.evernote.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evernote.logging.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MIME type helpers backed by MimeTypeMap, with a few extra mime / extension mappings
 * and a set of office document MIME types.
 */
public class MimeTypes {

  private static final org.a.a.m log = LoggerFactory.getLogger(MimeTypes.class);

  /**
   * Must stay declared before extensionToMime: static fields initialise in textual order, and
   * ReverseMimeMap reads this field, so reordering would hand it null.
   */
  static final Map<String, String> mimeToExtension = Collections.unmodifiableMap(new MimeExtensionMap());
  private static final Set<String> officeMimeTypes = Collections.unmodifiableSet(new OfficeMimeTypes());
  private static final Map<String, String> extensionToMime = Collections.unmodifiableMap(new ReverseMimeMap());

  public static String normalizeMimeType(String mimeType) {
    if (mimeType.equals("application/excel")) {
      mimeType = "application/vnd.ms-excel";
    }
    else if (mimeType.endsWith("/*")) {
      if (mimeType.startsWith("image")) {
        mimeType = "image/jpeg";
      }
      else {
        mimeType = "application/octet-stream";
      }
    }
    return mimeType;
  }

  /**
   * Returns null for null or empty input, or when neither the custom table nor the platform knows
   * the type.
   */
  public static String getExtensionForMime(String mimeType) {
    if (TextUtils.isEmpty(mimeType)) {
      return null;
    }

    String extension = mimeToExtension.get(mimeType);
    if (extension == null) {
      extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
    return extension;
  }

  public static String getMimeTypeForFile(String filename) {
    String mimeType;
    if (TextUtils.isEmpty(filename)) {
      mimeType = "application/octet-stream";
    }
    else {
      String extension = StringUtils.getExtension(filename);
      mimeType = extensionToMime.get(extension);
      if (TextUtils.isEmpty(mimeType)) {
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
      }
      if (TextUtils.isEmpty(mimeType)) {
        mimeType = "application/octet-stream";
      }
      log.d("mimeTypeForFile()::extension=" + extension + " mimeType=" + mimeType);
    }
    return mimeType;
  }

  public static String getMimeTypeForUri(Uri uri, Context context) {
    if (uri == null) {
      return "application/octet-stream";
    }
    // Resolver failures are swallowed, so the lookup degrades to treating the URI string as a
    // filename.
    String mimeType = null;
    try {
      mimeType = context.getContentResolver().getType(uri);
    }
    catch (Exception e) {
    }
    if (TextUtils.isEmpty(mimeType)) {
      mimeType = getMimeTypeForFile(uri.toString());
    }
    if (TextUtils.isEmpty(mimeType)) {
      mimeType = "application/octet-stream";
    }
    return normalizeMimeType(mimeType);
  }

  public static Set getOfficeMimeTypes() {
    return officeMimeTypes;
  }

  public static boolean hasEditorFor(Context context, Uri uri, String mimeType) {
    Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, mimeType);
    List resolved =
        context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return resolved.size() > 0;
  }

  public static boolean hasViewerFor(Context context, Uri uri, String mimeType) {
    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType);
    List resolved =
        context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return resolved.size() > 0;
  }

}
