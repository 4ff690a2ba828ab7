/*
 * Handler that shows and removes BetterFragmentActivity's dialogs on its thread, keyed by the
 * dialog id in msg.arg1. The dialogs map on the activity records which dialog is currently shown
 * for each id.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {

	final BetterFragmentActivity activity;

	DialogHandler(BetterFragmentActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
	    // Messages that arrive after the activity is destroyed or finishing are dropped, so no
	    // dialog is shown on a dead window.
	    if (activity.destroyed || activity.isFinishing())
	      return;
	    switch (msg.what) {
	      case 1: // show the dialog, replacing one with the same id that is still showing
	        Dialog olddlg = activity.dialogs.get(msg.arg1);
	        if ((olddlg != null) && (olddlg.isShowing())) {
	          olddlg.dismiss();
	          activity.dialogs.remove(Integer.valueOf(msg.arg1));
	        }
	        // buildDialog may return null, and in that case nothing is shown and nothing is stored
	        // for the id.
	        Dialog dlg = activity.buildDialog(msg.arg1);
	        if (dlg != null) {
	          dlg.show();
	          activity.dialogs.put(msg.arg1, dlg);
	        }
	        break;
	      case 2: // remove the dialog
	        Dialog olddlg2 = activity.dialogs.get(msg.arg1);
	        // Only a showing dialog is dismissed and unmapped. An entry that is not showing stays
	        // in the map until a later show message replaces it.
	        if ((olddlg2 != null) && (olddlg2.isShowing())) {
	          olddlg2.dismiss();
	          activity.dialogs.remove(Integer.valueOf(msg.arg1));
	        }
	    }
	}
	
}
