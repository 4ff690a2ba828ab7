package com.evernote.search;

/**
 * Chooses which saved searches removeOutdatedSearches deletes; ALL removes every one.
 */
public enum SearchCleanOption {
    PERSONALNB,
    BUSINESS,
    LINKEDNB,
    ALL,
    ;
}
