/*
 * An empty final class with no fields or methods.
 */
package com.evernote.carousel;

public final class MarketConstants {
}
