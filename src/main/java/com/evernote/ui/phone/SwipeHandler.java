/*
 * Handler that, on message 1, removes other queued message-1 entries from the activity's
 * refreshHandler and calls onSearchClosed unless destroyed2 is set; other messages get default
 * handling.
 */
package com.evernote.ui.phone;

import android.os.Handler;
import android.os.Message;

final class SwipeHandler extends Handler
{
  final SwipeablePanelActivityAbstract activity;

  SwipeHandler(SwipeablePanelActivityAbstract paramSwipeablePanelActivityAbstract)
  {
    this.activity = paramSwipeablePanelActivityAbstract;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 1)
    {
      this.activity.refreshHandler.removeMessages(1);
      if (!this.activity.destroyed2)
      {
        this.activity.onSearchClosed();
        return;
      }
    }
    super.handleMessage(paramMessage);
  }
}
