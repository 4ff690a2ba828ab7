package com.evernote.enml;

import java.util.List;

/**
 * Used to lookup resource data for generating HTML from ENML
 */
public interface ResourceResolver {
    
    /**
     * Maps a resource hash to a URL at which the content can be loaded.
     *
     * @param hash  - The resource's hash.
     */
    String getResourceUrl(String hash);

    /**
     * Builds a resource URL from a server path and hash values.
     */
    String buildResourceUrl(String serverPath, List<String> hash);

    /**
     * Maps a resource hash to the dimensions of the binary data; may be null.
     *
     * @param hash  - The resource's hash.
     */
    Dimensions getResourceDimensions(String hash);

    /**
     * Maps a resource hash to a MIME type for the resource.
     *
     * @param hash - The resource's hash.
     */
    String getResourceMimeType(String hash);
}
