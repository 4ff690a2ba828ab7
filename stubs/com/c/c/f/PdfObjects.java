// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: the shared base of the PDF object stand-ins, and the wrapping of objects the reader returns.
package com.c.c.f;

import com.lowagie.text.pdf.PRIndirectReference;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;

public abstract class PdfObjects {

    public final PdfObject obj;

    protected PdfObjects(PdfObject obj) {
        this.obj = obj;
    }

    static PdfObjects wrap(PdfObject o) {
        if (o == null) {
            return null;
        } else if (o instanceof PRIndirectReference) {
            return new bh((PRIndirectReference) o);
        } else if (o instanceof PdfIndirectReference) {
            return new dg((PdfIndirectReference) o);
        } else if (o instanceof PRStream) {
            return new bi((PRStream) o);
        } else if (o instanceof PdfDictionary) {
            return new ce((PdfDictionary) o);
        } else if (o instanceof PdfNumber) {
            return new dq((PdfNumber) o);
        } else if (o instanceof PdfName) {
            return new dn((PdfName) o);
        }
        return new PdfObjects(o) {
        };
    }
}
