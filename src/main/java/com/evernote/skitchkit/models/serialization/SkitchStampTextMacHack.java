/*
 * Writes a layer as JSON with type, layerId, guid and children. In a text layer, each stamp that
 * carries text gets a generated text node placed ahead of all original children. While the
 * children are serialized, the stamp's label guid temporarily points at that node.
 */
package com.evernote.skitchkit.models.serialization;

import com.evernote.skitchkit.models.SkitchDomFont;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomTextImpl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkitchStampTextMacHack implements JsonSerializer<SkitchDomLayer> {

	@Override
	public JsonElement serialize(SkitchDomLayer layer, Type type, JsonSerializationContext context) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type", layer.getType());
		jsonObject.addProperty("layerId", layer.getLayerId());
		jsonObject.addProperty("guid", layer.getGuid());

		if (layer.isTextLayer()) {
			// Copy the nodes and put a text node in front for every stamp with text
			CopyOnWriteArrayList<SkitchDomNode> nodes = new CopyOnWriteArrayList<SkitchDomNode>(
					layer.getChildren());
			List<SkitchDomText> txtToRemove = new LinkedList<SkitchDomText>();
			List<SkitchDomStamp> txtStampToRemove = new LinkedList<SkitchDomStamp>();
			for (SkitchDomNode node : nodes) {
				if (node instanceof SkitchDomStamp) {
					SkitchDomStamp stamp = (SkitchDomStamp) node;
					if (stamp.getText() != null) {
						SkitchDomText txt = new SkitchDomTextImpl(stamp);
						txt.setFont(new SkitchDomFont());
						txtToRemove.add(txt);
						// Links the stamp to its generated text in the output. This changes the
						// live stamp, which is why the guid is cleared afterwards.
						stamp.setLabelGuid(txt.getGuid());
						txtStampToRemove.add(stamp);
					}
				}
			}
			// Generated texts keep stamp order and come before everything else: children [stampA
			// with text, vector, stampB without] become [textA, stampA, vector, stampB].
			nodes.addAll(0, txtToRemove);

			jsonObject.add("children", context.serialize(nodes));

			// Clear the label guids set for serialization
			for (SkitchDomStamp stamp : txtStampToRemove) {
				// The guid is set to null, not back to any earlier value the stamp held.
				stamp.setLabelGuid(null);
			}
		}
		else {
			jsonObject.add("children", context.serialize(layer.getChildren()));
		}

		return jsonObject;
	}

}
