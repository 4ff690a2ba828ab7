package com.evernote.util;

public enum FeatureType {

    VIDEO_CAPTURE, // is video capture available?
    PIN_LOCK, // is pin data protection available?
    MAPS, // is geographical map support available?
    CAMERA, // is device camera support available?
    SKITCH, // is image annotation available?
    SPEECH_TO_TEXT, // is speech to text available on the current device?
    MULTISHOT_CAMERA, // is evernote multishot available on the current device?
    /**
     * Needs multishot support plus a back camera.
     */
    PAGE_CAMERA,
    /**
     * Offered only on development or continuous integration builds.
     */
    TYPE_AHEAD_SEARCH

}
