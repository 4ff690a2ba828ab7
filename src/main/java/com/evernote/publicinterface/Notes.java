package com.evernote.publicinterface;

import android.net.Uri;

/**
 * Content URIs for personal notes and related views, each under the provider authority.
 */
public final class Notes {
  /** CONTENT_URI for the notes */
  public static final Uri notesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notes");
  /** CONTENT_URI for searching through snippets */
  public static final Uri notesSnippetResourcesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notessnippetresources");
  /** CONTENT_URI for summaries of snippet searches */
  public static final Uri notesSnippetResourcesSummaryUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notesnippetresourcessummary");
  /** CONTENT_URI for note locations */
  public static final Uri noteLocationsUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "notelocations");
  /** CONTENT_URI for notes of all accounts by content class */
  public static final Uri allAccountNotesContentClassUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "allaccountnotes/contentclass");
  /** CONTENT_URI for notes of all accounts */
  public static final Uri allAccountNotesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "allaccountnotes");
  /** CONTENT_URI for quick access to related notes */
  public static final Uri relatedNotesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "relatednotes");
  /** CONTENT_URI for quick access to related notes */
  public static final Uri relatedNotesAltUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "relatednotes");
  
  /**
   * Content column that returns the length of the content
   */
  public static final String[] contentLengthColumns = { "content_length" };
  public static final Uri CONTENT_URI = notesUri;
  public static final Uri URI = notesUri;
  public static final Uri contentUri = notesUri;
}
