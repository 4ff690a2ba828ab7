/*
 * Shares one ParserFactory and a helper that copies a start tag's attributes as text through
 * TagWriter.
 */
package com.evernote.enml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;

/**
 * Shared parts of the ENML tools: the parser factory and attribute copying.
 */
public abstract class EnmlBase {

	protected static final ParserFactory XmlParserFactory = new ParserFactory();

	/** The attributes of the current start tag, each as ' name="escaped value"'. */
	protected static String attributeString(XmlPullParser xpp) throws IOException {
		StringWriter out = new StringWriter();
		// Names are kept as written, unlike EnmlTagHandler.readAttributes, which lowercases them;
		// when the parser is not on a start tag the count is -1 and the result is empty.
		for (int i = 0, n = xpp.getAttributeCount(); i < n; i++) {
			TagWriter.appendAttribute(out, xpp.getAttributeName(i), xpp.getAttributeValue(i));
		}
		return out.toString();
	}
}
