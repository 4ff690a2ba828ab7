/*
 * Base for the phone's two-panel screens: subclasses build the top panel in createPanel, while
 * this class supplies the layout, creates a PhonePanelController as the panel manager and routes
 * new intents, menu preparation and item clicks to the active fragment first. When a panel
 * settles, mainFragment is taken from the controller and a refresh message goes to refreshHandler;
 * onDestroy sets destroyed2 and removes that message.
 */
package com.evernote.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.gestureframework.EAbsoluteLayout;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.panels.framework.PanelManager;

/**
 * Phone screen of two panels: the home panel below and, sliding over it, the panel the subclass
 * makes (notes, a note...). Swiping the top panel aside shows the home panel.
 */
public abstract class SwipeablePanelActivityAbstract extends PanelAbstractActivity {
  public EFrameLayout frameLayout;
  public EAbsoluteLayout rootLayout;
  /** Message 1 refreshes the action bar for the fragment now shown. */
  final Handler refreshHandler = new SwipeHandler(this);
  /**
   * Set once in onDestroy, before pending refreshes are removed and before the base teardown runs.
   */
  boolean destroyed2;

  /** Makes the top panel in the given frame. */
  public abstract Panel createPanel(EvernoteFragmentActivity activity, EFrameLayout frame, int maxX, int width,
      Bundle savedState, EvernoteFragmentPredicate owner);

  /** True when the top panel may only be dragged from its edge. */
  public boolean canSwipeBack() {
    return false;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.swippable_activity_panel;
  }

  @Override
  public PanelManager createPanelManager(Bundle savedState, Intent intent) {
    // rootLayout is looked up here, so it stays null until the panel manager is created.
    rootLayout = (EAbsoluteLayout) findViewById(R.id.root);
    return new PhonePanelController(this, this, savedState, intent);
  }

  @Override
  public ActionBarController getFeatureDiscoveryView() {
    ActionBarController controller = new ActionBarController(this, new ActionBarConfig(this), this);
    View root = findViewById(R.id.root);
    ViewGroup parent = (ViewGroup) root.getParent();
    // The root must leave its parent first so it can be placed inside the view the controller
    // builds; the new view is added at the end of the parent.
    parent.removeView(root);
    parent.addView(controller.createView(root, getLayoutInflater(), null));
    return controller;
  }

  /** Sets the action bar up again for the fragment now shown. */
  public void setupActionBar() {
    onSearchClosed();
  }

  /** Called when a panel has come to rest. */
  public void onPanelSettled() {
    if (panelManager instanceof PhonePanelController) {
      // Only a PhonePanelController exposes the current panel; with any other manager mainFragment
      // keeps its old value, but the refresh is still sent.
      mainFragment = ((PhonePanelController) panelManager).getCurrentPanel().getFragment();
    }
    // Sending a message defers the action bar refresh to a later pass of the handler's looper
    // instead of running it now.
    refreshHandler.sendEmptyMessage(1);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // An intent without an explicit component never reaches the panel manager.
    if (panelManager != null && intent != null && intent.getComponent() != null) {
      panelManager.handleIntent(intent);
    }
  }

  @Override
  public void onOptionsItemSelected(ActionItem item) {
    EvernoteFragment fragment = panelManager != null ? panelManager.getActiveFragment() : null;
    // The active fragment gets the item first; the panel manager sees it only when there is no
    // active fragment or the fragment returns false.
    if (fragment != null && fragment.onActionBarItemSelected(item)) {
      return;
    }
    if (panelManager != null) {
      panelManager.dispatchOptionsItem(item);
    }
  }

  @Override
  public void prepareOptionsMenu(ActionMenu menu) {
    EvernoteFragment fragment = panelManager != null ? panelManager.getActiveFragment() : null;
    // With no panel manager or no active fragment, the menu is left as it is.
    if (fragment != null) {
      fragment.onActionBarMenuCreated(menu);
    }
  }

  @Override
  protected void onDestroy() {
    // A refresh queued by onPanelSettled is dropped here rather than handled after the activity is
    // torn down.
    destroyed2 = true;
    refreshHandler.removeMessages(1);
    super.onDestroy();
  }
}
