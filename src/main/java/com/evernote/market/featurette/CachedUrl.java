/*
 * Plain holder that pairs a URL string with a Date; both fields start as null.
 */
package com.evernote.market.featurette;

import java.util.Date;

final class CachedUrl {
    Date date;
    String url;

    private CachedUrl() {
    }

    CachedUrl(byte b) {
        this();
    }
}
