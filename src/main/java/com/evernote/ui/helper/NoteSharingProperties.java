package com.evernote.ui.helper;

import android.text.TextUtils;

/**
 * Helper class for managing status and sharing properties for the note display
 */
public final class NoteSharingProperties
{
	
	/**
	 * Immutable after construction; only the constructor assigns the fields.
	 */
	private String title = null;
	
	private long sharedTime = 0L;

	String url = null;
	
	/** Instantiates a NoteSharingProperties object.
	 * 
	 * @param sharingTitle shared title string
	 * @param sharingTime shared time
	 * @param sharingUrl shared url
	 */
	public NoteSharingProperties(final String sharingTitle, final long sharingTime, final String sharingUrl)
	{
		title = sharingTitle;
		sharedTime = sharingTime;
		url = sharingUrl;
	}
	
	/** Returns true if the note has a non-empty sharing URL */
	public final boolean hasUrl()
	{
		// Both a null and a zero-length URL count as having no URL.
		return !TextUtils.isEmpty(url);
	}

	/** Returns the currently set sharing title */
	public final String getTitle()
	{
		return title;
	}

	/** Returns the shared time */
	public final long getSharedTime()
	{
		return sharedTime;
	}

	/** Returns the shared URL */
	public final String getUrl()
	{
		return url;
	}
	
	@Override
	public final String toString()
	{
		final StringBuilder out = new StringBuilder();

		final String sep = System.getProperty("line.separator");
		out.append("NoteSharingProperties { ").append(sep);
		// The note is reported as shared only when the shared time is positive, so 0 means not
		// shared.
		out.append("  isShared: ").append(sharedTime > 0L).append(sep);
		out.append("  title: ").append(title).append(sep);
		out.append("  url: ").append(url).append(sep);
		out.append("}").append(sep);

		return out.toString();
	}
}
