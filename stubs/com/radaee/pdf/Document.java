// Stands in for the Radaee PDF viewer library (native, not served): an open PDF, read through OpenPDF
// (com.github.librepdf:openpdf) for its pages, their sizes and its metadata.
package com.radaee.pdf;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

public class Document {

    private PdfReader reader;

    /** Open(path, no password): 0 on success, -1 when the file can't be read. */
    public int a(String path) {
        try {
            reader = new PdfReader(path);
            return 0;
        } catch (Exception e) {
            reader = null;
            return -1;
        }
    }

    /** IsOpened */
    public boolean a() {
        return reader != null;
    }

    /** GetPageCount */
    public int c() {
        return reader == null ? 0 : reader.getNumberOfPages();
    }

    /** GetMeta(tag) */
    public String b(String tag) {
        Object value = reader == null ? null : reader.getInfo().get(tag);
        return value == null ? null : value.toString();
    }

    private Rectangle size(int index) {
        return reader.getPageSizeWithRotation(index + 1);
    }

    /** GetPageWidth(index), index from 0 */
    public float b(int index) {
        return size(index).getWidth();
    }

    /** GetPageHeight(index), index from 0 */
    public float c(int index) {
        return size(index).getHeight();
    }

    /** GetPage(index), index from 0 */
    public Page a(int index) {
        return new Page(b(index), c(index));
    }

    /** Close */
    public void b() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
