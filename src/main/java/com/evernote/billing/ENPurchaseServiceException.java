package com.evernote.billing;

/**
 * Carries the server's error code alongside the message so callers can branch on the code rather
 * than parse text.
 */
public class ENPurchaseServiceException extends Exception {

  private static final long serialVersionUID = 1L;
  
  private ENPurchaseServiceClient.ErrorRespCode respCode;

  public ENPurchaseServiceException(String s) {
	  super("Got error response code: " + s);
	  // valueOf throws IllegalArgumentException for a name that is not an ErrorRespCode constant,
	  // and NullPointerException for null.
	  respCode = ENPurchaseServiceClient.ErrorRespCode.valueOf(s);
  }

  public ENPurchaseServiceException(ENPurchaseServiceClient.ErrorRespCode errorRespCode) {
	  super("Got error response code: " + errorRespCode);
	  respCode = errorRespCode;
  }

  public ENPurchaseServiceClient.ErrorRespCode getErrorCode() {
    return respCode;
  }
}
