/*
 * Contract for reading a container at a Uri. isValid looks for a document or resource chunk,
 * extract writes those chunks out to an ExtractTarget, and getUri returns the source.
 */
package com.evernote.skitchkit.container;

import android.net.Uri;

import java.io.IOException;

/**
 * Reads a Skitch container from a Uri
 */
public interface ContainerReader {

    /**
     * Whether a skMf or skRf chunk was found - without one, this isn't a valid Skitch file
     */
    boolean isValid() throws IOException;


    /**
     * Extract document data from the container, writing
     * skRf resources and the skMf representation of the document
     */
    void extract(ExtractTarget extractTarget) throws IOException;


    Uri getUri();
}
