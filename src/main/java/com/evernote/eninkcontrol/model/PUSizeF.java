/*
 * A mutable pair of floats for a page size in page units, with a copy constructor and a readable
 * form.
 */
package com.evernote.eninkcontrol.model;

/** A width and height in page units. */
public class PUSizeF {
	public float width;
	public float height;

	public PUSizeF(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public PUSizeF(PUSizeF other) {
		// Copies the two values, so later changes to either object leave the other as it was.
		this(other.width, other.height);
	}

	@Override
	public String toString() {
		// A 600 by 800 size prints as {600.0x800.0}.
		return "{" + width + "x" + height + "}";
	}
}
