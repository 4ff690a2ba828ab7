/*
 * Holds a slot number and three string parts; getKey joins only primary and secondary with an
 * underscore, so "a" and "b" give "a_b" and a null part shows as "null".
 */
package com.evernote.client;

class CacheKey {

    private CacheKey() {
    }

    public int slot;

    public String primary = null;

    public String secondary = null;

    public String tertiary = null;

    public String getKey() {
        return primary + "_" + secondary;
    }

    /**
     * The byte is ignored; this package-visible constructor is the one FlaggedCacheKey calls
     * through super.
     */
    CacheKey(byte b) {
        this();
    }
}
