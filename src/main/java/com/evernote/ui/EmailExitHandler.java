/*
 * Handler that finishes EmailActivity when it receives message 1.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class EmailExitHandler extends Handler {
	
	final EmailActivity activity;

	EmailExitHandler(EmailActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
	    // Every msg.what other than 1 is ignored.
	    switch(msg.what) {
	      case 1: // exit the activity
	    	EmailActivity.log4.d("MSG_EXIT_ACTIVITY");
	        activity.finish();
	        break;
	    }
	}
}
