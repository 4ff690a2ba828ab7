// Stands in for the Thrift runtime of the service API library: the base exception (unchecked, as
// the callers throw and catch it without declaring it).
package com.evernote.thrift;

/**
 * Thrift's own TException extends Exception and so is checked.
 */
public class TException extends RuntimeException {
  public TException() {
  }

  public TException(String message) {
    super(message);
  }

  public TException(Throwable cause) {
    super(cause);
  }

  public TException(String message, Throwable cause) {
    super(message, cause);
  }
}
