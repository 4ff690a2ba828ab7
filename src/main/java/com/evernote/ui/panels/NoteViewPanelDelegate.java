/*
 * Fragment store for NoteViewPanel. It creates NoteViewFragment instances with the panel's owner
 * as navigation interceptor and the panel's panelId as paddingLeft, and reapplies both after the
 * superclass restores state. An intent is served when its component's class name equals the
 * fragment class or one of four note-view activity classes.
 */
package com.evernote.ui.panels;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.NoteViewFragment;
import com.evernote.ui.panels.framework.AbstractFragmentPanel;
import com.evernote.ui.phone.HoneycombSwipeableNoteViewActivity;
import com.evernote.ui.phone.SwipeableNoteViewActivity;
import com.evernote.ui.phone.SwipeableNoteViewAloneActivity;
import com.evernote.ui.tablet.NoteViewActivity;

final class NoteViewPanelDelegate extends AbstractFragmentPanel
{
  final NoteViewPanel noteViewPanel;

  public NoteViewPanelDelegate(NoteViewPanel paramNoteViewPanel, FragmentActivity paramFragmentActivity, Class paramClass, String panelName)
  {
    super(paramFragmentActivity, paramClass, panelName);
    this.noteViewPanel = paramNoteViewPanel;
  }

  @Override
  public final EvernoteFragment createFragment(Intent paramIntent)
  {
    // The intent is ignored. Every call builds a fresh NoteViewFragment and replaces
    // currentFragment.
    this.currentFragment = NoteViewFragment.newInstance();
    this.currentFragment.setNavigationInterceptor(this.noteViewPanel.owner);
    this.currentFragment.paddingLeft = this.noteViewPanel.panelId;
    return this.currentFragment;
  }

  @Override
  public final void restoreState(Bundle paramBundle)
  {
    // The superclass restore must run first so that currentFragment holds the restored fragment
    // before padding and interceptor are set on it. When nothing was restored, this step is
    // skipped.
    super.restoreState(paramBundle);
    if (this.currentFragment != null)
    {
      this.currentFragment.paddingLeft = this.noteViewPanel.panelId;
      this.currentFragment.setNavigationInterceptor(this.noteViewPanel.owner);
    }
  }

  @Override
  public final boolean matchesIntent(Intent paramIntent)
  {
    String str = null;
    ComponentName localComponentName = paramIntent.getComponent();
    if (localComponentName != null)
      str = localComponentName.getClassName();
    // Intents with no component, or with an empty class name, are rejected before any comparison.
    if (TextUtils.isEmpty(str))
      return false;
    // The comparisons use exact fully qualified names. An intent that names
    // SwipeableNoteViewActivity, for example, matches just as one naming the fragment class does.
    return (this.fragmentClass.getName().equals(str)) || (NoteViewActivity.class.getName().equals(str)) || (SwipeableNoteViewActivity.class.getName().equals(str)) || (SwipeableNoteViewAloneActivity.class.getName().equals(str)) || (HoneycombSwipeableNoteViewActivity.class.getName().equals(str));
  }
}
