/*
 * Tests the Skitch drawing model under Robolectric. Documents built from shapes and text are
 * serialized to JSON and parsed back, and the layers and values are compared. Multipage PDF markup
 * round-trips keep their page numbers and tolerate stray parts. Undo and redo run through
 * ViewState with a node-insert command, and AnnotationsCounter counts a drawn document.
 */
package com.evernote.skitchkit.models;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;
import com.evernote.skitchkit.models.parsing.SkitchDomDocumentParser;
import com.evernote.skitchkit.models.traversal.AnnotationsCounter;
import com.evernote.skitchkit.models.serialization.SkitchDocumentSerializer;
import com.evernote.skitchkit.undo.NodeInsertCommand;
import com.evernote.skitchkit.views.state.ViewState;
import java.io.StringReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkitchDomRoundTripTest {

    @Test
    public void drawnDocumentSurvivesSaveAndLoad() {
        SkitchDomDocumentImpl doc = new SkitchDomDocumentImpl(800, 600);
        SkitchDomArrowImpl arrow = new SkitchDomArrowImpl();
        arrow.setStartPoint(new SkitchDomPoint(10, 20));
        arrow.setEndPoint(new SkitchDomPoint(300, 400));
        // Shapes added with add are sorted into layers: the arrow and rectangle come back in the
        // annotation layer, and the text and stamp in the text layer, each in the order they were
        // added.
        doc.add(arrow);
        SkitchDomRectangleImpl box = new SkitchDomRectangleImpl();
        box.setVertices(new SkitchDomPoint[] { new SkitchDomPoint(0, 0), new SkitchDomPoint(5, 0),
                new SkitchDomPoint(5, 5), new SkitchDomPoint(0, 5) });
        doc.add(box);
        SkitchDomTextImpl text = new SkitchDomTextImpl();
        text.setText("hello");
        doc.add(text);
        SkitchDomStampImpl stamp = new SkitchDomStampImpl();
        stamp.setFrame(new SkitchDomRect(0, 0, 50, 50));
        stamp.setText("look");
        doc.add(stamp);

        // The serializer and parser must agree on the JSON format; every check below runs on the
        // parsed copy.
        String json = new SkitchDocumentSerializer().serialize(doc);
        SkitchDomDocument back = new SkitchDomDocumentParser().parse(new StringReader(json));

        assertEquals(2, back.getAnnotationLayer().getChildren().size());
        SkitchDomArrowImpl a = (SkitchDomArrowImpl) back.getAnnotationLayer().getChildren().get(0);
        // A delta of 0 requires the end point's x to come back exactly as 300.
        assertEquals(300f, a.getEndPoint().getX(), 0f);
        assertEquals(4, ((SkitchDomRectangleImpl) back.getAnnotationLayer().getChildren().get(1)).getVertices().length);
        assertEquals(2, back.getTextLayer().getChildren().size());
        assertEquals("hello", ((SkitchDomText) back.getTextLayer().getChildren().get(0)).getText());
        assertEquals("look", ((SkitchDomStamp) back.getTextLayer().getChildren().get(1)).getText());
        // Checks the original stamp, not the parsed one: a stamp never linked to a label has no
        // label guid.
        assertNull(stamp.getLabelGuid());
    }

    @Test
    public void pdfMarkupPagesSurviveSaveAndLoad() {
        SkitchMultiPageDomDocumentImpl pdf = new SkitchMultiPageDomDocumentImpl();
        // The multipage document's child list is set before pages are added, so addPage has a list
        // to append to.
        pdf.setChildren(new java.util.concurrent.CopyOnWriteArrayList<SkitchDomNode>());
        // Pages 0 and 2 only, leaving page 1 unset.
        for (int number : new int[] { 0, 2 }) {
            SkitchDomDocumentImpl page = new SkitchDomDocumentImpl(600, 800);
            page.setPageNumber(number);
            SkitchDomStampImpl stamp = new SkitchDomStampImpl();
            stamp.setFrame(new SkitchDomRect(0, 0, 50, 50));
            stamp.setText("page " + number);
            page.add(stamp);
            pdf.addPage(page);
        }
        // The cast picks the serializer's multipage overload.
        String json = new SkitchDocumentSerializer().serialize((SkitchMultipageDomDocument) pdf);
        SkitchMultipageDomDocument back = new SkitchDomDocumentParser().parserMutlipageDocument(new StringReader(json));
        // Three pages are reported for pages 0 and 2, and the gap at page 1 reads back as null.
        assertEquals(3, back.getNumberOfPages());
        assertNull(back.getPage(1));
        SkitchDomLayer text = back.getPage(2).getTextLayer();
        assertEquals(1, text.getChildren().size());
        assertEquals("page 2", ((SkitchDomStamp) text.getChildren().get(0)).getText());
    }

    /** A stored markup from elsewhere: a page without a number, and a label whose stamp is gone. */
    @Test
    public void storedPdfMarkupWithStrayPartsStillLoads() {
        SkitchMultiPageDomDocumentImpl pdf = new SkitchMultiPageDomDocumentImpl();
        pdf.setChildren(new java.util.concurrent.CopyOnWriteArrayList<SkitchDomNode>());
        SkitchDomDocumentImpl page = new SkitchDomDocumentImpl(600, 800);
        page.setPageNumber(1);
        SkitchDomTextImpl label = new SkitchDomTextImpl();
        label.setText("old label");
        label.setTextStyle(SkitchDomText.TextStyle.LABEL_TEXT);
        // The label points to a parent stamp that is not in the document.
        label.setLabelParent("a stamp no longer there");
        page.add(label);
        pdf.addPage(page);
        // A page added straight to the children bypasses addPage and has no page number.
        pdf.getChildren().add(new SkitchDomDocumentImpl(600, 800));
        String json = new SkitchDocumentSerializer().serialize((SkitchMultipageDomDocument) pdf);
        SkitchMultipageDomDocument back = new SkitchDomDocumentParser().parserMutlipageDocument(new StringReader(json));
        // Parsing must still succeed, and page 1 must keep its label text despite the missing
        // stamp and the unnumbered page.
        assertEquals(2, back.getNumberOfPages());
        assertEquals("old label", ((SkitchDomText) back.getPage(1).getTextLayer().getChildren().get(0)).getText());
    }

    @Test
    public void undoTakesTheDrawingOutAndRedoPutsItBack() {
        SkitchDomDocumentImpl doc = new SkitchDomDocumentImpl(800, 600);
        ViewState state = new ViewState(RuntimeEnvironment.getApplication());
        SkitchDomEllipseImpl ellipse = new SkitchDomEllipseImpl();
        NodeInsertCommand draw = new NodeInsertCommand(doc, ellipse);
        // The command is performed before it is recorded, because addAction only stores it; the
        // undo below then reverses it.
        draw.perform();
        state.addAction(draw);
        state.undo();
        assertFalse(doc.containsNode(ellipse));
        state.redo();
        assertTrue(doc.containsNode(ellipse));
        // After this undo the first ellipse can be redone, until a new action is added below.
        state.undo();
        state.addAction(new NodeInsertCommand(doc, new SkitchDomEllipseImpl()));
        state.redo(); // a new drawing drops what could be redone
        assertFalse(doc.containsNode(ellipse));
    }

    /** A drawn-on document counts as one annotated document. */
    @Test
    public void drawnDocumentCountsAsAnnotated() {
        SkitchDomDocumentImpl doc = new SkitchDomDocumentImpl(800, 600);
        doc.add(new SkitchDomArrowImpl());
        // The counter returns counts keyed by node class. The int cast unboxes the count and would
        // throw NullPointerException if no document were counted.
        assertEquals(1, (int) new AnnotationsCounter().getAnnotationsCount(doc).get(SkitchDomDocument.class));
    }
}
