// Stands in for the service API library (EDAM type PremiumInfo): a plain data holder.
package com.evernote.edam.type;

/**
 * Nothing here sets a field, so every getter returns 0, false or null, unlike the library's class.
 */
public class PremiumInfo {
  private long currentTime;
  private boolean currentTimeIsSet;
  private boolean premiumRecurring;
  private boolean premiumRecurringIsSet;
  private long premiumExpirationDate;
  private boolean premiumExpirationDateIsSet;
  private String sponsoredGroupName;
  private SponsoredGroupRole sponsoredGroupRole;
  private boolean premiumUpgradable;
  private boolean premiumUpgradableIsSet;
  private boolean premiumExtendable;
  private boolean premiumExtendableIsSet;

  public long a() {
    return currentTime;
  }

  public boolean b() {
    return premiumRecurring;
  }

  public boolean c() {
    return premiumExtendable;
  }

  public long getPremiumExpirationDate() {
    return premiumExpirationDate;
  }

  public String d() {
    return sponsoredGroupName;
  }

  public SponsoredGroupRole e() {
    return sponsoredGroupRole;
  }

  public boolean f() {
    return premiumUpgradable;
  }
}
