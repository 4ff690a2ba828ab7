/*
 * Checks content classes against what PublicInterfaceUtil supports, either failing with an
 * exception or returning a flag.
 */
package com.evernote.publicinterface.contentclass;

import com.evernote.publicinterface.licensing.PublicInterfaceUtil;

/** Checks on the content classes of notes that partner apps (Skitch, S Note) own. */
public final class ContentClassUtil {

    private ContentClassUtil() {
    }

    /** Throws IllegalArgumentException for a content class no partner app handles. */
    public static void checkContentClass(String contentClass) {
        if (!PublicInterfaceUtil.isSupportedClass(contentClass)) {
            throw new IllegalArgumentException("unsupported content class: " + contentClass);
        }
    }

    /** The app data of a note is fetched only for a content class a partner app handles. */
    public static boolean shouldFetchAppData(String contentClass) {
        // Same test as checkContentClass, but an unsupported class gives false instead of an
        // exception.
        return PublicInterfaceUtil.isSupportedClass(contentClass);
    }
}
