/*
 * Handles drops onto the note's edit box, but only while the fragment is editing simple rich text.
 * Text wins over URIs. If any item carries non-blank text, that text is inserted through the
 * content composer and all URIs are ignored. Otherwise every URI item is attached under the name
 * "attachment". Success is recorded as an analytics event and returned to the drop source.
 */
package com.evernote.ui;

import android.net.Uri;

import com.evernote.util.ossupport.DragItem;
import com.evernote.util.ossupport.DropListener;

import java.util.ArrayList;
import java.util.List;

final class EditBoxDragListener implements DropListener {

    final NewNoteFragment fragment;

    EditBoxDragListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDropEvent(List<DragItem> dragItems) {
        NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: " + dragItems);
        boolean attached = false;

        // In complex rich text the items are not examined at all, and the method returns false.
        if(!fragment.simpleRichText) {
            NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: editing complex rich text, can't handle drop event.");
        } else {
            if(dragItems != null) {

                // The uris and mimeTypes lists are filled together, so index i of one always
                // belongs with index i of the other in the attach loop below.
                List<Uri> uris = new ArrayList<>();
                List<String> mimeTypes = new ArrayList<>();
                String text = null;

                for (DragItem dragItem : dragItems) {
                    // Text made only of whitespace counts as no text, so such an item falls
                    // through to the URI check. An item with real text is never collected as a
                    // URI, even if it also has one.
                    if(dragItem.text != null && !dragItem.text.toString().trim().isEmpty()) {
                        NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: found text");
                        // A later text item replaces an earlier one, so only the last non-blank
                        // text is inserted.
                        text = dragItem.text.toString();

                    } else if (dragItem.uri != null) {
                        NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: found URI.");
                        mimeTypes.add(dragItem.mimeType);
                        uris.add(dragItem.uri);
                    }
                }

                if(text != null) {
                    attached = fragment.contentComposer.insertText(text);
                    NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: attaching text");

                } else if (!uris.isEmpty()){
                    for(int i = 0; i < uris.size(); i++) {
                        // The attached flag keeps only the result of the last attach. For example,
                        // if the first of two URIs attaches and the second fails, the method
                        // returns false.
                        attached = NewNoteFragment.attachDroppedUri(fragment, mimeTypes.get(i),
                                "attachment", uris.get(i));
                        NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: attaching uri");
                    }

                } else {
                    NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: nothing to attach");
                }

                if (attached) {
                    fragment.tracker.trackEvent("Generic", "NewNoteFragment",
                            "MultiWindowDragAndDrop", 0);
                }

                NewNoteFragment.log.info("mEditBoxDragListener.onDropEvent():: returning " + attached);

            }
        }
        return attached;
    }
}
