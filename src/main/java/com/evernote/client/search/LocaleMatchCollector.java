/*
 * Adds the regions whose accent-folded text fully matches a pattern to the caller's set. It picks
 * a Locale once, from the parsed reco language, to lowercase text for documents that are not in
 * the system language.
 */
package com.evernote.client.search;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import com.evernote.recognition.Highlight;

final class LocaleMatchCollector extends RecoXmlHandler {
	final int minOffset;
	final Pattern pattern;
	final Set matchedRegions;
	
	Locale locale = null;
	boolean nonSystemLocale = false;

	LocaleMatchCollector(final int minOffset, final Pattern pattern, final Set matchedRegions) {
		super();
		this.minOffset = minOffset;
		this.pattern = pattern;
		this.matchedRegions = matchedRegions;
	}

	@Override public final void emitText(final CharSequence text, final Highlight loc, final int width) {
		// Fragments whose text width is below minOffset are ignored, and with minOffset 0 every
		// non-negative width passes.
		if (width >= this.minOffset) {
			// first get the language of this text. 
			if (this.locale == null) {
				// The locale is fixed on the first qualifying fragment from recoInfo, which the
				// recoIndex element fills. A match with the system language uses the default
				// locale, and anything else gets its own Locale and sets nonSystemLocale.
				if (TextSearch.systemLanguage.equals(this.recoInfo.getLanguage())) {
					this.locale = Locale.getDefault();
				} else {
					this.locale = new Locale(this.recoInfo.getLanguage());
					this.nonSystemLocale = true;
				}
			}
			
			String accentedText = TextSearch.foldAccents(text.toString());
			// The pattern must match the whole string, and the lowercased copy is tried only for a
			// non-system locale.
			String lowercasedText = TextSearch.foldAccents(text.toString().toLowerCase(this.locale));
			
			// try to match on the text
			if (this.pattern.matcher(accentedText).matches() || 
					(this.nonSystemLocale && this.pattern.matcher(lowercasedText).matches()))
			{
				this.matchedRegions.add(loc);
			}
		}
	}
}
