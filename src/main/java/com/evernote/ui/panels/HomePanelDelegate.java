/*
 * Fragment store for HomePanel. It builds a HomeFragment set up for a tablet or a phone and makes
 * the panel's owner that fragment's navigation interceptor. It does this on creation and again
 * after state is restored.
 */
package com.evernote.ui.panels;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.HomeFragment;
import com.evernote.ui.panels.framework.AbstractFragmentPanel;
import com.evernote.util.DeviceUtils;

final class HomePanelDelegate extends AbstractFragmentPanel {
	final HomePanel homePanel;

	public HomePanelDelegate(HomePanel paramHomePanel,
			FragmentActivity paramFragmentActivity, Class paramClass,
			String panelName) {
		super(paramFragmentActivity, paramClass, panelName);
		this.homePanel = paramHomePanel;
	}

	@Override
	public final EvernoteFragment createFragment(Intent paramIntent) {
		// The intent is ignored. The only input to the new HomeFragment is whether the application
		// context reports a tablet, and the result becomes currentFragment.
		this.currentFragment = HomeFragment.newInstance(DeviceUtils
				.isTablet(this.activity.getApplicationContext()));
		this.currentFragment.setNavigationInterceptor(this.homePanel.owner);
		return this.currentFragment;
	}

	@Override
	public final void restoreState(Bundle paramBundle) {
		super.restoreState(paramBundle);
		// The superclass restore runs first so that currentFragment reflects the restored state.
		// The interceptor is then reattached, so a restored fragment matches one made by
		// createFragment. When nothing was restored, currentFragment is null and this step is
		// skipped.
		if (this.currentFragment != null)
			this.currentFragment.setNavigationInterceptor(this.homePanel.owner);
	}
}
