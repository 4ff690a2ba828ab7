/*
 * Says whether a tap on a notification starts an activity, sends a broadcast or does neither.
 */
package com.evernote.common.util;

public enum NotificationTarget {
	ACTIVITY,
	BROADCAST,
	NONE;
}
