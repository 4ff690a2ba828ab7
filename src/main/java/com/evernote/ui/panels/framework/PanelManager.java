/*
 * Holds the activity's panels in order and sends activity events out to them. Login, saved state,
 * dialog preparation and broadcasts go to every panel, while dialog building and options items
 * stop at the first panel that answers. The active panel is the last one in state 2, or the first
 * panel if none is; the action bar code uses its fragment. Subclasses fill the panels list and
 * handle configuration changes and keys.
 */
package com.evernote.ui.panels.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.ActionItem;

import java.util.ArrayList;

import org.a.a.m;

public abstract class PanelManager {
	private static final m LOG = LoggerFactory.getLogger(PanelManager.class.getSimpleName());
	public ArrayList<Panel> panels = new ArrayList<Panel>(); /* All panels managed here */
	public EvernoteFragmentActivity activity = null;
	
	public PanelManager(final EvernoteFragmentActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Offers the intent to each panel in order until one accepts, then expands every panel after
	 * it. With panels A, B and C where B accepts, A declines, B shows its fragment and C expands.
	 * Returns whether any panel accepted.
	 */
	public boolean handleIntent(final Intent intent) {
		LOG.a((Object) ("handleIntent()::" + intent.getAction()));
		boolean encounteredNormal = false;
		
		for (Panel panel:panels) {
			if (encounteredNormal) {
				panel.transitionTo(0);
			} else {
				encounteredNormal = panel.handleIntent(intent);
			}
		}
		
		return encounteredNormal;
	}
	
	public final void updateLoginStatus(final boolean newLoginState) {
		if (panels != null) {
			for (Panel panel:panels) {
				panel.updateForLogin(newLoginState);
			}
		}
	}
	
	public final EvernoteFragment findFragmentByClass(String className) {
        if (panels != null) {
            for (Panel panel:panels) {
                final EvernoteFragment f = panel.getFragment();
                if ((f != null) && f.getClass().getName().equals(className)) {
                    return f;
                }
            }
        }
        
        return null;
    }
	
	/**
	 * 返回最后一个状态为2的panel的fragment，没有则返回第一个panel的fragment
	 */
	public final EvernoteFragment getActiveFragment() {
		EvernoteFragment f = null;
		
		if (panels != null) {
			final int numActivePanels = panels.size();
			for (Panel panel:panels) {
				if (panel.getState() == 2) {
					f = panel.getFragment();
				}
			}
			
			// If the chosen panel has no fragment, the first panel's fragment is used.
			if ((f == null) && (numActivePanels > 0)) {
				f = panels.get(0).getFragment();
			}
		}
		
		return f;
	}
	
	/**
	 * Same choice rule as getActiveFragment, but returns the panel itself.
	 */
	public final Panel getActivePanel() {
        Panel active = null;
        if (panels != null) {
            final int numActivePanels = panels.size();
            for (Panel panel:panels) {
                if (panel.getState() == 2) {
                    active = panel;
                }
            }
            if ((active == null) && (numActivePanels > 0)) {
                active = panels.get(0);
            }
        }
        
        return active;
    }
	
	public final void dispatchOptionsItem(final ActionItem item) {
		if (panels != null) {
			final int numActivePanels = panels.size();
			
			for (Panel panel: panels) {
				EvernoteFragment f = panel.getFragment();
				if ((f != null) && f.onActionBarItemSelected(item)) {
					break;
				}
			}
		}
	}
	
	/**
	 * 关闭上下文菜单和所有对话框
	 */
	public final void closeMenus() {
		try {
			this.activity.closeContextMenu();
			this.activity.dismissAllDialogs();
		} catch (Exception e) {}
	}
	
	public abstract void onConfigurationChanged();
	
	public final void saveState(final Bundle b) {
		for (Panel p:panels) {
			p.saveState(b);
		}
	}
	
	public final Dialog buildDialog(int id) {
		Dialog d = null;
		
		// The first non-null dialog wins, so panel order decides which panel builds a shared id.
		for (Panel p: panels) {
			if ((d = p.buildDialog(id)) != null) {
				break;
			}
		}
		
		return d;
	}
	
	public final Dialog createDialog(int id) {
		Dialog d = null;
		
		for (Panel p: panels) {
			if ((d = p.createDialog(id)) != null) {
				break;
			}
		}
		
		return d;
	}
	
	public final void prepareDialog(int id, Dialog d) {
		if (panels != null) {
			for (Panel p:panels) {
				p.prepareDialog(id, d);
			}
		}
	}
	
	public final boolean forwardActivityResult(Context context, Intent intent) {
		if (panels != null) {
			for (Panel panel: panels) {
				panel.forwardActivityResult(context, intent);
			}
		}
		
		return false;
	}
	
	public abstract boolean onKeyDown(final int keyCode, final KeyEvent event);
}
