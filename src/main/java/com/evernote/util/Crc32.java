/*
 * Returns the checksum as an int, so values above 2^31 - 1 come back negative.
 */
package com.evernote.util;

import java.util.zip.CRC32;

/**
 * The CRC-32 checksum (IEEE polynomial) of a byte array.
 */
final class Crc32 {
  static int compute(byte[] data) {
    CRC32 crc = new CRC32();
    crc.update(data);
    return (int) crc.getValue();
  }
}
