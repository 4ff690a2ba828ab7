package com.evernote.ui.filepicker;

import com.evernote.util.ObjectPairMatcher;

/**
 * Root directory "/" of the file system; it has no parent.
 */
public final class FilePickerRoot extends FilePickerDirectory
{

	public FilePickerRoot(ObjectPairMatcher comparator)
	{
		// The parent is null, so getPath returns "/" and the navigator cannot go above it.
		super(null, "/", comparator);
	}

}
