// Stands in for the service API library (EDAM type NotesResultSpec): a plain data holder.
package com.evernote.edam.notestore;

public class NotesResultSpec {
  private boolean includeTitle;
  private boolean includeTitleIsSet;
}
