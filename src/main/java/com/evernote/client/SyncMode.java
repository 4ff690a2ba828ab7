package com.evernote.client;

/**
 * The sync mode for a certain option set
 */
public enum  SyncMode {
    /**
     * Declaration order fixes the ordinals used in parcels; only append new values at the end.
     */
    MANUAL,
    AUTO,
    BY_APP,

    /**
     * Started by the app, but like MANUAL it does not allow an automatic sync
     */
    BY_APP_IMP;
}
