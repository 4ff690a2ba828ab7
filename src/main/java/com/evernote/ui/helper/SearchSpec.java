/*
 * An implementor supplies both parts, with the uri returned as a String rather than a Uri.
 */
package com.evernote.ui.helper;

/**
 * A query for a list: the content uri to query and the selection to apply.
 */
public interface SearchSpec {
  String buildSelection();

  String buildUri();
}
