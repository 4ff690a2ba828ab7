// Stands in for part of a PDF library under a scrambled name; hands the work on to OpenPDF (com.lowagie.text, artifact com.github.librepdf:openpdf). Here: RandomAccessFileOrArray.
package com.c.c.f;

import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.IOException;
import java.io.InputStream;

public class fm {

    final RandomAccessFileOrArray file;

    public fm(String path) throws IOException {
        file = new RandomAccessFileOrArray(path);
    }

    public fm(InputStream in) throws IOException {
        file = new RandomAccessFileOrArray(in);
    }
}
