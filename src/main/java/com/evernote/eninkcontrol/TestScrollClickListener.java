/*
 * Click handler for TestScrollView's horizontal scrolling.
 */
package com.evernote.eninkcontrol;

import android.view.View;

/** Scrolls the test view by a third of its width on each click, back to the start past the end. */
final class TestScrollClickListener implements View.OnClickListener {
	private final TestScrollView view;

	TestScrollClickListener(TestScrollView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Example: width 300 and five stripe colours give step 100 and max 200; from scroll 200
		// the next position, 300, exceeds max, so the view goes back to 0.
		int step = view.getWidth() / 3;
		int max = step * view.stripeColors.length - view.getWidth();
		int x = view.getScrollX() + step;
		view.scrollTo(x > max ? 0 : x, 0);
	}
}
