/*
 * Gives Gson a new SkitchDomDocumentImpl whenever it must create a SkitchDomDocument, so
 * deserialized fields land in that concrete class.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomDocumentImpl;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

public class SktichDomDocumentInstanceCreator implements
		InstanceCreator<SkitchDomDocument> {

	@Override
	public SkitchDomDocument createInstance(Type type) {
		return new SkitchDomDocumentImpl();
	}
}
