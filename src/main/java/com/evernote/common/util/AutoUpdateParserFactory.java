/*
 * Builds pull parsers set up for the update file. They are non-validating and unaware of
 * namespaces, skip document type declarations, and run in the xmlpull relaxed mode for lenient
 * parsing.
 */
package com.evernote.common.util;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class AutoUpdateParserFactory {
	private XmlPullParserFactory factory;
	final AutoUpdate autoUpdate;
	
	public AutoUpdateParserFactory(AutoUpdate autoUpdate) throws IOException {
		try {
			this.autoUpdate = autoUpdate;
			factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			factory.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", false);
			factory.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
		} catch (XmlPullParserException e) {
			Log.w("AutoUpdate", "Failed to construct parser.", e);
			// Setup errors are rethrown as IOException, so callers of the constructor see a single
			// checked type.
			throw new IOException(e.toString());
		}
	}

	/**
	 * Each call creates a separate parser from the shared factory.
	 */
	public final XmlPullParser newParser() throws XmlPullParserException {
		return factory.newPullParser();
	}
}
