/*
 * Decoder that filters the input bytes into a string, decodes it with java.util.Base64 and copies
 * the result into the caller's buffer, setting position to the decoded length; it returns false
 * instead of throwing on bad input.
 */
package com.evernote.util;

/**
 * Base-64 decoder: skips line breaks and spaces, stops at '=' and fails on any other character
 * outside the alphabet.
 */
final class Base64Decoder extends Base64Coder {

  Base64Decoder(int flags, byte[] output) {
    buffer = output;
  }

  boolean process(byte[] input, int offset, int len) {
    StringBuilder text = new StringBuilder(len);
    for (int i = offset; i < offset + len; i++) {
      // Masking with 0xff maps each byte to 0 to 255, so non-ASCII bytes become characters the
      // decoder rejects.
      char c = (char) (input[i] & 0xff);
      if (c == '=') break;
      if (c != '\n' && c != '\r' && c != ' ' && c != '\t') text.append(c);
    }
    // A length leaving remainder 1 after division by 4, such as 5 characters, can never be valid,
    // so it fails before decoding.
    if (text.length() % 4 == 1) return false;
    byte[] out;
    try {
      out = java.util.Base64.getDecoder().decode(text.toString());
    } catch (IllegalArgumentException e) {
      return false;
    }
    // Output longer than the buffer returns false and leaves both buffer and position unchanged.
    if (out.length > buffer.length) return false;
    System.arraycopy(out, 0, buffer, 0, out.length);
    position = out.length;
    return true;
  }
}
