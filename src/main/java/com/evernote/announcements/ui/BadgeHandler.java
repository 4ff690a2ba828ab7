/*
 * Handles the badge's messages on its looper: what 1 (show) is ignored, and what 2 (hide) removes
 * any further hide messages still queued.
 */
package com.evernote.announcements.ui;

import android.os.Handler;
import android.os.Message;

final class BadgeHandler extends Handler
{

    final AnnouncementsBadge badge;

    BadgeHandler(AnnouncementsBadge badge)
    {
        super();
        this.badge = badge;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if (message.what != 1) {
            if (message.what == 2) {
                removeMessages(2);
            }
        }
    }
}
