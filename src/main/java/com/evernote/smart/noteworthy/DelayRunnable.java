/*
 * Background step that waits three seconds, then passes the groups ApplyGroupsRunnable installed
 * to findRelatedNotes. An interrupt only cuts the wait short.
 */
package com.evernote.smart.noteworthy;

final class DelayRunnable implements Runnable {
  
    final ApplyGroupsRunnable parent;

    DelayRunnable(ApplyGroupsRunnable parentIn) {
        parent = parentIn;
    }
    
    @Override
    public final void run() {
        try {
        	Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        parent.loader.handler.activity.findRelatedNotes(parent.groups);
    }
}
