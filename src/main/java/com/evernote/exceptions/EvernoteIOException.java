package com.evernote.exceptions;

import java.io.IOException;

/**
 * An IOException raised by the app.
 */
public final class EvernoteIOException extends IOException
{
  /**
   * Create the exception.
   */
  public EvernoteIOException()
  {
  }

  /**
   * Create the exception.
   * @param subject A short message explaining what failed.
   */
  public EvernoteIOException(String subject)
  {
    // The message is passed to IOException so it appears in getMessage.
    super(subject);
  }
}
