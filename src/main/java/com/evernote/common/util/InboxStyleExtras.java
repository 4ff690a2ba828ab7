/*
 * Carries a summary and the list of lines for the inbox notification style.
 */
package com.evernote.common.util;

import java.util.ArrayList;
import java.util.List;

public final class InboxStyleExtras extends NotificationExtras {
	public CharSequence summary;
	public List<CharSequence> lines = new ArrayList<CharSequence>();
}
