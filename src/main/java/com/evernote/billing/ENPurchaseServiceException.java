/*
 * Checked exception that carries the billing response code of a failed purchase, built either from
 * the code itself or from its name.
 */
package com.evernote.billing;

import com.evernote.market.billing.BillingResponseCode;

public class ENPurchaseServiceException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private BillingResponseCode respCode;

  public ENPurchaseServiceException(String s) {
	  super("Got error response code: " + s);
	  // The string must be a name that BillingResponseCode.valueOf accepts; the message keeps the
	  // raw string.
	  respCode = BillingResponseCode.valueOf(s);
  }

  public ENPurchaseServiceException(BillingResponseCode errorRespCode) {
	  super("Got error response code: " + errorRespCode);
	  respCode = errorRespCode;
  }

  public BillingResponseCode getErrorCode() {
    return respCode;
  }
}
