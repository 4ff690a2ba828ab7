package com.evernote.market.transaction;

/**
 * Holds the single TransactionManager instance.
 */
final class BillingManagerHolder {
    /**
     * Created eagerly when this class is first loaded.
     */
    static TransactionManager manager = new TransactionManager();

}
