package com.evernote.market.cache;

/**
 * Marker interface.
 */
public interface BillingMarker {

}
