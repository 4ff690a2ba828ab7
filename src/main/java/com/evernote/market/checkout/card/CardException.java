/*
 * Checked exception that wraps an underlying cause together with a message; it adds no state of
 * its own.
 */
package com.evernote.market.checkout.card;

public final class CardException extends Exception {

  private static final long serialVersionUID = 2699577096011945290L;

  public CardException(String message, Throwable cause) {
    super(message, cause);
  }
}
