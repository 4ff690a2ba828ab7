/*
 * Plain mutable holder whose fields all start null until a caller sets them.
 */
package com.evernote.enml;

/** Why a note cannot be edited as simple rich text: what was found, and on which line. */
public final class UneditableReason {
	public String message;
	public Integer lineNumber;
	/** 1 a tag simple rich text lacks, 2 text after an attachment. */
	public Integer code;
}
