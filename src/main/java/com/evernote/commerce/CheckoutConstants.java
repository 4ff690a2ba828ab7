/*
 * Declares a final class with no fields or methods of its own.
 */
package com.evernote.commerce;

public final class CheckoutConstants {
}
