/*
 * Column-name arrays with five entries each, in one shared slot order: title, display name, size
 * or duration, MIME type, and data. There is one array for note resources and one each for image,
 * audio and video media.
 */
package com.evernote.ui.helper;

/**
 * Column projections for note resources and for image, audio and video media.
 */
final class MediaProjections {
    /**
     * The resource projection reuses "filename" in the title, display name and data slots, so each
     * slot lines up with the media arrays below.
     */
    static final String[] fileProjection    = {
        "filename",
        "filename",
        "length",
        "mime",
        "filename"
    };
    static final String[] imageProjection = {
        "title",
        "_display_name",
        "_size",
        "mime_type",
        "_data"
    };
    static final String[] audioProjection = {
        "title",
        "_display_name",
        "duration",
        "mime_type",
        "_data"
    };
    static final String[] videoProjection = {
        "title",
        "_display_name",
        "duration",
        "mime_type",
        "_data"
    };
}
