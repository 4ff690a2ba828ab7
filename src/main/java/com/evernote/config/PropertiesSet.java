/*
 * Bundles one loaded build-section property file: the raw Properties, plus an AppProperties for
 * each AppType taken from it. ReleaseProperties builds one set per section and reads build-config
 * keys through getProperty. toString prints the build-config values this file sets, followed by
 * every app's block.
 */
package com.evernote.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public final class PropertiesSet
{
  public final String name;
  /**
   * When loadPropFile builds the set, this map holds an entry for every AppType, including apps
   * with no keys in the file.
   */
  public final HashMap<AppType, AppProperties> appProperties;
  public final Properties properties;

  public PropertiesSet(String name, HashMap<AppType, AppProperties> paramHashMap, Properties paramProperties)
  {
    this.name = name;
    this.appProperties = paramHashMap;
    this.properties = paramProperties;
  }

  public final String getProperty(String key)
  {
    return this.properties.getProperty(key);
  }

  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("PropertiesSet: ").append(this.name).append(" {").append(ReleaseProperties.LINE_SEPARATOR);
    BuildConfigKey[] arrayOfBuildConfigKey = BuildConfigKey.values();
    int i = arrayOfBuildConfigKey.length;
    for (int j = 0; j < i; j++)
    {
      String str = getProperty(arrayOfBuildConfigKey[j].getKey());
      // Keys that are missing or empty in this file are left out, so the output shows only what
      // this section actually sets.
      if (!TextUtils.isEmpty(str))
        localStringBuilder.append("  ").append(arrayOfBuildConfigKey[j].getKey()).append("=").append(str).append(ReleaseProperties.LINE_SEPARATOR);
    }
    Iterator<AppProperties> localIterator = this.appProperties.values().iterator();
    while (localIterator.hasNext())
      localStringBuilder.append(localIterator.next().toString());
    localStringBuilder.append("}");
    return localStringBuilder.toString();
  }
}
