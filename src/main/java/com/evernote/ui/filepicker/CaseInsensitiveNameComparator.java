package com.evernote.ui.filepicker;

import com.evernote.util.ObjectPairMatcher;

/**
 * Orders entries by their names, ignoring case.
 */
final class CaseInsensitiveNameComparator implements ObjectPairMatcher
{
	@Override
	public final boolean matches(Object object1, Object object2)
	{
		String left = CaseInsensitiveNameComparator.asString(object1);
		String right = CaseInsensitiveNameComparator.asString(object2);
		
		// Acts as a less-than test for the sorted list: true when the left name sorts before the
		// right once lowercased, so "Apple" precedes "banana".
		return left.toLowerCase().compareTo(right.toLowerCase()) < 0;
	}

	/**
	 * Return the object as a string cast
	 * @param object
	 * @return
	 */
	private static String asString( Object object )
	{
		return object.toString();
	}

}
