// Stands in for the service API library (EDAM type LinkedNotebook): a plain data holder.
package com.evernote.edam.type;

/**
 * Holds a shared notebook's link data, readable through both short and long names; unlike the
 * library's Thrift type it has no wire read or write, no deepCopy, and equals compares identity.
 */
public class LinkedNotebook {
  private String shareName;
  private String username;
  private String shardId;
  private String shareKey;
  private String uri;
  private String guid;
  private int updateSequenceNum;
  private boolean updateSequenceNumIsSet;
  private String noteStoreUrl;
  private String webApiUrlPrefix;
  private String stack;
  private int businessId;
  private boolean businessIdIsSet;
  private String authToken;

  public String a() {
    return shareName;
  }

  public String b() {
    return username;
  }

  public String c() {
    return shardId;
  }

  public String d() {
    return shareKey;
  }

  public boolean e() {
    return shareKey != null;
  }

  public String f() {
    return uri;
  }

  public String g() {
    return guid;
  }

  public int h() {
    return updateSequenceNum;
  }

  public String i() {
    return noteStoreUrl;
  }

  public String j() {
    return webApiUrlPrefix;
  }

  public String k() {
    return stack;
  }

  public int l() {
    return businessId;
  }

  public boolean m() {
    return businessIdIsSet;
  }

  public String getShareName() {
    return shareName;
  }

  public String getNotebookName() {
    return shareName;
  }

  public String getGuid() {
    return guid;
  }

  public String getShareKey() {
    return shareKey;
  }

  public String getUri() {
    return uri;
  }

  public String getAuthToken() {
    return authToken;
  }

  public int getBusinessId() {
    return businessId;
  }

  public String getStack() {
    return stack;
  }

  public void a(String value) {
    this.shareName = value;
  }

  public void b(String value) {
    this.username = value;
  }

  public void c(String value) {
    this.shardId = value;
  }

  public void d(String value) {
    this.shareKey = value;
  }

  public void f(String value) {
    this.uri = value;
  }

  public void g(String value) {
    this.guid = value;
  }

  public void a(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setStack(String value) {
    this.stack = value;
  }

  public void setShareName(String value) {
    this.shareName = value;
  }

  public void setShareKey(String value) {
    this.shareKey = value;
  }

  public void setUsername(String value) {
    this.username = value;
  }

  public void setShardId(String value) {
    this.shardId = value;
  }

  public void setUri(String value) {
    this.uri = value;
  }

  public int getUsn() {
    return updateSequenceNum;
  }

  public int getUpdateSequenceNum() {
    return updateSequenceNum;
  }

  public boolean isSetBusinessId() {
    return businessIdIsSet;
  }

  public void setGuid(String value) {
    this.guid = value;
  }

  public void setUpdateSequenceNum(int value) {
    this.updateSequenceNum = value;
    this.updateSequenceNumIsSet = true;
  }

  public void setNoteStoreUrl(String value) {
    this.noteStoreUrl = value;
  }

  public void setWebApiUrlPrefix(String value) {
    this.webApiUrlPrefix = value;
  }

  public void setBusinessId(int value) {
    this.businessId = value;
    this.businessIdIsSet = true;
  }

  public String getNoteStoreUrl() {
    return noteStoreUrl;
  }

  public String getWebApiUrlPrefix() {
    return webApiUrlPrefix;
  }

  public String getUsername() {
    return username;
  }

  public String getShardId() {
    return shardId;
  }
}
