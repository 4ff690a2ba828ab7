/*
 * Holds card details copied from a CardPayloadBuilder and serializes them in toString as a JSON
 * object string, with the generation time written as a UTC timestamp.
 */
package com.evernote.market.checkout.card;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CardPayload - card data that is written out as a JSON object by toString().
 */
public class CardPayload {

  private static final m log = LoggerFactory.getLogger(CardPayload.class.getSimpleName());
  private Date generationTime;
  private String number;
  private String holderName;
  private String cvc;
  private String expiryMonth;
  private String expiryYear;

  /**
   * Copies each builder field once, here, so setter calls made on the builder after build() do not
   * change this payload.
   */
  CardPayload(CardPayloadBuilder builder) {
    this.generationTime = builder.generationTime;
    this.number = builder.number;
    this.holderName = builder.holderName;
    this.cvc = builder.cvc;
    this.expiryMonth = builder.expiryMonth;
    this.expiryYear = builder.expiryYear;
  }

  @Override
  public String toString() {

    // A new formatter is created on each call. The trailing Z is a literal character rather than a
    // zone pattern, so the formatter must be set to UTC for that suffix to match the printed time.
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    JSONObject json = new JSONObject();
    try {
      // generationTime must not be null: format would throw a NullPointerException, which the
      // JSONException handler below does not catch. Any other field that is null is simply absent
      // from the output, because JSONObject.put with a null value removes the key.
      json.put("generationtime", dateTimeFormat.format(this.generationTime));
      json.put("number", this.number);
      json.put("holderName", this.holderName);
      json.put("cvc", this.cvc);
      json.put("expiryMonth", this.expiryMonth);
      json.put("expiryYear", this.expiryYear);
    } catch (JSONException e) {
      log.b("unable to write card as json", e);
    }
    return json.toString();
  }
}
