/*
 * Turns user drags on the size seek bar into a SizeLevel on the owner's view state, writing a new
 * size only when the band changes.
 */
package com.evernote.ui.markup;

import android.widget.SeekBar;

import com.evernote.skitchkit.model.SizeLevel;

// Snaps the seek bar to one of five positions and maps each to a size level.
final class BottomDrawingSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final BottomDrawingControl owner;
	private boolean dragging;

	BottomDrawingSeekBarListener (BottomDrawingControl owner) {
		this.owner = owner;
		dragging = false;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Android calls this listener with fromUser false for setProgress, so the snapping calls
		// below do not recurse into this branch.
		if (fromUser && owner.viewState != null) {

			SizeLevel currentSize = owner.viewState.getSize();
			SizeLevel newSize = null;
			
			// Bands are 20 wide: 0–19 snaps to 2 and SMALL, 20–39 to 25 and MEDIUM, 40–59 to 49,
			// 60–79 to 73, and 80 up to 96 and XXLARGE; e.g. a drag to 55 snaps to 49 and LARGE.
			if (progress < 20) {
				seekBar.setProgress(2);
				if (fromUser) {
					newSize = SizeLevel.SMALL;
				}
			}
			else if (progress < 40) {

				seekBar.setProgress(25);
				if (fromUser) {
					newSize = SizeLevel.MEDIUM;
				}

			}
			else if (progress < 60) {
				seekBar.setProgress(49);
				if (fromUser) {
					newSize = SizeLevel.LARGE;
				}

			}
			else if (progress < 80) {
				seekBar.setProgress(73);
				if (fromUser) {
					newSize = SizeLevel.XLARGE;
				}

			}
			else {
				seekBar.setProgress(96);
				if (fromUser) {
					newSize = SizeLevel.XXLARGE;
				}

			}

			// In case the listener isn't yet set.
			if (owner.stateChangeListener != null) {

				if (fromUser && newSize != null) {

					// Moving within one band changes nothing; with no state-change listener the
					// thumb still snaps but the size is never written.
					if (newSize != currentSize) {
						owner.viewState.setSize(newSize);
						owner.stateChangeListener.onSizeChanged();
						owner.updateColorPreview();
					}
				}
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		dragging = true;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		dragging = false;
	}
}
