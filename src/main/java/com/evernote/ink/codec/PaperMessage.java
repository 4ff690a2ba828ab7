/*
 * Builds and reads a message holding address, subject and paper settings followed by an ink
 * element. The constructor wraps empty elements around a fresh InkDocument's text and merges them
 * under the RM_Message root. The paper getters fetch element text by tag path through
 * replaceElement with a null replacement. getInk wraps the Ink element in a new InkDocument.
 */
package com.evernote.ink.codec;

public final class PaperMessage extends InkXmlBase {
	
	public PaperMessage() {
		
		InkDocument ink = new InkDocument();
		String tree = startTag("RM_Message") + 		
			startTag("AddrFrom") + endTag("AddrFrom") + 
			startTag("AddrTo") + endTag("AddrTo") + 
			startTag("AddrCC") + endTag("AddrCC") + 
			startTag("Subj") + endTag("Subj") +
			startTag("Paper") + startTag("SizeHor") + endTag("SizeHor") + startTag("SizeVer") + endTag("SizeVer") +
			startTag("PaperCol") + endTag("PaperCol") + startTag("GridCol") + endTag("GridCol") + startTag("GridHor") + endTag("GridHor") + startTag("GridVer") + endTag("GridVer") +
			endTag("Paper") + ink.getDocument() + endTag("RM_Message");
		
		rootTag = "RM_Message";		
		this.mergeFragment(tree);		
	}
	
	public final String getPaperWidth()	{ return replaceElement(new String[] { "RM_Message", "Paper", "SizeHor" }, null, 0); }	
	public final String getPaperColor()	{ return replaceElement(new String[] { "RM_Message", "Paper", "PaperCol" }, null, 0); }	
	public final String getGridColor()		{ return replaceElement(new String[] { "RM_Message", "Paper", "GridCol" }, null, 0); }	
	public final String getGridHorizontal() { return replaceElement(new String[] { "RM_Message", "Paper", "GridHor" }, null, 0); }	
	public final String getGridVertical()	{ return replaceElement(new String[] { "RM_Message", "Paper", "GridVer" }, null, 0); }			

	public final InkDocument getInk() { return parseInk(); }
		
	/**
	 * Each call builds a new InkDocument, and returns null when replaceElement finds no Ink data;
	 * this call passes 1 as its last argument, unlike the getters' 0.
	 */
	private InkDocument parseInk() {		
		InkDocument ink = null;		
		String data = replaceElement(new String[] { "RM_Message", "Ink" }, null, 1);			
		if (data != null) { (ink = new InkDocument()).mergeFragment(data); }
		return ink;
	}	
}
