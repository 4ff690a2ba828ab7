/*
 * Handles items dropped onto the new-note screen. Each item that carries a URI is attached to the
 * note, named by the item's text or, when that is null, by the current time in milliseconds. Items
 * without a URI are logged and skipped. A successful result is recorded as an analytics event and
 * returned to the drop source.
 */
package com.evernote.ui;

import com.evernote.util.ossupport.DragItem;
import com.evernote.util.ossupport.DropListener;

import java.util.List;

final class DragDropListener implements DropListener {

    final NewNoteFragment fragment;

    DragDropListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDropEvent(List<DragItem> dragItems) {
        NewNoteFragment.log.info("mDragListener.onDropEvent():: " + dragItems);
        boolean attached = false;
        if (dragItems != null) {

            for (DragItem dragItem : dragItems) {
                if (dragItem.uri != null) {
                    NewNoteFragment.log.info("mDragListener.onDropEvent():: URI found! attempting to attach " + dragItem.uri);

                    // When the text is null, the name is the millisecond clock as a string, for
                    // example "1700000000000", so unnamed drops made at different moments get
                    // different names.
                    String filename = dragItem.text != null ?
                            dragItem.text.toString() :
                            System.currentTimeMillis() + "";

                    // The attached flag is overwritten on each loop pass. The value returned is
                    // therefore the result for the last item that had a URI.
                    attached = NewNoteFragment.attachDroppedUri(fragment, dragItem.mimeType,
                            filename, dragItem.uri);
                } else {
                    NewNoteFragment.log.info("mDragListener.onDropEvent():: URI is null, not " +
                            "attaching anything.");
                }
            }

            NewNoteFragment.log.info("mDragListener.onDropEvent():: returning " + attached);

            if (attached) {
                fragment.tracker.trackEvent("Generic", "NewNoteFragment",
                        "MultiWindowDragAndDrop", 0);
            }
        }

        // A null list returns false without logging a result or tracking an event.
        return attached;
    }
}
