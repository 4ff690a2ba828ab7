/*
 * Parses an MP4 ftyp box: after the base header it reads the major brand and minor version as
 * 32-bit values, then reads each remaining whole 4-byte word of the box as a compatible brand.
 */
package com.evernote.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class FtypBox extends Mp4Box {
    static char[] FTYP_TYPE = {'f', 't', 'y', 'p'};
    protected long majorBrand;
    protected long minorVersion;
    protected long[] compatibleBrands;

    public FtypBox(InputStream stream) throws IOException {
        super(stream);
        majorBrand = StreamUtils.readUint32(stream);
        bytesRead+=4;
        minorVersion = StreamUtils.readUint32(stream);
        bytesRead+=4;

        // read the remaining data into compatibleBrands
        int brandSize = (int) (size - bytesRead);

        // Example: size 24 leaves 24 - 16 = 8 bytes, which is two brands; when no bytes are left,
        // compatibleBrands stays null.
        if (brandSize > 0) {
            int brandCount = (brandSize) / 4;
            List<Long> brands = new ArrayList<Long>();
            for (int i = 0; i < brandCount; i++) {
                brands.add(StreamUtils.readUint32(stream));
                bytesRead+=4;
            }
            compatibleBrands = new long[brands.size()];
            for (int i = 0; i < compatibleBrands.length; i++) {
                compatibleBrands[i] = brands.get(i);
            }
        }
    }
}
