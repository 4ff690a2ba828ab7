/*
 * Turns one JSON arrow object into an arrow node field by field, leaving any absent key at the
 * node's default. The shared drawing fields (fill color, path and line width) are read from the
 * top level. The arrow's start point, end point and head size come from a nested extension object.
 * Colors and points are handed back to the Gson context for their own deserialization, and stroke
 * color is not read here.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class SkitchDomArrowParser implements JsonDeserializer<SkitchDomArrowImpl> {
	@Override
	public SkitchDomArrowImpl deserialize( JsonElement json, Type type,
			JsonDeserializationContext context) {
		
		SkitchDomArrowImpl arrow = new SkitchDomArrowImpl();
		// Assumes the element is a JSON object, since getAsJsonObject throws for any other kind of
		// element.
		JsonObject jobject = json.getAsJsonObject();
		
		if(jobject.has("fillColor")) {
			arrow.setFillColor((SkitchDomColor) context.deserialize(jobject.getAsJsonObject("fillColor"), SkitchDomColor.class));
		}
		if(jobject.has("path")) {
			arrow.setPath(jobject.get("path").getAsString());
		}
		if(jobject.has("lineWidth")) {
			arrow.setLineWidth(jobject.get("lineWidth").getAsFloat());
		}
		
		if(jobject.has("extension")) {
			// The extension must itself be a JSON object, or getAsJsonObject throws.
			JsonObject extension = jobject.getAsJsonObject("extension");
			if(extension.has("endPoint")) {
				arrow.setEndPoint((SkitchDomPoint)context.deserialize(extension.get("endPoint"), SkitchDomPoint.class));  
			}
			if(extension.has("startPoint")) {
				arrow.setStartPoint((SkitchDomPoint)context.deserialize(extension.get("startPoint"), SkitchDomPoint.class));  
			}
			if(extension.has("toolArrowSize")) {
				arrow.setToolArrowSize(extension.get("toolArrowSize").getAsFloat());
			}
		}
		
		return arrow;
	}
}
