/*
 * Encoder that splits the input into 57-byte chunks, encodes each with java.util.Base64 and writes
 * the text and the optional line break into buffer from position onward, advancing position as it
 * goes.
 */
package com.evernote.util;

/**
 * Base-64 encoder. Flags: 1 leaves out the '=' padding, 2 writes no line breaks, 4 breaks lines
 * with CR LF; by default a line break follows every 76 characters and the last line.
 */
final class Base64Encoder extends Base64Coder {
  final boolean doPadding;
  final boolean doNewline;
  final boolean doCr;

  Base64Encoder(int flags) {
    doPadding = (flags & 1) == 0;
    doNewline = (flags & 2) == 0;
    doCr = (flags & 4) != 0;
  }

  /** Encodes the whole input into buffer, which the caller sized. */
  boolean process(byte[] input, int offset, int len) {
    java.util.Base64.Encoder enc = doPadding ? java.util.Base64.getEncoder() : java.util.Base64.getEncoder().withoutPadding();
    // 57 input bytes encode to exactly 76 characters, so each chunk fills one line; only the last
    // chunk can be shorter or padded.
    for (int start = offset; start < offset + len; start += 57) {
      byte[] chunk = java.util.Arrays.copyOfRange(input, start, Math.min(start + 57, offset + len));
      byte[] out = enc.encode(chunk);
      // There is no bounds check, so buffer must already have room for every chunk's text and line
      // break, or arraycopy throws.
      System.arraycopy(out, 0, buffer, position, out.length);
      position += out.length;
      if (doNewline) {
        if (doCr) buffer[position++] = '\r';
        buffer[position++] = '\n';
      }
    }
    return true;
  }
}
