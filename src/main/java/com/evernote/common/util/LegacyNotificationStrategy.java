/*
 * Builds notifications for platforms before Honeycomb, using the Notification constructor and
 * setLatestEventInfo. Only the count and the delete intent are taken from the extras; the other
 * extra fields are ignored.
 */
package com.evernote.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

public final class LegacyNotificationStrategy extends NotificationStrategy {

	@Override
	public final Notification buildNotification(Context context, CharSequence title, CharSequence text, 
			NotificationTarget target, Intent intent, int smallIconResId, NotificationExtras ... extras) {
		
		NotificationExtras extra = null;
		if(extras != null && extras.length > 0) {
			extra = extras[0];
		}
		
    PendingIntent contentIntent = null;
    if(intent != null) {
	    // Content-intent resolution and the placeholder below work the same way as in the builder
	    // strategy.
	    switch(target) {
	    case ACTIVITY:
	    	contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	break;
	    	
	    case BROADCAST:
	    	contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	break;

	    default:
	      break;
	    }
    }
    
    if(contentIntent == null) {
    	Intent dummyIntent = new Intent("com.evernote.common.action.DUMMY_ACTION");
	    contentIntent = PendingIntent.getBroadcast(context, 0, dummyIntent, 0);
    }
    
    Notification notification = new Notification(smallIconResId, title, System.currentTimeMillis());
    notification.ledARGB = Color.GREEN;
    notification.ledOnMS=300;
    notification.ledOffMS=1000;
    // FLAG_SHOW_LIGHTS is needed for the LED fields set above to take effect, and auto-cancel
    // dismisses the notification on tap.
    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    
    if(extra != null) {
    	if(extra.number > 1) {
    		notification.number = extra.number;
    	}
    	
    	if(extra.deleteIntent != null) {
    	  notification.deleteIntent = extra.deleteIntent;
    	}
    }

    // Sets the title, text and tap target on the notification in one call.
    notification.setLatestEventInfo(context, title, text, contentIntent);
    
    return notification;
	}
}
