package com.evernote.client.download;

/**
 * implementation of a download result object
 */
public final class DownloadResult {

  /**
   * error object
   */
  Exception error;
  /**
   * downloaded size
   */
  long value;
  /**
   * indicates is download/transfer is complete
   */
  boolean done;
}
