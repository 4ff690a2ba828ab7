package com.evernote.enml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Walks a note's markup and hands the ENML tags to a renderer; other tags and
 * text are copied, with the search terms given to preprocess highlighted.
 */
public class EnmlTagHandler {

	private static final Set<String> EMPTY_TAGS = new HashSet<String>(Arrays.asList("br", "hr", "img"));
	/**
	 * Each parse makes its own parser from this one shared factory.
	 */
	private static final ParserFactory factory = new ParserFactory();

	protected XmlPullParser parser;
	protected TagWriter tagWriter;
	protected EnmlRenderer renderer;
	/** The names of the tags met so far in the note body. */
	protected final List<String> childTags = new ArrayList<String>();
	private Pattern highlight;

	/** Sets the search terms to highlight when the note is rendered. */
	public void preprocess(File enmlFile, List<String> filters) {
		StringBuilder sb = new StringBuilder();
		// filters must not be null.
		for (String term : filters) {
			if (term != null && term.trim().length() > 0) {
				// Each term is quoted, so it matches literally: the terms ink and pen give one
				// pattern that matches either, in any case.
				sb.append(sb.length() > 0 ? "|" : "").append(Pattern.quote(term.trim()));
			}
		}
		// With no usable term there is no highlighting.
		highlight = sb.length() > 0 ? Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE) : null;
	}

	public void render(File enmlFile, ContentRenderer contentRenderer, Writer out) throws IOException, XmlPullParserException {
		// The file is read as UTF-8 and closed even when parsing fails.
		Reader in = new BufferedReader(new InputStreamReader(new FileInputStream(enmlFile), "UTF-8"));
		try {
			parse(contentRenderer, out, in);
		}
		finally {
			in.close();
		}
	}

	public void parse(EnmlRenderer enmlRenderer, Writer out, Reader in) throws IOException, XmlPullParserException {
		renderer = enmlRenderer;
		tagWriter = new TagWriter(out);
		// A new parser on each call, so one handler can parse several notes in turn.
		parser = factory.newParser();
		parser.setInput(in);
		parseContent();
	}

	public void parseContent() throws IOException, XmlPullParserException {
		// Maps the nbsp entity to U+00A0 so notes that use it still parse.
		parser.defineEntityReplacementText("nbsp", "\u00A0");
		// The parser must already be set by parse.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				handleStartTag();
			}
			else if (type == XmlPullParser.END_TAG) {
				handleEndTag();
			}
			else if (type == XmlPullParser.TEXT) {
				writeText(parser.getText());
			}
		}
	}

	protected void handleStartTag() throws IOException, XmlPullParserException {
		String tagName = parser.getName().toLowerCase();
		if (tagName.equals("en-note")) {
			renderer.writeTag(tagWriter, readAttributes(parser));
		}
		else if (tagName.equals("en-todo")) {
			renderer.writeEndTag(tagWriter, readAttributes(parser));
			parser.nextTag();
		}
		else if (tagName.equals("en-media")) {
			renderer.writeTagWithChildren(tagWriter, readAttributes(parser), childTags);
			// The en-media end tag is consumed here in the same way.
			parser.nextTag();
		}
		else if (tagName.equals("en-crypt")) {
			String hint = parser.getAttributeValue(null, "hint");
			String cipher = parser.getAttributeValue(null, "cipher");
			// nextText reads the tag's text and leaves the parser on its end tag.
			renderer.writeResource(tagWriter, parser.nextText(), hint, cipher);
		}
		else {
			handleOtherTag();
		}
	}

	protected void handleEndTag() throws IOException, XmlPullParserException {
		String tagName = parser.getName().toLowerCase();
		if (tagName.equals("en-note")) {
			// The end of en-note lets the renderer close what writeTag opened.
			renderer.writeDocument(tagWriter);
		}
		else if (!tagName.startsWith("en-")) {
			tagWriter.closeTag(tagName);
		}
	}

	/** Copies a tag that is not ENML's own, with its attributes. */
	protected void handleOtherTag() throws IOException, XmlPullParserException {
		String tagName = parser.getName().toLowerCase();
		childTags.add(tagName);
		tagWriter.openTag(tagName);
		TagWriter.appendAttributes(tagWriter, readAttributes(parser));
		// Only br, hr and img written as empty elements are self-closed; nextTag moves past their
		// end, so it is not closed a second time.
		if (EMPTY_TAGS.contains(tagName) && parser.isEmptyElementTag()) {
			parser.nextTag();
			tagWriter.selfClose();
		}
		else {
			// Any other tag stays open until its end tag reaches handleEndTag.
			tagWriter.endOpenTag();
		}
	}

	protected void writeText(String text) throws IOException {
		int last = 0;
		if (highlight != null) {
			Matcher m = highlight.matcher(text);
			while (m.find()) {
				// Text before each match is written plainly and the match goes inside a highlight
				// span: with the terms pen and ink, "Pen and ink" becomes a span for Pen, then "
				// and ", then a span for ink.
				tagWriter.addEmptyAttribute(text.substring(last, m.start()));
				tagWriter.append("<span class=\"highlight\">");
				tagWriter.addEmptyAttribute(m.group());
				tagWriter.append("</span>");
				last = m.end();
			}
		}
		// Writes the rest after the last match, or the whole text when nothing is highlighted.
		tagWriter.addEmptyAttribute(text.substring(last));
	}

	protected final Map<String, String> readAttributes(XmlPullParser xpp) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (int i = 0, n = xpp.getAttributeCount(); i < n; i++) {
			// Names are lowercased, and a repeated name keeps the last value.
			attributes.put(xpp.getAttributeName(i).toLowerCase(), xpp.getAttributeValue(i));
		}
		return attributes;
	}
}
