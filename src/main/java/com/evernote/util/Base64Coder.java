/*
 * Holds an output byte array and how far it is filled.
 */
package com.evernote.util;

abstract class Base64Coder {

  /**
   * Encode/decode output.
   */
  public byte[] buffer;

  /**
   * Indicates how much of output is already filled
   */
  public int position;

}
