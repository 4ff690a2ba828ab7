/*
 * Builds one XmlPullParserFactory that is non-validating, not namespace aware, skips DOCTYPE
 * processing and runs in relaxed mode, and hands out new parsers from it.
 */
package com.evernote.enml;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ParserFactory {

	private static Logger log = LoggerFactory.getLogger(EnmlTagHandler.class);

	private XmlPullParserFactory factory;

	public ParserFactory() {
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			factory.setFeature(
					"http://xmlpull.org/v1/doc/features.html#process-docdecl",
					false);
			factory.setFeature(
					"http://xmlpull.org/v1/doc/features.html#relaxed", true);
		}
		catch (XmlPullParserException e) {
			log.error("Failed to construct parser.", e);
			// The checked IOException escapes the constructor undeclared, and it carries only the
			// original exception's text, not its cause.
			throw sneakyThrow(new IOException(e.toString()));
		}
	}

	public final XmlPullParser newParser() {
		try {
			return factory.newPullParser();
		}
		catch (XmlPullParserException e) {
			// The checked XmlPullParserException propagates undeclared from newParser.
			throw sneakyThrow(e);
		}
	}

	// Throws a checked exception without declaring it on the constructor.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so no ClassCastException occurs and the original
		// throwable propagates. The RuntimeException return type only lets callers write "throw";
		// the method never returns.
		throw (T) thrown;
	}
}
