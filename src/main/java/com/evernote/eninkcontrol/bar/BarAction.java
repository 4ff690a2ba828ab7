/*
 * Ordinals matter: BarView maps its rectangle index to these values.
 */
package com.evernote.eninkcontrol.bar;

/** The buttons of the page bar. */
public enum BarAction {
	TOOLS, UNDO, SETTINGS
}
