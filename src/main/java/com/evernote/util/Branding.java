/*
 * Picks the brand string to display from the account's bootstrap profile name. A null account, or
 * any profile name not matching the literal compared below (case ignored), yields the default
 * string.
 */
package com.evernote.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.evernote.client.AccountInfo;

public final class Branding {
  protected static List<Locale> chineseLocales = Arrays.asList(Locale.CHINESE, Locale.CHINA, Locale.SIMPLIFIED_CHINESE);

  public static boolean isEvernoteChina(AccountInfo mAccountInfo) {
    if (mAccountInfo == null) {
      return false;
    } else {
      return "Evernote-China".equalsIgnoreCase(mAccountInfo.getBootstrapProfileName());
    }
  }
  
  public static String getBrandName(AccountInfo mAccountInfo) {
    return isEvernoteChina(mAccountInfo) ? "印象笔记" : "Evernote";
  }
}
