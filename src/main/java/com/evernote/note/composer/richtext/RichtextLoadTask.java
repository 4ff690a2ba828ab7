package com.evernote.note.composer.richtext;

import java.util.List;

/**
 * A runnable for loading rich text entries asynchronously.
 */
final class RichtextLoadTask implements Runnable {
	final RichTextComposer composer;
	final CharSequence content;
	final RichtextLoadCallback callback;

	RichtextLoadTask(RichTextComposer composer, CharSequence content, RichtextLoadCallback callback) {
		this.composer = composer;
		this.content = content;
		this.callback = callback;
	}

	@Override
	public final void run() {
		// be sure that ALL exceptions get caught here, not just those going through
		// the Parser -- so that we never drop the completion handler on the floor
		//
		List rgroups = null;
		try {
			// Parsing runs off the UI thread; on an exception rgroups stays null, which the
			// finisher treats as a failure.
			rgroups = composer.parseRichText(content);
		} catch (Exception e) {
			// The completion callback must still be posted after this, or the caller would never
			// hear back.
			RichTextComposer.log.b("setRichtext()", e);
		}

		// run the finisher on the main UI thread...
		composer.handler.post(new RichtextLoadFinisher(this, rgroups));
	}
}
