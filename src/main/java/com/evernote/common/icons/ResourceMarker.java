/*
 * Declares an empty final class with no fields or methods.
 */
package com.evernote.common.icons;

public final class ResourceMarker {

}
