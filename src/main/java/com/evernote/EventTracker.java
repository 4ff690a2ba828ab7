/*
 * Declares a single method for reporting an event with a type, category, action and integer value.
 */
package com.evernote;

public interface EventTracker {

  void trackEvent(EventType eventType, String category, String action, int eventValue);
}
