package com.evernote.provider;

import java.io.File;
import java.io.FileFilter;

/**
 * {@link FileFilter} accepting files of type .dat and .recodata.
 */
final class DatFileFilter implements FileFilter {
	@Override
	public final boolean accept(final File file) {
		if (file != null) {
			final String filename = file.getName();
			// Returns false for null; otherwise matches by name suffix only, and is
			// case-sensitive.
			return (filename.endsWith(".dat") || filename.endsWith(".recodata")); 
		} else {
			return false;
		}
	}
}
