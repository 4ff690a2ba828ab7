/*
 * Holds the Android context given at construction, unchanged, for renderers to reach.
 */
package com.evernote.enml;

import android.content.Context;

/** The Android context a renderer reads strings and files from. */
public class RenderContext {
	public final Context context;

	public RenderContext(Context context) {
		this.context = context;
	}
}
