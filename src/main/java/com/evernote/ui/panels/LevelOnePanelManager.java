/*
 * Fragment store that lazily creates up to three fragments, for notebooks, tags and places, and
 * tracks which one is current. An intent is mapped to a fragment by the class name of its
 * component. findFragmentForIntent creates the matching fragment on first use through
 * ensureFragment and makes it current. restoreState instead recovers the fragments from the
 * activity's support fragment manager by tag. Each new fragment, and the current one after a
 * restore, gets the panel's owner as navigation interceptor and the panel's panelId as
 * paddingLeft.
 */
package com.evernote.ui.panels;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.NotebookFragment;
import com.evernote.ui.PlacesFragment;
import com.evernote.ui.TagsFragment;
import com.evernote.ui.panels.framework.PanelFragmentStore;

final class LevelOnePanelManager
  implements PanelFragmentStore
{
  final LevelOnePanel levelOnePanel;
  private EvernoteFragment notebookFragment;
  private EvernoteFragment tagsFragment;
  private EvernoteFragment placesFragment;
  /**
   * The fragment most recently chosen by findFragmentForIntent, ensureFragment or restoreState. It
   * is null until one of them picks a fragment.
   */
  private EvernoteFragment currentFragment;

  private LevelOnePanelManager(LevelOnePanel paramLevelOnePanel)
  {
    this.levelOnePanel = paramLevelOnePanel;
    this.notebookFragment = null;
    this.tagsFragment = null;
    this.placesFragment = null;
    this.currentFragment = null;
  }

  // The byte argument is unused; it only selects this constructor.
  LevelOnePanelManager(LevelOnePanel paramLevelOnePanel, byte unused)
  {
    this(paramLevelOnePanel);
  }

  @Override
  public final String getFragmentName(EvernoteFragment paramEvernoteFragment)
  {
    // The result is the panel name followed by the fragment's fully qualified class name.
    // restoreState builds exactly this string to look fragments up by tag, so the two must change
    // together.
    String str = paramEvernoteFragment.getClass().getName();
    return this.levelOnePanel.getPanelName() + str;
  }

  @Override
  public final void restoreState(Bundle paramBundle)
  {
    // Each lookup that finds a fragment overwrites currentFragment, so when several are restored
    // the last one wins. For example, if both the notebook and places tags are found, places
    // becomes current. A fragment stored under one of these tags must be of the cast type, or the
    // cast throws ClassCastException.
    this.notebookFragment = ((NotebookFragment)this.levelOnePanel.activity.getSupportFragmentManager().findFragmentByTag(this.levelOnePanel.getPanelName() + NotebookFragment.class.getName()));
    if (this.notebookFragment != null)
      this.currentFragment = this.notebookFragment;
    this.tagsFragment = ((TagsFragment)this.levelOnePanel.activity.getSupportFragmentManager().findFragmentByTag(this.levelOnePanel.getPanelName() + TagsFragment.class.getName()));
    if (this.tagsFragment != null)
      this.currentFragment = this.tagsFragment;
    this.placesFragment = ((PlacesFragment)this.levelOnePanel.activity.getSupportFragmentManager().findFragmentByTag(this.levelOnePanel.getPanelName() + PlacesFragment.class.getName()));
    if (this.placesFragment != null)
      this.currentFragment = this.placesFragment;
    // Only the current fragment gets padding and the interceptor here. The other restored
    // fragments are kept exactly as found.
    if (this.currentFragment != null)
    {
      this.currentFragment.paddingLeft = this.levelOnePanel.panelId;
      this.currentFragment.setNavigationInterceptor(this.levelOnePanel.owner);
    }
  }

  @Override
  public final EvernoteFragment findFragmentForIntent(Intent paramIntent)
  {
    LevelOnePanel.LOG.a((Object)"getFragment()");
    EvernoteFragment foundFragment = null;
    ComponentName localComponentName = paramIntent.getComponent();
    String str;
    if (localComponentName != null)
      str = localComponentName.getClassName();
    else
      str = null;
    // An intent with no component, or with an empty class name, yields null and leaves
    // currentFragment unchanged.
    if (!TextUtils.isEmpty(str))
    {
      if (NotebookFragment.class.getName().equals(str))
      {
        // ensureFragment is called only to fill the field. Its return value is not needed because
        // the field is read right after.
        if (this.notebookFragment == null)
          ensureFragment(str);
        this.currentFragment = this.notebookFragment;
      }
      else if (TagsFragment.class.getName().equals(str))
      {
        if (this.tagsFragment == null)
          ensureFragment(str);
        this.currentFragment = this.tagsFragment;
      }
      else
      {
        // A class name that matches none of the three returns null here without touching
        // currentFragment.
        if (!PlacesFragment.class.getName().equals(str))
          return foundFragment;
        if (this.placesFragment == null)
          ensureFragment(str);
        this.currentFragment = this.placesFragment;
      }
      // This is reached only for one of the three known names, so the returned fragment is the one
      // just made current.
      foundFragment = this.currentFragment;
    }
    return foundFragment;
  }

  private EvernoteFragment ensureFragment(String className)
  {
    // Creates a new fragment even if one already exists, so callers check the field for null
    // first. An unknown class name returns null and changes no field.
    if (NotebookFragment.class.getName().equals(className))
    {
      this.notebookFragment = NotebookFragment.newInstance();
      this.notebookFragment.setNavigationInterceptor(this.levelOnePanel.owner);
      this.currentFragment = this.notebookFragment;
    }
    else if (TagsFragment.class.getName().equals(className))
    {
      this.tagsFragment = TagsFragment.updateSpacerVisibility();
      this.tagsFragment.setNavigationInterceptor(this.levelOnePanel.owner);
      this.currentFragment = this.tagsFragment;
    }
    else
    {
      if (!PlacesFragment.class.getName().equals(className))
        return null;
      this.placesFragment = PlacesFragment.newInstance();
      this.placesFragment.setNavigationInterceptor(this.levelOnePanel.owner);
      this.currentFragment = this.placesFragment;
    }
    // paddingLeft is set after the branch so that all three fragment kinds get it. For example,
    // with panelId 3 the new fragment's paddingLeft is 3.
    if (this.currentFragment != null)
      this.currentFragment.paddingLeft = this.levelOnePanel.panelId;
    return this.currentFragment;
  }

  @Override
  public final EvernoteFragment getFragmentFromIntent(Intent paramIntent)
  {
    // The intent is not examined, and the notebook fragment is always returned. ensureFragment
    // makes it current only when it had to be created here; an existing notebook fragment leaves
    // currentFragment as it was.
    if (this.notebookFragment == null)
      ensureFragment(NotebookFragment.class.getName());
    return this.notebookFragment;
  }

  @Override
  public final EvernoteFragment getCurrentFragment()
  {
    return this.currentFragment;
  }

  // Drops the reference to the given fragment if this panel holds it.
  @Override
  public final void setCurrentFragment(EvernoteFragment paramEvernoteFragment)
  {
    // Matching is by reference, and a fragment held by none of the three fields is ignored.
    // currentFragment itself is not cleared. A dropped kind is created anew by ensureFragment on
    // its next matching intent.
    if (paramEvernoteFragment == this.notebookFragment)
      this.notebookFragment = null;
    else if (paramEvernoteFragment == this.tagsFragment)
      this.tagsFragment = null;
    else if (paramEvernoteFragment == this.placesFragment)
      this.placesFragment = null;
  }
}
