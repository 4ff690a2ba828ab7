/*
 * Builds notifications through Notification.Builder. It resolves the content intent and applies
 * the common settings and extras. On Jelly Bean or later, it also applies priority, actions and
 * the expanded style chosen by the extras subclass. The first extras object steers everything, and
 * any further ones are ignored.
 */
package com.evernote.common.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

/**
 * Builds notifications with Notification.Builder, using the expanded styles where the platform supports them.
 */
public final class BuilderNotificationStrategy extends NotificationStrategy {
	/**
	 * Expanded notification styles need Jelly Bean or later.
	 */
	boolean supportsExpandedNotifications = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	
	public BuilderNotificationStrategy() {}

	@Override
	public final Notification buildNotification(Context context, CharSequence title, CharSequence text, 
			NotificationTarget target, Intent intent, int smallIconResId, NotificationExtras ...extras) {
		NotificationExtras extra = null;
		// Only the first extras argument is read; null or empty varargs mean plain defaults.
		if(extras != null && extras.length > 0) {
			extra = extras[0];
		}
		
    PendingIntent contentIntent = null;
    if(intent != null) {
	    // A NONE target or a null intent leaves no content intent, so the placeholder below is
	    // used.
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
    
    // A placeholder broadcast stands in so that the notification always carries a content intent,
    // even when tapping it should do nothing.
    if(contentIntent == null) {
    	Intent dummyIntent = new Intent("com.evernote.common.action.DUMMY_ACTION");
	    contentIntent = PendingIntent.getBroadcast(context, 0, dummyIntent, 0);
    }
    
    Notification.Builder builder = new Notification.Builder(context);
    // Every notification gets a green light blinking 300 ms on and 1000 ms off. It also gets
    // auto-cancel, so a tap dismisses it.
    builder.setContentTitle(title)
	    	.setContentText(text)
	    	.setLights(Color.GREEN, 300, 1000)
	    	.setAutoCancel(true)
	    	.setContentIntent(contentIntent)
	    	.setWhen(System.currentTimeMillis())
	    	.setSmallIcon(smallIconResId);
	    
    if(extra != null) {
    	if(extra.largeIcon != null) {
    		builder.setLargeIcon(extra.largeIcon);
    	}
    	
    	// Counts of 0 or 1 are not shown. For example, a number of 3 is set, while a number of 1
    	// is skipped.
    	if(extra.number > 1) {
    		builder.setNumber(extra.number);
    	}
    	
    	if(!TextUtils.isEmpty(extra.contentInfo)) {
    		builder.setContentInfo(extra.contentInfo);
    	}
    	
    	if(extra.deleteIntent != null) {
    	  builder.setDeleteIntent(extra.deleteIntent);
    	}
    }
    
    // Before Jelly Bean, or when there are no extras, the basic notification is returned and
    // style, priority and actions are skipped.
    if(!supportsExpandedNotifications || extra == null) {
    	return builder.getNotification();
    }
    
    Notification n = null;
    if(!TextUtils.isEmpty(extra.subText)) {
    	builder.setSubText(extra.subText);
    }
    
    builder.setPriority(extra.priority);
    
    // Each action becomes a button built from its icon, title and pending intent.
    for(NotificationAction action: extra.actions) {
    	builder.addAction(action.icon, action.title, action.contentIntent);
    }

    // The style follows the runtime subclass of the extras; a plain NotificationExtras gets no
    // style.
    if(extra instanceof InboxStyleExtras) {
    	Notification.InboxStyle style = new Notification.InboxStyle(builder);
    	if(!TextUtils.isEmpty(((InboxStyleExtras)extra).summary)) {
    		style.setSummaryText(((InboxStyleExtras)extra).summary);
    	}
    	
    	if(((InboxStyleExtras)extra).lines.size() > 0) {
    		for(CharSequence line: ((InboxStyleExtras)extra).lines) {
    			style.addLine(line);
    		}
    	}
    	
    	n = style.build();
    } else if(extra instanceof BigPictureStyleExtras) {
    	Notification.BigPictureStyle style = new Notification.BigPictureStyle(builder);
    	style = style.bigPicture(((BigPictureStyleExtras)extra).bigPicture).setBigContentTitle(((BigPictureStyleExtras)extra).bigContentTitle);
    	n = style.build();
    	// Here the count is copied from the extras unconditionally, so 0 and 1 reach this
    	// notification even though the builder step above skipped them.
    	n.number = extra.number;
    	
    } else if(extra instanceof BigTextStyleExtras) {
    	Notification.BigTextStyle style = new Notification.BigTextStyle(builder);
    	// The summary text is set to an empty string, so no summary line shows.
    	style = style.bigText(((BigTextStyleExtras)extra).bigText).setSummaryText("");
    	
    	n = style.build();
    	
    } else if(extra instanceof CustomViewExtras) {
      // the big content view is set directly on the built notification
      n = builder.build();
    	// The expanded view is assigned as a field of the built notification rather than set
    	// through the builder.
    	n.bigContentView = ((CustomViewExtras)extra).bigContentView;
    	
    } else {
    	// expanded notification support without a special style
    	n = builder.build();
    }
    
    return n;
	}
}
