/*
 * Panel that hosts the home screen. The constructor fixes the numeric Panel arguments apart from
 * width and passes the activity, layout, bundle and predicate through. createFragmentStore hands
 * fragment creation to a HomePanelDelegate, which is built for HomeFragment under this panel's
 * name.
 */
package com.evernote.ui.panels;

import android.os.Bundle;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.HomeFragment;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelFragmentStore;

import org.a.a.m;

public class HomePanel extends Panel {
	private static final m LOG = LoggerFactory.getLogger(HomePanel.class.getSimpleName());

	public HomePanel(EvernoteFragmentActivity paramActivity,
			EFrameLayout paramEFrameLayout, int width, Bundle paramBundle,
			EvernoteFragmentPredicate paramEvernoteFragmentPredicate) {
		// The literals 2, 0, 0 and 0 are passed unchanged to Panel; only width comes from the
		// caller.
		super(paramActivity, paramEFrameLayout, 2, 0, width, 0, 0,
				paramBundle, paramEvernoteFragmentPredicate);
	}

	@Override
	public final PanelFragmentStore createFragmentStore() {
		// The delegate keeps a reference to this panel so it can reach the panel's owner and set
		// it as each fragment's navigation interceptor.
		return new HomePanelDelegate(this, this.activity, HomeFragment.class,
				getPanelName());
	}

	@Override
	public final String getPanelName() {
		// The name comes from the class itself, so renaming the class also changes the name given
		// to the fragment store.
		return HomePanel.class.getSimpleName();
	}
}
