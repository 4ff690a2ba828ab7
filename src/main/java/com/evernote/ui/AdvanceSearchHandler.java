/*
 * Handler tied to an advanced-search selector fragment; each message it receives only triggers a
 * fixed-string call on the fragment's static LOG4 field.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class AdvanceSearchHandler
extends Handler {

  AdvanceSearchHandler(final AdvanceSearchSelectorFragment f) {
    super();
    this.fragment = f;
  }

  final AdvanceSearchSelectorFragment fragment;

  @Override
  public final void handleMessage(final Message msg) {
    AdvanceSearchSelectorFragment.LOG4.d("mHandler()::handleMessage()");
  }
}
