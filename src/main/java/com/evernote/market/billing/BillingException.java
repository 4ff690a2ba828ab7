/*
 * Checked exception carrying a BillingResponseCode. The String constructor maps a server code by
 * exact enum name, so an unknown name throws IllegalArgumentException.
 */
package com.evernote.market.billing;

public final class BillingException extends Exception {
	private static final long serialVersionUID = 1L;
	private BillingResponseCode code;

	public BillingException(String code) {
		super("Got error response code: " + code);
		this.code = BillingResponseCode.valueOf(code);
	}

	public BillingException(BillingResponseCode code) {
		super("Got error response code: " + code);
		this.code = code;
	}

	public final BillingResponseCode getCode() {
		return code;
	}

}
