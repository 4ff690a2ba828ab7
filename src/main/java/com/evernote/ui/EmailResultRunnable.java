/*
 * Runnable that reports the result of a SendEmailRunnable with a toast and then finishes the
 * activity.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.evernote.R;

final class EmailResultRunnable implements Runnable {
	
	final SendEmailRunnable task;
	final String error;

	EmailResultRunnable(SendEmailRunnable task, String error) {
		this.task = task;
		this.error = error;
	}

	public final void run() {
	    // An empty error string means success, because SendEmailRunnable starts with "" and
	    // replaces it only in a catch block.
	    if (!TextUtils.isEmpty(error)) {
	      Toast.makeText(task.activity, 
	    		  		 task.activity.getResources().getString(R.string.email_failed)+"\n"+error, 
	    		  		 Toast.LENGTH_SHORT).show();
	    } else {
	      Toast.makeText(task.activity, 
	    		  		 R.string.email_success, 
	    		  		 Toast.LENGTH_SHORT).show();
	    }
	    
	    // The activity finishes after either toast.
	    task.activity.finish();
	}
}
