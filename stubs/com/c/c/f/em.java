// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfReader.
package com.c.c.f;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PRStream;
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
    public ce c() {
        com.lowagie.text.pdf.PdfDictionary catalog = reader.getCatalog();
        if (catalog.getIndRef() == null) {
            catalog.setIndRef((com.lowagie.text.pdf.PRIndirectReference) reader.getTrailer().get(com.lowagie.text.pdf.PdfName.ROOT));
        }
        return new ce(catalog);
    }

    /** getPdfObject(index) */
    public PdfObjects e(int index) {
        return PdfObjects.wrap(reader.getPdfObject(index));
    }

    /** getStreamBytes */
    public static byte[] a(bi stream) throws IOException {
        return PdfReader.getStreamBytes((PRStream) stream.obj);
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
