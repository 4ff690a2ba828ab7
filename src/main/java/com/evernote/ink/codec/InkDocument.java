/*
 * Reads strokes from an ink markup string held in the inherited document field, using indexOf text
 * searches rather than a parser. Merging a fragment recounts St and Sa elements and clears two
 * caches. One cache remembers the last stroke index and its offset, so forward lookups resume
 * instead of rescanning. The other holds the last Sa section found by a stroke's label. The field
 * getters go through readField, while getStrokePoints decodes a stroke's X and Y streams into
 * packed ints.
 */
package com.evernote.ink.codec;

import java.util.Hashtable;

public final class InkDocument extends InkXmlBase {	
	
	/**
	 * Starts from an empty Ink root carrying the enc attribute; rootTag is assigned before the
	 * merge.
	 */
	public InkDocument() {

		String template = tagWithAttribute("Ink", "enc", "ITP4") + endTag("Ink");		
		rootTag = "Ink";
		
		this.mergeFragment(template);
		resetCache();		
	}

	@Override
	public final boolean mergeFragment(String fragment) {		

		// Counts and caches are refreshed only when the base merge reports success; cached offsets
		// would otherwise point into the old text.
		if (super.mergeFragment(fragment)) {
			strokeCount = countStrokes();
			inkCount = countSamples();
			resetCache();
			return true;
		}
		
		return false;
	}
	
	public final int countStrokes() {
		
		int num = 0;
		
		if (document == null) {
			return num;
		}
		
		int locate = 0;
		// Counting starts at the Ink opening tag, so St tags before it are ignored; a document
		// without Ink gives 0.
		locate = document.indexOf(startTagOpen("Ink"), 0);		
		if (locate < 0) {
			return num;
		}
		
		do {
			// Each search begins one past the previous hit, and a result of 0 ends the loop just
			// as -1 does.
			locate = document.indexOf(startTagOpen("St"), locate + 1);
			if (locate > 0) {
				num++;
			}			
		} while (locate > 0);
		
		return num;
	}
	
	/**
	 * Same scan as countStrokes, but counts Sa openings.
	 */
	private int countSamples() {
		
		int num = 0;
		
		if (document == null) {
			return num;
		}
		
		int locate = 0;
		locate = document.indexOf(startTagOpen("Ink"), 0);		
		if (locate < 0) { return num; }
		
		do {
			locate = document.indexOf(startTagOpen("Sa"), locate + 1);
			
			if (locate > 0) {
				num++;				
			}			
		} while (locate > 0);
		
		return num;
	}
		
	/**
	 * Returns the offset of the index-th St tag after Ink, or -1. A larger index than the
	 * remembered one resumes after the remembered offset, while a smaller or first lookup rescans
	 * from Ink. Example: with index 2 cached, asking for 4 sets num to 3, finds the next St
	 * (stroke 3), increments num to 4, finds the next St and stops there.
	 */
	private int findStrokeOffset(int index) {
		
		int num = 0;
		int locate = 0;
		
		if (lastPageIndex != index) {
			if (lastPageIndex < 0 || index < lastPageIndex) {				
				num = 0;
				locate = document.indexOf(startTagOpen("Ink"), 0);		
				
			} 
			else {				
				num = lastPageIndex + 1;
				locate = lastPageOffset + 1;				
			}
			
			while (locate >= 0) {				
				locate = document.indexOf(startTagOpen("St"), locate + 1);				
				if (index == num) { break; }				
				num++;						
			}
			
			// A miss is cached too, with offset -1.
			lastPageIndex = index;
			lastPageOffset = locate;
		}
		else {
			locate = lastPageOffset;			
		}
		
		return locate;
	}	
	
	/**
	 * Walks Sa elements in order, reading the first quoted value after the next "id" text, and
	 * returns the start of the Sa whose value equals label, else -1. Each new search resumes from
	 * that "id" position.
	 */
	private int findSampleOffset(String label) {		
		
		int locate = document.indexOf(startTagOpen("Ink"), 0);
		
		while (locate >= 0) {			
			int sample = document.indexOf(startTagOpen("Sa"), locate);
			if (sample < 0) { return -1; }
			
			locate = document.indexOf("id", sample); if (locate < 0) { return -1; };
			int quote = document.indexOf("\"", locate); if (quote < 0) { return -1; }
			int end = document.indexOf("\"", quote + 1); if (end < 0) { return -1; }
			if (label.equals(document.substring(quote + 1, end))) { return sample; }
		}
		
		return -1;
	}
	
	
	/**
	 * Text between the first A element after the stroke's St tag and its closing tag, or null if
	 * any piece is missing.
	 */
	private String readLabel(int index) {
		
		String label = null;		
		int locate = findStrokeOffset(index);
		
		if (locate < 0) { return label; }		
			
		locate = document.indexOf(startTagOpen("A"), locate); if (locate < 0) { return label; }
		locate = document.indexOf(">", locate); if (locate < 0) { return label; }
		int stop = document.indexOf(endTag("A"), locate); if (stop < 0) { return label; }
		
		label = document.substring(locate + 1, stop);				
		return label;		
	}
	
	
	/**
	 * Finds the stroke's Sa section in one of three ways: the cached index, a label equal to the
	 * cached key, or a search by label whose result becomes the new cache. The section runs from
	 * the Sa opening up to, but not including, its end tag. The text of the first tag element
	 * inside it is returned, or null.
	 */
	private String readField(int index, String tag) {
		
		String label = null;
		String data = null;
		
		if (cachedStrokeIndex == index) {			
			data = cachedSection;
		}		
		else {
			label = readLabel(index);
			if ((label != null) && label.equals(cachedKey)) {
				data = cachedSection;
				cachedStrokeIndex = index;
			}
			else {
				// not cached yet, try to read it from document
				int locate = (label != null) ? findSampleOffset(label) : -1, stop = 0;		

				if (locate >= 0) { 					
					
					stop = document.indexOf(endTag("Sa"), locate);
					
					if (stop < 0) { return data; }	// here data == null
					data = document.substring(locate, stop);
					
					// update cache
					cachedStrokeIndex = index;
					cachedKey = label;
					cachedSection = data;
				}
			}
		}
		
		if (data != null) {
			
			// label is reused as the result, so a missing section or tag yields null.
			label = null;
			int start = data.indexOf(startTagOpen(tag), 0);			
			
			if (start >= 0) {				
				int offset = data.indexOf(">", start);
				if (offset >= 0) {
					int stop = data.indexOf(endTag(tag), offset);
					if (stop >= 0) {
						label = data.substring(offset + 1, stop);
					}
				}
			}			
		}
		
		return label;
	}

	public final String getLabel(int index) {		
		return readField(index, "Tl");		
	}
	
	public final String getWidth(int index) {
		return readField(index, "Wd");		
	}
	
	public final String getColor(int index) {
		return readField(index, "Cl");		
	}
	
	public final String getTranslation(int index) {
		return readField(index, "Tr");		
	}
	
	public final String getType(int index) {
		return readField(index, "Tp");		
	}
	
	/**
	 * Returns null when no St tag exists for the index.
	 */
	public final int[] getStrokePoints(int index) {
		int pos = findStrokeOffset(index);
		return (pos >= 0) ? decodeStrokeXY(pos) : null;
	}

	
	/**
	 * Both streams must begin with '@'. An '@' followed by hex digits up to ':' sets an absolute
	 * value; any other character in 32..127 adds decodeTable[c - 32] minus '$' to the running
	 * value. Each point takes one X step and one Y step.
	 */
	private int[] decodeStrokeXY(int start) {
	
		int xs = -1, xe = -1; // start and end positions of coded range		
		int ys = -1, ye = -1;
		
		// Locate the X and Y ranges of the stroke
		xs = document.indexOf(startTagOpen("St"), start);
		// Y is searched from the same St position as X.
		ys = xs;
		if (xs >= 0) { xs = document.indexOf(startTagOpen("X"), xs); }
		if (xs >= 0) { xs = document.indexOf(">", xs); }
		
		int ss = (xs>=0) ? xs+1 : -1;
		
		if (xs >= 0) { xe = document.indexOf(endTag("X"), xs); } 
		if (xe < 0) { xe = -1; }
		
		if (ys >= 0) { ys = document.indexOf(startTagOpen("Y"), ys); }				
		if (ys >= 0) { ys = document.indexOf(">", ys); }
		
		int ds = (ys>=0) ? ys+1 : -1; 
		
		if (ys >= 0) { ye = document.indexOf(endTag("Y"), ys); }
		if (ye < 0) { ye = -1; }
	 		
		int length = xe - ss;	
		int[] xy = new int[length];
		
		// Any missing X or Y boundary means no points.
		if (ss < 0 || xe < 0 || ds < 0 || ye < 0) {
			return null; 
		}
		
		try {
			int ix = ss, iy = ds;
			int xPrev = 0, yPrev = 0;
			int num = 0;		

			if ((document.charAt(ss) != '@') || (document.charAt(ds) != '@')) {
				return null;
			}					
			
			while (ix < xe && iy < ye) {
				
				// '@' starts an absolute hex value ended by ':', other characters are table-coded deltas
				if (document.charAt(ix) == '@') {				
					ix++;
					int sep = document.indexOf(':', ix);			
					// Parsed as a long, then truncated to int; "@1A:" sets the value to 26.
					xPrev = Long.valueOf(document.substring(ix, sep), 16).intValue();						
					ix = sep + 1;
				}
				else {
					int sym = document.charAt(ix);						
					
					if ((sym < 32) || (sym > 127)) {
						break;
					}						
					
					xPrev += decodeTable[sym - 32] - '$';
					ix += 1;
				}
				
				if (document.charAt(iy) == '@') {								
					iy++;
					int sep = document.indexOf(':', iy);						
					yPrev = Long.valueOf(document.substring(iy, sep), 16).intValue();						
					iy = sep + 1;
				}
				else {
					int sym = document.charAt(iy);
					
					if ((sym < 32) || (sym > 127)) {							
						break;
					}

					yPrev += decodeTable[sym - 32] - '$';
					iy += 1;					
				}						
				
				// X keeps its low 16 bits and Y is shifted into the upper half: x 26 and y 3 give
				// 26 + 196608 = 196634.
				xy[num] = (xPrev & 0xFFFF) + (yPrev << 16);
				num++;					
			}
			
			// Leftover characters in either stream, from an out-of-range character or unequal step
			// counts, reject the stroke.
			if (ix < xe || iy < ye) {
				return null;				
			}

			// Trims the array to the points actually decoded.
			int[] buf = new int[num];
			
			System.arraycopy(xy, 0, buf, 0, num);
			xy = buf;
		}						
		catch (NumberFormatException e) {			
			logError("DecodeXYStroke err: " + e.getMessage());
			xy = null;
		}
		catch (StringIndexOutOfBoundsException e) {				
			logError("DecodeXYStroke: " + e.getMessage());
			xy = null;
		}
		
		return xy;
	}

	/**
	 * -1 matches no valid index, so the next lookups search the document again.
	 */
	private void resetCache() {
		cachedStrokeIndex = -1;
		cachedKey = null;
		cachedSection = null;
		
		lastPageIndex = -1;
		lastPageOffset = -1;
	}
	
	private int cachedStrokeIndex;
	private String cachedKey, cachedSection;
	private int lastPageIndex, lastPageOffset;
	private int strokeCount = 0, inkCount = 0;
	private Hashtable<String, String> attributeCache = new Hashtable<String, String>(); 

	private StringBuilder buffer = null;
}
