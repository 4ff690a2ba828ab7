package com.evernote;

/**
 * Defines the type of the event. 
 *
 */
public enum EventType {
	/**
	 * Kinds of analytics event.
	 */
	EVENT_EXCEPTION, GENERIC, BUTTON_CLICK, OPTION_MENU
}
