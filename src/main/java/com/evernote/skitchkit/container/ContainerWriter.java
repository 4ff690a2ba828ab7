/*
 * Single-call contract that turns a bitmap, a DOM document and its resource files into a container
 * written to the given stream, reporting success as a boolean.
 */
package com.evernote.skitchkit.container;

import android.graphics.Bitmap;

import com.evernote.skitchkit.models.SkitchDomDocument;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public interface ContainerWriter {

    boolean write(File resourceDir, SkitchDomDocument document, Bitmap bitmap, OutputStream os) throws IOException;

}
