// Stands in for the service API library's Utility client (marketing e-mail requests) and its
// hashing helpers.
package com.evernote.edam.utility;

import com.evernote.android.a.e;

public class UtilityClient {
  private final e transport;

  private UtilityClient(e transport) {
    this.transport = transport;
  }

  public static UtilityClient a(String url, String userAgent) {
    return new UtilityClient(new e(url + "/edam/utility", userAgent));
  }

  /** MD5 of the text's UTF-8 bytes. */
  public static byte[] a(String text) {
    try {
      return java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    } catch (java.io.IOException | java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Lower-case hex of the bytes. */
  public static String a(byte[] bytes) {
    StringBuilder out = new StringBuilder();
    for (byte b : bytes) {
      out.append(String.format("%02x", b));
    }
    return out.toString();
  }

  public void a(String auth, MarketingEmailParameters parameters) {
    transport.call("sendMarketingEmail", void.class, auth, parameters);
  }

  /** The service's JSON answer on a promotion code for a device; commit redeems it. */
  public String a(String auth, String code, String model, boolean commit) {
    return transport.call("checkPromotion", String.class, auth, code, model, commit);
  }
}
