// Stands in for the service API library (EDAM type SyncState): a plain data holder.
package com.evernote.edam.notestore;

public class SyncState {
  private int updateCount;
  private boolean updateCountIsSet;
  private long currentTime;
  private boolean currentTimeIsSet;
  private long fullSyncBefore;
  private boolean fullSyncBeforeIsSet;
  private long uploaded;
  private boolean uploadedIsSet;
  private long userLastUpdated;
  private boolean userLastUpdatedIsSet;

  public int a() {
    return updateCount;
  }

  public long b() {
    return currentTime;
  }

  public long c() {
    return fullSyncBefore;
  }

  public long d() {
    return uploaded;
  }

  /**
   * No setter for userLastUpdated exists here, so e() always gives 0 and its isSet flag stays
   * false, unlike the library type.
   */
  public long e() {
    return userLastUpdated;
  }

  public int getUpdateCount() {
    return updateCount;
  }

  public long getCurrentTime() {
    return currentTime;
  }

  public long getFullSyncBefore() {
    return fullSyncBefore;
  }

  public long getUploaded() {
    return uploaded;
  }

  public void setUpdateCount(int value) {
    this.updateCount = value;
    this.updateCountIsSet = true;
  }

  public void setCurrentTime(long value) {
    this.currentTime = value;
    this.currentTimeIsSet = true;
  }

  public void setFullSyncBefore(long value) {
    this.fullSyncBefore = value;
    this.fullSyncBeforeIsSet = true;
  }

  public void setUploaded(long value) {
    this.uploaded = value;
    this.uploadedIsSet = true;
  }
}
