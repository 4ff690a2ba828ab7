package com.evernote.ui.helper;

import android.view.View;

/**
 Click listener that toggles a stack group in the shortcuts fragment
*/
public final class ShortcutClickListener  implements View.OnClickListener
{
	/**
	 * Toggles only with a fragment and a position set; -1 means the listener has not been bound to
	 * a row yet.
	 */
	final ShortcutsAdapter owner;
	int position;
	
	public ShortcutClickListener(final ShortcutsAdapter own)
	{
		owner = own;
		position = -1;
	}
	
	public final void setPosition(final int pos)
	{
		position = pos;
	}
	
	@Override
	public final void onClick(final View v)
	{
		if ((owner.fragment != null) && (position >= 0)) {
			owner.fragment.toggleGroup(position);
		}
	}
}
