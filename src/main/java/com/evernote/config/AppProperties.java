/*
 * Holds one app's per-app settings for a single build section, stored under the plain
 * AppPropertyKey strings. ReleaseProperties.loadPropFile fills it through setProperty after
 * dropping the app's short-name prefix, and getProperty reads values back through the enum's key.
 * toString lists every AppPropertyKey, including keys that were never set.
 */
package com.evernote.config;

import java.util.Properties;

public final class AppProperties
{
  public final Properties properties;
  public final String name;

  public AppProperties(String name)
  {
    this.name = name;
    this.properties = new Properties();
  }

  protected final void setProperty(String key, String value)
  {
    this.properties.put(key, value);
  }

  public final String getProperty(AppPropertyKey paramAppPropertyKey)
  {
    return this.properties.getProperty(paramAppPropertyKey.getKey());
  }

  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("  AppProperties: ").append(this.name).append(ReleaseProperties.LINE_SEPARATOR);
    AppPropertyKey[] arrayOfAppPropertyKey = AppPropertyKey.values();
    int i = arrayOfAppPropertyKey.length;
    for (int j = 0; j < i; j++)
    {
      AppPropertyKey localAppPropertyKey = arrayOfAppPropertyKey[j];
      // An unset key prints as null, because getProperty returns null and StringBuilder appends it
      // as text.
      localStringBuilder.append("    " + localAppPropertyKey.getKey() + ": ").append(getProperty(localAppPropertyKey)).append(ReleaseProperties.LINE_SEPARATOR);
    }
    return localStringBuilder.toString();
  }
}
