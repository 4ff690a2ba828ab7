/*
 * Backs ContainerCodec.crcHolder: a thread's first get() creates its own CRC32, which that thread
 * then reuses for every later chunk.
 */
package com.evernote.skitchkit.container;

import java.util.zip.CRC32;

/**
 * Thread specific CRC32. CRC32 values aren't multi-thread safe, so don't reuse one between threads.
 */
final class CrcThreadLocal extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        return newCrc();
    }

    private static CRC32 newCrc() {
        return new CRC32();
    }
}
