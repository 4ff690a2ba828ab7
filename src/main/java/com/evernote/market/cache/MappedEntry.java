/*
 * Mutable record grouping an index, size, count, last-access time and buffer, with no behaviour.
 */
package com.evernote.market.cache;

import java.nio.ByteBuffer;

final class MappedEntry
{
    int index;
    int size;
    int count;
    long lastAccess;
    ByteBuffer buffer;
    
    private MappedEntry() {
    }
    
    MappedEntry(final byte b) {
        this();
    }
}
