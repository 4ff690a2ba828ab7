// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfDictionary.
package com.c.c.f;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;

public class ce extends PdfObjects {

    public ce(dn type) {
        super(new PdfDictionary((PdfName) type.obj));
    }

    ce(PdfDictionary dict) {
        super(dict);
    }

    /** put */
    public void a(dn key, PdfObjects value) {
        ((PdfDictionary) obj).put((PdfName) key.obj, value.obj);
    }

    /** get */
    public PdfObjects b(dn key) {
        return wrap(((PdfDictionary) obj).get((PdfName) key.obj));
    }

    /** getIndRef */
    public dg x() {
        return (dg) wrap(obj.getIndRef());
    }
}
