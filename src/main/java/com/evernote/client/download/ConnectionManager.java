package com.evernote.client.download;

// connection manager to initiate downloads
public interface ConnectionManager {

  /**
   * Returns the byte count written; bitmap and stream downloads return 0.
   */
  public long download(DownloadRequest request) throws Exception;

}
