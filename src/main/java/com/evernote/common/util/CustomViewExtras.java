/*
 * Carries a custom RemoteViews shown as the notification's expanded content.
 */
package com.evernote.common.util;

import android.widget.RemoteViews;

public final class CustomViewExtras extends NotificationExtras {
	public RemoteViews bigContentView;
}
