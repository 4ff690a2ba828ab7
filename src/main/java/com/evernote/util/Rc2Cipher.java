package com.evernote.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * This class encrypts using the RC2 cipher.
 */
public final class Rc2Cipher {
  private static int blockSize = 8;

  // return an expanded 16 bit key of 128 bytes; the expansion is fixed at 64 effective key bits
  private static char[] expandKey(final byte[] key, final int effectiveKeyBits) {
    char[] expandedKey = new char[128];

    int j;
    for (j = 0; j < key.length; j++) {
      expandedKey[j] = (char) key[j];
    }

    final char[] permuteTable = {};

    for (j = key.length; j < 128; j++) {
      expandedKey[j] = permuteTable[expandedKey[j - 1] + expandedKey[j - key.length] & 0xff];
    }

    expandedKey[120] = permuteTable[expandedKey[120] & 0xff];

    for (j = 119; j >= 0; j--) {
      expandedKey[j] = permuteTable[expandedKey[j + 8] ^ expandedKey[j + 1]];
    }

    char[] byteKeyExpansion = new char[128 / 2];
    for (j = 128 / 2 - 1; j >= 0; j--) {
    //noinspection PointlessArithmeticExpression
      byteKeyExpansion[j] = (char) ((expandedKey[0 + (j * 2)] & 0xff) + (expandedKey[0 + (j * 2) + 1] << 8));
    }

    return byteKeyExpansion;
  }

  private static void encryptBlock(final byte clear[], final char expandedKey[], final byte encrypted[]) {
    int x76 = ((clear[7] & 0xff) << 8) + (clear[6] & 0xff);
    int x54 = ((clear[5] & 0xff) << 8) + (clear[4] & 0xff);
    int x32 = ((clear[3] & 0xff) << 8) + (clear[2] & 0xff);
    int x10 = ((clear[1] & 0xff) << 8) + (clear[0] & 0xff);

    for (int i = 15; ; i--) {
      x76 = ((x76 & 0xffff) >> 5) + ((x76 & 0xffff) << 11) - ((~x54 & x10) + (x32 & x54) + (int) (expandedKey[i * 4 + 3]));
      x54 = ((x54 & 0xffff) >> 3) + ((x54 & 0xffff) << 13) - ((~x32 & x76) + (x10 & x32) + (int) (expandedKey[i * 4 + 2]));
      x32 = ((x32 & 0xffff) >> 2) + ((x32 & 0xffff) << 14) - ((~x10 & x54) + (x76 & x10) + (int) (expandedKey[i * 4 + 1]));
      x10 = ((x10 & 0xffff) >> 1) + ((x10 & 0xffff) << 15) - ((~x76 & x32) + (x54 & x76) + (int) (expandedKey[i * 4 + 0]));
      if (i == 5 || i == 11) {
        x76 -= (int)(expandedKey[x54 & 63]);
        x54 -= (int)(expandedKey[x32 & 63]);
        x32 -= (int)(expandedKey[x10 & 63]);
        x10 -= (int)(expandedKey[x76 & 63]);
      }
      if (i == 0) {
        break;
      }
    }

    encrypted[0] = (byte) (x10 & 0xff);
    encrypted[1] = (byte) ((x10 >> 8) & 0xff);
    encrypted[2] = (byte) (x32 & 0xff);
    encrypted[3] = (byte) ((x32 >> 8) & 0xff);
    encrypted[4] = (byte) (x54 & 0xff);
    encrypted[5] = (byte) ((x54 >> 8) & 0xff);
    encrypted[6] = (byte) (x76 & 0xff);
    encrypted[7] = (byte) ((x76 >> 8) & 0xff);
  }

  public static byte[] encrypt(final byte clearText[], final byte key[]) throws IOException {
    ByteArrayOutputStream encryptedOutputStream = new ByteArrayOutputStream();

    final char[] expandedKey = expandKey(key, 64);

    final byte[] encryptedBlock = new byte[blockSize];
    for (int bytesProcessed = 0; bytesProcessed < clearText.length; bytesProcessed += 8) {
      final byte[] clearBlock = new byte[8];
      System.arraycopy(clearText, bytesProcessed, clearBlock, 0, 8);
      encryptBlock(clearBlock, expandedKey, encryptedBlock);
      encryptedOutputStream.write(encryptedBlock);
    }
    return encryptedOutputStream.toByteArray();
  }
}
