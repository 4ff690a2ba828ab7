/*
 * Handles a tap on a stamp button: it hides lock icons and unlocks the tool, gets the tapped
 * view's stamp from the owner's stamp mapper, makes it current, switches to the STAMP tool and
 * closes the popups.
 */
package com.evernote.ui.markup;

import android.view.View;

import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.model.ToolType;

final class BottomDrawingStampClickListener implements View.OnClickListener {

	final BottomDrawingControl owner;

	BottomDrawingStampClickListener (BottomDrawingControl owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.viewState != null) {
			owner.hideLockIcons();
			owner.viewState.setToolLocked(false);
			// the stamp is set before the tool is switched to STAMP
			SkitchDomStamp stamp = owner.stampMapper.getStamp(v);
			owner.viewState.setStamp(stamp);
			owner.viewState.setTool(ToolType.STAMP);
			owner.dismissPopups();
		}
	}
}
