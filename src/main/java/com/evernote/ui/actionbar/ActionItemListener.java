/*
 * Callback that ActionItem.onClick invokes for an enabled, shown item.
 */
package com.evernote.ui.actionbar;

/**
 * ActionItem listener interface
 */
public interface ActionItemListener {
	public abstract void onItemClick(ActionItem item);
}
