/*
 * Turns a single-page or multipage document into a JSON string with Gson. SkitchDomLayer goes
 * through the stamp-text layer serializer, and text alignment, direction and style are written as
 * strings.
 */
package com.evernote.skitchkit.models.serialization;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomText.Alignment;
import com.evernote.skitchkit.models.SkitchDomText.TextDirection;
import com.evernote.skitchkit.models.SkitchDomText.TextStyle;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.google.gson.GsonBuilder;

public class SkitchDocumentSerializer {

	public String serialize(SkitchDomDocument document) {
		// A new Gson is built on each call, so no state carries over between serializations.
		return (new GsonBuilder())
			.registerTypeAdapter(SkitchDomLayer.class, new SkitchStampTextMacHack())
			.registerTypeAdapter(Alignment.class, new SkitchTextAlignmentSerializer())
			.registerTypeAdapter(TextDirection.class, new SkitchTextDirectionSerializer())
			.registerTypeAdapter(TextStyle.class, new SkitchTextStyleSerializer())
			.create()
			.toJson(document);
	}

	/**
	 * Registers the same four adapters as the single-page overload; keep both lists in step so
	 * both kinds of document encode layers and text settings alike.
	 */
	public String serialize(SkitchMultipageDomDocument document) {
		return (new GsonBuilder())
			.registerTypeAdapter(SkitchDomLayer.class, new SkitchStampTextMacHack())
			.registerTypeAdapter(Alignment.class, new SkitchTextAlignmentSerializer())
			.registerTypeAdapter(TextDirection.class, new SkitchTextDirectionSerializer())
			.registerTypeAdapter(TextStyle.class, new SkitchTextStyleSerializer())
			.create()
			.toJson(document);
	}

}
