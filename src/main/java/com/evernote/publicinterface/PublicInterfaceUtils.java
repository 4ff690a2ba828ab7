package com.evernote.publicinterface;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.client.AccountInfo;

import java.util.List;

public final class PublicInterfaceUtils {

  private static final String TAG = "PublicInterfaceUtils";
  
  /**
   * Checks if uri starts with "evernote://" and has more than three path
   * segments, the first being "view".
   * 
   * @param  uri the uri to check
   * @return true if uri is a note linking uri
   */
  public static boolean isNoteLinkingUri(Uri uri) {
    if (uri != null) {
      Log.i(TAG, "isEvernoteNoteLinkingUri()::uri=" + uri + "\n EvernoteContract.AUTHORITY_URI" + EvernoteContract.authorityUri);

      if (uri.toString().startsWith(EvernoteContract.baseUri.toString())) {
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() > 3) {
          String host = segments.get(0);
          if ("view".equalsIgnoreCase(host)) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  public static Uri buildViewUri(AccountInfo accountInfo, String noteGuid, String extraPath) {
    int userId = accountInfo.userId;
    // The user id is appended encoded, while the guid and extraPath are appended as they are
    // given.
    String shardId = accountInfo.getShardId();
    // The note guid is appended twice
    Uri baseUri = EvernoteContract.baseUri.buildUpon()
            .appendEncodedPath("view")
            .appendPath(String.valueOf(userId))
            .appendPath(shardId)
            .appendEncodedPath(noteGuid)
            .appendEncodedPath(noteGuid).build();

    if (!TextUtils.isEmpty(extraPath)) {
      baseUri = baseUri.buildUpon().appendEncodedPath(extraPath).build();
    }
    return baseUri;
  }

  /** The link that opens the given note in the app. */
  public static Uri getNoteUri(AccountInfo accountInfo, String noteGuid, String notebookGuid) {
    return buildViewUri(accountInfo, noteGuid, null);
  }
}
