/*
 * Pairs the bootstrap server that answered with its bootstrap info, plus a token. isTokenUpdated
 * turns true on the first setToken call and never resets.
 */
package com.evernote.client;

public final class BootstrapInfo
{
  private String bootstrapUrl;
  private com.evernote.edam.userstore.BootstrapInfo info;
  private boolean tokenUpdated;
  private String token = "";
  private String sessionId = "";

  public BootstrapInfo(String bootstrapUrl, com.evernote.edam.userstore.BootstrapInfo info) {
    this.bootstrapUrl = bootstrapUrl;
    this.info = info;
    this.tokenUpdated = false;
  }

  public final com.evernote.edam.userstore.BootstrapInfo getInfo() {
    return this.info;
  }

  public final String getBootstrapUrl() {
    return this.bootstrapUrl;
  }

  public final boolean isTokenUpdated() {
    return this.tokenUpdated;
  }

  public final void setToken(String s) {
    this.token = s;
    this.tokenUpdated = true;
  }

  public final String getToken() {
    return this.token;
  }
}
