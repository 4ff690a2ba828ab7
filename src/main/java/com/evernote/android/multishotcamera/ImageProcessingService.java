package com.evernote.android.multishotcamera;

/** The image processing service the demo screen may bind to; it offers no calls yet. */
public class ImageProcessingService {
}
