/*
 * Lists the per-app settings. Each pairs the key used in the property file, after the app prefix,
 * with a fallback that lookups return when no build section supplies a non-empty value. A null
 * default means a lookup can still end in null.
 */
package com.evernote.config;

public enum AppPropertyKey
{
  REFERRAL_CODE("referralCode", null), AUTO_UPDATE_URL("autoUpdateURL", "none"), RATE_URI("rateURI", null), PRODUCT_URI("productURI", null), DIRECT_DOWNLOAD_LOOKUP_URL("directDownloadLookupUrl", null), AUTO_UPDATE_PERIOD("autoUpdatePeriod", Long.toString(86400000L));

  private final String key;
  private final String defaultValue;

  private AppPropertyKey(String key, String defaultValue)
  {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final String getDefaultValue()
  {
    return this.defaultValue;
  }
}
