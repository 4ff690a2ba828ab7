// Stands in for the service API library (EDAM enum QueryFormat): the syntax of a saved search.
package com.evernote.edam.type;

/**
 * Lacks the library's getValue and findByValue.
 */
public enum QueryFormat {
  USER, SEXP
}
