package com.evernote.skitchkit.views.fonts;

import com.c.c.ak;
import com.c.c.f.at;
import com.c.c.f.h.a_2;
import com.evernote.skitchkit.models.SkitchDomText.TextDirection;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages fonts used to render text.
 */
public final class FontManager extends at {
	/** The names of the candidate system font files.*/
	private List<String> fontNames = new FontFileList();

	/** The list of system font files. */
	private List<File> fontFiles;

	/**
	 * Class constructor.
	 */
	public FontManager() {
		// A failure to build the Helvetica fallback is only printed; the system fonts still load.
		try {
			BaseFont f = BaseFont.createFont(
					"Helvetica", "Cp1252", true);
			addFont(new Font(f));
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This must run before findFont, which loops over fontFiles and would fail on null.
		loadSystemFonts();
	}

	/**
	 * Adds all system fonts found in the hardcoded list to the
	 * list of registered fonts.
	 */
	private void loadSystemFonts() {
		fontFiles = listExistingFonts();
		// A file that cannot be turned into a font is skipped on purpose, so one bad file does not
		// stop the rest.
		for (File f : fontFiles) {
			try {
				BaseFont font = BaseFont.createFont(
						f.getAbsolutePath(), "Identity-H", true);
				addFont(new Font(font));
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Returns a list of all existing system fonts found in
	 * a hardcoded list of font names (FontFileList class).
	 *
	 * @return list of system font files, can be empty but not null.
	 */
	private List<File> listExistingFonts() {
		// Only files from the fixed name list that exist in this directory are kept, in the order
		// of that list.
		File root = new File("/system/fonts");
		List<File> existing = new LinkedList<File>();
		for (String name : fontNames) {
			File f = new File(root, name);
			if (f.exists()) {
				existing.add(f);
			}
		}
		return existing;
	}

	/**
	 * Finds a system font that is able to render the specified text.
	 *
	 * @param name the text the font must be able to render.
	 *
	 * @return a font able to render the text.
	 *
	 * @throws FontNotFoundException Thrown if font can't be found.
	 */
	public BaseFont findFont(final String name) throws FontNotFoundException {
		BaseFont ret = null;
		// Every font is opened again on each call; the last font in the list that gives a positive
		// width at size 14 wins, not the first.
		for (File f : fontFiles) {
			try {
				BaseFont font = BaseFont.createFont(f.getAbsolutePath(), "Identity-H", true);
				ret = font.getWidthPoint(name, 14.0f) > 0.0f ? font : ret;
			} catch (Exception e) {
				// not found
			}
		}
		// Throwing here lets the caller pick its own fallback font.
		if (ret == null) {
			throw new FontNotFoundException();
		}
		return ret;
	}

	/**
	 * Performs layout of the specified text,
	 * automatically reversing the text order for right-to-left
	 * languages if specified.
	 *
	 * @param text    The text to be laid out.
	 * @param reverse True if lines should be reversed, false otherwise.
	 *
	 * @return The laid out text chunks to be drawn.
	 */
	public ak layout(
			final String text,
			final boolean reverse) {
		final TextDirection td = TextDirection.getDirectionFromText(text);
		// The layout setting depends only on the direction found in the text.
		final a_2 uc = td == TextDirection.RIGHT_TO_LEFT
				? new a_2(3)
						: new a_2(2);
		ak rv = super.b(uc.a(text));
		// Chunks are reversed only when the text is right-to-left and the caller asks for it.
		if (td == TextDirection.RIGHT_TO_LEFT && reverse) {
			Collections.reverse(rv);
		}
		return rv;
	}
}
