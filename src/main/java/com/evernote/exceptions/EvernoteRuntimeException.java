package com.evernote.exceptions;

/**
 * A RuntimeException raised by the app.
 */
public final class EvernoteRuntimeException extends RuntimeException
{
  /**
   * Create the exception.
   * @param subject A short message explaining what failed.
   */
  public EvernoteRuntimeException(String subject)
  {
    // Unchecked, so callers need not declare it.
    super(subject);
  }
}
