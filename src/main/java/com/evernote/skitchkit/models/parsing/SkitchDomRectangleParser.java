/*
 * Turns a JSON object into a SkitchDomRectangleImpl for Gson, copying each known key only when it
 * is present, so absent keys leave the new object's defaults. Colors and points go back through
 * the deserialization context, so whichever adapters that Gson instance holds for SkitchDomColor
 * and SkitchDomPoint decode them. Corner radius and vertices come from the nested extension
 * object.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.evernote.skitchkit.models.SkitchDomRectangleImpl;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SkitchDomRectangleParser implements JsonDeserializer<SkitchDomRectangleImpl> {

	@Override
	public SkitchDomRectangleImpl deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		SkitchDomRectangleImpl ret = new SkitchDomRectangleImpl();
		// Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
		// object, so an array or primitive fails here.
		JsonObject rootJsonObj = json.getAsJsonObject();

		if (rootJsonObj.has("fillColor")) {
			ret.setFillColor((SkitchDomColor)context.deserialize(rootJsonObj.getAsJsonObject("fillColor"),
					SkitchDomColor.class));
		}

		if (rootJsonObj.has("path")) {
			ret.setPath(rootJsonObj.get("path").getAsString());
		}

		if (rootJsonObj.has("lineWidth")) {
			ret.setLineWidth(rootJsonObj.get("lineWidth").getAsFloat());
		}

		if (rootJsonObj.has("strokeColor")) {
			ret.setStrokeColor((SkitchDomColor)context.deserialize(rootJsonObj.getAsJsonObject("strokeColor"),
					SkitchDomColor.class));
		}

		if (rootJsonObj.has("extension")) {
			JsonObject extensionObj = rootJsonObj.getAsJsonObject("extension");
			// NOTE: yes, "SkitchRectangle" has an "extension"
			// section with another duplicate "extension"
			if (extensionObj.has("extension")) {
				// Corner radius is read only from extension.extension.cornerRadius; a cornerRadius
				// placed directly under extension is ignored.
				JsonObject subExtensionObj = extensionObj.getAsJsonObject("extension");
				if (subExtensionObj.has("cornerRadius")) {
					ret.setCornerRadius(subExtensionObj.get("cornerRadius").getAsFloat());
				}
			}

			if (extensionObj.has("vertices")) {
				// Vertices keep array order; an empty array yields a zero-length vertex array,
				// while a missing key leaves the vertices unset.
				Iterator<JsonElement> iter = extensionObj.get("vertices").getAsJsonArray().iterator();
				List<SkitchDomPoint> list = new LinkedList<SkitchDomPoint>();
				while (iter.hasNext()) {
					list.add((SkitchDomPoint)context.deserialize(
							iter.next(), SkitchDomPoint.class));
				}

				ret.setVertices(list.toArray(new SkitchDomPoint[] {}));
			}
		}

		return ret;
	}

}
