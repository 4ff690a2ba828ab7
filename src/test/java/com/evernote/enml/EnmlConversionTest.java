/*
 * Feeds ENML notes through the parser and its writers and checks the resulting display HTML,
 * editor HTML, plain text, preview text, rewritten ENML and editability verdicts. Most cases share
 * one note with formatting, a ticked and an unticked to-do and an image, and a resolver that maps
 * every resource hash to a file URL and reports every image as 1000 by 500.
 */
package com.evernote.enml;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnmlConversionTest {

    /**
     * The first to-do is checked and the second is not, which the plain-text and checkbox-rewrite
     * tests rely on.
     */
    private static final String NOTE = "<en-note><p>Buy <b>milk</b></p><en-todo checked=\"true\"/>eggs<en-todo/>bread"
            + "<en-media hash=\"AB12\" type=\"image/png\"/></en-note>";

    /**
     * Only getResourceUrl and getResourceDimensions return values; the other two methods return
     * null.
     */
    private final ResourceResolver resolver = new ResourceResolver() {
        public String getResourceUrl(String hash) { return "file:///res/" + hash; }
        public String buildResourceUrl(String serverPath, List<String> hash) { return null; }
        public Dimensions getResourceDimensions(String hash) { return new Dimensions(1000, 500); }
        public String getResourceMimeType(String hash) { return null; }
    };

    @Test
    public void noteRendersAsHtmlForDisplay() throws Exception {
        StringWriter out = new StringWriter();
        EnmlContentBasic renderer = new EnmlContentBasic(resolver);
        new EnmlParser().parse(renderer, out, new StringReader(NOTE));
        assertEquals("<div><p>Buy <b>milk</b></p><input type=\"checkbox\" checked=\"checked\"/>eggs"
                + "<input type=\"checkbox\"/>bread<img src=\"file:///res/ab12\"/></div>", out.toString());
        // After rendering, getSupportedTags() is expected to hold the single media hash,
        // lower-cased like the img src.
        assertEquals(Collections.singletonList("ab12"), renderer.getSupportedTags());
    }

    @Test
    public void noteRendersForTheEditorWithPaddingAndImagesFitted() throws Exception {
        StringWriter out = new StringWriter();
        // Both constructor strings are the same placeholder text, and the editor output is
        // expected to start with it inside the padding div.
        EnmlParser parser = new EnmlParser("Type here", "Type here");
        parser.setListener(new EnmlParseListener());
        parser.parse(new SizedImageWriter(new Dimensions(350, 350), resolver), out,
                new StringReader("<en-note>a &lt; b<en-media hash=\"cd\" type=\"image/jpeg\" width=\"1000\" alt=\"x\"/></en-note>"));
        String html = out.toString();
        assertTrue(html, html.startsWith("<div class=\"en-padding\">Type here"));
        // Fitting the 1000 by 500 image into 350 by 350 keeps its aspect ratio: width 350 gives
        // height 350 * 500 / 1000 = 175; the escaped less-than sign stays escaped.
        assertTrue(html, html.contains("a &lt; b<img src=\"file:///res/cd\" width=\"350\" height=\"175\" alt=\"x\"/>"));
        assertTrue(html, html.endsWith("</div></div>"));
    }

    @Test
    public void searchTermsAreHighlighted() throws Exception {
        StringWriter out = new StringWriter();
        EnmlTagHandler handler = new EnmlTagHandler();
        // The search term is upper case and the note text lower case, so the highlight match is
        // expected to ignore case.
        handler.preprocess(null, Collections.singletonList("MILK"));
        handler.parse(new EnmlContentBasic(resolver), out, new StringReader("<en-note>milk &amp; honey</en-note>"));
        assertEquals("<div><span class=\"highlight\">milk</span> &amp; honey</div>", out.toString());
    }

    @Test
    public void plainTextKeepsCheckboxStates() throws Exception {
        String text = new EnmlUtil().toPlainText(new StringReader(NOTE)).toString();
        assertTrue(text, text.contains("_en_todo_true") && text.contains("_en_todo_false"));
        assertTrue(text, text.contains("Buy milk"));
    }

    @Test
    public void tickingACheckboxRewritesOnlyThatOne() throws Exception {
        StringWriter out = new StringWriter();
        // Key 1 is the zero-based index of the second to-do, the unticked one; after the rewrite
        // both to-dos read checked="true", the first unchanged.
        new EnmlUtil().writeWithTodoStates(Collections.singletonMap(1, true), out, new StringReader(NOTE));
        String enml = out.toString();
        int first = enml.indexOf("<en-todo");
        assertTrue(enml, enml.startsWith("<en-todo checked=\"true\"", first));
        assertTrue(enml, enml.startsWith("<en-todo checked=\"true\"", enml.indexOf("<en-todo", first + 1)));
    }

    @Test
    public void tableOrTextAfterMediaMakesNoteUneditable() {
        // One reason object is reused for both failing checks, so the second call's message
        // replaces the first.
        UneditableReason reason = new UneditableReason();
        assertFalse(new EnmlUtil().isEditable(new StringReader("<en-note>\n<table><tr><td>x</td></tr></table></en-note>"), reason));
        assertEquals("table", reason.message);
        assertEquals(Integer.valueOf(2), reason.lineNumber);
        assertFalse(new EnmlUtil().isEditable(new StringReader("<en-note><en-media hash=\"a\"/>after</en-note>"), reason));
        assertEquals("after", reason.message);
        // Whitespace after media, paragraphs and to-dos keep a note editable, unlike the word
        // after media above; this overload takes no reason object.
        assertTrue(new EnmlUtil().isEditable(new StringReader("<en-note><p>a</p><en-todo/><en-media hash=\"a\"/> </en-note>")));
    }

    @Test
    public void previewLeavesOutEncryptedText() throws Exception {
        String preview = new EnmlUtil().toPreviewText(new StringReader(
                "<en-note><div>pin</div><en-crypt hint=\"bank\">U2FsdGVkX1</en-crypt><div>end</div></en-note>")).toString();
        // Each div becomes its own line joined by a newline, and the en-crypt body and its hint
        // are both left out.
        assertEquals("pin\nend", preview);
    }

    @Test
    public void lineReplacedByTwoLinesBecomesTwoItems() throws Exception {
        StringWriter out = new StringWriter();
        new EnmlUtil().writeWithReplacedContent(0, new String[] { "one", "two" }, out,
                new StringReader("<en-note><ul><li>old</li></ul></en-note>"));
        // Index 0 picks the first list item; replacing its one line with two strings yields two li
        // elements in the same list, and only the tail of the output is checked.
        assertTrue(out.toString(), out.toString().endsWith("<en-note><ul><li>one</li><li>two</li></ul></en-note>"));
    }
}
