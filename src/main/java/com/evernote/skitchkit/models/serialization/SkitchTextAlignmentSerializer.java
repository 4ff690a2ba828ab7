/*
 * Serializes a text Alignment as a JSON string holding exactly its toString() value, so changing
 * that method changes the stored format.
 */
package com.evernote.skitchkit.models.serialization;

import com.evernote.skitchkit.models.SkitchDomText.Alignment;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SkitchTextAlignmentSerializer implements JsonSerializer<Alignment> {
    @Override
    public JsonElement serialize(final Alignment alignment, final Type type, final JsonSerializationContext jsonSerializationContext) {
        JsonPrimitive element = new JsonPrimitive(alignment.toString());

        return element;
    }
}
