/*
 * Runnable that creates a note from EmailActivity's subject and message fields plus the attachment
 * list, then posts the outcome back through the activity's handler2. The note goes through the
 * user's session, or through a linked notebook session when the intent carries a "LINKED" guid.
 */
package com.evernote.ui;

import android.text.TextUtils;

import com.evernote.client.BaseSession;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.provider.EvernoteProvider;

import java.util.ArrayList;

final class SendEmailRunnable implements Runnable {
	
	final EmailActivity activity;
	final ArrayList attachments;

	SendEmailRunnable(EmailActivity activity, ArrayList attachments) {
		this.activity = activity;
		this.attachments = attachments;
	}

	public final void run() {
	    // This stays "" on success. EmailResultRunnable reads an empty value as success.
	    String error = "";
	    try {
	      EvernoteSession session = EvernoteService.getSession2(activity, 
	    		  												activity.mAccountInfo);
	      BaseSession noteSession = session;
	      String linkedNotebookGuid = activity.getIntent().getStringExtra("LINKED");
	      // A linked notebook guid switches to that notebook's session, and otherwise the user's
	      // own session is used.
	      if (!TextUtils.isEmpty(linkedNotebookGuid)) {
	    	  com.evernote.edam.type.LinkedNotebook linkedNotebook = 
	    		  EvernoteProvider.getLinkedNotebook(activity, linkedNotebookGuid);
	    	  noteSession = 
	    		  session.getLinkedNotebookSession2(activity, linkedNotebook);
	      }
	      // The "GUID" extra and the trimmed subject and message are passed as they are, and null
	      // extras are not checked here.
	      noteSession.createNote(activity.getIntent().getStringExtra("GUID"), attachments, activity.subjectField.getText().toString().trim(), activity.messageField.getText().toString().trim());
	    } catch (com.evernote.edam.error.UserException ue) {
	      // Each catch block does the same thing: it records the exception text as the error.
	      EmailActivity.log4.b("error=" + ue.toString(), ue);
	      error = ue.toString();
	    } catch (com.evernote.edam.error.EdamNotFoundException se) {
	      EmailActivity.log4.b("error=" + se.toString(), se);
	      error = se.toString();
	    } catch (com.evernote.edam.error.SystemException nfe) {
	      EmailActivity.log4.b("error=" + nfe.toString(), nfe);
	      error = nfe.toString();
	    } catch (com.evernote.thrift.TException se) {
	      EmailActivity.log4.b("error=" + se.toString(), se);
	      error = se.toString();
	    } catch (Exception e) {
	      EmailActivity.log4.b("error=" + e.toString(), e);
	      error = e.toString();
	    } finally {
	      // This runs in finally, so exactly one EmailResultRunnable is posted for each run, on
	      // success or failure.
	      activity.handler2.post(new EmailResultRunnable(this, error));
	    }
	}
	
}
