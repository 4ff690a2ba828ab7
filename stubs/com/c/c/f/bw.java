// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: PdfContentByte.
package com.c.c.f;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;

import java.awt.Color;
import java.awt.geom.AffineTransform;

public class bw {

    private final PdfContentByte cb;

    public bw(PdfContentByte cb) {
        this.cb = cb;
    }

    /** saveState */
    public void B() {
        cb.saveState();
    }

    /** restoreState */
    public void C() {
        cb.restoreState();
    }

    /** transform */
    public void a(AffineTransform m) {
        cb.transform(m);
    }

    /** setColorStroke */
    public void a(Color color) {
        cb.setColorStroke(color);
    }

    /** setColorFill */
    public void b(Color color) {
        cb.setColorFill(color);
    }

    /** setLineWidth */
    public void a(float width) {
        cb.setLineWidth(width);
    }

    /** setLineCap */
    public void a(int cap) {
        cb.setLineCap(cap);
    }

    /** setLineJoin */
    public void b(int join) {
        cb.setLineJoin(join);
    }

    /** setTextRenderingMode */
    public void c(int mode) {
        cb.setTextRenderingMode(mode);
    }

    /** moveTo */
    public void a(float x, float y) {
        cb.moveTo(x, y);
    }

    /** lineTo */
    public void b(float x, float y) {
        cb.lineTo(x, y);
    }

    /** curveTo */
    public void a(float x1, float y1, float x2, float y2, float x3, float y3) {
        cb.curveTo(x1, y1, x2, y2, x3, y3);
    }

    /** closePath */
    public void p() {
        cb.closePath();
    }

    /** fill */
    public void t() {
        cb.fill();
    }

    /** stroke */
    public void r() {
        cb.stroke();
    }

    /** fillStroke */
    public void v() {
        cb.fillStroke();
    }

    /** beginText */
    public void z() {
        cb.beginText();
    }

    /** endText */
    public void A() {
        cb.endText();
    }

    /** setFontAndSize */
    public void a(BaseFont font, float size) {
        cb.setFontAndSize(font, size);
    }

    /** showTextAligned(alignment, text, x, y, no rotation) */
    public void a(int alignment, String text, float x, float y) {
        cb.showTextAligned(alignment, text, x, y, 0f);
    }

    /** addImage */
    public void a(Image image) throws DocumentException {
        try {
            cb.addImage(image);
        } catch (Exception e) {
            throw new DocumentException(e);
        }
    }

    /** setGState */
    public void a(PdfGState state) {
        cb.setGState(state);
    }
}
