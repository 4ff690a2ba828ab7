package com.evernote.client.search;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.a.a.m;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import com.evernote.recognition.Highlight;
import com.evernote.logging.LoggerFactory;

public class TextSearch {
	private static final m log = LoggerFactory.getLogger(TextSearch.class); 
	
    static final String systemLanguage = Locale.getDefault().getLanguage();
    private static final Character.UnicodeBlock[] cjkBlocks = {
        Character.UnicodeBlock.CJK_COMPATIBILITY,
        Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS,
        Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT,
        Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT,
        Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
        Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
        Character.UnicodeBlock.KATAKANA,
        Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS,
        Character.UnicodeBlock.HIRAGANA
    };

    // This method takes an array of String objects that represent the raw
    // search terms, quotes any characters that are significant to the regex
    // engine, then creates a new Pattern object meant to be used to match
    // entire strings that start with one of the non-CJK terms.
    private static Pattern buildLatinPattern(String[] searchTerms) {
        StringBuilder ftsReWord = new StringBuilder();
        boolean first = true;
        for (String term : searchTerms) {
            //strip out surrounding quotes
            String trimmedTerm = stripQuotes(term);
            // An empty or all-whitespace term (or a bare quote pair) is skipped.
            if (trimmedTerm.length() == 0) {
                continue;
            }
            Character.UnicodeBlock block = Character.UnicodeBlock.of(trimmedTerm.charAt(0));
            if (!isCjkBlock(block)) {
            	if (!first) {
                    ftsReWord.append("|");
                }
                // Quote each term to match the start of words,
                // and .* to match the ends of words
                ftsReWord.append(Pattern.quote(trimmedTerm)).append(".*");
                first = false;
            }
        }
        // Null when every term is CJK; matchLatinRegions then skips the Latin pass.
        return (ftsReWord.length() == 0) ? null :
                Pattern.compile(ftsReWord.toString(), Pattern.CASE_INSENSITIVE);
    }

    private static String[] selectCjkTerms(String[] searchTerms) {
        List<String> cjkTerms = new ArrayList<String>();
        for (String term : searchTerms) {
            // Don't do much--just strip the quotes
            String trimmedTerm = stripQuotes(term);
            if (trimmedTerm.length() == 0) {
                continue;
            }
            Character.UnicodeBlock block = Character.UnicodeBlock.of(trimmedTerm.charAt(0));
            if (isCjkBlock(block)) {
                cjkTerms.add(trimmedTerm);
            }
        }
        return cjkTerms.toArray(new String[cjkTerms.size()]);
    }

    private static String stripQuotes(String unstrippedTerm) {
        String trimmedTerm = unstrippedTerm.trim();
        // The length check stops a lone '"' from being stripped to nothing.
        if (trimmedTerm.startsWith("\"") && trimmedTerm.endsWith("\"") && trimmedTerm.length() > 1) {
            trimmedTerm = trimmedTerm.substring(1, trimmedTerm.length() - 1);
        }
        return trimmedTerm.trim();
    }

    // Iterate over all of the TextRegion objects from a given note and
    // concatenates their text values into a StringBuilder. It then matches all
    // terms in cjkSearchTerms against this StringBuilder using indexOf. For
    // each term, and for each position that that term of length l is found at
    // index i, it checks to see if
    //     l + i > textRegion.location(); AND
    //     i <= textRegion.location() + textRegion.length()
    // in which case it adds that TextRegion to matchedRegions.
    private static Collection<Highlight> findCjkMatches(byte[] recoBytes, String[] cjkSearchTerms) {
    	Set<Highlight> matchedRegions = new HashSet<Highlight>();
        if (cjkSearchTerms == null || cjkSearchTerms.length == 0) {
            return matchedRegions;
        }

        List<TextRegion> textRegions = extractRegions(recoBytes);
        StringBuilder fullText = new StringBuilder();
        for (TextRegion textRegion : textRegions) {
            fullText.append(textRegion.text);
        }
        // searchPosition is not reset between terms, so each term's search starts where the
        // previous term's search ended, at -1 (clamped to 0 by indexOf) after a term runs out.
        int searchPosition = 0, termLength, boundaryPosition, termOffset;
        for (String term : cjkSearchTerms) {
            searchPosition = fullText.indexOf(term, searchPosition);
            while (searchPosition >= 0) {
                termLength = term.length();
                boundaryPosition = 0;
                for (TextRegion textRegion : textRegions) {
                    int textLength = textRegion.text.length();
                    // large if clause to make sure the term's overlaps with this textRegion
                    if (searchPosition <= (boundaryPosition + textLength) &&
                            (searchPosition + termLength) > boundaryPosition) {
                        matchedRegions.add(textRegion.region);
                    }
                    boundaryPosition += textLength;
                    // Stops once the regions passed lie beyond the match end.
                    if (boundaryPosition > searchPosition + termLength) {
                        break;
                    }
                }
                // Advances past the whole match, so overlapping occurrences such as "aa" in "aaa"
                // count once.
                searchPosition = fullText.indexOf(term, searchPosition + termLength);
            }
        }
        return matchedRegions;
    }

    /**
     * This iterates the text in the reco document and returns a list
     * of {@link TextRegion} objects associated with the given text and their location
     * within the underlying hierarchy. Regions that were already seen are skipped.
     *
     * @param recoBytes Reco keywords-xml document
     * @return List of TextRegion objects in the order they appeared within text
     */
    private static List<TextRegion> extractRegions(byte[] recoBytes){
    	final Set<Highlight> seenLoc = new HashSet<Highlight>();
    	final List<TextRegion> textRegions = new ArrayList<TextRegion>();
    	
    	try {
    		parseBytes(recoBytes, new RegionCollector(seenLoc, textRegions));
    	} catch (final Exception e) {}
    	
    	return textRegions;
    }
    
    private static Collection<Highlight> matchLatinRegions(byte[] recoBytes, final Pattern latinSearchPattern, final int documentOffset) {
    	final Set<Highlight> matchedLatinRegions = new HashSet<Highlight>();
    	
    	if (latinSearchPattern != null) {
			try{
				// The minimum width is always 0 here; documentOffset is ignored.
				parseBytes(recoBytes, new LocaleMatchCollector(0, latinSearchPattern, matchedLatinRegions));
			} catch (Exception e) {}
    	}
		return matchedLatinRegions;
    }

    /**
     * Returns the regions of the reco document whose text matches any of the
     * search terms. Non-CJK terms match the start of a region's text, CJK terms
     * match anywhere in the text.
     *
     * @param keywordsBytes The RECO bytes representing the note's content
     * @param searchTerms The raw search terms
     * @return The matching regions
     */
    public static Collection<Highlight> getMatchingRegion(byte[] keywordsBytes, String[] searchTerms) {
    	final Pattern latinPattern = buildLatinPattern(searchTerms);
        log.d("getMatchingRegion()::latinSearchPattern="+String.valueOf(latinPattern));
        Collection<Highlight> matchedLatinRegions = matchLatinRegions(keywordsBytes, latinPattern, 0);
        
        final String[] cjkTerms = selectCjkTerms(searchTerms);
        Collection<Highlight> matchedCjkRegions = findCjkMatches(keywordsBytes, cjkTerms);
        
        // Passes the CJK terms only; every CJK term matched by substring is also checked again in
        // the concatenated text above.
        Collection<Highlight> matchedSubstringRegions = matchKeywordRegions(keywordsBytes, cjkTerms);
        
        // Results are a set, so a region found by several passes appears once and order is lost.
        return union(matchedLatinRegions, matchedCjkRegions, matchedSubstringRegions);
    }

    private static Set<Highlight> matchKeywordRegions(byte[] recoBytes, final String[] terms) {
    	final Set<Highlight> matchedRegions = new HashSet<Highlight>();
		
    	try {
    		parseBytes(recoBytes, new KeywordCollector(terms, matchedRegions));
    	} catch (Exception e) {}
    	
    	return matchedRegions;
	}

    
	private static boolean isCjkBlock(Character.UnicodeBlock unicodeBlock) {
        boolean isCjk = false;
        for (Character.UnicodeBlock block : cjkBlocks) {
            if (block.equals(unicodeBlock)) {
                isCjk = true;
                break;
            }
        }
        return isCjk;
    }

    private static <T> Collection<T> union(final Collection<T> ... inputs) {
    	final Set<T> ret = new HashSet<T>();
    	
    	for (Collection<T> col : inputs) {
    		for (T e : col) {
    			if (!ret.contains(e)) {
    				ret.add(e);
    			}
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * Extracts text from a reco document. The text of each new region is
     * appended followed by a single space; other text found again within the
     * same region that was not seen before is appended at the end.
     * 
     * @param reader The XML as a reader.
     * 
     * @return StringBuilder containing the extracted text, or an empty one if
     *         parsing fails
     */
    public static final StringBuilder extractText(Reader reader) {
    	final StringBuilder text = new StringBuilder();
    	final HashSet<String> seenText = new HashSet<String>();
    	final HashSet<String> dupeText = new HashSet<String>();
    	
		try{
			RecoXmlHandler handler = new DistinctTextCollector(text, seenText, dupeText);
			parseText(reader, handler);
			
			for (String dupe : dupeText) {
			    text.append(dupe).append(' ');
			}
		} catch (Exception e) {
			return new StringBuilder("");
		}
		
		
		return text;
	}

    /**
     * strips out things like umlauts and accents from characters. translates 
     * them into the non-accented versions
     * @param accents the text to fold, may be null
     * @return the folded text, or null for null input
     */
	public static String foldAccents(String accents) {
		// null safe
		if (accents == null) return null;

		final char[] ascii = new char[accents.length()];
		final char[] accent = accents.toCharArray();

		// make sure we have enough space to buffer.
		int minLength = ascii.length * 2;
		char[] tmp = ascii;
		int newLength = tmp.length;
		while (newLength < minLength) {
			// A zero-length input leaves newLength 0 and this loop not entered since 0 < 0 is
			// false.
			newLength *= 2;
		}
		if (newLength != tmp.length)
			tmp = new char[newLength];

		// -- remove accents. This is optimised for latin.
		int j = 0;
		for (int i = 0, n = ascii.length; i < n; ++i) {
			char c = accent[i];

			switch (c) {

			case 192: // À
			case 193: // Á
			case 194: // Â
			case 195: // Ã
			case 196: // Ä
			case 197:
				// Å
				tmp[j++] = 'A';
				continue;
			case 198: // Æ
				tmp[j++] = 'A';
				tmp[j++] = 'E';
				continue;
			case 199: // Ç
				tmp[j++] = 'C';
				continue;
			case 200: // È
			case 201: // É
			case 202: // Ê
			case 203:
				// Ë
				tmp[j++] = 'E';
				continue;
			case 204: // Ì
			case 205: // Í
			case 206: // Î
			case 207:
				// Ï
				tmp[j++] = 'I';
				continue;
			case 208:
				// Ð
				tmp[j++] = 'D';
				continue;
			case 209: // Ñ
				tmp[j++] = 'N';
				continue;
			case 210: // Ò
			case 211: // Ó
			case 212: // Ô
			case 213: // Õ
			case 214: // Ö
			case 216:
				// Ø
				tmp[j++] = 'O';
				continue;
			case 338: // Œ
				tmp[j++] = 'O';
				tmp[j++] = 'E';
				continue;
			case 217: // Ù
			case 218: // Ú
			case 219: // Û
			case 220:
				// Ü
				tmp[j++] = 'U';
				continue;
			case 221: // Ý
			case 376:
				// Ÿ
				tmp[j++] = 'Y';
				continue;
			case 222:
				// Þ
				tmp[j++] = 'T';
				tmp[j++] = 'H';
				continue;
			case 223:
				// ß
				tmp[j++] = 's';
				tmp[j++] = 's';
				continue;
			case 224: // à
			case 225: // á
			case 226: // â
			case 227: // ã
			case 228: // ä
			case 229:
				// å
				tmp[j++] = 'a';
				continue;
			case 230:
				// æ
				tmp[j++] = 'a';
				tmp[j++] = 'e';
				continue;
			case 231:
				// ç
				tmp[j++] = 'c';
				continue;
			case 232: // è
			case 233: // é
			case 234: // ê
			case 235:
				// ë
				tmp[j++] = 'e';
				continue;
			case 236: // ì
			case 237: // í
			case 238: // î
			case 239:
				// ï
				tmp[j++] = 'i';
				continue;
			case 240:
				// ð
				tmp[j++] = 'd';
				continue;
			case 241:
				// ñ
				tmp[j++] = 'n';
				continue;
			case 242: // ò
			case 243: // ó
			case 244: // ô
			case 245: // õ
			case 246: // ö
			case 248:
				// ø
				tmp[j++] = 'o';
				continue;
			case 339: // œ
				tmp[j++] = 'o';
				tmp[j++] = 'e';
				continue;
			case 249: // ù
			case 250: // ú
			case 251: // û
			case 252:
				// ü
				tmp[j++] = 'u';
				continue;
			case 253: // ý
			case 255:
				// ÿ
				tmp[j++] = 'y';
				continue;
			case 254:
				// þ
				tmp[j++] = 't';
				tmp[j++] = 'h';
				continue;
			}

			// Characters outside the table, including all non-Latin ones, pass through unchanged.
			tmp[j++] = c;
		}

		return new String(tmp, 0, j);
	}

	private static void parseText(Reader text, RecoXmlHandler handler) throws IOException, SAXException {
		XMLReader parser;
		try {
			// Needs the xmlpull SAX2 driver on the classpath; absence is logged and rethrown.
			parser = XMLReaderFactory.createXMLReader("org.xmlpull.v1.sax2.Driver");
		} catch (SAXException e) {
			log.c("Failed to initialize SAX parser", e);
			throw e;
		}
		
		// set up a resolver if needed. This will allow us
        // to point a local copy of a DTD.
        handler.setEntityResolver(new DtdResolver());

        // wrap the parser we've just created in the handler
        handler.setParent(parser);

        // parse until boredom sets in
        handler.parse(new InputSource(text));
	}

	private static void parseBytes(byte[] recoBytes, RecoXmlHandler handler) throws IOException, SAXException {
		XMLReader parser;
        try {
            parser = XMLReaderFactory.createXMLReader("org.xmlpull.v1.sax2.Driver");
        } catch (SAXException e) {
            log.c("Failed to initialize SAX parser", e);
            throw e;
        }

        // set up a resolver if needed. This will allow us
        // to point a local copy of a DTD.
        handler.setEntityResolver(new DtdResolver());

        // wrap the parser we've just created in the handler
        handler.setParent(parser);
        
        InputStream inStream = new ByteArrayInputStream(recoBytes);
        handler.parse(new InputSource(inStream));
	}
}
