// Stands in for the service API library (EDAM type NoteCountsRequest): a plain data holder.
package com.evernote.edam.notestore;

public class NoteCountsRequest {
  private NoteFilter filter;
}
