/*
 * Provider choice for MapApiDetector; ANY accepts Google or Amazon.
 */
package com.evernote.util;

public enum MapProvider {
	ANY,
	GOOGLE,
	AMAZON;
}
