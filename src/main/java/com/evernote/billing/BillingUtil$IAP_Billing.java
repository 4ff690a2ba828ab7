/*
 * Whether Google Play recurring-subscription billing is usable here.
 */
package com.evernote.billing;

public enum BillingUtil$IAP_Billing
  {
    BILLING_NOT_AVAILABLE,
    BILLING_RECURRING_SUBSCRIPTION;
  }
