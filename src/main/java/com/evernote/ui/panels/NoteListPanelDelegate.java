/*
 * Fragment store for NoteListPanel. It creates NoteListFragment instances wired to the panel's
 * owner and padded by the panel's panelId, and reapplies both after a state restore. It decides
 * which intents it serves by comparing the intent's component class name with the fragment class
 * and three note-list activity classes.
 */
package com.evernote.ui.panels;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.panels.framework.AbstractFragmentPanel;
import com.evernote.ui.phone.SwipeableNoteListActivity;
import com.evernote.ui.phone.SwipeableNoteListAloneActivity;
import com.evernote.ui.tablet.NoteListActivity;

final class NoteListPanelDelegate extends AbstractFragmentPanel
{
  final NoteListPanel noteListPanel;

  public NoteListPanelDelegate(NoteListPanel paramNoteListPanel, FragmentActivity paramFragmentActivity, Class paramClass, String panelName)
  {
    super(paramFragmentActivity, paramClass, panelName);
    this.noteListPanel = paramNoteListPanel;
  }

  @Override
  public final EvernoteFragment createFragment(Intent paramIntent)
  {
    // The intent is not used. Each call makes a new NoteListFragment and replaces currentFragment.
    this.currentFragment = NoteListFragment.newInstance();
    this.currentFragment.setNavigationInterceptor(this.noteListPanel.owner);
    this.currentFragment.paddingLeft = this.noteListPanel.panelId;
    return this.currentFragment;
  }

  @Override
  public final void restoreState(Bundle paramBundle)
  {
    // Padding and interceptor are reapplied after the superclass restore, so a restored fragment
    // matches one made by createFragment. Both are skipped when nothing was restored.
    super.restoreState(paramBundle);
    if (this.currentFragment != null)
    {
      this.currentFragment.paddingLeft = this.noteListPanel.panelId;
      this.currentFragment.setNavigationInterceptor(this.noteListPanel.owner);
    }
  }

  @Override
  public final boolean matchesIntent(Intent paramIntent)
  {
    ComponentName localComponentName = paramIntent.getComponent();
    String str = null;
    if (localComponentName != null)
      str = paramIntent.getComponent().getClassName();
    // An intent with no component, or one whose class name is empty, never matches.
    if (TextUtils.isEmpty(str))
      return false;
    // fragmentClass is the class given to the constructor, which is NoteListFragment when
    // NoteListPanel builds this delegate. An intent naming NoteListActivity is therefore served by
    // this panel too. The comparison is exact on the fully qualified name.
    return (this.fragmentClass.getName().equals(str)) || (NoteListActivity.class.getName().equals(str)) || (SwipeableNoteListActivity.class.getName().equals(str)) || (SwipeableNoteListAloneActivity.class.getName().equals(str));
  }
}
