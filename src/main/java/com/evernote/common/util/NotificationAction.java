/*
 * Holds the icon, label and pending intent for one notification button.
 */
package com.evernote.common.util;

import android.app.PendingIntent;

/**
 * An action button shown on a notification.
 *
 */
public final class NotificationAction {
	public int icon;
	public CharSequence title;
	public PendingIntent contentIntent;
}
