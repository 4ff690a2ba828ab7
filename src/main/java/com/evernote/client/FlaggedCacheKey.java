/*
 * CacheKey with one extra pending flag, false until a caller sets it.
 */
package com.evernote.client;

final class FlaggedCacheKey extends CacheKey {

    public boolean pending = false;

    private FlaggedCacheKey() {
        super((byte) 0);
    }

    FlaggedCacheKey(byte b) {
        this();
    }
}
