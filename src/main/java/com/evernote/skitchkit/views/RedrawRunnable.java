/*
 * Holds one drawing view, and running this calls that view's refresh method.
 */
package com.evernote.skitchkit.views;

final class RedrawRunnable implements Runnable
{
	final SkitchActiveDrawingView view;

	RedrawRunnable(SkitchActiveDrawingView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		view.refresh();
	}
}
