/*
 * Single-method callback that receives every dragged item in one call.
 */
package com.evernote.util.ossupport;

import java.util.List;

/**
 * Receives what was dropped on a view; returns whether the drop was taken.
 */
public interface DropListener {
    boolean onDropEvent(List<DragItem> dragItems);
}
