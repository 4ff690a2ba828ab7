/*
 * Converts between byte arrays and base-64 text. It sizes an output array and hands the work to
 * Base64Decoder or Base64Encoder, which fill that shared buffer and advance position. Decoding
 * allocates an upper-bound buffer and trims it afterwards. Encoding computes the exact length
 * first, so the encoder's buffer is returned as is. Every public entry point passes a wrap width
 * of 0.
 */
package com.evernote.util;

import java.io.UnsupportedEncodingException;

public class Base64 {

  public static byte[] decode(String encoded) {
    return decodeString(encoded);
  }

  private static byte[] decodeString(String encoded) {
    return decodeBytes(encoded.getBytes(), 0);
  }

  private static byte[] decodeBytes(byte[] encoded, int off) {
    return decodeRaw(encoded, 0, encoded.length, 0);
  }

  public static byte[] decodeRange(String encoded, int off, int len) {
    return decodeRaw(encoded.getBytes(), off, len, 0);
  }

  private static byte[] decodeRaw(byte[] in, int inputOffset, int inputLength, int wrapWidth) {
    // Four characters decode to at most three bytes, so 8 characters give a 6-byte buffer. Padded
    // input such as 4 characters holding one byte still gets 3, which is why the result may be
    // trimmed below.
    Base64Decoder decoder = new Base64Decoder(wrapWidth, new byte[inputLength * 3 / 4]);

    if (!decoder.process(in, inputOffset, inputLength))
      throw new IllegalArgumentException("bad base-64");
    // When the buffer is completely filled it is returned directly, with no copy.
    if (decoder.position == decoder.buffer.length)
      return decoder.buffer;
    byte[] temp = new byte[decoder.position];
    System.arraycopy(decoder.buffer, 0, temp, 0, decoder.position);
    return temp;
  }

  public static String encode(byte[] in) {
    return encodeString(in);
  }

  private static String encodeString(byte[] in) {
    try {
      return new String(encodeBytes(in, 0), "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  private static byte[] encodeBytes(byte[] in, int wrapWidth) {
    return encodeRaw(in, in.length, 0);
  }

  private static byte[] encodeRaw(byte[] input, int inputLength, int wrapWidth) {
    Base64Encoder encoder = new Base64Encoder(wrapWidth);

    // Compute the exact length of the array we will produce.
    int output_len = inputLength / 3 * 4;

    // Account for the tail of the data and the padding bytes, if any.
    if (encoder.doPadding) {
      // With padding, a 1- or 2-byte tail becomes one full 4-character group: 10 input bytes give
      // 3 whole groups (12) plus 4, which is 16.
      if (inputLength % 3 > 0) {
        output_len += 4;
      }
    } else {
      // Without padding, a 1-byte tail adds 2 characters and a 2-byte tail adds 3.
      switch (inputLength % 3) {
      case 0:
        break;
      case 1:
        output_len += 2;
        break;
      case 2:
        output_len += 3;
        break;
      }
    }

    // Account for the newlines, if any.
    if (encoder.doNewline && inputLength > 0) {
      // One line break is counted per started 57-byte chunk of input, doubled when a carriage
      // return is also written: 100 bytes give 2, or 4 with CR.
      int newLines = (inputLength - 1) / 57 + 1;
      if (encoder.doCr) {
        newLines *= 2;
      }
      output_len += newLines;
    }

    encoder.buffer = new byte[output_len];

    encoder.process(input, 0, inputLength);
    assert encoder.position == output_len;
    return encoder.buffer;
  }

  private Base64() {
  }
}
