package com.evernote.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder Object for shortcut list items
*/
public final class ShortcutViewHolder
{
	/** Shortcut Type Icon */
	ImageView typeIcon;
	/** Shortcut Plus Icon */
	ImageView plusIcon;
    /**  Shortcut name label */
    TextView nameView;
    /** Drag box */
    ImageView dragBox;
	/** OnClick listener to handle Stack expansion */
	ShortcutClickListener clickListener;	
    
	/**
	 * Filled field by field by ShortcutsAdapter.createHolder.
	 */
	protected ShortcutViewHolder() {}
}
