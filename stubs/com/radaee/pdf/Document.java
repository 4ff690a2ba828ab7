// Stands in for the Radaee PDF viewer library (native, not served): an open PDF, read through OpenPDF
// (com.github.librepdf:openpdf) for its pages, their sizes and its metadata.
package com.radaee.pdf;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

public class Document {

    private PdfReader reader;

    /** Opens without a password: 0 on success, -1 when the file can't be read. */
    public int Open(String path) {
        try {
            reader = new PdfReader(path);
            return 0;
        } catch (Exception e) {
            reader = null;
            return -1;
        }
    }

    public boolean IsOpened() {
        return reader != null;
    }

    public int GetPageCount() {
        return reader == null ? 0 : reader.getNumberOfPages();
    }

    public String GetMeta(String tag) {
        Object value = reader == null ? null : reader.getInfo().get(tag);
        return value == null ? null : value.toString();
    }

    private Rectangle size(int index) {
        return reader.getPageSizeWithRotation(index + 1);
    }

    /** index from 0 */
    public float GetPageWidth(int index) {
        return size(index).getWidth();
    }

    /** index from 0 */
    public float GetPageHeight(int index) {
        return size(index).getHeight();
    }

    /** index from 0 */
    public Page GetPage(int index) {
        return new Page(GetPageWidth(index), GetPageHeight(index));
    }

    public void Close() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
