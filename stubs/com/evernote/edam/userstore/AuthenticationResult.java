// Stands in for the service API library (EDAM type AuthenticationResult): a plain data holder.
package com.evernote.edam.userstore;

/**
 * Unlike the Thrift class, there is no read, write or isSet here, and secondFactorDeliveryHint has
 * no setter, so i() always returns null.
 */
public class AuthenticationResult {
  private long currentTime;
  private boolean currentTimeIsSet;
  private String authenticationToken;
  private long expiration;
  private boolean expirationIsSet;
  private com.evernote.edam.type.User user;
  private PublicUserInfo publicUserInfo;
  private String noteStoreUrl;
  private String webApiUrlPrefix;
  private boolean secondFactorRequired;
  private boolean secondFactorRequiredIsSet;
  private String secondFactorDeliveryHint;

  public long a() {
    return currentTime;
  }

  public String b() {
    return authenticationToken;
  }

  public long c() {
    return expiration;
  }

  public com.evernote.edam.type.User d() {
    return user;
  }

  public PublicUserInfo e() {
    return publicUserInfo;
  }

  public String f() {
    return noteStoreUrl;
  }

  public String g() {
    return webApiUrlPrefix;
  }

  public boolean h() {
    return secondFactorRequired;
  }

  public String i() {
    return secondFactorDeliveryHint;
  }

  public long getCurrentTime() {
    return currentTime;
  }

  public String getAuthToken() {
    return authenticationToken;
  }

  public long getExpiration() {
    return expiration;
  }

  public com.evernote.edam.type.User getUser() {
    return user;
  }

  public String getServiceUrl() {
    return noteStoreUrl;
  }

  public String getBaseUrl() {
    return webApiUrlPrefix;
  }

  public void setCurrentTime(long value) {
    this.currentTime = value;
    this.currentTimeIsSet = true;
  }

  public void setAuthenticationToken(String value) {
    this.authenticationToken = value;
  }

  public void setExpiration(long value) {
    this.expiration = value;
    this.expirationIsSet = true;
  }

  public void setUser(com.evernote.edam.type.User value) {
    this.user = value;
  }

  public void setPublicUserInfo(PublicUserInfo value) {
    this.publicUserInfo = value;
  }

  public void setNoteStoreUrl(String value) {
    this.noteStoreUrl = value;
  }

  public void setWebApiUrlPrefix(String value) {
    this.webApiUrlPrefix = value;
  }

  public void setSecondFactorRequired(boolean value) {
    this.secondFactorRequired = value;
    this.secondFactorRequiredIsSet = true;
  }
}
