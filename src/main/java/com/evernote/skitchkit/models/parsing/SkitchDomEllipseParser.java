/*
 * Turns one JSON ellipse object into an ellipse node, copying only the keys that are present so
 * missing ones keep the node's defaults. Fill color, stroke color, path and line width are read
 * from the top level. The centre, the two radii and the angle theta come from the nested extension
 * object. Colors and the centre point are delegated back to the Gson context.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.SkitchDomColor;
import com.evernote.skitchkit.models.SkitchDomEllipseImpl;
import com.evernote.skitchkit.models.SkitchDomPoint;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class SkitchDomEllipseParser implements JsonDeserializer<SkitchDomEllipseImpl> {
	@Override
	public SkitchDomEllipseImpl deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
		SkitchDomEllipseImpl ellipse  = new SkitchDomEllipseImpl();
		JsonObject jobject = json.getAsJsonObject();
		
		if(jobject.has("fillColor")){
			ellipse.setFillColor((SkitchDomColor) context.deserialize(jobject.getAsJsonObject("fillColor"), SkitchDomColor.class));
		}
		
		if(jobject.has("strokeColor")) {
			ellipse.setStrokeColor((SkitchDomColor) context.deserialize(jobject.getAsJsonObject("strokeColor"), SkitchDomColor.class));
		}
		
		if(jobject.has("path")) {
			ellipse.setPath(jobject.get("path").getAsString());
		}
		
		if(jobject.has("lineWidth")) {
			ellipse.setLineWidth(jobject.get("lineWidth").getAsFloat());
		}
		
		if(jobject.has("extension")) {
			JsonObject extension = jobject.getAsJsonObject("extension");
			
			if(extension.has("center")) {
				// The centre must be a JSON object, because getAsJsonObject throws for anything
				// else. The arrow and line parsers instead pass their point elements to the
				// context unchecked.
				ellipse.setCenter((SkitchDomPoint)context.deserialize(extension.get("center").getAsJsonObject(), SkitchDomPoint.class));
			}
			
			if(extension.has("xradius")) {
				// Keys are matched case-sensitively, so xradius and yradius must be lower case in
				// the JSON.
				ellipse.setXRadius(extension.get("xradius").getAsFloat());
			}
			
			if(extension.has("yradius")) {
				ellipse.setYRadius(extension.get("yradius").getAsFloat());
			}
			
			if(extension.has("theta")) {
				// theta is copied as stored, with no unit conversion here.
				ellipse.setTheta(extension.get("theta").getAsFloat());
			}
		}
		
		return ellipse;
	}
}
