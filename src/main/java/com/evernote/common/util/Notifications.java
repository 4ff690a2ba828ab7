/*
 * Posts and cancels notifications by id. Building is delegated to the shared NotificationStrategy,
 * so callers never choose between platform APIs.
 */
package com.evernote.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** 
 * Helper class to start an Android Notification.
 * 
 */
public final class Notifications {

  public static void notify2(Context context, int id, CharSequence title, CharSequence message,
      NotificationTarget target, Intent intent, int icon, NotificationExtras... extras) {
    // Builds the notification with the platform-specific strategy before posting it.
    Notification notification = createNotification(context, title, message, target, intent, icon, extras);
    
    // Get the NotificationManager and show the notification
    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Posting under the same id replaces any notification already shown with that id.
    mNotificationManager.notify(id, notification);
  }

  public static void addNotification(Context context, int id, CharSequence title, CharSequence message,
      NotificationTarget target, Intent intent, int icon, NotificationExtras... extras) {
    // Behaves exactly like notify2, to which it delegates with the same arguments.
    notify2(context, id, title, message, target, intent, icon, extras);
  }

  private static Notification createNotification(Context context, CharSequence title, CharSequence message,
      NotificationTarget target, Intent intent, int icon, NotificationExtras... extras) {
  	
  	NotificationStrategy strategy = NotificationStrategy.getInstance();
  	return strategy.buildNotification(context, title, message, target, intent, icon, extras);
  }
  
  public static void cancel(Context context, int id) {
    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes the notification posted under this id, if there is one.
    mNotificationManager.cancel(id);
  }
}
