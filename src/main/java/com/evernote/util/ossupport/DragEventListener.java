package com.evernote.util.ossupport;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a listener for drag events and will dispatch the dropped data back to the
 * drop listener.
 */
final class DragEventListener implements View.OnDragListener {
    final String[] mimeTypes;
    final DropListener listener;
    
    DragEventListener(String[] mimeTypes, DropListener listener) {
        this.mimeTypes = mimeTypes;
        this.listener = listener;
    }

    @Override
    public final boolean onDrag(View view, DragEvent event) {
        boolean handled = false;
        // guard against a null event. Yes, it happens
        if (event == null) {
            DragHelper.LOG.a((Object) "event is null, ignoring");
        }
        else {
            // Returning true on start accepts the drag only if any accepted mime type matches.
            if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                // check to see if mime type exists. If it does, we need to notify the listener
                if (event.getClipDescription() != null) {
                    // A null mimeTypes array throws here once a clip description is present.
                    for (String mtype : mimeTypes) {
                        if (event.getClipDescription().hasMimeType(mtype)) {
                            handled = true;
                            break;
                        }
                    }
                }
            }
            else if (event.getAction() == DragEvent.ACTION_DROP) {
                // add the clipdata
                ClipData data = event.getClipData();
                ClipDescription description = event.getClipDescription();
                List<DragItem> itemList = new ArrayList<DragItem>();
                for (int items = 0; items < data.getItemCount(); items++) {
                    DragItem item = new DragItem();
                    ClipData.Item clipItem = data.getItemAt(items);
                    item.intent = clipItem.getIntent();
                    item.text = clipItem.getText();
                    item.uri = clipItem.getUri();
                    // Mime types are matched to items by index; items past the description's count
                    // keep a null type.
                    if (items < description.getMimeTypeCount()) {
                        item.mimeType = description.getMimeType(items);
                    }
                    itemList.add(item);
                }
                // The drop result is whatever the listener reports.
                handled = listener.onDropEvent(itemList);
            }
        }
        return handled;
    }
}
