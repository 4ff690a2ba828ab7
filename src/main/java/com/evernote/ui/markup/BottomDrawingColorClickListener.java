/*
 * Turns a tap on a color swatch into the current stroke color. The view id picks both the drawable
 * kept as the owner's current color and the StrokeColor written to the view state. The owner's
 * color preview is then refreshed and its state-change listener, if set, is told the color
 * changed.
 */
package com.evernote.ui.markup;

import android.view.View;

import com.evernote.R;
import com.evernote.skitchkit.model.StrokeColor;

final class BottomDrawingColorClickListener implements View.OnClickListener {

	/**
	 * The drawing control whose fields and view state this listener updates; set once in the
	 * constructor.
	 */
	final BottomDrawingControl owner;

	BottomDrawingColorClickListener (BottomDrawingControl owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		if (owner.viewState != null) {

			// Eight swatch ids are handled, and each case keeps drawable and color in step, e.g.
			// R.id.blue gives color_blue and StrokeColor.BLUE; any other id leaves both unchanged.
			switch (v.getId()) {

                    case R.id.red:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_red);
                        owner.viewState.setColor(StrokeColor.RED);
                        break;
                    }
                    case R.id.orange:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_orange);
                        owner.viewState.setColor(StrokeColor.ORANGE);
                        break;
                    }
                    case R.id.yellow:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_yellow);
                        owner.viewState.setColor(StrokeColor.YELLOW);
                        break;
                    }
                    case R.id.green:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_green);
                        owner.viewState.setColor(StrokeColor.GREEN);
                        break;
                    }
                    case R.id.blue:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_blue);
                        owner.viewState.setColor(StrokeColor.BLUE);
                        break;
                    }
                    case R.id.pink:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_pink);
                        owner.viewState.setColor(StrokeColor.PINK);
                        break;
                    }
                    case R.id.white:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_white);
                        owner.viewState.setColor(StrokeColor.WHITE);
                        break;
                    }
                    case R.id.black:{
                        owner.currentColorDrawable = owner.getResources().getDrawable(R.drawable.color_black);
                        owner.viewState.setColor(StrokeColor.BLACK);
                        break;
                    }
			}
		}
		// Runs outside the view-state check, so the preview refresh and the onColorChanged
		// callback happen on every tap, even with no view state or an unmatched id.
		owner.updateColorPreview();
		if (owner.stateChangeListener != null) {
			owner.stateChangeListener.onColorChanged();
		}
	}

}
