package com.evernote.config;

/**
 * Keys of the build-wide settings in the property files, with the value used when no file sets one.
 */
public enum BuildConfigKey
{
  BUILD_TYPE("buildType", "public"), REVISION("revision", "0"), GIT_HASH("gitHash", "unknown"), BASE_SEARCH_URI("baseSearchURI", null);

  private final String key;
  private final String defaultValue;

  private BuildConfigKey(String paramString1, String paramString2)
  {
    this.key = paramString1;
    this.defaultValue = paramString2;
  }

  public final String getKey()
  {
    return this.key;
  }

  public final String getDefaultValue()
  {
    return this.defaultValue;
  }

  public static String getDefaultProperty(String paramString)
  {
    for (BuildConfigKey localBuildConfigKey : values())
      if (localBuildConfigKey.key.equals(paramString))
        return localBuildConfigKey.defaultValue;
    return null;
  }
}
