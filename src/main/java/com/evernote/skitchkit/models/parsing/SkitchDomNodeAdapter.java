/*
 * Chooses the concrete node class for each JSON node from its type key and hands the element back
 * to the Gson context to fill that class. Bitmap and Vector nodes are split further by their
 * extension. A bitmap with any extension becomes a stamp. A vector's extension type selects an
 * arrow, rectangle, ellipse or line, and falls back to a plain vector otherwise. Text nodes also
 * get their text style set here, defaulting to bubble text, and a type not listed yields null.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomBitmapImpl;
import com.evernote.skitchkit.models.SkitchDomDocumentImpl;
import com.evernote.skitchkit.models.SkitchDomEllipseImpl;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomLineImpl;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRectangleImpl;
import com.evernote.skitchkit.models.SkitchDomStampImpl;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomTextImpl;
import com.evernote.skitchkit.models.SkitchDomVectorImpl;
import com.evernote.skitchkit.models.SkitchMultiPageDomDocumentImpl;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class SkitchDomNodeAdapter implements JsonDeserializer<SkitchDomNode>{
	@Override
	public SkitchDomNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		SkitchDomNode node = null;
		// Every node must carry a type key. If it is missing, type is null and the getAsString
		// call throws a NullPointerException.
		JsonElement type = json.getAsJsonObject().get("type");
		String typeString = type.getAsString();

		if(typeString.equals("Layer"))
		{
			// The element is deserialized as a concrete class rather than as SkitchDomNode, so
			// this adapter is not re-entered for the node itself. Its children, which are typed as
			// SkitchDomNode, still come back through here.
			node = (SkitchDomNode) context.deserialize(json, SkitchDomLayer.class);
			
		} else if(typeString.equals("Text")) {
			
			node = (SkitchDomTextImpl) context.deserialize(json, SkitchDomTextImpl.class);
			// The style string is converted by TextStyle.getStyleFromString after the reflective
			// read. Text without the key is treated as bubble text, so only nodes explicitly
			// marked as labels are merged later by the document parser.
			if( ((JsonObject) json).has("textStyle")) {
				((SkitchDomText)node).setTextStyle(SkitchDomText.TextStyle.getStyleFromString(((JsonObject) json).get("textStyle").getAsString()));
			} else {
				((SkitchDomText)node).setTextStyle(SkitchDomText.TextStyle.BUBBLE_TEXT);
			}
			
		} else if(typeString.equals("Bitmap")) {
			
			// Only the presence of an extension matters for bitmaps; its contents are not
			// inspected here.
			if(((JsonObject) json).has("extension")) {
				node = (SkitchDomNode) context.deserialize(json, SkitchDomStampImpl.class);
			} else {
				node = (SkitchDomNode) context.deserialize(json, SkitchDomBitmapImpl.class);
			}
			
		} else if(typeString.equals("Vector")) {
			
			if(((JsonObject) json).has("extension")) {
				JsonElement extentionType = json.getAsJsonObject().get("extension").getAsJsonObject().get("type");
				// An extension without its own type falls back to a plain vector, as does an
				// unknown extension type or a vector with no extension.
				if(extentionType == null) {
					node = (SkitchDomNode) context.deserialize(json, SkitchDomVectorImpl.class);
				} else {
					String vtype = extentionType.getAsString();
					if(vtype.equals("Arrow")) {
						node = (SkitchDomNode) context.deserialize(json, SkitchDomArrowImpl.class);
					} else if(vtype.equals("Polygon")) {
						// Polygon extensions are read as rectangles.
						node = (SkitchDomNode) context.deserialize(json, SkitchDomRectangleImpl.class);						
					} else if (vtype.equals("Ellipse")) {
						node = (SkitchDomNode) context.deserialize(json, SkitchDomEllipseImpl.class);
					} else if (vtype.equals("Line")) {
						node = (SkitchDomNode) context.deserialize(json, SkitchDomLineImpl.class);
					}else {
						node = (SkitchDomNode) context.deserialize(json, SkitchDomVectorImpl.class);
					}
				}
			} else {
				node = (SkitchDomNode) context.deserialize(json, SkitchDomVectorImpl.class);
			}
			
		} else if(typeString.equals("Stamp")) {
			
			node = (SkitchDomNode) context.deserialize(json, SkitchDomStampImpl.class);
			
		} else if (typeString.equals("MultiPageDocument")) {
			
			// A nested MultiPageDocument or Document node is filled reflectively as that concrete
			// class.
			node = (SkitchDomNode) context.deserialize(json, SkitchMultiPageDomDocumentImpl.class);
			
		} else if (typeString.equals("Document")) {
			
			node = (SkitchDomNode) context.deserialize(json, SkitchDomDocumentImpl.class);
			
		}
		
		// Any unrecognised type string leaves node null, so the caller receives null rather than
		// an exception.
		return node;
	}
}
