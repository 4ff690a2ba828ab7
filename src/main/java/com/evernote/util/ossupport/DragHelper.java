/*
 * Installs on a view a DragEventListener that accepts the given mime types and hands dropped items
 * to the drop listener; that listener also uses this logger.
 */
package com.evernote.util.ossupport;

import android.view.View;

import com.evernote.logging.LoggerFactory;

public class DragHelper {

    static final org.a.a.m LOG = LoggerFactory.getLogger(DragHelper.class.getSimpleName());

    public static void setDragListener(View view, DropListener listener, String[] mimeTypesToAccept) {
        view.setOnDragListener(new DragEventListener(mimeTypesToAccept, listener));
    }
}
