/*
 * A mutable snapshot filled field by field. getUsagePercent uses integer math: 300 of 1000 bytes
 * gives 30, and usage over the limit gives more than 100.
 */
package com.evernote.ui.helper;

/**
 * The upload quota and premium state of an account, as UiHelper.getAccountInfo reads them.
 */
public class QuotaInfo {
  public long uploadLimit;
  public long uploaded;
  public long uploadLimitEnd;
  public boolean aboveNormalPrivilege;
  public boolean premium;
  public long premiumStop;
  public long premiumUpgradeMs;
  public long premiumExpiration;
  public int lastAccountState;

  /** Percent of the upload limit used this period, 0 without a limit. */
  public final int getUsagePercent() {
    return uploadLimit > 0 ? (int) (uploaded * 100 / uploadLimit) : 0;
  }

  public static String toMegabytes(long bytes) {
    // Uses the default locale, so the separator follows the device settings. For example,
    // 1,572,864 bytes gives 1.5, or 1,5 in locales that use a decimal comma.
    return String.format("%.1f", bytes / (1024d * 1024d));
  }
}
