/*
 * Picks the notification builder suited to the running platform and exposes it as one shared
 * instance.
 */
package com.evernote.common.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Builds notifications with the API that suits the running platform version.
 *
 */
public abstract class NotificationStrategy {
	public abstract Notification buildNotification(Context context, CharSequence title, CharSequence text, NotificationTarget target, Intent intent, int smallIconResId, NotificationExtras ... extras);
	
	private static NotificationStrategy instance;
	
	public static NotificationStrategy getInstance() {
		// The instance is made on the first call: the legacy strategy before Honeycomb, otherwise
		// the builder strategy. Later calls reuse it.
		if(instance == null) { 
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				instance = new LegacyNotificationStrategy();
			} else {
				instance = new BuilderNotificationStrategy();
			}
		}

		return instance;
	}
}
