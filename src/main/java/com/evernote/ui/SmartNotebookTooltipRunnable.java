/*
 * Points the activity's help dialog at the first sticker group and shows it; does nothing if there
 * is no help dialog.
 */
package com.evernote.ui;

import android.util.TypedValue;

import com.evernote.help.SpotlightTarget;

final class SmartNotebookTooltipRunnable implements Runnable {

    final SmartTagLoadTask wrapper;

    SmartNotebookTooltipRunnable(SmartTagLoadTask wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        if (wrapper.activity.helpDialog != null) {
            final SpotlightTarget target = new SpotlightTarget(wrapper.activity,
                    wrapper.activity.firstStickerGroup);
            // Converts 5 dp to pixels for the current density, e.g. 10 px at density 2.0, and uses
            // it as padding on all four sides of the highlighted group.
            final int padding = (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 5,
                            wrapper.activity.getResources().getDisplayMetrics());
            target.setPadding(padding, padding, padding, padding);
            // The old spotlight is cleared before the new target is shown and set, and only then
            // is the dialog displayed.
            wrapper.activity.helpDialog.clearSpotlight();
            wrapper.activity.helpDialog.showTarget(target);
            wrapper.activity.helpDialog.setTarget(target);
            wrapper.activity.helpDialog.show();
        }
    }
}
