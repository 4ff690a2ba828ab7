package com.evernote.client.search;

import java.nio.CharBuffer;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.XMLFilterImpl;

import com.evernote.recognition.Highlight;
import com.evernote.recognition.RecoIndexInfo;

class RecoXmlHandler extends XMLFilterImpl {
	protected RecoIndexInfo recoInfo = new RecoIndexInfo();
	
	private boolean inText = false;
	private Highlight currentRegion;
	private int textWidth = 0;

	@Override
	public void startElement(String uri, String local, String qName, Attributes attributes) {
	    
		if ("item".equals(qName)) {
			try {
				int left = Integer.parseInt(attributes.getValue("x"));
				int top = Integer.parseInt(attributes.getValue("y"));
				int width = Integer.parseInt(attributes.getValue("w"));
				int height = Integer.parseInt(attributes.getValue("h"));
				
				// Replaced only on a well-formed item; if parsing fails the previous item's region
				// stays current.
				this.currentRegion = new Highlight(left, top, width, height);
				
			} 
			catch (Exception ex) {
				// just don't set the currentRegion. Better to return null than to crash.
			}
		}
		else if ("t".equals(qName)) {
			this.inText = true;
			// Unlike the item attributes, a missing or non-numeric w here throws and ends the
			// parse.
			this.textWidth = Integer.parseInt(attributes.getValue("w"));
		}
		else if ("recoIndex".equals(qName)) {
			this.recoInfo.setDocType(attributes.getValue("docType"));
			this.recoInfo.setEngineVersion(attributes.getValue("engineVersion"));
			this.recoInfo.setObjType(attributes.getValue("objType"));
			this.recoInfo.setLang(attributes.getValue("lang"));
			this.recoInfo.setObjId(attributes.getValue("objID"));
		}
	}
	
	@Override
	public void endElement(String uri, String local, String qName) {
		// Any closing tag ends text mode, so text after a nested element inside t is not emitted.
		this.inText = false;
		this.textWidth = 0;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		if (this.inText) {
			// SAX may split one text node into several calls, so emitText can see fragments of a
			// single element.
			this.emitText(CharBuffer.wrap(ch, start, length), this.currentRegion, this.textWidth);
		}
	}
	
	/**
	 * Callback that is generated on each fragment of text inside a text element.
	 * 
	 * @param text The snippet of text
	 * @param region The region of the enclosing item
	 * @param width The width attribute of the enclosing text element
	 */
	public void emitText(CharSequence text, Highlight region, int width) {
	}
}
