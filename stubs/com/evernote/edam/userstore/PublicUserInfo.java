// Stands in for the service API library (EDAM type PublicUserInfo): a plain data holder.
package com.evernote.edam.userstore;

/**
 * webApiUrlPrefix has no getter or setter here, unlike the Thrift class.
 */
public class PublicUserInfo {
  private int userId;
  private boolean userIdIsSet;
  private String shardId;
  private String noteStoreUrl;
  private String username;
  private String webApiUrlPrefix;

  public String a() {
    return shardId;
  }

  public String b() {
    return noteStoreUrl;
  }

  public String c() {
    return username;
  }

  public int getUserId() {
    return userId;
  }

  public String getNoteStoreUrl() {
    return noteStoreUrl;
  }

  public void setUserId(int value) {
    this.userId = value;
    this.userIdIsSet = true;
  }

  public void setShardId(String value) {
    this.shardId = value;
  }

  public void setNoteStoreUrl(String value) {
    this.noteStoreUrl = value;
  }

  public void setUsername(String value) {
    this.username = value;
  }
}
