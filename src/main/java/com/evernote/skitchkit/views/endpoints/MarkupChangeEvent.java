/*
 * A mutable event whose one public field says whether markup is now enabled.
 */
package com.evernote.skitchkit.views.endpoints;

/**
 * Sent to the view state's observers when markup is switched on or off.
 */
public class MarkupChangeEvent {

    public boolean enabled;
}
