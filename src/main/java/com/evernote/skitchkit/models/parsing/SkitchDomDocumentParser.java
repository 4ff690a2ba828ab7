/*
 * Reads Skitch JSON into document models with Gson. Every polymorphic node is routed through
 * SkitchDomNodeAdapter, and each shape type goes to its own parser. parse handles a single page,
 * while parserMutlipageDocument reads a container of pages, then fixes up each page and rebuilds
 * the page index. After reading, parseMergeLabels folds each label text node in a page's text
 * layer back into the stamp it labels. It copies the label's text to the stamp and removes the
 * separate label node.
 */
package com.evernote.skitchkit.models.parsing;

import com.evernote.skitchkit.models.ContainsSkitchText;
import com.evernote.skitchkit.models.SkitchDomArrowImpl;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomDocumentImpl;
import com.evernote.skitchkit.models.SkitchDomEllipseImpl;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomLineImpl;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.SkitchDomRectangleImpl;
import com.evernote.skitchkit.models.SkitchDomStampImpl;
import com.evernote.skitchkit.models.SkitchDomText;
import com.evernote.skitchkit.models.SkitchDomText.TextStyle;
import com.evernote.skitchkit.models.SkitchMultiPageDomDocumentImpl;
import com.evernote.skitchkit.models.SkitchMultipageDomDocument;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkitchDomDocumentParser {
	
	public SkitchDomDocument parse(Reader reader) {
		
		SkitchDomDocument document = new SkitchDomDocumentImpl();
		// The Gson instance is built on each call with the same node and shape adapters as the
		// multi-page path, which additionally registers a handler for the SkitchDomDocument type.
		Gson gson = new GsonBuilder()
			.registerTypeAdapter(SkitchDomNode.class, new SkitchDomNodeAdapter())
			.registerTypeAdapter(SkitchDomArrowImpl.class, new SkitchDomArrowParser())
			.registerTypeAdapter(SkitchDomRectangleImpl.class, new SkitchDomRectangleParser())
			.registerTypeAdapter(SkitchDomEllipseImpl.class, new SkitchDomEllipseParser())
			.registerTypeAdapter(SkitchDomLineImpl.class, new SkitchDomLineParser())
			.create();
		
		// fromJson returns a new object, so the document created above only supplies its runtime
		// class as the target type.
		document = gson.fromJson(reader, document.getClass());
		parseMergeLabels(document);
		

		return document;
	}
	
	public SkitchMultipageDomDocument parserMutlipageDocument(Reader reader) {
		
		SkitchMultipageDomDocument document = new SkitchMultiPageDomDocumentImpl();
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(SkitchDomNode.class, new SkitchDomNodeAdapter())
				.registerTypeAdapter(SkitchDomArrowImpl.class, new SkitchDomArrowParser())
				.registerTypeAdapter(SkitchDomRectangleImpl.class, new SkitchDomRectangleParser())
				.registerTypeAdapter(SkitchDomEllipseImpl.class, new SkitchDomEllipseParser())
				.registerTypeAdapter(SkitchDomLineImpl.class, new SkitchDomLineParser())
				.registerTypeAdapter(SkitchDomDocument.class, new SktichDomDocumentInstanceCreator())
				.create();
		
		document = gson.fromJson(reader, document.getClass());
		
		// Each child is cast to SkitchDomDocument, so a child of any other kind would throw
		// ClassCastException here.
		for(SkitchDomNode child : document.getChildren()) {
			parseMergeLabels((SkitchDomDocument) child);
		}
		
		((SkitchMultiPageDomDocumentImpl) document).indexChildren();
		
		return document;
	}
	
	/**
	 * Only the document's text layer is searched, so a label and its stamp must share that layer.
	 * A document without a text layer is left unchanged.
	 */
	public void parseMergeLabels(SkitchDomDocument document) {
		SkitchDomLayer textLayer = document.getTextLayer();
		if(textLayer == null) {
			return;
		}
		
		CopyOnWriteArrayList<SkitchDomNode> layerChildren = textLayer.getChildren();
		// Removing a label during the loop is allowed because a CopyOnWriteArrayList iterator
		// walks a snapshot. The loop still visits every original node, while indexOf, get and
		// remove act on the live list.
		for(SkitchDomNode currentNode : layerChildren){
			if(currentNode instanceof SkitchDomText) {
				SkitchDomText asText = (SkitchDomText) currentNode;
				if(asText.getTextStyle() != null) {
					if(asText.getTextStyle() == TextStyle.LABEL_TEXT) {
						String target = asText.getLabelParent();
						// Finds the stamp by guid: a throwaway stamp carrying only the target guid
						// is used as the key for indexOf, which relies on node equality by guid.
						// If no stamp matches, indexOf returns -1 and the label is left as it is.
						SkitchDomNode canidate = new SkitchDomStampImpl();
						canidate.setGuid(target);
						int index = layerChildren.indexOf(canidate);
						if(index < 0) {
							continue;
						}
						// The cast assumes the node found by guid implements ContainsSkitchText.
						// Its text is replaced by the label's text.
						ContainsSkitchText targetStamp = (ContainsSkitchText) layerChildren.get(index);
						targetStamp.setText(asText.getText());
						// The label node leaves the layer once its text lives on the stamp, so it
						// is not kept as a separate node.
						layerChildren.remove(asText);
					} 
					
				}
			}
		}
	}
}
