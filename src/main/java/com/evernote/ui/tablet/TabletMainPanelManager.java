/*
 * Builds and drives the three sliding panels of the tablet main screen: a home panel, a level-one
 * panel and a note list panel, each bound to one layout container and stored at indexes 0 to 2 in
 * that order. Their widths and offsets come from the screen width and three dimension resources,
 * computed at construction and again on each configuration change. Fragment events from the panels
 * go through PanelFragmentRouter and state changes through PanelVisibilityListener, both holding
 * this manager, while Back closes open panels after the first.
 */
package com.evernote.ui.tablet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.panels.HomePanel;
import com.evernote.ui.panels.LevelOnePanel;
import com.evernote.ui.panels.NoteListPanel;
import com.evernote.ui.panels.framework.Panel;
import com.evernote.ui.panels.framework.PanelManager;
import com.evernote.ui.panels.framework.PanelStateListener;

import org.a.a.m;

public class TabletMainPanelManager extends PanelManager {
    private static final m logger = LoggerFactory.getLogger(TabletMainPanelManager.class);

    /**
     * Field initializers run after super(activity) and before the constructor body, so both
     * helpers already exist when the panels are built below.
     */
    private EvernoteFragmentPredicate fragmentCallback = new PanelFragmentRouter(this);
    private PanelStateListener panelListener = new PanelVisibilityListener(this);

    public TabletMainPanelManager(EvernoteFragmentActivity activity, Bundle savedInstanceState, Intent data) {
        super(activity);
        Resources resources = this.activity.getResources();
        EFrameLayout homeContainer = (EFrameLayout) this.activity.findViewById(R.id.panel_one);
        EFrameLayout levelOneContainer = (EFrameLayout) this.activity.findViewById(R.id.panel_two);
        EFrameLayout levelTwoContainer = (EFrameLayout) this.activity.findViewById(R.id.panel_three);
        homeContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        levelOneContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        levelTwoContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int widthOfSmallPanel = (int) resources.getDimension(R.dimen.small_panel_width);
        int stdPeek = (int) resources.getDimension(R.dimen.hf_standard_peek_area);
        int shadowWidth = (int) resources.getDimension(R.dimen.panel_shadow_width);
        logger.a((Object) ("TabletMainPanelManager():: screenWidth" + screenWidth + ", widthOfSmallPanel:" + widthOfSmallPanel + ", stdPeek:" + stdPeek));
        this.panels.add(new HomePanel(this.activity, homeContainer, widthOfSmallPanel, savedInstanceState, this.fragmentCallback));
        // Example with a small panel width of 320, a peek of 40 and a shadow of 10: the level-one
        // panel gets 270, 350, -10 and 10, and the note list panel gets 0, 330, screenWidth+10,
        // -10 and 10.
        this.panels.add(new LevelOnePanel(this.activity, levelOneContainer, widthOfSmallPanel - stdPeek - shadowWidth, widthOfSmallPanel + (shadowWidth * 3), -shadowWidth, shadowWidth, savedInstanceState, this.fragmentCallback));
        this.panels.add(new NoteListPanel(this.activity, levelTwoContainer, 0, widthOfSmallPanel + shadowWidth, screenWidth + shadowWidth, -shadowWidth, shadowWidth, savedInstanceState, this.fragmentCallback));
        // Panels are opened, and any launch intent handled, only on a fresh start; with saved
        // state the panels are given the bundle instead.
        if (savedInstanceState == null) {
            this.panels.get(0).openFromIntent(null);
            this.panels.get(1).openFromIntent(null);
            this.panels.get(2).openFromIntent(null);
            if (data != null) {
                handleIntent(data);
            }
        }
        // The state listener is attached last, so the initial opens above happen before
        // PanelVisibilityListener is installed.
        for (Panel panel : this.panels) {
            panel.setStateListener(this.panelListener);
        }
    }

    @Override
    public final void onConfigurationChanged() {
        Resources resources = this.activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int widthOfSmallPanel = (int) resources.getDimension(R.dimen.small_panel_width);
        int stdPeek = (int) resources.getDimension(R.dimen.hf_standard_peek_area);
        int shadowWidth = (int) resources.getDimension(R.dimen.panel_shadow_width);
        logger.a((Object) ("TabletMainPanelManager()::onConfigChanged screenWidth" + screenWidth + ", widthOfSmallPanel:" +
                widthOfSmallPanel + ", stdPeek:" + stdPeek));
        // Each panel gets the same three width values the constructor passes, recomputed for the
        // new screen width; the home panel gets 0, widthOfSmallPanel, 0.
        this.panels.get(0).setLayout(0,
                widthOfSmallPanel, 0);
        this.panels.get(1).setLayout(widthOfSmallPanel - stdPeek - shadowWidth,
                widthOfSmallPanel + (shadowWidth * 3), -shadowWidth);
        this.panels.get(2).setLayout(widthOfSmallPanel + shadowWidth,
                screenWidth + shadowWidth, -shadowWidth);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to state 0 every panel from index 1 on that is in state 2, and index 0 is
        // never closed. Example: states [2,2,2] close panels 1 and 2 and return true, while
        // [2,0,0] closes nothing and returns false.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.panels != null) {
                int len = this.panels.size();
                // Back closes every fully opened panel except the first one
                for (int i = 1; i < len; i++) {
                    Panel p = this.panels.get(i);
                    if (p.getState() == 2) {
                        p.transitionTo(0);
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }
}
