/*
 * Base activity for screens built from panels: onCreate asks the subclass for a PanelManager and
 * an ActionBarController, and later callbacks are forwarded to them. Dialogs, broadcasts, back
 * presses, configuration changes, saved state and login changes go to the manager. The manager
 * passes each one either to every panel or to the first panel that handles it. The action bar
 * callbacks read the manager's active fragment for the icon, titles, menus and counts, and fall
 * back to defaults when there is none. touchMoved is shared with ActivityMoveListener so an edge
 * swipe fires its callback once per resume.
 */
package com.evernote.ui.panels.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.ActionBarCallbacks;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.actionbar.FragmentActionMenu;
import com.evernote.ui.gestureframework.EAbsoluteLayout;

import org.a.a.m;

/**
 * <p>
 * 对使用面板的Activity提供了接口封装（包括对{@link PanelManager}的管理、对{@link ActionBarController}的管理等）
 * </p>
 */
public abstract class PanelAbstractActivity extends EvernoteFragmentActivity implements ActionBarCallbacks {
	private static final m LOG = LoggerFactory.getLogger(PanelAbstractActivity.class.getSimpleName());
	
	public PanelManager panelManager; 						/* 统一管理各个面板（即Panel） */
	public ActionBarController actionBar = null; 			/* 由子类创建的actionBar控制器 */
	protected String currentFragmentName = null; 			/* The name of the class of the fragment currently shown in Action Bar */
	boolean touchMoved = false; 							/* 本次滑动是否已经触发过滑动回调，onResume时重置 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both objects come from subclass hooks; the action bar controller may be null, and each
		// use of actionBar in this class checks for that.
		this.panelManager = createPanelManager(savedInstanceState, getIntent());
		this.actionBar = getFeatureDiscoveryView();
	}
	
	@Override
	public boolean isPinLockEnabled() {
		return true;
	}

	/**
	 * 让布局只在边缘拦截touch事件，横向滑动时调用swipeCallback
	 */
	public final void setupDragLayout(EAbsoluteLayout dragLayout, PanelSwipeCallback swipeCallback) {
		dragLayout.setInterceptTouchEvent(true); /* 设置父容器拦截touch事件 */
		dragLayout.setEdgeOnlyTouchMode(true, true);
		// After the first move the listener sets touchMoved, so the swipe callback fires once
		// until onResume resets it.
		dragLayout.setOnMoveListener(new ActivityMoveListener(this, swipeCallback));
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean isProcessed = false;
		
		switch (featureId) {
		case Window.FEATURE_CONTEXT_MENU:
			// If currentFragment is null or declines, control falls through to the default branch
			// and the superclass.
			if (currentFragment != null && currentFragment.onContextItemSelected(item)) {
				isProcessed = true;
				break;
			}
			/* 未处理时交给父类 */

		default:
			isProcessed = super.onMenuItemSelected(featureId, item);
			break;
		}
		
		return isProcessed;
	}

	@Override
	public void startFragmentForResult(Fragment fragment, Intent intent, int requestCode) {
		// When a panel's store recognises the intent, the fragment is shown inside that panel
		// instead of being started, and requestCode goes unused. mainFragment is then set to the
		// manager's active fragment.
		if((this.panelManager != null) && (this.panelManager.handleIntent(intent))) {
			this.mainFragment = this.panelManager.getActiveFragment();
		} else {
			super.startFragmentForResult(fragment, intent, requestCode);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (panelManager != null) {
			panelManager.onConfigurationChanged();
		}
		
		if (actionBar != null) {
			actionBar.onConfigurationChanged(newConfig);
		}
		
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Each panel writes its state into the shared bundle under its own name key before the
		// superclass saves the rest.
		if (panelManager != null) {
			panelManager.saveState(savedInstanceState);
		}
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public final Dialog buildDialog(int dialogId) {
		LOG.a((Object) ("buildDialog id=" + dialogId));
		Dialog dialog = null;
		
		// Panels get the first chance; the superclass builds the dialog only when no panel returns
		// one.
		if(panelManager != null) {
			dialog = panelManager.buildDialog(dialogId);
			if(dialog != null) {
				return dialog;
			}
		}
		
		return super.buildDialog(dialogId);
	}

	@Override
	public Dialog onCreateDialog(int dialogId) {
		// With a manager present, its answer is returned even when null; the superclass is asked
		// only when panelManager is null.
		if (panelManager != null) {
			return panelManager.createDialog(dialogId);
		}
		
		return super.onCreateDialog(dialogId);
	}

	@Override
	public void onPrepareDialog(int dialogId, Dialog dialog) {
		// Every panel gets the prepare call, and then the superclass does too.
		if (panelManager != null) {
			panelManager.prepareDialog(dialogId, dialog);
		}
		
		super.onPrepareDialog(dialogId, dialog);
	}
	
	@Override
	public boolean onReceiveBroadcast(Context context, Intent intent) {
		// Every panel's ready fragment sees the broadcast, and the method returns false whatever
		// they do.
		if (panelManager != null) {
			panelManager.forwardActivityResult(context, intent);
		}
		
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// If the manager declines back, the case falls through to the superclass.
			if (panelManager != null && panelManager.onKeyDown(keyCode, event)) {
				isProcessed = true;
				break;
			}
			/* 未处理时交给父类 */
		
		default:
			isProcessed = super.onKeyDown(keyCode, event);
			break;
		}
		
		return isProcessed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-arms the one-shot swipe callback in ActivityMoveListener.
		touchMoved = false;
	}
	
	@Override
	public void onActiveAccountChanged() {
		AccountInfo newActiveAccount = AccountManager2.getInstance().getActiveAccount();
		LOG.a((Object) ("activeAccountChanged::new active account=" + (newActiveAccount == null ? "null" : newActiveAccount.getUsername())));
		// A change of active account is handled as a new login, so with at most one account the
		// panels reopen the fragment a null intent maps to.
		onLoginStateChanged(true);
	}

	@Override
	public void onLoginStateChanged(boolean newLoginState) {
		LOG.a((Object) ("updateLoginStatus()::new loggedIn=" + newLoginState));
		
		if (panelManager != null) {
			panelManager.updateLoginStatus(newLoginState);
		}
	}

	/*** BEGIN: ActionBarCallbacks stuff **/
	@Override
	public View getHomeCustomView(ViewGroup parent) {
		return null;
	}

	@Override
	public View getCustomView() {
		return null;
	}

	@Override
	public void onOptionsItemSelected(ActionItem item) {
		
	}

	@Override
	public void prepareOptionsMenu(ActionMenu menu) {

	}

	@Override
	public int getActionBarHomeIconResId() {
		// This and the following getters depend on onCreate having set panelManager. They read the
		// active fragment (the last panel in state 2, else the first panel) and return a default
		// such as this drawable when there is none.
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.getIconResId() : R.drawable.ic_action_elephant);
	}

	@Override
	public int getSpinnerMenuResId() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.getMenuResId() : 0);
	}	
	
	@Override
	public String getActionBarTitle() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.getTitle() : null);
	}
		
	@Override
	public String getSpinnerSubtitle() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.getCustomTitle() : null);
	}

	@Override
	public int getOptionMenuResId(ActionMenu menu) {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.getActionBarFlags() : 0);
	}

	@Override
	public ActionMenu getENMenu() {
		EvernoteFragment active = panelManager.getActiveFragment();
		// Builds a new FragmentActionMenu around the active fragment on each call.
		return (active != null ? new FragmentActionMenu(active, null) : null);
	}	
	
	@Override
	public View getTitleCustomView(ViewGroup parent) {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.createHeaderView(parent) : null);
	}

	@Override
	public void onActionBarHomeIconClicked(View v) {
		EvernoteFragment active = panelManager.getActiveFragment();
		if(active != null) {
			active.redirectToMain(v);
		}
	}

	@Override
	public String getActionBarCount() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.getCountText() : null);
	}

	@Override
	public final void onFeatureDiscoveryToggled(boolean visible) {
		if (actionBar != null) {
			actionBar.setProgressVisible(visible);
		}
	}

	@Override
	public boolean getActionBarCountVisibility() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.actionBarCountEnabled : false);
	}

	@Override
	public void onPrepareSpinnerMenu(ActionMenu menu) {
		EvernoteFragment active = panelManager.getActiveFragment();
		if(active != null) {
			active.onActionBarReady(menu);
		}
	}

	@Override
	public void onFirstSyncDone() {
		if (actionBar != null) {
			actionBar.toggleActionBar();
		}
	}

	@Override
	public void onActionBarRefresh() {
		if (actionBar != null) {
			actionBar.refreshMenuState();
		}
	}

	@Override
	public void onKeyboardHidden() {
		if (actionBar != null) {
			actionBar.hideActionBar();
		}
	}

	@Override
	public final void onCreateActionBarHook() {
		if (actionBar != null) {
			EvernoteFragment active = panelManager.getActiveFragment();
			if(active != null) {
				// Seeds the count text from the active fragment when the action bar is created.
				actionBar.setCountText(active.getCountText());
			}
		}
	}

	@Override
	public int getActionBarHeaderGravity() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.actionBarHeaderGravity : -1);
	}

	@Override
	public int getActionBarFooterGravity() {
		EvernoteFragment active = panelManager.getActiveFragment();
		return (active != null ? active.actionBarFooterGravity : -1);
	}

	@Override
	public void onSearchClosed() {
		if (actionBar != null) {
			EvernoteFragment active = panelManager.getActiveFragment();
	        if (active != null) {
	            // In contextual mode, if the active fragment is not the one recorded by
	            // onActionBarTabSet, the recorded fragment is told via dismissCurrentFragment.
	            // Then the active fragment adjusts the exported config, which is applied and
	            // relaid out.
	            if (hasCustomActionBar()) {
	                if (!active.getClass().getName().equals(currentFragmentName)) {
	                    dismissCurrentFragment();
	                }
	            }
	            ActionBarConfig config = actionBar.exportParams();
	            active.onActionBarConfigured(config);
	            actionBar.applyParams(config);
	            actionBar.relayout();
	        }
		}
}
	
	protected final void dismissCurrentFragment() {
		// Searches the fragments of all panels by class name; a null name or no match does
		// nothing.
		EvernoteFragment currentFragment = panelManager.findFragmentByClass(currentFragmentName);
		if (currentFragment != null) {
			currentFragment.onActionBarShown();
		}
	}
	
	@Override
	public final void onActionBarTabSet(ActionBarConfig config) {
		if (actionBar != null) {
			actionBar.startContextual(config);
			EvernoteFragment active = panelManager.getActiveFragment();
	        if (active != null) {
	            // Records which fragment started contextual mode so that onSearchClosed can tell
	            // whether the active fragment changed.
	            currentFragmentName = active.getClass().getName();
	        }
		}
	}

	@Override
	public final void onInitialSyncDone() {
		if (actionBar != null) {
			// Forgets that fragment when contextual mode ends.
			currentFragmentName = null;
			actionBar.endContextual();
		}
	}

	@Override
	public final boolean hasCustomActionBar() {
		// Counts contextual mode as a custom action bar; without a controller the answer is false.
		return (actionBar != null) ? actionBar.isContextual() : false;
    }

	@Override
	public final void onFragmentRemoved() {
		if (actionBar != null) {
			EvernoteFragment active = panelManager.getActiveFragment();
			if (active != null) {
				actionBar.setSubtitle(active.getCustomTitle());
			}
		}
	}
	
	@Override
	public final void onTabChanged() {
		if (actionBar != null) {
			EvernoteFragment active = panelManager.getActiveFragment();
			if (active != null) {
	            actionBar.setTitle(active.getTitle());
	        }
		}
	}

	@Override
	public final View getViewById(int id) {
		return (actionBar != null) ? actionBar.getMenuItemView(id) : null;
	}
	/*** END: ActionBarCallbacks stuff **/
	
	/**
	 * It is expected of the sub class to create the panel manager instance
	 * @param savedState savedInstanceState from onCreate
	 * @param intent the intent that started the activity
	 * @return the panel manager
	 */
	public abstract PanelManager createPanelManager (Bundle savedState, Intent intent);
	
	/**
	 * It is expected of the sub class to create the action bar controller
	 * @return the action bar controller, or null
	 */
	public abstract ActionBarController getFeatureDiscoveryView();
}
