package com.evernote.publicinterface;

import android.net.Uri;

/**
 * Content URIs for linked and business notes, each appended to the provider authority URI.
 */
public final class LinkedNotes {
  /** CONTENT_URI for the linked notes */
  public static final Uri linkedNotesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotes");
  /** CONTENT_URI for the all linked notes */
  public static final Uri allLinkedNotesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "alllinkednotes");
  /** CONTENT_URI for getting the list of business notes */
  public static final Uri businessNotesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "businessnotes");
  /** CONTENT_URI for linked locations */
  public static final Uri linkedLocationsUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkedlocations");
  /** CONTENT_URI for linked notes and notebooks */
  public static final Uri linkedNotesAndNotebooksUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotesandnotebooks");
  /** CONTENT_URI for searching through linked snippets */
  public static final Uri linkedNotesSnippetResourcesUri = Uri.withAppendedPath(EvernoteContract.authorityUri,
      "linkednotessnippetresources");
  /** CONTENT_URI for getting summaries of linked snippets */
  public static final Uri linkedNotesSnippetResourcesSummaryUri = Uri.withAppendedPath(
      EvernoteContract.authorityUri, "linkednotessnippetresourcessummary");
  public static final Uri CONTENT_URI = linkedNotesUri;
  public static final Uri URI = linkedNotesUri;
  public static final Uri contentUri = linkedNotesUri;
  public static final Uri LINKED_URI = linkedNotesUri;
  public static final Uri CONTENT_URI_WITH_NOTEBOOK = linkedNotesAndNotebooksUri;
}
