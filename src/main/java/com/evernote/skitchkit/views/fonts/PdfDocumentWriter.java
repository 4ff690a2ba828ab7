package com.evernote.skitchkit.views.fonts;

import com.c.c.f.ce;
import com.c.c.f.dg;
import com.c.c.f.dn;
import com.c.c.f.dq;
import com.c.c.f.ew;
import com.c.c.f.ez;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.evernote.skitchkit.models.serialization.SkitchDocumentSerializer;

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
		ce root = writer.d().c();
		ce infoDict = new ce(new dn("SkitchInfo"));
		// The size is read before the extra objects are added, so the loader can copy back just
		// the original bytes.
		dq size = new dq(writer.d().q());
		dg objRef = writer.c().k();
		dn dict = new dn("SkitchDom");
		String domXml = new SkitchDocumentSerializer().serialize(document);
		ez rawXml = new ez(domXml.getBytes());
		infoDict.a(new dn("OriginalPdfSize"), size);
		infoDict.a(dict, objRef);
		dg rootRef = writer.c().k();
		// The catalog gets a reference to the info dictionary; both objects are written to the
		// references made above, then the catalog is written again.
		root.a(new dn("XXSkitch"), rootRef);
		writer.c().a(rawXml, objRef);
		writer.c().a(infoDict, rootRef);
		writer.c().a(root, root.x());
	}
}
