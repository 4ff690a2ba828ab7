package com.evernote.market.checkout.card;

import java.util.Date;

/**
 * Builder for card payload. Fields can be set in any order - the final object is only
 * created once build() is called.
 */
public final class CardPayloadBuilder {

  /**
   * Fixed at construction so every payload from this builder carries the same timestamp; the other
   * fields stay null until set.
   */
  final Date generationTime;
  String number;
  String holderName;
  String cvc;
  String expiryMonth;
  String expiryYear;

  public CardPayloadBuilder(Date generationTime) {
    this.generationTime = generationTime;
  }

  public final CardPayloadBuilder setNumber(String number) {
    this.number = number;
    return this;
  }

  public final CardPayloadBuilder setHolderName(String holderName) {
    this.holderName = holderName;
    return this;
  }

  public final CardPayloadBuilder setCvc(String cvc) {
    this.cvc = cvc;
    return this;
  }

  public final CardPayloadBuilder setExpiryMonth(String expiryMonth) {
    this.expiryMonth = expiryMonth;
    return this;
  }

  public final CardPayloadBuilder setExpiryYear(String expiryYear) {
    this.expiryYear = expiryYear;
    return this;
  }

  /**
   * No field is checked here; unset fields reach CardPayload as null and are written that way.
   */
  public final CardPayload build() {
    return new CardPayload(this);
  }
}
