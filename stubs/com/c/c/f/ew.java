// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfStamper, whose getReader gives back the reader stand-in em (its getCatalog sets the catalog's own reference).
package com.c.c.f;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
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
    public PdfWriter c() {
        return stamper.getWriter();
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
}
