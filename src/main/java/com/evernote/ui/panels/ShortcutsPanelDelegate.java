/*
 * Fragment store for ShortcutsPanel. It builds a ShortcutsFragment from the given intent and makes
 * the panel's owner its navigation interceptor. It does this on creation and again after state is
 * restored.
 */
package com.evernote.ui.panels;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.ShortcutsFragment;
import com.evernote.ui.panels.framework.AbstractFragmentPanel;

final class ShortcutsPanelDelegate extends AbstractFragmentPanel
{
  final ShortcutsPanel shortcutsPanel;

  public ShortcutsPanelDelegate(ShortcutsPanel paramShortcutsPanel, FragmentActivity paramFragmentActivity, Class paramClass, String panelName)
  {
    super(paramFragmentActivity, paramClass, panelName);
    this.shortcutsPanel = paramShortcutsPanel;
  }

  @Override
  public final EvernoteFragment createFragment(Intent paramIntent)
  {
    // Unlike the other delegates in this package, this one passes the intent on to the fragment
    // factory. No paddingLeft is set.
    this.currentFragment = ShortcutsFragment.newInstance(paramIntent);
    this.currentFragment.setNavigationInterceptor(this.shortcutsPanel.owner);
    return this.currentFragment;
  }

  @Override
  public final void restoreState(Bundle paramBundle)
  {
    super.restoreState(paramBundle);
    // The superclass restore runs first. The interceptor is then reattached to whatever fragment
    // was restored, and this is skipped when none was.
    if (this.currentFragment != null)
      this.currentFragment.setNavigationInterceptor(this.shortcutsPanel.owner);
  }
}
