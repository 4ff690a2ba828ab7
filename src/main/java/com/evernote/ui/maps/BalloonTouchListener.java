/*
 * Gives a map balloon a pressed look while touched, and turns a finished touch into a tap on the
 * overlay for the item index it was built with. On ACTION_DOWN it sets the pressed state on the
 * balloon_main_layout background, and on ACTION_UP it clears that state and calls onBalloonTap.
 */
package com.evernote.ui.maps;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.R;

final class BalloonTouchListener implements View.OnTouchListener
{

	// Fields
	final BalloonItemizedOverlay	overlay;
	final int						index;


	// Constructors
	BalloonTouchListener(BalloonItemizedOverlay overlay, int index)
	{
		this.overlay = overlay;
		this.index = index;
	}


	// Methods
	public final boolean onTouch(View view, MotionEvent event)
	{
		boolean handled = false;

		// The background is looked up through the touched view's parent, so that parent must
		// contain balloon_main_layout.
		final View mainBalloonLayout = ((View) view.getParent()).findViewById(R.id.balloon_main_layout);
		final Drawable background = mainBalloonLayout.getBackground();

		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(background.setState(new int[] {
				android.R.attr.state_pressed
			}))
			{
				background.invalidateSelf();
			}
			handled = true;
		} else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(background.setState(new int[] {}))
			{
				background.invalidateSelf();
			}
			this.overlay.onBalloonTap(this.index);
			handled = true;
		}

		// Actions other than DOWN and UP, such as MOVE, return false.
		return handled;
	}

}
