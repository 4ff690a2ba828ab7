// Stands in for the service API library (EDAM type MarketingEmailParameters): a plain data holder.
package com.evernote.edam.utility;

public class MarketingEmailParameters {
  private MarketingEmailType marketingEmailType;

  public void a(MarketingEmailType value) {
    this.marketingEmailType = value;
  }
}
