/*
 * Holds the snippets and snippets_for_notebook URIs under EvernoteContract.authorityUri.
 * CONTENT_URI aliases snippets and is declared after the static block, so it sees the assigned
 * value.
 */
package com.evernote.publicinterface;

import android.net.Uri;

public final class SnippetUris
  {
    public static final Uri snippets;
    public static final Uri snippetsForNotebook;

    static
    {
      snippets = Uri.withAppendedPath(EvernoteContract.authorityUri, "snippets");
      snippetsForNotebook = Uri.withAppendedPath(EvernoteContract.authorityUri, "snippets_for_notebook");
    }
    public static final Uri CONTENT_URI = snippets;
}
