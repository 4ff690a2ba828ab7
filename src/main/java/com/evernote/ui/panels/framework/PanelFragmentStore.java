/*
 * Contract a Panel uses to map intents to fragments, name them for fragment transactions, track
 * the current one, and restore fragments from a saved bundle.
 */
package com.evernote.ui.panels.framework;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.ui.EvernoteFragment;

/**
 * <p>
 * Panel要显示的所有Fragment，都会在这里持有
 * </p>
 */
public interface PanelFragmentStore {
	public void restoreState(final Bundle b);

	public EvernoteFragment getFragmentFromIntent(final Intent intent);
	
	public EvernoteFragment getCurrentFragment();

	public EvernoteFragment findFragmentForIntent(final Intent intent);

	public String getFragmentName(final EvernoteFragment fragment);
	
	public void setCurrentFragment(final EvernoteFragment previousFragment);

}
