package com.evernote.market.billing;

/**
 * The constant names are sent to the server as parameter names, so renaming one changes the
 * request.
 */
enum BillingAction {
	getSkus,

	getPendingPurchase,

	/**
	 * This Api requires the following parameters. SIGNED_DATA SIGNATURE
	 * 
	 */
	completePurchase,

	cancelPendingPurchase,

	/**
	 * This Api requires the following parameters. RECEIPT
	 * 
	 */
	processReceipt,
}
