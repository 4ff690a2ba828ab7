/*
 * Turns hash bytes into lowercase hex, two digits per byte in array order; a null array stays null
 * and encode simply calls toHex.
 */
package com.evernote.enml;

/** Lowercase hexadecimal form of a resource or content hash. */
public final class HashHex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] hash) {
		if (hash == null) {
			return null;
		}
		char[] out = new char[hash.length * 2];
		for (int i = 0; i < hash.length; i++) {
			// The & 0xf strips the sign bits the shift copies in, so byte 0xAB yields 'a' here and
			// 'b' on the next line.
			out[2 * i] = DIGITS[(hash[i] >> 4) & 0xf];
			out[2 * i + 1] = DIGITS[hash[i] & 0xf];
		}
		return new String(out);
	}

	public static String encode(byte[] hash) {
		return toHex(hash);
	}
}
