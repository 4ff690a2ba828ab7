/*
 * Keeps at most one fragment of fragmentClass for a panel, in currentFragment. Subclasses build it
 * in createFragment; getFragmentFromIntent calls that only while the field is null and returns the
 * field, not the call's return value, so createFragment must assign currentFragment for a non-null
 * result. After a restore, restoreState finds the fragment again by its tag, and
 * setCurrentFragment clears the field when the held fragment is passed in.
 */
package com.evernote.ui.panels.framework;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evernote.ui.EvernoteFragment;

/**
 * A fragment store holding one fragment of one class; the fragment's tag is the panel name
 * followed by the class name.
 */
public abstract class AbstractFragmentPanel implements PanelFragmentStore {
  protected final FragmentActivity activity;
  protected final Class fragmentClass;
  protected final String panelName;
  protected EvernoteFragment currentFragment;

  public AbstractFragmentPanel(FragmentActivity activity, Class fragmentClass, String panelName) {
    this.activity = activity;
    this.fragmentClass = fragmentClass;
    this.panelName = panelName;
  }

  public abstract EvernoteFragment createFragment(Intent intent);

  /** True when the intent names the fragment class. */
  public boolean matchesIntent(Intent intent) {
    ComponentName component = intent.getComponent();
    // Compares full class names, so the component's class must equal fragmentClass exactly; an
    // intent with no component never matches.
    return component != null && fragmentClass.getName().equals(component.getClassName());
  }

  @Override
  public void restoreState(Bundle b) {
    // The tag is panelName and the class name joined with no separator, the same form
    // getFragmentName builds from a fragment's runtime class.
    currentFragment = (EvernoteFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(panelName + fragmentClass.getName());
  }

  @Override
  public EvernoteFragment getFragmentFromIntent(Intent intent) {
    if (currentFragment == null) {
      createFragment(intent);
    }
    return currentFragment;
  }

  @Override
  public EvernoteFragment getCurrentFragment() {
    return currentFragment;
  }

  @Override
  public EvernoteFragment findFragmentForIntent(Intent intent) {
    // A null intent, or one naming another class, returns null and never creates a fragment.
    return intent != null && matchesIntent(intent) ? getFragmentFromIntent(intent) : null;
  }

  @Override
  public String getFragmentName(EvernoteFragment fragment) {
    return panelName + fragment.getClass().getName();
  }

  @Override
  public void setCurrentFragment(EvernoteFragment previousFragment) {
    // Compared by identity; passing any other fragment leaves the field unchanged.
    if (previousFragment == currentFragment) {
      currentFragment = null;
    }
  }
}
