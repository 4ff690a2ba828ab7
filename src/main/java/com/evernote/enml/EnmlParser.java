/*
 * Walks an XML pull parser over an ENML note and turns each parse event into output on the
 * inherited tagWriter. ENML-specific tags go to the inherited renderer and all other tags go to
 * handleOtherTag. parseContent drives the loop, and handleStartTag and handleEndTag dispatch on
 * the lower-cased tag name. Several start-tag branches consume their own end tag, so the end
 * handler skips those names. An optional listener, set through setListener, is told when en-note
 * opens and closes and takes over all text output.
 */
package com.evernote.enml;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnmlParser extends EnmlTagHandler {

	private static Logger log = LoggerFactory.getLogger(EnmlParser.class);
	/**
	 * Padding strings are handed to the listener's onNoteStart and onNoteEnd and are not written
	 * by this class itself.
	 */
	private String closePadding;
	private String openPadding;
	/**
	 * While null, text goes through the inherited default writeText and no note start or end
	 * callbacks fire.
	 */
	public EnmlListener listener;

	public EnmlParser() {
		// Default padding is "..." followed by a run of non-breaking spaces (U+00A0).
		openPadding = "...\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
		closePadding = "...\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
	}
	public EnmlParser(String openPadding, String closePadding){
		// The same run of non-breaking spaces is appended to each caller string; a null argument
		// becomes the text "null" through string concatenation.
		this.openPadding = openPadding + "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
		this.closePadding = closePadding + "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";
	}
	
	public final void setListener(EnmlListener listener) {
		this.listener = listener;
	}

	@Override
	protected final void writeText(String text) throws IOException {
		// A listener replaces default text output entirely, so the listener must write the text
		// itself if it should appear.
		if (null == this.listener) {
			super.writeText(text);
		}
		else {
			this.listener.onText(text, tagWriter);
		}
	}

	@Override
	public final void parseContent() throws IOException, XmlPullParserException {
		// The loop starts from the parser's current event, so the input must already be set on the
		// parser before this is called.
		int eventType = parser.getEventType();
		char[] characters;
		int textLength = 0;
		int textLength2 = 0;
		// Since nbsp is not one of XML's predefined entities, without this definition &nbsp; in a
		// note would not expand to a non-breaking space.
		this.parser.defineEntityReplacementText("nbsp", "\u00A0");
		int[] range = new int[2];
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				handleStartTag();
				break;
			case XmlPullParser.END_TAG:
				handleEndTag();
				break;
			case XmlPullParser.TEXT:
				// range[0] receives the start offset and range[1] the length of the text in the
				// returned buffer, which new String(chars, offset, count) expects.
				characters = this.parser.getTextCharacters(range);
				textLength = range[0];
				textLength2 = range[1];
				writeText(new String(characters, textLength, textLength2));
				break;
			default:
				// ignore all other parse events
				break;
			}
			// Branches that consume their own end tag leave the parser on that END_TAG, so this
			// next() moves past it and handleEndTag never sees it.
			eventType = this.parser.next();
		}
	}

	@Override
	protected final void handleStartTag() throws IOException, XmlPullParserException {
		String tagName = parser.getName().toLowerCase();
		if (tagName.equals("en-note")) {
			if (this.listener != null) {
				this.listener.onNoteStart(this.tagWriter, this.openPadding);
			}
			// The listener is called before the renderer, so listener output comes ahead of the
			// note's opening markup.
			this.renderer.writeTag(this.tagWriter, this.readAttributes(this.parser));
		}
		else if (tagName.equals("en-todo")) {
			this.renderer.writeEndTag(this.tagWriter, this.readAttributes(this.parser));
			// nextTag skips whitespace text and throws on other text, so the warning fires only
			// when another start tag follows directly.
			if (parser.nextTag() != XmlPullParser.END_TAG) {
				log.warn("Unexpected ENML structure. " + tagName + ": "
						+ parser.toString());
			}
		}
		else if (tagName.equals("en-media")) {
			Map<String, String> attributes = readAttributes(parser);
			renderer.writeTagWithChildren(tagWriter, attributes, childTags);
			if (parser.nextTag() != XmlPullParser.END_TAG) {
				log.warn("Unexpected ENML structure." + tagName + ": "
						+ parser.toString());
			}
		}
		else if (tagName.equals("en-crypt")) {
			// getAttributeValue returns null for a missing attribute, so hint and cipher may reach
			// the renderer as null.
			String hint = parser.getAttributeValue(null, "hint");
			String cipher = parser.getAttributeValue(null, "cipher");
			// nextText returns the element's text and leaves the parser on its END_TAG, so the
			// main loop steps past the close.
			String encryptedContent = parser.nextText();
			// Arguments are passed positionally: the text fills resourceHash, hint fills type, and
			// cipher fills additionalCssClasses.
			renderer.writeResource(tagWriter, encryptedContent, hint, cipher);
		}
		else {
			handleOtherTag();
		}
	}
	@Override
	protected final void handleEndTag() throws IOException, XmlPullParserException {
		String tagName = parser.getName().toLowerCase();
		if (tagName.equals("en-note")) {
			if (this.listener != null) {
				this.listener.onNoteEnd(this.tagWriter, this.closePadding);
			}
			// The listener's closing output is written before the renderer finishes the document.
			this.renderer.writeDocument(tagWriter);
		}
		else if (tagName.equals("en-todo") || tagName.equals("en-media")
				|| tagName.equals("en-crypt")) {
			// handled by start tag
			return;
		}
		else {
			// The close tag is written in lower case, whatever the source case.
			tagWriter.closeTag(tagName);
		}
	}
}
