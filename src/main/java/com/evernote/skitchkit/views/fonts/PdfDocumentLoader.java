package com.evernote.skitchkit.views.fonts;

import com.c.c.f.em;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.models.parsing.SkitchDomDocumentParser;
import com.lowagie.text.pdf.PRIndirectReference;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.RandomAccessFileOrArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

/**
 * A wrapper class for PDF file that wraps an SVG document.
 */
public final class PdfDocumentLoader {
	/**
	 * Loads the specified PDF file (which wraps an SVG drawing). The
	 * catalog's /XXSkitch entry points to a dictionary holding
	 * /OriginalPdfSize (the size of the original pdf) and /SkitchDom
	 * (a stream with the serialized document). The first
	 * OriginalPdfSize bytes of the file are copied to the outfile.
	 *
	 * @param infile  the file to load.
	 * @param outfile place to copy the inner pdf data.
	 * @return a loaded PDF file
	 *
	 * @throws FontLoadException thrown if the pdf can't be read
	 * @throws IOException thrown if the file can't be written to or read.
	 */
	public static SkitchPdfDocument load(File infile, File outfile) throws FontLoadException, IOException {
		em reader = new em(
				new RandomAccessFileOrArray(infile.getAbsolutePath()), new String("").getBytes());
		SkitchPdfDocument doc = null;
		try {
			// load the dictionary
			PRIndirectReference root = (PRIndirectReference) reader.c().get(new PdfName("XXSkitch"));
			if (root == null) {
				throw new FontLoadException();
			}
			PdfDictionary infoDict = (PdfDictionary) reader.e(root.getNumber());
			PdfNumber original = (PdfNumber) infoDict.get(new PdfName("OriginalPdfSize"));
			PRIndirectReference ref = (PRIndirectReference) infoDict.get(new PdfName("SkitchDom"));
			PRStream dom = (PRStream) reader.e(ref.getNumber());
			// Both entries are needed. A missing SkitchDom reference fails earlier, on ref.
			if (original == null || dom == null) {
				throw new FontLoadException();
			}
			StringReader sr = new StringReader(new String(PdfReader.getStreamBytes(dom)));
			SkitchMultipageDomDocument dm = new SkitchDomDocumentParser().parserMutlipageDocument(sr);
			doc = new SkitchPdfDocument(original.intValue(), dm);
		} finally {
			// The reader is closed even when parsing fails.
			reader.n();
		}
		// Runs only after parsing succeeds, so a bad file never creates or truncates outfile.
		copyBytes(infile, outfile, doc.getOriginalSize());
		return doc;
	}

	/**
	 * Copies the first bytes of one file to another file.
	 *
	 * @param infile a File.
	 * @param outfile Another File.
	 * @param len Number of bytes to write.
	 *
	 * @throws IOException If a file can't be read or written.
	 */
	private static void copyBytes(
			final File infile,
			final File outfile,
			int len) throws IOException {
		InputStream in = new FileInputStream(infile);
		OutputStream out = new FileOutputStream(outfile);
		try {
			byte[] buffer = new byte[4096];
			int read = 0;
			while (len > 0) {
				// Each read is capped at 4096 bytes and at what is left; a file shorter than len
				// gives a shorter copy without an error.
				read = in.read(buffer, 0, Math.min(len, buffer.length));
				if (read == -1) {
					break;
				}
				len -= read;
				out.write(buffer, 0, read);
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
	}
}
