/*
 * Pairs a resource hash with its MIME type; both fields are stored as given, without checks.
 */
package com.evernote.enml;

/** A resource as the note markup names it: its hash and MIME type. */
public final class ResourceRef {
	public final byte[] hash;
	public final String mimeType;

	public ResourceRef(byte[] hash, String mimeType) {
		this.hash = hash;
		this.mimeType = mimeType;
	}
}
