/*
 * Slidable panel that owns one container view, shows one fragment at a time from its fragment
 * store, and slides between minX and maxX. The state field drives it: 0 places the container at
 * maxX, 2 at minX and 1 at x equal to width, while 3 and 4 mark an animation or a drag in
 * progress. Animated moves run a TranslateAnimation whose PanelAnimationListener calls
 * expandInstant or peekInstant at the end; these set the real layout x and the state, then notify
 * the stateListener and the fragment. setLayout stores the bounds, reads screen density and
 * installs the touch listeners.
 */
package com.evernote.ui.panels.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.EvernoteFragmentPredicate;
import com.evernote.ui.gestureframework.EFrameLayout;
import com.evernote.ui.helper.PageUtils;
import com.evernote.util.ossupport.CompatHelper;

import org.a.a.m;

/**
 * <p>
 * 一个可滑动的面板
 * </p>
 */
public abstract class Panel implements PanelMarker {
	private static final m LOG = LoggerFactory.getLogger(Panel.class.getSimpleName());
	public EvernoteFragmentActivity activity = null; 	/* Panel所在的activity */
	protected EFrameLayout container = null; 			/* Panel的底层view */
	int state = 1; 										/* 0: 展开, 1: 隐藏, 2: 收起, 3: 动画中, 4: 拖动中 */
	protected EvernoteFragment fragment = null; 		/* 该Panel当前显示的Fragment，可以切换 */
	int maxX = 0, minX = 0, width = 0; 					/* Panel可移动范围的最右、最左位置，以及Panel的宽度 */
	public int panelId = 0;
	private boolean animationsEnabled = true;
	protected PanelFragmentStore panelStore = null; 	/* Panel要显示的所有Fragment，在这里持有~ */
	public EvernoteFragmentPredicate owner = null;
	float density = 1.0f; 								/* 屏幕密度，用于计算动画时长 */
	PanelStateListener stateListener = null; 			/* 当Panel的state改变的时候，stateListener会收到通知 */

	public Panel(EvernoteFragmentActivity activity, EFrameLayout container, int initState, final int maxX, final int width, final int minX, final int panelId, Bundle savedInstanceState, final EvernoteFragmentPredicate owner) {
		LOG.a((Object) ("Panel()::initState=" + initState + "::" + getPanelName()));
		
		this.activity = activity;
		this.container = container;
		this.container.setVisibility(View.GONE);
		this.panelId = panelId;
		this.panelStore = createFragmentStore();
		this.owner = owner;

		// A saved bundle wins over initState: the store restores its fragments, and the state
		// saveState wrote under this panel's key comes back. The container, hidden just above,
		// becomes visible only if a current fragment was restored.
		if (savedInstanceState != null) {
			this.panelStore.restoreState(savedInstanceState);
			this.fragment = this.panelStore.getCurrentFragment();
			if (this.fragment != null) {
				this.container.setVisibility(View.VISIBLE);
			}
			final int lastState = savedInstanceState.getInt(getPanelName() + "SI_LAST_STATE");
			this.setStateValue(lastState);
		} else {
			this.setStateValue(initState);
		}
		
		// Runs last, so the restored or initial state is applied to the container position.
		this.setLayout(maxX, width, minX);
	}

	public final void saveState(final Bundle saveInstanceState) {
		// Prefixing the key with the panel name lets several panels share one bundle; the
		// constructor reads the same key.
		saveInstanceState.putInt(getPanelName() + "SI_LAST_STATE", state);
	}

	public final void openFromIntent(final Intent intent) {
		EvernoteFragment fragmentFromIntent = this.panelStore.getFragmentFromIntent(intent);
		showFragment(fragmentFromIntent);
	}

	/**
	 * Returns false without touching the views when the store has no fragment for the intent;
	 * otherwise the fragment is attached first and then handed the intent.
	 */
	public boolean handleIntent(final Intent intent) {
		EvernoteFragment targetFragment = this.panelStore.findFragmentForIntent(intent);
		if (targetFragment == null) {
			return false;
		}
		
		showFragment(targetFragment);
		targetFragment.handleNewIntent(intent);
		return true;
	}

	/**
	 * Does nothing when the target is already current. Otherwise one transaction adds the new
	 * fragment under its store name and removes the previous one if it is ready.
	 * executePendingTransactions then applies the transaction before the method returns. A null
	 * target still removes the previous fragment but leaves this.fragment unchanged.
	 */
	private void showFragment(final EvernoteFragment targetFragment) {
		if (this.fragment != targetFragment) {
			final EvernoteFragment previousFragment = this.fragment;
			final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
			final EvernoteFragment newFragment = targetFragment;

			if (newFragment != null) {
				this.fragment = targetFragment;
				
				if (this.container.getVisibility() != View.VISIBLE) {
					this.container.setVisibility(View.VISIBLE);
				}
				
				newFragment.setPanel(this);
				transaction.add(this.container.getId(), newFragment, panelStore.getFragmentName(newFragment));
			}
			
			panelStore.setCurrentFragment(previousFragment);
			if (previousFragment != null && previousFragment.isFragmentReady()) {
				previousFragment.setPanel(null);
				transaction.remove(previousFragment);
			}
			
			transaction.disallowAddToBackStack();
			transaction.commitAllowingStateLoss();
			
			this.activity.getSupportFragmentManager().executePendingTransactions();
		}
	}

	public final EvernoteFragment getFragment() {
		return fragment;
	}

	/**
	 * Forwards only when the fragment is ready and PageUtils.isSamePage matches the id to it; a
	 * null result lets PanelManager ask the next panel.
	 */
	public final Dialog buildDialog(int id) {
		Dialog dialog = null;
		
		if (this.fragment != null && this.fragment.isFragmentReady() && PageUtils.isSamePage(id, this.fragment)) {
			dialog = this.fragment.buildDialog(id);
		}
		
		return dialog;
	}

	public final Dialog createDialog(int id) {
		Dialog dialog = null;
		
		if (this.fragment != null && this.fragment.isFragmentReady() && PageUtils.isSamePage(id, this.fragment)) {
			dialog = this.fragment.createDialog(id);
		}
		
		return dialog;
	}

	protected final void prepareDialog(int dialogId, Dialog dialog) {
		if (this.fragment != null && this.fragment.isFragmentReady() && PageUtils.isSamePage(dialogId, this.fragment)) {
			this.fragment.onPrepareDialog(dialogId, dialog);
		}
	}

	/**
	 * PanelAbstractActivity routes broadcasts here through PanelManager; a fragment that is not
	 * ready never sees them.
	 */
	protected final void forwardActivityResult(Context context, Intent intent) {
		if(this.fragment != null && this.fragment.isFragmentReady()) {
			this.fragment.handleIntent(context, intent);
		}
	}
	
	/**
	 * x starts at minX, or at maxX when the state is 0 and maxX is nonzero. The density read here
	 * scales animation durations in createSlideAnimation.
	 */
	public final void setLayout(final int maxX, final int width, final int minX) {
		this.maxX = maxX;
		this.width = width;
		this.minX = minX;
		
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) (this.container.getLayoutParams());
		params.width = width;
		params.x = minX;
		params.y = 0;
		
		if ((this.state == 0) && (this.maxX != 0)) {
			params.x = this.maxX;
		}

		this.container.setLayoutParams(params);
		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.density = dm.density;
		this.applyCurrentState();
		this.setupTouch();
	}

	/**
	 * A call with the current state is a no-op; values other than 0, 1 and 2 only clear the
	 * running animation.
	 */
	public final void transitionTo(final int state) {
		if (this.state != state) {
			this.container.clearAnimation();
			
			switch (state) {
			case 0:
				this.expandAnimated(0);
				break;
			case 1:
				this.hideAnimated();
				break;
			case 2:
				this.peekAnimated(0);
				break;
			}
		}
	}

	/**
	 * Changes only the field, with no movement or listener call; callers notify the listener
	 * themselves.
	 */
	final void setStateValue(int value) {
		this.state = value;
	}

	public final int getState() {
		return this.state;
	}
	
	/**
	 * fillAfter holds the view at the offset until the listener moves the real layout. Duration is
	 * 0.75 ms per density-independent pixel: offset 300 at density 2 gives 150, so 112 ms. Offset
	 * 100 at density 2 gives 37 ms, which is under 50 and becomes 0.
	 */
	private Animation createSlideAnimation(final int offset, final int targetState) {
		final TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, offset, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		int temp = (offset != 0) ? ((int) (Math.abs(offset / this.density))) : 0;
		temp = (int) (temp * 0.75);
		
		/* 短于50的动画时长直接取0 */
		final int duration = (temp >= 50) ? temp : 0;
		ta.setInterpolator(new LinearInterpolator());
		ta.setDuration(duration);
		ta.setFillAfter(true);
		ta.setAnimationListener(new PanelAnimationListener(this, targetState));
		return ta;
    }

	/**
	 * For 0 and 2 the state already matches, so the animated helpers take their instant path and
	 * nothing animates.
	 */
	private void applyCurrentState() {
		if (this.state == 0) {
			this.expandAnimated(0);
		} else if (this.state == 2) {
			this.peekAnimated(0);
		} else if (this.state == 1) {
			this.hideAnimated();
		}
	}

	/**
	 * Hiding never animates; with a listener, state 4 is set first so the listener gets a leave
	 * event before finishHide places the panel.
	 */
	private void hideAnimated() {
		if (stateListener != null) {
			final int oldState = getState();
			setStateValue(4);
			stateListener.onPanelStateLeft(this, oldState);
		}

		this.finishHide();
	}

	private void finishHide() {
		final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) (this.container.getLayoutParams());
		
		params.x = this.width;
		this.container.setLayoutParams(params);
		final int oldState = getState();
		this.setStateValue(1);
		CompatHelper.setDrawingCacheEnabledCompat(this.container, false);
		
		if (stateListener != null) {
			this.stateListener.onPanelStateEntered(this, oldState);
		}
		
		this.notifyFragmentState(oldState);
	}
	
	/**
	 * startPadding removes the distance a drag already covered. With minX 0, maxX 400 and a
	 * release at x 300, padding is 100 and distX = 0 - 400 + 100 = -300, which lands on minX.
	 */
	final void peekAnimated(final int startPadding) {
		if (this.state == 2) { /* 已经是收起状态了，直接到目的了 */
			this.peekInstant();
		} else if (this.animationsEnabled) {
			final int distX = (this.minX - this.maxX + startPadding);
			this.container.startAnimation(createSlideAnimation(distX, 2));
		}
	}

	/**
	 * Final step of every collapse: the drawing cache enabled during the move is dropped once x is
	 * at minX.
	 */
	final void peekInstant() {
		final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) (this.container.getLayoutParams());
		
		/* 直接到目的了 */
		params.x = this.minX;
		this.container.setLayoutParams(params);
		final int oldState = getState();
		this.setStateValue(2);
		CompatHelper.setDrawingCacheEnabledCompat(this.container, false);
		
		if (this.stateListener != null) {
			this.stateListener.onPanelStateEntered(this, oldState);
		}
		
		/* 通知当前的fragment */
		this.notifyFragmentState(oldState);
	}
	
	final void expandInstant() {
		final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) (this.container.getLayoutParams());
		
		/* 直接到目的了 */
		params.x = this.maxX;
		this.container.setLayoutParams(params);
		final int oldState = getState();
		this.setStateValue(0);
		CompatHelper.setDrawingCacheEnabledCompat(this.container, false);
		
		if (this.stateListener != null) {
			this.transitionTo(0);
			this.stateListener.onPanelStateEntered(this, oldState);
		}
		
		/* 通知当前的fragment */
		this.notifyFragmentState(oldState);
	}
	
	/**
	 * onTabSelected fires only on a real state change, so re-entering the same state does not
	 * notify the fragment.
	 */
	private void notifyFragmentState(int oldState) {
		if ((oldState != getState()) && (fragment != null)) {
			fragment.onTabSelected(getState());
		}
	}
	
	/**
	 * With minX 0, maxX 400 and a release at x 100, padding is 100 and distX = 400 - 0 - 100 =
	 * 300, which lands on maxX.
	 */
	final void expandAnimated(final int startPadding) {
		if (this.state == 0) { /* 已经是展开状态了，直接到目的了 */
			this.expandInstant();
		} else if (this.animationsEnabled) {
			final int distX = (this.maxX - this.minX - startPadding);
			this.container.startAnimation(createSlideAnimation(distX, 0));
		}
	}
	
	/**
	 * A panel with no travel, where maxX equals minX, gets no gesture or click listeners.
	 */
	private void setupTouch() {
		if (this.maxX != this.minX) {
			this.container.setInterceptTouchEvent(true);
			this.container.setOnMoveListener(new PanelGestureListener(this));
			this.container.setOnClickListener(new PanelClickListener(this));
		}
	}
	
	/**
	 * Out-of-range targets clamp by the sign of dx. With minX 0 and maxX 400, x 380 plus dx 50
	 * gives 430, which clamps to 400. Returns false when x did not change, for example at an edge,
	 * so PanelGestureListener does not enter state 4.
	 */
	final boolean dragBy(final int dx) {
		boolean didMove = false;
		final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) (this.container.getLayoutParams());
		int targetX = params.x + dx;
		
		if (!isWithinBounds(targetX)) {
			if (dx < 0) {
				targetX = this.minX;
			} else {
				targetX = this.maxX;
			}
		}
		
		if (targetX != params.x) {
			if (this.state != 4) {
				CompatHelper.setDrawingCacheEnabledCompat(this.container, true);
			}
			params.x = targetX;
			this.container.setLayoutParams(params);
			didMove = true;
		}
		
		return didMove;
	}

	private boolean isWithinBounds(final int dx) {
		return (dx >= this.minX && dx <= this.maxX);
	}
	
	public final void setStateListener(PanelStateListener listener) {
		stateListener = listener;
	}

	/**
	 * After a login with at most one account, the panel opens whatever fragment the store maps a
	 * null intent to; otherwise the current fragment gets onFragmentReady.
	 */
	public void updateForLogin(final boolean newLoginState) {
		int accountCount = AccountManager2.getInstance().getAccountCount();
		if (newLoginState && accountCount <= 1) {
			this.openFromIntent(null);
		} else {
			EvernoteFragment currentFragment = panelStore.getCurrentFragment();
			if (currentFragment != null) {
				currentFragment.onFragmentReady();
			}
		}
	}
	
	/**
	 * Panel对应的底层容器view
	 */
	public final View getContainer() {
		return this.container;
	}
	/**
	 * Called from the constructor before subclass fields are initialised, and again by saveState
	 * to build the bundle key.
	 */
	public abstract String getPanelName();
	/**
	 * Called once from the constructor, before subclass fields are initialised.
	 */
	public abstract PanelFragmentStore createFragmentStore();
}
