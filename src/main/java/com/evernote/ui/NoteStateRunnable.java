/*
 * Holds a pending edit state for the new-note fragment and applies it when run. State 0 leaves
 * edit-box mode and 1 enters it, both refreshing the back button; 2 or any other value does
 * nothing.
 */
package com.evernote.ui;

final class NoteStateRunnable implements Runnable {
	public int state;
	public int previousState;

	private NoteStateRunnable(NewNoteFragment fragment) {
		this.fragment = fragment;
		this.state = 2;
		this.previousState = state;

	}

	// Constructor used by the owning fragment.
	NoteStateRunnable(NewNoteFragment fragment, byte unused) {
		this(fragment);
	}

	final NewNoteFragment fragment;

	public void setState(int state) {
		// The prior state is saved first, so setState(1) from the initial 2 leaves previousState
		// at 2.
		this.previousState = this.state;
		this.state = state;
	}

	@Override
	public void run() {
		switch(this.state) {
			case 0:
				this.fragment.editBoxMode = false;
				this.fragment.showBackButton();
				break;
			case 1:
				this.fragment.editBoxMode = true;
				this.fragment.showBackButton();
				break;
			case 2:
			default:
		}
	}

}
