/*
 * Helpers both writers share: the serialised document bytes that fill the document chunk, and the
 * resource names that become resource chunks.
 */
package com.evernote.skitchkit.container;

import android.net.Uri;

import com.evernote.skitchkit.models.SkitchDomBitmap;
import com.evernote.skitchkit.models.SkitchDomDocument;
import com.evernote.skitchkit.models.SkitchDomLayer;
import com.evernote.skitchkit.models.SkitchDomNode;
import com.evernote.skitchkit.models.serialization.SkitchDocumentSerializer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class with some utilities used by several different implementations of ContainerWriter
 */
public abstract class ContainerWriterBase implements ContainerWriter {


    public static byte[] serialize(final SkitchDomDocument doc) {
        // String.getBytes() with no argument encodes the serialised text in the platform default
        // charset.
        return new SkitchDocumentSerializer().serialize(doc).getBytes();

    }


    /**
     * Every background-layer child is cast to SkitchDomBitmap, so any other node type throws
     * ClassCastException. Each name is the URI path with separators removed, so "/abc" becomes
     * "abc". With no background layer the list is empty.
     */
    public static List<String> listImageNames(final SkitchDomDocument document) {
        final List<String> imageNames = new LinkedList<String>();
        final SkitchDomLayer bgLayer = document.getBackgroundLayer();
        if (bgLayer != null && bgLayer.hasChildren()) {
            for (final SkitchDomNode node : bgLayer.getChildren()) {
                final SkitchDomBitmap bitmap = (SkitchDomBitmap) node;
                imageNames.add(Uri.parse(bitmap.getUri()).getPath().replace(File.separator, ""));
            }
        }
        return imageNames;
    }
}
