package com.evernote.ui.helper;

/**
 * Bag for a bunch of public share properties of a note.
 * <p/>
 * Includes toString() to help in debugging.
 */
public final class NoteShareInfo {

	/**
	 * Name or title of the shared content, typically the name of the note.
	 */
	public String name;

	/**
	 * Description of the note.
	 */
	public String snippet;

	/** Share link to the content. */
	public String link;

	/** The note's source URL, if any. */
	public String sourceUrl;

	/**
	 * Picture or thumbnail associated with the item given in link.
	 */
	public String pictureUrl;

	/**
	 * Registration link for new users.
	 */
	public String registrationLink;

	/**
	 * Multi-line dump of all fields for debugging; null fields print as the text "null".
	 */
	@Override
	public final String toString() {

		StringBuilder out = new StringBuilder();

		// Uses the platform line separator so each field sits on its own line in logs.
		String sep = System.getProperty("line.separator");
		out.append("NoteShareInfo { ").append(sep);
		out.append("  name: ").append(name).append(sep);
		out.append("  link: ").append(link).append(sep);
		out.append("  pictureUrl: ").append(pictureUrl).append(sep);
		out.append("  sourceUrl: ").append(sourceUrl).append(sep);
		out.append("  snippet: ").append(snippet).append(sep);
		out.append("  registrationLink: ").append(registrationLink).append(sep);
		out.append("}").append(sep);

		return out.toString();

	}

}
