package com.evernote.skitchkit.container;

import java.io.File;

/**
 * Where the contents of a container are extracted to
 */
public interface ExtractTarget {

    /**
     * File to extract the document chunk into
     */
    File getImageFile();


    /**
     * Directory to extract resources into
     */
    File getResourceDir();
}
