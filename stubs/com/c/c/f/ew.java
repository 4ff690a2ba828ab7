// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfStamper, and its writer as ew.a_2.
package com.c.c.f;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;

public class ew {

    private final PdfStamper stamper;
    private final em reader;

    public ew(em reader, OutputStream out) throws DocumentException, IOException {
        this.reader = reader;
        try {
            stamper = new PdfStamper(reader.reader, out);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new DocumentException(e);
        }
    }

    /** setRotateContents(false): the renderer turns rotated pages itself. */
    public void b() {
        stamper.setRotateContents(false);
    }

    /** getOverContent */
    public PdfContentByte a(int page) {
        return stamper.getOverContent(page);
    }

    /** getWriter */
    public a_2 c() {
        return new a_2(stamper.getWriter());
    }

    /** getReader */
    public em d() {
        return reader;
    }

    /** close */
    public void a() throws DocumentException, IOException {
        try {
            stamper.close();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new DocumentException(e);
        }
    }

    /** PdfWriter */
    public static class a_2 {

        private final PdfWriter writer;

        a_2(PdfWriter writer) {
            this.writer = writer;
        }

        /** getPdfIndirectReference */
        public dg k() {
            return new dg(writer.getPdfIndirectReference());
        }

        /** addToBody(object, reference) */
        public void a(PdfObjects object, dg ref) throws IOException {
            writer.addToBody(object.obj, (PdfIndirectReference) ref.obj);
        }
    }
}
