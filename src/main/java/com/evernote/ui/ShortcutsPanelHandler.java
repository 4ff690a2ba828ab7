/*
 * Builds and sizes the single panel of the shortcuts screen. The constructor computes the panel
 * width and x offset and adds a ShortcutsPanel. It opens the panel from the launch intent only on
 * a fresh start, attaches ShortcutsStateListener and moves the panel to state 2.
 * onConfigurationChanged reapplies the same size rules to that panel.
 */
package com.evernote.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.ShortcutsPanel;
import com.evernote.ui.panels.framework.PanelManager;
import com.evernote.ui.panels.framework.PanelStateListener;
import com.evernote.util.DeviceUtils;

class ShortcutsPanelHandler extends PanelManager {
    /**
     * Also used by ShortcutsStateListener for its logging.
     */
    final org.a.a.m log = LoggerFactory.getLogger(ShortcutsPanelHandler.class);

    final ShortcutsActivity shortcutsActivity;

    private PanelStateListener stateListener = new ShortcutsStateListener(this);

    public ShortcutsPanelHandler(ShortcutsActivity activity, EvernoteFragmentActivity mainActivity, Bundle savedInstanceState, Intent launchIntent) {
        super(mainActivity);
        shortcutsActivity = activity;

        // this.activity is the inherited field, separate from shortcutsActivity.
        final EFrameLayout panel1 = (EFrameLayout) this.activity.findViewById(R.id.panel_one);

        panel1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        final int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        int panelWidth = (int) this.activity.getResources().getDimension(R.dimen.small_panel_width);
        final int peekAreaWidth = HomeFragment.getPeekAreaWidth(Evernote.getAppContext());
        // On tablets the panel keeps the small_panel_width dimension, flush to the right edge. On
        // other devices it fills the screen minus the peek area, e.g. width 1080 and peek 120 give
        // panelWidth 960 and offset 120.
        int panel1XOffset = screenWidth - panelWidth;

        if (!DeviceUtils.isTablet(activity.getApplicationContext())) {
            panelWidth = screenWidth - peekAreaWidth;
            panel1XOffset = screenWidth - panelWidth;
        }

        panels.add(new ShortcutsPanel(this.activity, panel1, screenWidth, panelWidth,
                panel1XOffset, savedInstanceState));

        // After recreation the intent is not reapplied; the saved bundle was passed to the panel's
        // constructor instead.
        if (savedInstanceState == null) {
            log.a((Object) "ShortcutsActivity()::savedInstance == null");
            panels.get(0).openFromIntent(launchIntent);
        } else {
            log.a((Object) "ShortcutsActivity()::savedInstance != null");
        }

        panels.get(0).setStateListener(stateListener);

        if (panels.get(0).getState() != 2) {
            panels.get(0).transitionTo(2);
        }
    }

    @Override
    public final boolean handleIntent(Intent launchIntent) {
        return false;
    }

    @Override
    public final void onConfigurationChanged() {
        // Recomputed because the screen width can change, e.g. on rotation; here the tablet check
        // uses shortcutsActivity instead of this.activity.
        final int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int panelWidth = (int) activity.getResources().getDimension(R.dimen.small_panel_width);
        final int peekAreaWidth = HomeFragment.getPeekAreaWidth(Evernote.getAppContext());
        int panel1XOffset = screenWidth - panelWidth;

        if (!DeviceUtils.isTablet(shortcutsActivity.getApplicationContext())) {
            panelWidth = screenWidth - peekAreaWidth;
            panel1XOffset = screenWidth - panelWidth;
        }
        panels.get(0).setLayout(screenWidth, panelWidth, panel1XOffset);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
