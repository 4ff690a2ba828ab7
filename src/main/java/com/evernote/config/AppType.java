/*
 * Lists the supported apps. Each pairs the short name that prefixes its keys in the property files
 * with an Android package name. ReleaseProperties.init compares the running context's package with
 * packageName to pick the current app, and it throws when none match.
 */
package com.evernote.config;

public enum AppType
{
  EVERNOTE("evernote", "com.evernote"), EVERNOTE_WORLD("evernoteWorld", "com.evernote.world"), EVERNOTE_WIDGET("evernoteWidget", "com.evernote.widget"), FOOD("food", "com.evernote.food"), HELLO("hello", "com.evernote.hello"), SKITCH("skitch", "com.evernote.skitch"), SKITCHDEV("skitchdev", "com.evernote.skitch.dev"), SKITCHBETA("skitchbeta", "com.evernote.skitch.beta"), SKITCHWORLD("skitchworld", "com.evernote.skitch.world"), OFFICE_SUITE("office_suite", "com.mobisystems.editor.office_with_reg");

  private final String shortName;
  private final String packageName;

  private AppType(String shortName, String packageName)
  {
    this.shortName = shortName;
    this.packageName = packageName;
  }

  public final String getShortName()
  {
    return this.shortName;
  }

  public final String getPackageName()
  {
    return this.packageName;
  }
}
