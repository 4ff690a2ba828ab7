/*
 * Checked exception that carries only a message describing a storage failure.
 */
package com.evernote.provider;

public final class SdCardException extends Exception {
  
  public SdCardException(String msg) {
    super(msg);
  }

}
