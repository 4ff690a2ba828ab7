/*
 * Checks that cancelling page loading does not stop later loads. It writes a two-page A6 PDF with
 * the com.lowagie writer, opens it, requests both pages, cancels at once, then requests page 0
 * again. The listener records page numbers, and waitFor idles the main looper so callbacks posted
 * there can run. Native graphics mode renders into real bitmaps.
 */
package com.evernote.pdf.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadaeePdfDocumentTest {

    /** The markup screen cancels page loading when it recycles its page bitmaps; pages asked for before and after still load. */
    @Test
    public void pagesLoadAgainAfterLoadingWasCancelled() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "two.pdf");
        Document doc = new Document(PageSize.A6);
        PdfWriter.getInstance(doc, new FileOutputStream(file));
        doc.open();
        doc.add(new Paragraph("one"));
        doc.newPage();
        doc.add(new Paragraph("two"));
        doc.close();

        RadaeePdfDocument pdf = new RadaeePdfDocument();
        pdf.setFile(file);
        pdf.open();
        pdf.setTargetWidth(200);
        List<Integer> loaded = new ArrayList<>();
        pdf.setPageLoadListener((page, bitmap) -> loaded.add(page));
        pdf.requestPage(0);
        pdf.requestPage(1);
        pdf.cancelLoading(); // right after asking, as the screen does when it installs a document
        // Both early pages must still arrive: the final count of 3 needs pages 0 and 1 plus the
        // later page 0.
        waitFor(loaded, 2);
        assertTrue(loaded.contains(1));
        Thread.sleep(100); // the cancelled loader thread has ended
        pdf.requestPage(0);
        waitFor(loaded, 3);
        // Exactly three, so a repeated callback for a page also fails.
        assertEquals(3, loaded.size());
    }

    /**
     * 200 polls 20 ms apart give about 4 s; on timeout it returns quietly and the caller's
     * assertion reports the failure.
     */
    private static void waitFor(List<Integer> loaded, int count) throws InterruptedException {
        for (int i = 0; i < 200 && loaded.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
