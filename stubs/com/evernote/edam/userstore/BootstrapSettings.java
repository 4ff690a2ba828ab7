// Stands in for the service API library (EDAM type BootstrapSettings): a plain data holder.
package com.evernote.edam.userstore;

/**
 * Unlike the Thrift class, only serviceHost and enableSingleNoteSharing have setters here, so the
 * other URL getters return null and the other Enabled checks return false.
 */
public class BootstrapSettings {
  private String serviceHost;
  private String marketingUrl;
  private String supportUrl;
  private String accountEmailDomain;
  private String announcementsUrl;
  private String emailGateway;
  private boolean enableFacebookSharing;
  private boolean enableFacebookSharingIsSet;
  private boolean enableGiftSubscriptions;
  private boolean enableGiftSubscriptionsIsSet;
  private boolean enableSupportTickets;
  private boolean enableSupportTicketsIsSet;
  private boolean enableSharedNotebooks;
  private boolean enableSharedNotebooksIsSet;
  private boolean enableSingleNoteSharing;
  private boolean enableSingleNoteSharingIsSet;
  private boolean enableSponsoredAccounts;
  private boolean enableSponsoredAccountsIsSet;
  private boolean enableTwitterSharing;
  private boolean enableTwitterSharingIsSet;

  public String a() {
    return serviceHost;
  }

  public String getServiceHost() {
    return serviceHost;
  }

  public String getHost() {
    return serviceHost;
  }

  public String getMarketingUrl() {
    return marketingUrl;
  }

  public String getSupportUrl() {
    return supportUrl;
  }

  public String getAnnouncementsUrl() {
    return announcementsUrl;
  }

  public String getEmailGateway() {
    return emailGateway;
  }

  public boolean isFacebookEnabled() {
    return enableFacebookSharing;
  }

  public boolean isTwitterEnabled() {
    return enableTwitterSharing;
  }

  public boolean isNoteSharingEnabled() {
    return enableSingleNoteSharing;
  }

  public boolean isNotebookSharingEnabled() {
    return enableSharedNotebooks;
  }

  public boolean isGiftSubscriptionsEnabled() {
    return enableGiftSubscriptions;
  }

  public boolean isSponsoredAccountsEnabled() {
    return enableSponsoredAccounts;
  }

  public void setServiceHost(String value) {
    this.serviceHost = value;
  }

  public void setEnableSingleNoteSharing(boolean value) {
    this.enableSingleNoteSharing = value;
    this.enableSingleNoteSharingIsSet = true;
  }
  public String getUrl() {
    return "https://" + serviceHost + "/";
  }
}
