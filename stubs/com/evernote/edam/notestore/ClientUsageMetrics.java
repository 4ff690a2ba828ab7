// Stands in for the service API library (EDAM type ClientUsageMetrics): a plain data holder.
package com.evernote.edam.notestore;

public class ClientUsageMetrics {
  private int sessionCount;
  private boolean sessionCountIsSet;
  private String consumerName;
  private String consumerSecret;

  public void setSessionCount(int value) {
    this.sessionCount = value;
    this.sessionCountIsSet = true;
  }

  public void setConsumerName(String value) {
    this.consumerName = value;
  }

  public void setConsumerSecret(String value) {
    this.consumerSecret = value;
  }

  public int getSessionCount() {
    return sessionCount;
  }
}
