// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfReader; kept, because its getCatalog also sets the catalog's own reference, which OpenPDF's leaves unset and the writer needs.
package com.c.c.f;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRIndirectReference;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.IOException;

public class em {

    final PdfReader reader;

    public em(RandomAccessFileOrArray file, byte[] ownerPassword) throws IOException {
        reader = new PdfReader(file, ownerPassword);
    }

    public em(String path, byte[] ownerPassword) throws IOException {
        reader = new PdfReader(path, ownerPassword);
    }

    /** getPageRotation */
    public int a(int page) {
        return reader.getPageRotation(page);
    }

    /** getNumberOfPages */
    public int b() {
        return reader.getNumberOfPages();
    }

    /** getPageSize */
    public Rectangle b(int page) {
        return reader.getPageSize(page);
    }

    /** getPageSizeWithRotation */
    public Rectangle c(int page) {
        return reader.getPageSizeWithRotation(page);
    }

    /** getCatalog; OpenPDF leaves the catalog's own reference unset, so it is taken from the trailer */
    public PdfDictionary c() {
        PdfDictionary catalog = reader.getCatalog();
        if (catalog.getIndRef() == null) {
            catalog.setIndRef((PRIndirectReference) reader.getTrailer().get(PdfName.ROOT));
        }
        return catalog;
    }

    /** getPdfObject(index) */
    public PdfObject e(int index) {
        return reader.getPdfObject(index);
    }

    /** getPermissions */
    public int k() {
        return reader.getPermissions();
    }

    /** isOpenedWithFullPermissions */
    public boolean t() {
        return reader.isOpenedWithFullPermissions();
    }

    /** getFileLength */
    public int q() {
        return reader.getFileLength();
    }

    /** close */
    public void n() {
        reader.close();
    }
}
