/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.evernote.ui.helper;

/**
 * A sharing request that could not be made, e.g. without a session or network.
 */
public class ShareException extends Exception {
  public ShareException(String message) {
    super(message);
  }
}
