/*
 * Lists three document modes as constants with no attached data.
 */
package com.evernote;

public enum DocumentMode {
	EM_DEFPROC,
	EM_BIZCARD,
	EM_WHITEDOC
}
