package com.evernote.note.composer.richtext;

/**
 * A listener apis for rich text updates.
 */
public interface RichTextEditListener {

	/**
	 * Callbacks for the start, end and cancellation of rich text editing.
	 */
	public void onEditStarted();
	public void onEditEnded();
	public void onEditCancelled();
}
