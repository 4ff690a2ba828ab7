/*
 * Converts markup into spanned text in one SAX parse. Text is appended as it arrives with white
 * space collapsed; each inline style tag's start offset and span go on a stack for its name and
 * become a span at the matching end tag, while the TagHandler gets the builder itself and may
 * append to it.
 */
package com.evernote.note.composer.richtext;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Turns note markup into spanned text: inline styles become spans, br a line break, and every
 * other tag goes to the tag handler, which may take the text gathered so far.
 */
final class HtmlSpannedParser extends DefaultHandler {

    private final String source;
    private final TagHandler tagHandler;
    private final SAXParser parser;
    private final SpannableStringBuilder out = new SpannableStringBuilder();
    /**
     * Per lowercase tag, a stack of start offset and span pairs; nested tags of one name close
     * innermost first, as in <b>x<b>y</b></b>.
     */
    private final Map<String, Deque<Object[]>> open = new HashMap<String, Deque<Object[]>>();

    HtmlSpannedParser(String source, TagHandler tagHandler, SAXParser parser) {
        this.source = source;
        this.tagHandler = tagHandler;
        this.parser = parser;
    }

    Spanned convert() {
        try {
            // XML predefines only five entities, so &nbsp; would fail to parse; the numeric
            // reference gives the same no-break space, which the collapsing below does not treat
            // as a space.
            parser.parse(new InputSource(new StringReader(source.replace("&nbsp;", "&#160;"))), this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The live builder is returned; a second convert on the same instance appends another copy
        // to it.
        return out;
    }

    /** The markup's DTD is never fetched: it declares nothing the parse needs. */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    private static String name(String localName, String qName) {
        // localName is empty when the parser is not namespace-aware, so qName is used then;
        // lowercasing makes <B> match <b>.
        return (localName != null && localName.length() > 0 ? localName : qName).toLowerCase();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = name(localName, qName);
        if (tag.equals("br")) {
            out.append('\n');
        } else if (spanFor(tag, attributes) != null) {
            Deque<Object[]> stack = open.get(tag);
            if (stack == null) {
                open.put(tag, stack = new ArrayDeque<Object[]>());
            }
            // spanFor runs again here and makes a fresh span; the one from the test above is
            // discarded.
            stack.push(new Object[] {out.length(), spanFor(tag, attributes)});
        } else if (tagHandler != null) {
            tagHandler.handleTag(true, tag, attributes, out);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = name(localName, qName);
        Deque<Object[]> stack = open.get(tag);
        if (stack != null && !stack.isEmpty()) {
            Object[] mark = stack.pop();
            // Capped in case a tag handler shortened the text; a start equal to the length, as for
            // <b></b>, sets no span.
            int start = Math.min((Integer) mark[0], out.length());
            if (start < out.length()) {
                out.setSpan(mark[1], start, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (!tag.equals("br") && tagHandler != null) {
            tagHandler.handleTag(false, tag, null, out);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Example: a, space, newline, space, b gives "a b", as the newline turned space and the
        // second space each follow a space; a space just after a br newline is dropped too, but
        // one at the very start of the output is kept.
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (c == '\n' || c == '\r' || c == '\t') {
                c = ' ';
            }
            // runs of white space count as one space, as in HTML
            if (c == ' ' && out.length() > 0 && (out.charAt(out.length() - 1) == ' ' || out.charAt(out.length() - 1) == '\n')) {
                continue;
            }
            out.append(c);
        }
    }

    private static Object spanFor(String tag, Attributes attributes) {
        if (tag.equals("b") || tag.equals("strong")) {
            return new StyleSpan(Typeface.BOLD);
        } else if (tag.equals("i") || tag.equals("em")) {
            return new StyleSpan(Typeface.ITALIC);
        } else if (tag.equals("u")) {
            return new UnderlineSpan();
        } else if (tag.equals("strike") || tag.equals("s")) {
            return new StrikethroughSpan();
        } else if (tag.equals("a") && attributes != null && attributes.getValue("href") != null) {
            return new URLSpan(attributes.getValue("href"));
        }
        return null;
    }
}
