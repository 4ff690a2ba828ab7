package com.evernote.skitchkit.views.fonts;

import com.c.c.f.ew;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.models.serialization.SkitchDocumentSerializer;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfStream;

import java.io.IOException;
import java.security.InvalidParameterException;

/**
 * A class for writing a PDF files sub objects.
 */
public final class PdfDocumentWriter {
	/**
	 * Writes the specified document to a stream
	 * pointed to by the specified pdf writer object
	 * @param document The document to write.
	 * @param writer A pdf writer pointed to an output stream.
	 *
	 * @throws IOException If the stream channel can't be written.
	 */
	public static void write(
			SkitchMultipageDomDocument document,
			ew writer) throws IOException {
		// A null writer fails at once, before anything is serialized.
		if (writer == null) {
			throw new InvalidParameterException("writer cannot be null");
		}
		PdfDictionary root = writer.d().c();
		PdfDictionary infoDict = new PdfDictionary(new PdfName("SkitchInfo"));
		// The size is read before the extra objects are added, so the loader can copy back just
		// the original bytes.
		PdfNumber size = new PdfNumber(writer.d().q());
		PdfIndirectReference objRef = writer.c().getPdfIndirectReference();
		PdfName dict = new PdfName("SkitchDom");
		String domXml = new SkitchDocumentSerializer().serialize(document);
		PdfStream rawXml = new PdfStream(domXml.getBytes());
		infoDict.put(new PdfName("OriginalPdfSize"), size);
		infoDict.put(dict, objRef);
		PdfIndirectReference rootRef = writer.c().getPdfIndirectReference();
		// The catalog gets a reference to the info dictionary; both objects are written to the
		// references made above, then the catalog is written again.
		root.put(new PdfName("XXSkitch"), rootRef);
		writer.c().addToBody(rawXml, objRef);
		writer.c().addToBody(infoDict, rootRef);
		writer.c().addToBody(root, root.getIndRef());
	}
}
