/*
 * Converts an ink XML stream into a PNG in one call. All reading and parsing happens while the
 * InkRenderer is being built, before any output is written. Encoding failures show up only as a
 * false return from writePng.
 */
package com.evernote.ink;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides methods to export ink notes to PNG images
 * 
 *
 */
public final class InkExporter {

    /**
     * Attempts to read XML input from given InputStream and
     * write the resulting image as PNG to given OutputStream.
     * @param xml XML file
     * @param outputWidth
     * @param png OutputStream to write 
     * @return true on success
     * @throws Exception on IO or Parsing errors
     */
    public static boolean writeInkAsPng(InputStream xml, int outputWidth, OutputStream png) throws Exception {
    	// The renderer reads the whole stream and closes it before this line returns.
    	InkRenderer gen = new InkRenderer(xml, outputWidth);
    	return gen.writePng(png);
    }

}
