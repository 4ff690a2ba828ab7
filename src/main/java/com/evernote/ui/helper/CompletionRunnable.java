/*
 * Rebuilds the group cursor's groups and only then notifies its listener, if one is set, so the
 * listener sees the rebuilt groups.
 */
package com.evernote.ui.helper;

/**
 * Runnable executed when the cursor set is completed
 *
 */
final class CompletionRunnable implements Runnable {
	final NoteGroupCursor groupCursor;
	
	CompletionRunnable(NoteGroupCursor noteGroupCursor) {
		this.groupCursor = noteGroupCursor;
	}
	
	@Override
	public final void run() {
		groupCursor.rebuildGroups();
		if (groupCursor.mListener != null) {
			groupCursor.mListener.onDataChanged(groupCursor);
		}
	}
}
