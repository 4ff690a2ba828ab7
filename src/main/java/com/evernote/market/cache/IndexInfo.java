/*
 * Serializes a fixed-size header record to or from a mapped buffer, starting at the buffer's
 * current position. write and read handle the same fields in the same order: three marker bytes,
 * five ints, then two longs. Each call therefore moves the position forward by 3 + 5×4 + 2×8 = 39
 * bytes. A read whose marker bytes don't match the values write stamps is rejected.
 */
package com.evernote.market.cache;

import java.io.IOException;
import java.nio.MappedByteBuffer;

final class IndexInfo
{
    byte[] magic;
    int entryCount;
    int capacity;
    int usedBytes;
    int freeBlocks;
    int flushCount;
    long createdTime;
    long modifiedTime;
    
    private IndexInfo() {
        this.magic = new byte[3];
    }
    
    /**
     * The byte argument is ignored; this only delegates so that magic gets its three-byte array.
     */
    IndexInfo(final byte b) {
        this();
    }
    
    /**
     * Stamps the marker into magic before putting it, so even a freshly built instance writes a
     * header that read will accept.
     */
    final void write(final MappedByteBuffer mappedByteBuffer) {
        this.magic[0] = 69;
        this.magic[1] = 86;
        this.magic[2] = 77;
        mappedByteBuffer.put(this.magic);
        mappedByteBuffer.putInt(this.entryCount);
        mappedByteBuffer.putInt(this.capacity);
        mappedByteBuffer.putInt(this.usedBytes);
        mappedByteBuffer.putInt(this.freeBlocks);
        mappedByteBuffer.putInt(this.flushCount);
        mappedByteBuffer.putLong(this.createdTime);
        mappedByteBuffer.putLong(this.modifiedTime);
    }
    
    /**
     * On a bad marker this throws after consuming only 3 bytes, and all fields other than magic
     * keep their previous values.
     */
    final void read(final MappedByteBuffer mappedByteBuffer) throws IOException {
        mappedByteBuffer.get(this.magic);
        if (this.magic[0] != 69 || this.magic[1] != 86 || this.magic[2] != 77) {
            throw new IOException("invalid info header");
        }
        this.entryCount = mappedByteBuffer.getInt();
        this.capacity = mappedByteBuffer.getInt();
        this.usedBytes = mappedByteBuffer.getInt();
        this.freeBlocks = mappedByteBuffer.getInt();
        this.flushCount = mappedByteBuffer.getInt();
        this.createdTime = mappedByteBuffer.getLong();
        this.modifiedTime = mappedByteBuffer.getLong();
    }
}
