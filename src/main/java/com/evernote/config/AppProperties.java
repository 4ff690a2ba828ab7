package com.evernote.config;

import java.util.Properties;

public final class AppProperties
{
  public final Properties properties;
  public final String name;

  public AppProperties(String paramString)
  {
    this.name = paramString;
    this.properties = new Properties();
  }

  protected final void setProperty(String paramString1, String paramString2)
  {
    this.properties.put(paramString1, paramString2);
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
      localStringBuilder.append("    " + localAppPropertyKey.getKey() + ": ").append(getProperty(localAppPropertyKey)).append(ReleaseProperties.LINE_SEPARATOR);
    }
    return localStringBuilder.toString();
  }
}
