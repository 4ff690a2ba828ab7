/*
 * Turns one JSON line object into a line node. Fill color, path, stroke color and line width come
 * from top-level keys, and the start and end points from the nested extension object. Absent keys
 * are skipped, and nested colors and points are deserialized through the Gson context.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomLineImpl;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class SkitchDomLineParser implements JsonDeserializer<SkitchDomLineImpl>{

	@Override
	public SkitchDomLineImpl deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) {
		SkitchDomLineImpl line = new SkitchDomLineImpl();
		// A non-object element makes getAsJsonObject throw. A key that is present but holds an
		// object or JSON null makes getAsString or getAsFloat throw.
		JsonObject jobject = json.getAsJsonObject();

		if(jobject.has("fillColor")) {
			line.setFillColor((SkitchDomColor)context.deserialize(jobject.getAsJsonObject("fillColor"), SkitchDomColor.class));
		}
		
		if(jobject.has("path")) {
			line.setPath(jobject.get("path").getAsString());
		}
		
		if(jobject.has("strokeColor")) {
			line.setStrokeColor((SkitchDomColor)context.deserialize(jobject.getAsJsonObject("strokeColor"), SkitchDomColor.class));
		}
		
		if(jobject.has("lineWidth")) {
			line.setLineWidth(jobject.get("lineWidth").getAsFloat());
		}
		
		if(jobject.has("extension")) {
			// Only the two endpoints are read from the extension. Unlike the arrow parser, no head
			// size is read.
			JsonObject extension = jobject.getAsJsonObject("extension");
			if(extension.has("endPoint")) {
				line.setEndPoint((SkitchDomPoint)context.deserialize(extension.get("endPoint"), SkitchDomPoint.class));
			}
			if(extension.has("startPoint")) {
				line.setStartPoint((SkitchDomPoint)context.deserialize(extension.get("startPoint"), SkitchDomPoint.class));
			}
		}
		return line;
	}
}
