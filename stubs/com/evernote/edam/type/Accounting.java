// Stands in for the service API library (EDAM type Accounting): a plain data holder.
package com.evernote.edam.type;

/**
 * Only uploadLimit has a setter here, so every other getter gives 0, false or null, unlike the
 * library type, which sets each field.
 */
public class Accounting {
  private long uploadLimit;
  private boolean uploadLimitIsSet;
  private long uploadLimitEnd;
  private boolean uploadLimitEndIsSet;
  private long uploadLimitNextMonth;
  private boolean uploadLimitNextMonthIsSet;
  private String premiumServiceStatus;
  private String premiumOrderNumber;
  private long premiumServiceStart;
  private boolean premiumServiceStartIsSet;
  private String premiumCommerceService;
  private long premiumServiceExpiration;
  private boolean premiumServiceExpirationIsSet;
  private long updated;
  private boolean updatedIsSet;
  private int businessId;
  private boolean businessIdIsSet;
  private String businessName;

  public long a() {
    return uploadLimit;
  }

  public long b() {
    return uploadLimitEnd;
  }

  public String c() {
    return premiumCommerceService;
  }

  public String d() {
    return premiumServiceStatus;
  }

  public long e() {
    return premiumServiceExpiration;
  }

  public boolean f() {
    return premiumServiceExpirationIsSet;
  }

  public long g() {
    return updated;
  }

  public int h() {
    return businessId;
  }

  public String j() {
    return businessName;
  }

  public long getUploadLimit() {
    return uploadLimit;
  }

  public long getUploadLimitEnd() {
    return uploadLimitEnd;
  }

  public void setUploadLimit(long value) {
    this.uploadLimit = value;
    this.uploadLimitIsSet = true;
  }
}
