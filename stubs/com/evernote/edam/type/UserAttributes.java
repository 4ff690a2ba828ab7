// Stands in for the service API library (EDAM type UserAttributes): a plain data holder.
package com.evernote.edam.type;

/**
 * Unlike the Thrift class, only webPrefixUrl and reminderEmailConfig can be set, so the other
 * getters give null or 0.
 */
public class UserAttributes {
  private String webPrefixUrl;
  private String businessName;
  private int availablePoints;
  private boolean availablePointsIsSet;
  private String incomingEmailAddress;
  private String defaultLocationName;
  private ReminderEmailConfig reminderEmailConfig;

  public String getWebPrefixUrl() {
    return webPrefixUrl;
  }

  public String getBusinessName() {
    return businessName;
  }

  public int getAvailablePoints() {
    return availablePoints;
  }

  public void setWebPrefixUrl(String value) {
    this.webPrefixUrl = value;
  }

  public String a() {
    return defaultLocationName;
  }

  public String b() {
    return incomingEmailAddress;
  }

  public ReminderEmailConfig c() {
    return reminderEmailConfig;
  }

  public void setReminderEmailConfig(ReminderEmailConfig value) {
    this.reminderEmailConfig = value;
  }
}
