/*
 * Results of a promo check; parseCheckResponse defaults to Invalid.
 */
package com.evernote.util;

public enum PromoStatus {
  Activated,
  Invalid,
  Retry,
  InUse,
  Ineligible,
  Eligible

}
