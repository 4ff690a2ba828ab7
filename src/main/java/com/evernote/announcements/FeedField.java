/*
 * Lists the channel-level feed elements that are saved. Each constant pairs an element's namespace
 * and local name, used to find the element, with the SharedPreferences key its text is stored
 * under.
 */
package com.evernote.announcements;

enum FeedField {

  TITLE ("title", "AnnouncementsFeedTitle"),
  DESCRIPTION ("description", "AnnouncementsFeedDesc"),
  LAST_BUILD ("lastBuildDate", "http://www.w3.org/2005/Atom", "AnnouncementsFeedBuildDate"),
  LANGUAGE ("language", "AnnouncementsFeedLang"),
  UPDATE_PERIOD ("updatePeriod", "http://www.w3.org/2005/Atom", "AnnouncementsFeedUpdatePeriod"),
  UPDATE_FREQ ("updateFrequency", "http://www.w3.org/2005/Atom", "AnnouncementsFeedUpdateFreq"),

  PAGE_TITLE ("pageTitle", "http://evernote.com", "AnnouncementsFeedPageTitle"),
  SAVE_BTN_TEXT ("saveButtonText", "http://evernote.com", "AnnouncementsFeedSaveButtonText"),
  SAVED_MSG ("savedMsg", "http://evernote.com", "AnnouncementsFeedSavedMessage"),
  SAVE_ERROR_MSG ("saveErrorMsg", "http://evernote.com", "AnnouncementsFeedSaveErrorMsg"),
  FOOTER_MSG ("footerMsg", "http://evernote.com", "AnnouncementsFeedFooterMsg");

  public String localName;
  public String namespace;
  public String key;

  /**
   * Used for plain RSS elements. The namespace is left empty so the lookup matches elements with
   * no namespace.
   */
  FeedField(String localName_, String key_)
  {
    this(localName_, "", key_);
  }

  FeedField(String localName_, String namespace_, String key_)
  {
    this.localName = localName_;
    this.namespace = namespace_;
    this.key = key_;
  }

  /**
   * Used for logging. For TITLE, the empty namespace gives ":title key=AnnouncementsFeedTitle".
   */
  @Override
  public final String toString()
  {
    return namespace + ":" + localName + " key=" + key;
  }
}
