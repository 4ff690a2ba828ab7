/*
 * Four names for the same conversion; each passes the bytes to
 * com.evernote.android.hashing.HashUtil.toHex and returns its result.
 */
package com.evernote.android.util;

/**
 * Hex strings of stored hashes, as used in resource file names and queries.
 */
public final class HashUtil {

  public static String hash(byte[] bytes) {
    return com.evernote.android.hashing.HashUtil.toHex(bytes);
  }

  public static String encode(byte[] bytes) {
    return hash(bytes);
  }

  public static String toHex(byte[] bytes) {
    return hash(bytes);
  }

  public static String toHexString(byte[] bytes) {
    return hash(bytes);
  }
}
