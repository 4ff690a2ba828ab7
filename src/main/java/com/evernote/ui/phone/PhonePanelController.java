/*
 * Builds the phone's two-panel layout: a HomePanel in panel_one and, from the activity's
 * createPanel, a second panel in panel_two offset by the home peek width. Both panels share a
 * PanelBackHandler, and the second also gets a PanelTransitionListener; both helpers read this
 * controller's panels and activity. Touch handling on the activity's frameLayout and rootLayout
 * follows the second panel's state. The Back key closes an open panel when the activity is the
 * task root.
 */
package com.evernote.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.HomeFragment;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.HomePanel;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelManager;
import com.evernote.ui.panels.framework.PanelStateListener;

public final class PhonePanelController extends PanelManager
{
  final SwipeablePanelActivityAbstract activity;
  private EvernoteFragmentPredicate panelCallback = new PanelBackHandler(this);
  private PanelStateListener panelListener = new PanelTransitionListener(this);

  public PhonePanelController(SwipeablePanelActivityAbstract paramSwipeablePanelActivityAbstract, EvernoteFragmentActivity paramEvernoteFragmentActivity, Bundle paramBundle, Intent paramIntent)
  {
    super(paramEvernoteFragmentActivity);
    this.activity = paramSwipeablePanelActivityAbstract;
    EFrameLayout localEFrameLayout1 = (EFrameLayout)this.activity.findViewById(R.id.panel_one);
    // The second frame is stored on the activity, where updatePanelTouchMode later reaches it.
    paramSwipeablePanelActivityAbstract.frameLayout = ((EFrameLayout)this.activity.findViewById(R.id.panel_two));
    localEFrameLayout1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    paramSwipeablePanelActivityAbstract.frameLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    int i = this.activity.getResources().getDisplayMetrics().widthPixels;
    int j = HomeFragment.getPeekAreaWidth(Evernote.getAppContext());
    this.panels.add(new HomePanel(this.activity, localEFrameLayout1, i, paramBundle, this.panelCallback));
    // The second panel sits to the right, leaving the home panel's peek area uncovered
    this.panels.add(paramSwipeablePanelActivityAbstract.createPanel(this.activity, paramSwipeablePanelActivityAbstract.frameLayout, i - j, i, paramBundle, this.panelCallback));
    if (paramSwipeablePanelActivityAbstract.canSwipeBack())
      paramSwipeablePanelActivityAbstract.frameLayout.setEdgeOnlyTouchMode(true, false);
    // Initial touch setup: the frame hijacks touch events only if the second panel starts in state
    // 0.
    if (this.panels.get(1).getState() == 0)
      paramSwipeablePanelActivityAbstract.frameLayout.setHizackTouchEvents(true);
    else
      paramSwipeablePanelActivityAbstract.frameLayout.setHizackTouchEvents(false);
    this.panels.get(1).setStateListener(this.panelListener);
    // Only on a fresh start are both panels opened with no intent and the launch intent handed to
    // handleIntent. On recreation the panels already received the saved bundle in their
    // constructors.
    if (paramBundle == null)
    {
      this.panels.get(0).openFromIntent(null);
      this.panels.get(1).openFromIntent(null);
      if (paramIntent != null)
        handleIntent(paramIntent);
    }
    // Read after the panels are opened, so the activity's mainFragment is the second panel's
    // fragment at that point.
    paramSwipeablePanelActivityAbstract.mainFragment = this.panels.get(1).getFragment();
  }

  /**
   * Called when a panel enters a state. In state 2 the root layout intercepts touches and the
   * frame stops hijacking them; in any other state the reverse holds. Edge-only mode follows the
   * same split when swipe back is allowed.
   */
  protected final void updatePanelTouchMode(Panel paramPanel)
  {
    if (paramPanel.getState() == 2)
    {
      this.activity.rootLayout.setInterceptTouchEvent(true);
      if (this.activity.canSwipeBack())
        this.activity.frameLayout.setEdgeOnlyTouchMode(true, false);
      this.activity.frameLayout.setHizackTouchEvents(false);
      return;
    }
    if (this.activity.canSwipeBack())
      this.activity.frameLayout.setEdgeOnlyTouchMode(false, false);
    this.activity.frameLayout.setHizackTouchEvents(true);
    this.activity.rootLayout.setInterceptTouchEvent(false);
  }

  @Override
  public final void onConfigurationChanged()
  {
    int i = this.activity.getResources().getDisplayMetrics().widthPixels;
    int j = HomeFragment.getPeekAreaWidth(Evernote.getAppContext());
    this.panels.get(0).setLayout(0, i, 0);
    // The second panel again gets width minus peek width as its first value, e.g. 720 - 100 = 620,
    // matching the constructor.
    this.panels.get(1).setLayout(i - j, i, 0);
  }

  public final Panel getCurrentPanel()
  {
    if (this.panels != null)
      return this.panels.get(1);
    return null;
  }

  public final int getCurrentPanelState()
  {
    if (this.panels != null)
      return this.panels.get(1).getState();
    return -1;
  }

  /**
   * Index 0, the home panel, is skipped. The first later panel in state 2 is moved to state 0 and
   * true is returned; otherwise the result is false.
   */
  private boolean closeOpenPanel()
  {
    if (this.panels != null)
    {
      int i = this.panels.size();
      for (int j = 1; j < i; j++)
      {
        Panel localPanel = this.panels.get(j);
        if (localPanel.getState() == 2)
        {
          localPanel.transitionTo(0);
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The visible fragment gets first chance to consume the Back key.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      EvernoteFragment localEvernoteFragment = this.panels.get(1).getFragment();
      if ((localEvernoteFragment != null) && (localEvernoteFragment.handleKey(keyCode, event)))
        return true;
      // When the activity is not the task root, this returns false and leaves the key unhandled
      // here.
      if (this.activity.isTaskRoot())
        return closeOpenPanel();
    }
    return false;
  }
}
