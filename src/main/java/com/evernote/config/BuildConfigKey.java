/*
 * Each constant pairs a property name with its fallback value, and getDefaultProperty finds the
 * fallback by name.
 */
package com.evernote.config;

/**
 * Keys of the build-wide settings in the property files, with the value used when no file sets one.
 */
public enum BuildConfigKey
{
  BUILD_TYPE("buildType", "public"), REVISION("revision", "0"), GIT_HASH("gitHash", "unknown"), BASE_SEARCH_URI("baseSearchURI", null);

  private final String key;
  private final String defaultValue;

  private BuildConfigKey(String key, String defaultValue)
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

  public static String getDefaultProperty(String key)
  {
    // Linear search over all constants; getDefaultProperty("revision") returns "0", while an
    // unknown key and baseSearchURI both give null.
    for (BuildConfigKey localBuildConfigKey : values())
      if (localBuildConfigKey.key.equals(key))
        return localBuildConfigKey.defaultValue;
    return null;
  }
}
