/*
 * Carries the long text shown when a big-text notification expands.
 */
package com.evernote.common.util;

public final class BigTextStyleExtras extends NotificationExtras {
	public CharSequence bigText;
}
