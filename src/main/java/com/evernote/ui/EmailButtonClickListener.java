/*
 * Handles the discard and send buttons of EmailActivity. Discard with an empty recipient field
 * finishes at once, and discard with recipients shows dialog 1. Send checks that there are
 * recipients and a network connection before calling sendInvites.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.helper.UiHelper;

final class EmailButtonClickListener implements View.OnClickListener {
	
	final EmailActivity activity;

	EmailButtonClickListener(EmailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
	    switch(v.getId()) {
	      case R.id.btn_discard:
	        // The field is trimmed first, so a recipient field holding only spaces counts as empty
	        // and the activity closes.
	        if(TextUtils.isEmpty(activity.toField.getText().toString().trim())) {
	          activity.finish();
	        } else {
	          activity.showDialog(1);
	        }
	        break;
	      case R.id.btn_send:
	    	// The button is disabled right away to block repeated sends. Each failed check below
	    	// enables it again, but the sendInvites path leaves it disabled.
	    	activity.sendButton.setEnabled(false);
	        if(TextUtils.isEmpty(activity.toField.getText().toString().trim())) {
	          activity.toField.requestFocus();
	          // errorMessage is assigned before showDialog(2), and EmailDialogCancelListener
	          // clears it when that dialog is cancelled.
	          activity.errorMessage = activity.getString(R.string.no_email_found);
	          activity.showDialog(2);
	          activity.sendButton.setEnabled(true);
	        } else if(UiHelper.isNetworkUnavailable(activity)) {
	          activity.errorMessage = activity.getString(R.string.network_is_unreachable);
	          activity.showDialog(2);
	          activity.sendButton.setEnabled(true);
	        } else {
	          activity.sendInvites();
	        }
	        break;
	    }
	}
	
}
