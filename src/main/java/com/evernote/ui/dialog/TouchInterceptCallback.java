/*
 * Callback that WeightedLinearLayout asks whether to take touch events.
 */
package com.evernote.ui.dialog;

interface TouchInterceptCallback {
  boolean intercept();
}
