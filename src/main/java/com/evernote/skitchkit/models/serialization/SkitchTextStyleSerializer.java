/*
 * Serializes a text TextStyle as a JSON string holding exactly its toString() value, so changing
 * that method changes the stored format.
 */
package com.evernote.skitchkit.models.serialization;

import com.evernote.skitchkit.models.SkitchDomText.TextStyle;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SkitchTextStyleSerializer implements JsonSerializer<TextStyle> {
    @Override
    public JsonElement serialize(final TextStyle style, final Type type, final JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive element = new JsonPrimitive(style.toString());

        return element;
    }
}
