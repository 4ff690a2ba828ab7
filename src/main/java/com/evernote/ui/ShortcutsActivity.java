/*
 * Panel-based screen for shortcuts that supplies its name, layout and a ShortcutsPanelHandler as
 * panel manager, and closes through a click listener on the root view.
 */
package com.evernote.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.gestureframework.EAbsoluteLayout;
import com.evernote.ui.panels.framework.PanelAbstractActivity;
import com.evernote.ui.panels.framework.PanelManager;

import org.a.a.m;

public class ShortcutsActivity extends PanelAbstractActivity {

  private static final m logger = LoggerFactory.getLogger(ShortcutsActivity.class.getSimpleName());

  @Override
  public final String getActivityName() {
    return "ShortcutsActivity";
  }
  
  @Override
  protected final int getLayoutResId() {
    return R.layout.quick_menu_activity;
  }

  @Override 
  public void onCreate(Bundle savedInstanceState) {
    logger.a((Object) "onCreate()");

    super.onCreate(savedInstanceState);

    // No setContentView happens here, so the root lookup must follow super.onCreate.
    EAbsoluteLayout mRoot = (EAbsoluteLayout)findViewById(R.id.root);
    mRoot.setOnClickListener(new ShortcutsCloseListener(this));
  }

  @Override
  public final PanelManager createPanelManager(Bundle savedInstanceState, Intent intent) {
    return new ShortcutsPanelHandler(this, this, savedInstanceState, intent);
  }

  @Override
  public final ActionBarController getFeatureDiscoveryView() {
    // Returning null means this screen provides no feature-discovery view.
    return null;
  }

}
