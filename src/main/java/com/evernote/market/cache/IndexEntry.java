/*
 * Serializes one entry at a mapped buffer's current position and parses it back, each call
 * advancing the position by size() bytes, so entries can be written or read one after another. The
 * fields are package-visible and set by callers before write; payload must be set, since write and
 * size both read its length.
 */
package com.evernote.market.cache;

import java.io.IOException;
import java.nio.MappedByteBuffer;

/**
 * Fixed-layout record written to and read from a mapped buffer: 3 magic bytes, type, 8-byte
 * timestamp, flags, 4-byte offset, 2-byte payload length, then the payload.
 */
final class IndexEntry
{
    byte[] magic;
    byte type;
    long timestamp;
    byte flags;
    int offset;
    byte[] payload;
    
    private IndexEntry()
    {
        magic = new byte[3];
        // flags and offset start at -1 until a caller or read sets them; reset restores the same
        // values.
        flags = -1;
        offset = -1;
    }
    
    IndexEntry(final byte b) {
        this();
    }
    
    final void write(final MappedByteBuffer mappedByteBuffer) {
        // Magic is filled in on every write, so callers need not set it; read compares against the
        // same three bytes.
        this.magic[0] = 69;
        this.magic[1] = 86;
        this.magic[2] = 73;
        mappedByteBuffer.put(this.magic);
        mappedByteBuffer.put(this.type);
        mappedByteBuffer.putLong(this.timestamp);
        mappedByteBuffer.put(this.flags);
        mappedByteBuffer.putInt(this.offset);
        // The length is cast to short, so payloads longer than 32767 bytes do not round-trip; read
        // would get a wrong or negative length.
        mappedByteBuffer.putShort((short)this.payload.length);
        // Relative puts throw BufferOverflowException when fewer than size() bytes remain.
        mappedByteBuffer.put(this.payload);
    }
    
    public final int size() {
        // 3 + 1 + 8 + 1 + 4 + 2 = 19 fixed bytes, so a 10-byte payload gives 29.
        return 19 + this.payload.length;
    }
    
    /**
     * Reads at the buffer's current position; the magic check fails before any other field is
     * changed.
     */
    final void read(final MappedByteBuffer mappedByteBuffer) throws IOException {
        mappedByteBuffer.get(this.magic);
        if (this.magic[0] != 69 || this.magic[1] != 86 || this.magic[2] != 73) {
            throw new IOException("invalid header");
        }
        this.type = mappedByteBuffer.get();
        this.timestamp = mappedByteBuffer.getLong();
        this.flags = mappedByteBuffer.get();
        this.offset = mappedByteBuffer.getInt();
        this.payload = new byte[mappedByteBuffer.getShort()];
        mappedByteBuffer.get(this.payload);
    }
    
    /**
     * Puts type, flags and offset back to their defaults but leaves timestamp and payload as they
     * were.
     */
    final void reset() {
        this.type = 0;
        this.flags = -1;
        this.offset = -1;
    }
}
