/*
 * Long-pressing an item shows its title in a short toast.
 */
package com.evernote.ui.actionbar;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Item long-click listener to display a toast notification with the item title
 */
final class ItemLongClickListener implements View.OnLongClickListener {
    final ActionItem item;

    ItemLongClickListener(ActionItem actionItem) {
        item = actionItem;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (!TextUtils.isEmpty(item.title)) {
            try {
                Toast.makeText(item.context, item.title, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // ignore
            }
        }
        // Returns true even when the title is empty, so the long press is consumed and no click
        // follows; errors from the toast are ignored.
        return true;
    }
}
