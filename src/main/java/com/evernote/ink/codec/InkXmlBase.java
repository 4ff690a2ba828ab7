/*
 * Keeps one XML document as a String and edits it by plain text search, not by parsing. An element
 * is found by following a path of tag names in document order, its character range is packed into
 * a long, and replaceElement reads or swaps that slice. The document has an RMP root, and rootTag
 * names the one child section that getDocument returns and that mergeFragment replaces when the
 * fragment has no RMP root. decodeData is separate static code that turns ix#0 or RE01 text back
 * into characters by undoing a 32-character block permutation.
 */
package com.evernote.ink.codec;

/**
 * 
 * This calss provides simple XML-document manipulation.
 * 
 */
public class InkXmlBase {

	/* Decoding tables for data shuffling */
	private static final byte[] shuffleOrder = { 10, 2, 29, 17, 0, 20, 7, 22, 3, 8, 16, 23, 11, 31, 12, 15, 21, 1, 30, 6, 28, 13, 24, 4, 19, 5, 26, 18, 27, 9, 25, 14 };

	private static final char[] xmlEscapes = {
		(char)0x20, (char)0x22, (char)0x3C, (char)0x3E, (char)0x3D, (char)0x26
	};
	
	private static final char[] altEscapes = {
		(char)0x7C, (char)0x27, (char)0x21, (char)0x2C, (char)0x23, (char)0x60
	};	
	
	/* Alphabet and lookup tables for the text coding */
	protected static final byte[] encodeAlphabet = {
		(byte) '9', (byte) '8', (byte) '7', (byte) '6', (byte) '5', (byte) '4',
		(byte) '3', (byte) '2', (byte) '1', (byte) '0', 
		(byte) 'Z', (byte) 'Y', (byte) 'X', (byte) 'W', (byte) 'V', (byte) 'U', 
		(byte) 'T', (byte) 'S',	(byte) 'R', (byte) 'Q', (byte) 'P', (byte) 'O',	
		(byte) 'N', (byte) 'M', (byte) 'L', (byte) 'K', (byte) 'J', (byte) 'I', 
		(byte) 'H', (byte) 'G', (byte) 'F', (byte) 'E', (byte) 'D', (byte) 'C',
		(byte) 'B',	(byte) 'A', (byte) '-', (byte) 'a', (byte) 'b', (byte) 'c', 
		(byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', 
		(byte) 'j', (byte) 'k',	(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', 
		(byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', 
		(byte) 'v', (byte) 'w', (byte) 'x',	(byte) 'y', (byte) 'z', (byte) '(', 
		(byte) ')', (byte) '[', (byte) ']', (byte) '{', (byte) '}', (byte) '*', 
		(byte) '+',	(byte) '^', (byte) '~' 
	};

	protected static final byte[] decodeTable = {
		0, 0, 0, 0, 0, 0, 0, 0, 63, 64, 69, 70, 0, 36, 0, 0, 9, 8, 7, 6, 5, 4,
		3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 35, 34, 33, 32, 31, 30, 29, 28, 27, 
		26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10,
		65, 0, 66, 71, 0, 0, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48,
		49, 50,	51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 67, 0, 68, 72,
		0
	};

	protected static final byte[]encodeTable = {
		63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 
		63, 63,	63, 63, 63, 63, 63,	63, 63, 63,	63, 63,	63,	63,	63,	124,
		63, 39,	63,	36,	37,	38,	63,	40,	41,	42,	43,	63,	45,	46,	47,	48,
		49,	50,	51,	52,	53,	54,	55,	56,	57,	58,	59,	33,	35,	44,	63, 64,
		65,	66,	67,	68,	69,	70,	71,	72,	73,	74,	75,	76,	77,	78,	79, 80,
		81,	82,	83,	84,	85,	86,	87,	88,	89,	90,	91,	92,	93,	94,	95, 63,
		97,	98,	99,	100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
		113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 63, 125, 126, 63
	};
	
	/**
	 * Indexed by input char; an entry of 0 marks a char that decodeData drops without counting it.
	 */
	protected static final byte[] decodeTableWide = {
		0,  0,   0,  0,  0,  0,  0,  0,
		0,  0,   0,  0,  0,  0,  0,  0,
		0,  0,   0,  0,  0,  0,  0,  0,
		0,  0,   0,  0,  0,  0,  0,  0,
		0,  60,  0,  61, 36, 37, 38, 34,
		40, 41,  42, 43, 62, 45, 46, 47,
		48, 49,  50, 51, 52, 53, 54, 55,
		56, 57,  58, 59, 0,  0,  0,  63,
		64, 65,  66, 67, 68, 69, 70, 71,
		72, 73,  74, 75, 76, 77, 78, 79,
		80, 81,  82, 83, 84, 85, 86, 87,
		88, 89,  90, 91, 92, 93, 94, 95,
		96, 97,  98, 99, 100,101,102,103,
		104,105,106,107,108,109,110,111,
		112,113,114,115,116,117,118,119,
		120,121,122,123,32, 125,126, 0
	};	
	
	/**
	 * Every edit builds a new String and assigns it here, so offsets from an earlier search no
	 * longer hold after any replacement.
	 */
	protected String document = null;	
	/**
	 * With a value other than RMP, getDocument and mergeFragment act on the first element whose
	 * start tag begins with this name after the RMP start tag.
	 */
	protected String rootTag = "RMP";	
	
	/**
	 * The starting document already has an RMP root, which mergeFragment relies on: without an
	 * </RMP> a fragment whose element is missing is dropped.
	 */
	public InkXmlBase() {
		// create empty document
		document =		"<?xml version=\"1.0\"?>" +
				tagWithAttribute("RMP", "ver", "1.01") +
			
				startTag("Sender_info") + 
				startTag("Id") + 
				endTag("Id") + 
				startTag("Ver") + 
				endTag("Ver") + 
				endTag("Sender_info") + 
				
				endTag("RMP");
		rootTag = "RMP";
	}
		
	/**
	 * For a rootTag other than RMP only that child element is returned, tags included; null comes
	 * back when the path is not found.
	 */
	public final String getDocument() {		
		// A copy of the whole RMP element from the root tag through its end tag is returned. The
		// document itself is left unchanged.
		return replaceElement("RMP".equals(rootTag) ? new String[]{"RMP"} : new String[]{"RMP", rootTag}, null, 1);
	}
	
	
	/** Loads a whole document (or a fragment of one) into this one. */
	public final boolean load(String xml) {
		return mergeFragment(xml);
	}

	/**
	 * The fragment's RMP element, or else its rootTag element, tags included, replaces the same
	 * element in the document. For example with rootTag Pen, "<Pen>x</Pen>" replaces the
	 * document's first Pen element after <RMP. Returns false only for null or for a fragment
	 * lacking the needed start tag, end tag or closing '>'.
	 */
	public boolean mergeFragment(String fragment) {
		
		if (null != fragment) {
			
			int begin, end;
			String [] tree;
			
			if (fragment.contains(startTagOpen("RMP"))) {												
				
				// replace RMP section 
					
				begin = fragment.indexOf(startTagOpen("RMP"));				
				if (begin < 0) { return false; }	// no RMP tag found (<?)					
				end = fragment.indexOf(endTag("RMP"));
				if (end < 0) { return false; }	// no RMP tag found (</?)				
				// end is moved to the closing '>' of the end tag, and the increment after this
				// branch makes it exclusive.
				end = fragment.indexOf(">", end); if (end < 0) { return false; };
				tree = new String[] { "RMP" };								
			}
			else {
				// if there are no RMP at top-level, replace fragment section in document 
				begin = fragment.indexOf(startTagOpen(rootTag));				
				if (begin < 0) { return false; }
				end = fragment.indexOf(endTag(rootTag));
				if (end < 0) { return false; }				
				end = fragment.indexOf(">", end); if (end < 0) { return false; };
				tree = new String[] { "RMP", rootTag };	
			}

			end++;
			// prev keeps both tags, which is why replaceElement is called with include 1, so whole
			// elements are swapped.
			String prev = fragment.substring(begin, end);
			// The removed text is not used; only whether it is null matters.
			String old = replaceElement(tree, prev, 1);				

			// If the element is missing, the fragment is inserted just before </RMP>. If </RMP> is
			// missing too, the fragment is dropped and true is still returned.
			if (old == null) {
				
				// previous element was not found and didnt replaced, append new fragment before RMP-tag
				begin = document.indexOf(endTag("RMP")); 
				
				// An </RMP> at offset 0 is treated as missing as well.
				if (begin > 0) { 
					document = document.substring(0, begin) + prev + document.substring(begin, document.length()); 
				}
			}
		}
		else {
			return false;
		}
		
		return true;
	}	
	
	public static final String decodeData(String value) {
		
		StringBuilder sb = new StringBuilder(4096);
		
		if (null == value) { return sb.toString(); }
		
		// Trimming first lets a value with leading whitespace still match its four-char prefix.
		value = value.trim();
		int size = value.length(), length;
		
		// In this form every kept char is placed by the block permutation and there are no check
		// chars; reading starts after the four-char prefix.
		if (value.startsWith("ix#0")) {			
			
			// The buffer length is rounded up to a whole number of 32-char blocks. For example
			// size 40 gives 64, so that any permuted slot in the last block exists.
			length = ((size % 32 == 0) ? size : ((size / 32) + 1) * 32);
			sb.setLength(length);			
			
			int i = 0, ind;
			char c;
			
			// At most size - 4 chars are kept, so the block of the last kept char always lies
			// entirely inside the rounded-up length.
			for (int k = 4; k < size; k++) {
				c = value.charAt(k);
				// Characters above 128 are mapped to a space so that the index stays inside
				// decodeTableWide. A char of exactly 128 is not remapped, so the table must have
				// an entry at that index.
				if (c > 128) { c = ' '; }
				c = (char)decodeTableWide[c];
				if (c != 0) {
					// Each decoded char lands in a 32-char block at a permuted slot. For example
					// the 34th kept char (i = 33) goes to 32 + shuffleOrder[1] = 34.
					ind = (i & ~31) + shuffleOrder[i & 31];
					// i counts only kept chars, so dropped chars leave no gaps in the permutation.
					sb.setCharAt(ind, c); i++;
				}
			}
		}
		
		// This check is independent of the "ix#0" branch. A value matching neither prefix decodes
		// to an empty string.
		if (value.startsWith("RE01")) {
				
			
			// One 32-char block is gathered here and reused for the next; it is appended whole
			// only after its check char matches.
			char [] shuffle = new char[32];
			
			// ind is the running sum of the block's raw chars and qnt the number of data chars
			// taken into it.
			int ind = 0, qnt = 0;
			char c, d;
				
			for (int k = 4; k < size; k++) {
				
				c = value.charAt(k);
				if (c > 128) { c = ' '; }				
				d = (char)decodeTableWide[c];
				// Dropped chars count toward neither the block nor its checksum.
				if (d == 0) { continue; }				
				
				// After 32 data chars, the next kept char is a check char. It must equal
				// encodeAlphabet[sum of the block's raw chars & 0x3F], otherwise decoding stops
				// and only the blocks already checked are kept.
				if (qnt == 32) {									
					if (c != (char)encodeAlphabet[ind & 0x3F]) { break; }					
					sb.append(shuffle);					
					qnt = 0;
					ind = 0;
					continue;
				}

				// The sum uses the raw input char, not the decoded value, because the check char
				// is computed from the raw chars.
				ind += c;				
				shuffle[shuffleOrder[qnt & 31]] = d;				
				qnt++;
			}
		}		
		
		// The RE01 part is always a multiple of 32 chars long, since a trailing partial block, or
		// one lacking its check char, is never appended.
		return sb.toString();
	}
	
	static final String startTag(String tag) { return new String("<" + tag + ">"); }	
	static final String tagWithAttribute(String tag, String attr, String value) { return new String("<" + tag + " " + attr + "=\"" + value + "\">"); }	
	static final String endTag(String tag) { return new String("</" + tag +">"); }
	/**
	 * No closing '>' is added, so a start tag with attributes, such as the RMP root with its ver,
	 * still matches.
	 */
	static final String startTagOpen(String tag) { return new String("<" + tag); }   // opening tag with attributes		
	
	/**
	 * Follows the tag path and returns the packed range of the last element's content, or with
	 * include 1 of the whole element. For example, with "<Id>abc</Id>" at offset 40, include 0
	 * gives 44 to 47 and include 1 gives 40 to 52. Returns 0 for a null document, an empty path or
	 * any failed search.
	 */
	private long findElementRange(String[] tree, int include) {
    
		int start = 0, stop = 0;

		if (document == null || ((null == tree) || tree.length <= 0)) { return 0; }

		// follow on the elements tree till finish
		int k;
		long retVal;
		int base = -1;
		boolean notFound = false;

		for (k = 0; k < tree.length; k++) {
			// Each tag in the path is searched after the previous match, so the path must appear
			// in document order. Any tag with the same prefix also matches.
			base = document.indexOf(startTagOpen(tree[k]), base + 1);  // search elements
			if (base < 0) {
				notFound = true;
				break;
			}
		}

		// if all preceding nodes ware found, locate needed node
		if (!notFound) {
			// skip until start tag locations->start 
			start = document.indexOf(">", base) + 1; if (start <= 0) { return 0; }
			// skip locations->start until end tag
			stop = document.indexOf(endTag(tree[tree.length - 1]), start); if (stop <= 0) { return 0; }

			// include the enclosing tags
			if (include == 1) { stop = document.indexOf(">", stop) + 1; start = base; }
		}

		// A range starting at offset 0 is treated as not found.
		if ((start <= 0) || (stop <= 0)) { return 0; }
		
		retVal = start;
				
		// The start offset goes in the high 32 bits and the stop offset in the low 32 bits. For
		// example start 10 and stop 50 pack to (10L << 32) | 50. A return of 0 means the range was
		// not found.
		retVal = (retVal << 32) | (stop & 0xFFFFFFFF);
		return retVal;
	}

	
	/**
	 * Reads the slice for the path and, when newValue is not null, puts newValue in its place;
	 * returns the old slice, or null when not found, in which case the document is untouched.
	 */
	protected final String replaceElement(String[] tree, String newValue, int include) {

		String oldValue = null;

		long retVal = findElementRange(tree, include);
		// Any found range starts at 1 or later, so a found result is always positive.
		if (retVal > 0) {
			int start = (int)(retVal >> 32);
			// The cast keeps the low 32 bits, giving back the stop offset.
			int stop = (int)(retVal & 0xFFFFFFFF);
			
			oldValue = document.substring(start, stop);

			if (newValue != null) {
				document = document.substring(0, start) + newValue + document.substring(stop, document.length());
			}
		}

		return oldValue;
	}
    
	/**
	 * Writes the message as one line to standard error.
	 */
	protected static final void logError(String message) {
		System.err.println(message);		
	}
	
}
