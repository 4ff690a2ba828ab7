package com.evernote.ui.actionbar;

import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Wrapper of an OnScrollChangedListener. Its "onScrollChanged" method only forwards the call while the
 * weak reference read from the given field of the target window is still set.
 */
final class ScrollListenerWrapper implements ViewTreeObserver.OnScrollChangedListener {
	/**
	 * The wrapper reads target's field by reflection and forwards to the listener only while that
	 * field holds a non-null reference.
	 */
	final IcsListPopupWindow window;
	final Field hostField;
	final ViewTreeObserver.OnScrollChangedListener listener;
	
	ScrollListenerWrapper(IcsListPopupWindow popup, Field field, ViewTreeObserver.OnScrollChangedListener listener) {
		window = popup;
		hostField = field;
		this.listener = listener;
	}
	
	@Override
	public final void onScrollChanged() {
		try {
			// Only the reference object is checked, not whether its referent has been cleared. An
			// access failure is printed and the call is skipped.
			if ((WeakReference) hostField.get(window) != null) {
				listener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
