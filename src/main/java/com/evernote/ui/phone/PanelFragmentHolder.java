/*
 * Keeps at most one instance each of the note list, notebook, tags and places fragments for a
 * PhoneMainPanel, and tracks which of them is current. Fragments are tagged with the panel name
 * plus the class name, so restoreState can find them again in the activity's FragmentManager after
 * recreation. findFragmentForIntent maps an intent's target class to the cached fragment. On first
 * use it builds the fragment through createFragment, which also sets the owner as navigation
 * interceptor and the panel id as paddingLeft.
 */
package com.evernote.ui.phone;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.NotebookFragment;
import com.evernote.ui.PlacesFragment;
import com.evernote.ui.TagsFragment;
import com.evernote.ui.panels.framework.PanelFragmentStore;

final class PanelFragmentHolder implements PanelFragmentStore
{
  final PhoneMainPanel host;
  private EvernoteFragment noteListFragment;
  private EvernoteFragment notebookFragment;
  private EvernoteFragment tagsFragment;
  private EvernoteFragment placesFragment;
  /**
   * The fragment last chosen, built or restored. getCurrentFragment returns it as is, and
   * setCurrentFragment does not change it.
   */
  private EvernoteFragment currentFragment;

  private PanelFragmentHolder(PhoneMainPanel paramPhoneMainPanel)
  {
    this.host = paramPhoneMainPanel;
    this.noteListFragment = null;
    this.notebookFragment = null;
    this.tagsFragment = null;
    this.placesFragment = null;
    this.currentFragment = null;
  }

  /**
   * The byte argument is ignored; construction goes to the private constructor.
   */
  PanelFragmentHolder(PhoneMainPanel paramPhoneMainPanel, byte unused)
  {
    this(paramPhoneMainPanel);
  }

  @Override
  public final String getFragmentName(EvernoteFragment paramEvernoteFragment)
  {
    // For a panel named P and a NoteListFragment this yields P followed by the fully qualified
    // class name. restoreState searches for the same tag, so the two formats must stay identical.
    String str = paramEvernoteFragment.getClass().getName();
    return this.host.getPanelName() + str;
  }

  @Override
  public final void restoreState(Bundle paramBundle)
  {
    // Look up previously added fragments by tag; the last one found becomes current
    this.noteListFragment = ((NoteListFragment)this.host.activity.getSupportFragmentManager().findFragmentByTag(this.host.getPanelName() + NoteListFragment.class.getName()));
    if (this.noteListFragment != null)
      this.currentFragment = this.noteListFragment;
    this.notebookFragment = ((NotebookFragment)this.host.activity.getSupportFragmentManager().findFragmentByTag(this.host.getPanelName() + NotebookFragment.class.getName()));
    if (this.notebookFragment != null)
      this.currentFragment = this.notebookFragment;
    this.tagsFragment = ((TagsFragment)this.host.activity.getSupportFragmentManager().findFragmentByTag(this.host.getPanelName() + TagsFragment.class.getName()));
    if (this.tagsFragment != null)
      this.currentFragment = this.tagsFragment;
    this.placesFragment = ((PlacesFragment)this.host.activity.getSupportFragmentManager().findFragmentByTag(this.host.getPanelName() + PlacesFragment.class.getName()));
    if (this.placesFragment != null)
      this.currentFragment = this.placesFragment;
    // Only the current fragment gets paddingLeft and the navigation interceptor set here; the
    // other restored fragments are not touched.
    if (this.currentFragment != null)
    {
      this.currentFragment.paddingLeft = this.host.panelId;
      this.currentFragment.setNavigationInterceptor(this.host.owner);
    }
  }

  @Override
  public final EvernoteFragment findFragmentForIntent(Intent paramIntent)
  {
    EvernoteFragment localEvernoteFragment = null;
    // An intent with no component, or with an empty class name, yields null and leaves
    // currentFragment as it was.
    ComponentName localComponentName = paramIntent.getComponent();
    String str;
    if (localComponentName != null)
      str = localComponentName.getClassName();
    else
      str = null;
    if (!TextUtils.isEmpty(str))
    {
      PhoneMainPanel.LOG.a((Object)("getFragment()::className=" + str));
      if (NoteListFragment.class.getName().equals(str))
      {
        // createFragment assigns the matching field, which the next line then reads.
        if (this.noteListFragment == null)
          createFragment(str);
        this.currentFragment = this.noteListFragment;
      }
      else if (NotebookFragment.class.getName().equals(str))
      {
        if (this.notebookFragment == null)
          createFragment(str);
        this.currentFragment = this.notebookFragment;
      }
      else if (TagsFragment.class.getName().equals(str))
      {
        if (this.tagsFragment == null)
          createFragment(str);
        this.currentFragment = this.tagsFragment;
      }
      else
      {
        // A class outside the four handled ones returns null without touching the cache or
        // currentFragment.
        if (!PlacesFragment.class.getName().equals(str))
          return localEvernoteFragment;
        if (this.placesFragment == null)
          createFragment(str);
        this.currentFragment = this.placesFragment;
      }
      localEvernoteFragment = this.currentFragment;
    }
    return localEvernoteFragment;
  }

  /**
   * Builds the fragment for one of the four class names, stores it in its field and makes it
   * current. The callers in this class ignore the return value and read the field instead.
   */
  private EvernoteFragment createFragment(String className)
  {
    PhoneMainPanel.LOG.a((Object)("createNewFragment()::className=" + className));
    if (NoteListFragment.class.getName().equals(className))
    {
      this.noteListFragment = NoteListFragment.newInstance();
      this.noteListFragment.setNavigationInterceptor(this.host.owner);
      this.currentFragment = this.noteListFragment;
    }
    else if (NotebookFragment.class.getName().equals(className))
    {
      this.notebookFragment = NotebookFragment.newInstance();
      this.notebookFragment.setNavigationInterceptor(this.host.owner);
      this.currentFragment = this.notebookFragment;
    }
    else if (TagsFragment.class.getName().equals(className))
    {
      this.tagsFragment = TagsFragment.updateSpacerVisibility();
      this.tagsFragment.setNavigationInterceptor(this.host.owner);
      this.currentFragment = this.tagsFragment;
    }
    else
    {
      // Unknown class names return null with every field unchanged.
      if (!PlacesFragment.class.getName().equals(className))
        return null;
      this.placesFragment = PlacesFragment.newInstance();
      this.placesFragment.setNavigationInterceptor(this.host.owner);
      this.currentFragment = this.placesFragment;
    }
    if (this.currentFragment != null)
      this.currentFragment.paddingLeft = this.host.panelId;
    return this.currentFragment;
  }

  /**
   * The intent is not consulted: the note list fragment is returned and is built on the first
   * call. currentFragment moves to it only when it is built here.
   */
  @Override
  public final EvernoteFragment getFragmentFromIntent(Intent paramIntent)
  {
    if (this.noteListFragment == null)
      createFragment(NoteListFragment.class.getName());
    return this.noteListFragment;
  }

  @Override
  public final EvernoteFragment getCurrentFragment()
  {
    return this.currentFragment;
  }

  /**
   * A fragment that matches none of the four fields leaves everything unchanged. After a field is
   * cleared, the next lookup of that type builds a fresh instance.
   */
  @Override
  public final void setCurrentFragment(EvernoteFragment paramEvernoteFragment)
  {
    // Drops the cached reference that matches the given fragment
    if (paramEvernoteFragment == this.noteListFragment)
      this.noteListFragment = null;
    else if (paramEvernoteFragment == this.notebookFragment)
      this.notebookFragment = null;
    else if (paramEvernoteFragment == this.tagsFragment)
      this.tagsFragment = null;
    else if (paramEvernoteFragment == this.placesFragment)
      this.placesFragment = null;
  }
}
