// Stands in for the service API library (EDAM type BusinessInfo): a plain data holder.
package com.evernote.edam.type;

public class BusinessInfo {
  private int businessId;
  private boolean businessIdIsSet;
  private String businessName;

  public int h() {
    return businessId;
  }

  public boolean i() {
    return businessIdIsSet;
  }

  public int getBusinessId() {
    return businessId;
  }

  public String getBusinessName() {
    return businessName;
  }
}
