/*
 * A broadcast receiver whose onReceive only passes a string containing the intent's action to
 * LOG.a; it starts nothing and changes no state.
 */
package com.evernote.smart.noteworthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.logging.LoggerFactory;

public class EventNotificationGenerator extends BroadcastReceiver {
    private static final org.a.a.m LOG = LoggerFactory.getLogger(EventNotificationGenerator.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.a((Object) ("onReceive()::intent=" + intent.getAction() + "::EventsActivity.NOTIFICATION_ENABLED=false"));
    }
}
