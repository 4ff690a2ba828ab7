package com.evernote.market.billing;

/**
 * Names must match the server's responseCode strings, since BillingException parses them with
 * valueOf.
 */
public enum BillingResponseCode {
	/**
	 * Transaction Success !!
	 */
	SUCCESS,

	/**
	 * Already premium status returned.
	 */
	ALREADY_PREMIUM,

	/**
	 * User has a pending-premium request.
	 */
	PREMIUM_PENDING,

	/**
	 * Transaction Id is already in use.
	 */
	TRANSACTION_ID_IN_USE,

	/**
	 * Invalid receipt used.
	 */
	INVALID_RECEIPT,

	/**
	 * Invalid sku used.
	 */
	BAD_SKU,

	/**
	 * User is not authorized to perform this action.
	 */
	INVALID_AUTH,

	/**
	 * System error.
	 */
	SYSTEM_ERROR,

	/**
	 * Service currently unavailable.
	 */
	SERVICE_UNAVAILABLE,

	/**
	 * User doesn't have premium service.
	 */
	NOT_PREMIUM,

	/**
	 * The subscription cannot be extended.
	 */
	NOT_EXTENDABLE,

	/**
	 * User has a pending subscription.
	 */
	SUBSCRIPTION_PENDING,

}
