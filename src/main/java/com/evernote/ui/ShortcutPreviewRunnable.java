/*
 * Shows or hides the shortcut preview in the fragment's addition area, as chosen by the visible
 * flag given at construction.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.ui.helper.ShortcutsAdapter;

final class ShortcutPreviewRunnable implements Runnable {

    final ShortcutsFragment fragment;

    final boolean visible;

    /**
     * Hint passed to ShortcutsAdapter.getShortcutIcon to choose the preview image.
     */
    final String iconName;

    ShortcutPreviewRunnable(ShortcutsFragment fragment,
                            boolean visible, String iconHint) {
        this.fragment = fragment;
        this.visible = visible;
        this.iconName = iconHint;
    }

    @Override
    public final void run() {
        if (visible) {
            fragment.shortcutIconTypeView.setImageResource(ShortcutsAdapter.getShortcutIcon(
                    iconName, false, true, true));
            // The title comes from the launch intent's title extra, so launchIntent must be
            // non-null whenever visible is true.
            fragment.shortcutNameView.setText(fragment.launchIntent.getStringExtra("title"));
            fragment.shortcutIconPlusView.setVisibility(View.VISIBLE);
            fragment.shortcutAdditionArea.setVisibility(View.VISIBLE);
        } else {
            // Hiding touches only the area; the icon and text keep their old values until the next
            // visible run.
            fragment.shortcutAdditionArea.setVisibility(View.GONE);
        }
    }
}
