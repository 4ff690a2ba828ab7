/*
 * Reads a box header and, when the size is 1, the 64-bit extended size that follows it.
 */
package com.evernote.util;

import java.io.IOException;
import java.io.InputStream;

final class MdatBox extends Mp4Box {

    static char[] MDAT_TYPE = {'m', 'd', 'a', 't'};


    public MdatBox(InputStream stream) throws IOException {
        super(stream);
        if (size == 1 && isType(MDAT_TYPE)) { // indicator for 64 bit size
            // Only the low 32 bits of the extended size are accepted: a non-zero high word is
            // rejected, and the 8 extra bytes count as header.
            long bigSize = StreamUtils.readUint32(stream);
            if (bigSize > 0) {
                throw new IOException(
                        "media streams > 4gb not supported " + bigSize);
            }
            long size64 = StreamUtils.readUint32(stream);
            bytesRead += 8;
            size = size64;
        }
    }
}
