/*
 * Turns spanned editor text into HTML, and turns HTML back into spanned text through a SAX parser.
 * toHtml works in nested passes. appendBlocks splits the text at paragraph-style boundaries into
 * list items, aligned divs or plain runs. appendQuotes wraps each run in blockquotes, appendLines
 * cuts it at newline runs, and appendSpans writes character-style tags around the escaped text.
 * All passes append to one shared StringBuilder in order, so an outer pass closes its tags only
 * after the inner passes return.
 */
package com.evernote.note.composer.richtext;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Converts between spanned text and HTML
 */
public final class HtmlConverter {


    /**
     * Appends the HTML for text to out and returns that same builder. An Error thrown during
     * conversion is logged, and out keeps whatever was written before it.
     */
    public static StringBuilder toHtml(Spannable text, StringBuilder out) {
        try {
            appendBlocks(out, text);

        } catch (Error e) {
            Log.e("EvernoteHtml", "toHtml()::error=", e);
        }
        return out;
    }

    /*
     * Splits the string into paragraphs and calls appendQuotes to do the
     * actual wrapping.
     */
    private static void appendBlocks(StringBuilder out, Spanned text) {
        // isListItem stays true while a <ul> is open across regions. isNewLine records that one
        // bare newline inside the list was already dropped, so a second one is not dropped.
        int next;
        int length = text.length();
        boolean isListItem = false;
        boolean isNewLine = false;

        for (int i = 0; i < text.length(); i = next) {

            // Each region runs to the next point where a paragraph span starts or ends, so no
            // paragraph span starts or ends inside it.
            next = text.nextSpanTransition(i, length, ParagraphStyle.class);
            ParagraphStyle[] style = text.getSpans(i, next, ParagraphStyle.class);

            boolean isBullet = false;
            boolean isAlignment = false;
            String alignString = " ";

            // Only the first paragraph span is checked for a bullet. A bulleted region ignores any
            // alignment span and resets the dropped-newline flag.
            if ((style != null && style.length > 0 && style[0] instanceof BulletSpan)) {
                isBullet = true;
                isAlignment = false;
                isNewLine = false;
            }

            // skip \n inside list items
            else if ((style == null || style.length == 0) && (next == i + 1) && text.charAt(i) == '\n' && isListItem && !isNewLine) {
                // Example: bullet regions "a" and "b" with a lone '\n' region between them share
                // one <ul> with two <li>. A two-newline gap region is not skipped: it closes the
                // list and is written as line breaks.
                isNewLine = true;
                continue;
            }

            else {
                // Every alignment span is prepended to alignString, so two spans give two align
                // attributes. Any value other than center or opposite maps to left.
                for (ParagraphStyle currentStyle : style) {
                    if (currentStyle instanceof AlignmentSpan) {
                        isAlignment = true;
                        Layout.Alignment alignment = ((AlignmentSpan) currentStyle).getAlignment();
                        if (alignment == Layout.Alignment.ALIGN_CENTER) {
                            alignString = "align=\"center\" " + alignString;
                        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                            alignString = "align=\"right\" " + alignString;
                        } else {
                            alignString = "align=\"left\" " + alignString;
                        }
                    }
                }
            }

            // An aligned region closes an open list first. A centered region is written as <div
            // align="center"  >, because alignString starts as a single space.
            if (isAlignment) {
                if (isListItem) {
                    out.append("</ul>");
                    isListItem = false;
                }
                out.append("<div " + alignString + ">");
            } else if (isBullet) {
                if (isListItem) {
                    out.append("<li>");
                } else {
                    isListItem = true;
                    out.append("<ul><li>");
                }
            } else {
                if (isListItem) {
                    out.append("</ul>");
                    isListItem = false;
                }
            }

            // The content must be written between the opening tags above and the </li> or </div>
            // below.
            appendQuotes(out, text, i, next, isAlignment);

            if (isBullet)
                out.append("</li>");

            if (isAlignment)
                out.append("</div>");

        }
        if (isListItem)
            out.append("</ul>");
    }

    /**
     * Splits [start, end) at quote-span boundaries and wraps each piece in one <blockquote><div>
     * pair per covering quote span, so the nesting depth equals the number of overlapping quotes.
     */
    private static void appendQuotes(StringBuilder out, Spanned text, int start, int end, boolean isAlignment) {

        while (start < end) {
            int next = text.nextSpanTransition(start, end, QuoteSpan.class);
            QuoteSpan[] quotes = text.getSpans(start, next, QuoteSpan.class);

            for (int i = 0; i < quotes.length; i++) {
                out.append("<blockquote>");
                out.append("<div>");
            }

            appendLines(out, text, start, next);

            for (int i = 0; i < quotes.length; i++) {
                out.append("</div>\n");
                out.append("</blockquote>\n");
            }

            start = next;

        }
    }

    /*
     * Copies the spans from the region <start, end> to out as HTML tags.
     */
    private static void appendLines(StringBuilder out, Spanned text, int start, int end) {
        // Sends each line's text to appendSpans with the count of newlines that follow it, then
        // continues after that newline run. Example: "a\n\nb" gives ("a", nc 2) then ("b", nc 0).
        int i = start;
        while (i < end) {
            int nl = TextUtils.indexOf(text, '\n', i, end);
            if (nl < 0) {
                nl = end;
            }

            int nc = 0;
            while (nl < end && text.charAt(nl) == '\n') {
                nl++;
                nc++;
            }

            appendSpans(out, text, i, nl - nc, nc);
            i = nl;
        }
    }

    /**
     * Splits [start, end) wherever a character style starts or stops. For each region it opens the
     * matching tags, escapes the text, then closes the tags in reverse. A span covering several
     * regions is therefore closed and reopened at each boundary.
     */
    private static void appendSpans(StringBuilder out, Spanned text, int start, int end, int nc) {

        int next;
        for (int i = start; i < end; i = next) {
            next = text.nextSpanTransition(i, end, CharacterStyle.class);
            CharacterStyle[] spans = text.getSpans(i, next, CharacterStyle.class);

            // Certain tags get written before the content inside their span.
            for (int j = 0; j < spans.length; j++) {

                if (spans[j] instanceof StyleSpan) {

                    int style = ((StyleSpan) spans[j]).getStyle();

                    // BOLD_ITALIC sets both bits and opens <b><i>. The close loop writes </i></b>,
                    // so the tags stay nested.
                    if ((style & Typeface.BOLD) != 0) {
                        out.append("<b>");
                    }
                    if ((style & Typeface.ITALIC) != 0) {
                        out.append("<i>");
                    }
                }
                if (spans[j] instanceof TypefaceSpan) {
                    String s = ((TypefaceSpan) spans[j]).getFamily();

                    if (s.equals("monospace")) {
                        out.append("<tt>");
                    }
                }
                if (spans[j] instanceof SuperscriptSpan) {
                    out.append("<sup>");
                }
                if (spans[j] instanceof SubscriptSpan) {
                    out.append("<sub>");
                }
                if (spans[j] instanceof UnderlineSpan) {
                    out.append("<u>");
                }
                if (spans[j] instanceof StrikethroughSpan) {
                    out.append("<strike>");
                }
                if (spans[j] instanceof URLSpan) {
                    out.append("<a href=\"");
                    appendEscapedAttribute(out, ((URLSpan) spans[j]).getURL());
                    out.append("\"");

                    // A color span that is next in the array after a link becomes the link's style
                    // attribute instead of a font tag. j is advanced past it.
                    if (j + 1 < spans.length && spans[j + 1] instanceof ForegroundColorSpan) {
                        j++;
                        int foregroundColor = ((ForegroundColorSpan) spans[j]).getForegroundColor();
                        out.append(" style=\"color:#");
                        // Adding 0x1000000 carries an opaque alpha byte out of the int and leaves
                        // the RGB part. Example: opaque green 0xFF00FF00 gives "ff00", which is
                        // padded to "00ff00".
                        String hexColor = Integer.toHexString(foregroundColor + 0x1000000);
                        while (hexColor.length() < 6) {
                            hexColor = "0" + hexColor;
                        }
                        out.append(hexColor);
                        out.append("\"");
                        out.append(">");
                        // the link's color span is written as its style attribute
                        continue;
                    } else {
                        out.append(">");
                    }
                }
                // Setting i to next hands appendEscapedText an empty range for this region.
                if (spans[j] instanceof ImageSpan) {
                    out.append("<img src=\"");
                    appendEscapedAttribute(out, ((ImageSpan) spans[j]).getSource());
                    out.append("\">");

                    // Don't output the dummy character underlying the image.
                    i = next;
                }
                if (spans[j] instanceof AbsoluteSizeSpan) {
                    out.append("<font size =\"");
                    // Integer division by 6: size 18 gives 3, and anything below 6 gives 0.
                    out.append(((AbsoluteSizeSpan) spans[j]).getSize() / 6);
                    out.append("\">");
                }
                if (spans[j] instanceof ForegroundColorSpan) {
                    out.append("<font color =\"#");
                    String hexColor = Integer.toHexString(((ForegroundColorSpan) spans[j]).getForegroundColor() + 0x1000000);
                    while (hexColor.length() < 6) {
                        hexColor = "0" + hexColor;
                    }
                    out.append(hexColor);
                    out.append("\">");
                }

            }

            appendEscapedText(out, text, i, next);

            // Close the tags in the reverse order
            for (int j = spans.length - 1; j >= 0; j--) {

                // A color span that directly follows a link was written as the link's style
                // attribute, so it has no </font> to close.
                if (spans[j] instanceof ForegroundColorSpan) {
                    if (!(j - 1 >= 0 && spans[j - 1] instanceof URLSpan)) {
                        out.append("</font>");
                    }

                }
                if (spans[j] instanceof AbsoluteSizeSpan) {
                    out.append("</font>");
                }
                if (spans[j] instanceof URLSpan) {
                    out.append("</a>");
                }
                if (spans[j] instanceof StrikethroughSpan) {
                    out.append("</strike>");
                }
                if (spans[j] instanceof UnderlineSpan) {
                    out.append("</u>");
                }
                if (spans[j] instanceof SubscriptSpan) {
                    out.append("</sub>");
                }
                if (spans[j] instanceof SuperscriptSpan) {
                    out.append("</sup>");
                }
                if (spans[j] instanceof TypefaceSpan) {
                    String s = ((TypefaceSpan) spans[j]).getFamily();

                    if (s.equals("monospace")) {
                        out.append("</tt>");
                    }
                }
                if (spans[j] instanceof StyleSpan) {

                    int style = ((StyleSpan) spans[j]).getStyle();

                    if ((style & Typeface.ITALIC) != 0) {
                        out.append("</i>");
                    }
                    if ((style & Typeface.BOLD) != 0) {
                        out.append("</b>");
                    }
                }
            }
        }
        // One newline gives <br/>. A run of n newlines, with n at least 2, gives n-1
        // "<div><br/></div>" blocks, so 3 newlines give two. Zero newlines write nothing.
        if (nc == 1) {
            out.append("<br/>");
        }
        // loseless for blank lines
        else {
            for (int j = 1; j < nc; j++)
                out.append("<div><br/></div>");
        }
    }

    /**
     * Escapes the four characters that would end or break a double-quoted attribute value. A null
     * value is appended by StringBuilder as the text null.
     */
    private static void appendEscapedAttribute(StringBuilder out, String value) {
        if (value == null) {
            out.append(value);
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '"') {
                out.append("&quot;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else {
                out.append(c);
            }
        }
    }

    /**
     * Escapes markup characters and writes any char outside 0x20–0x7E as a decimal reference, so
     * "é" becomes "&#233;". The result is built in a local buffer and appended to out once.
     */
    private static void appendEscapedText(StringBuilder out, Spanned text, int start, int end) {
        StringBuffer b = new StringBuffer();
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                b.append("&lt;");
            } else if (c == '>') {
                b.append("&gt;");
            } else if (c == '&') {
                b.append("&amp;");
            } else if (c > 0x7E || c < ' ') {
                int cp = c;
                // A valid surrogate pair becomes one reference, so U+1F600 gives "&#128512;". A
                // lone surrogate is written as its own code unit.
                if (Character.isHighSurrogate(c) && i + 1 < end && Character.isLowSurrogate(text.charAt(i + 1))) {
                    cp = Character.toCodePoint(c, text.charAt(++i));
                }
                b.append("&#" + cp + ";");
            } else if (c == ' ') {
                // In a run of spaces all but the last become &#160;, so the run survives HTML
                // whitespace collapsing. Three spaces give "&#160;&#160; ".
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    b.append("&#160;");
                    i++;
                }

                b.append(' ');
            } else {
                b.append(c);
            }
        }
        out.append(b);
    }

    /**
     * Builds a non-validating SAX parser and returns HtmlSpannedParser's conversion of the source.
     * If the parser cannot be created, the exception is printed and the method returns null.
     */
    public static Spanned fromHtml(final String source, TagHandler tagHandler) {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setValidating(false);
        try {
            // don't resolve external entities in the parsed markup
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // the parser does not support these features
        }
        SAXParser sp = null;
        try {
            sp = spf.newSAXParser();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        HtmlSpannedParser evernoteHtml = null;
        if (sp != null) {
            evernoteHtml = new HtmlSpannedParser(source, tagHandler, sp);
            return evernoteHtml.convert();
        }
        return null;
    }
}
