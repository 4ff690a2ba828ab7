package com.evernote.client;

import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

/**
 * Task callback for an external remove-reminder request from ReminderService. On success it calls
 * ReminderUtil.startReminderService only when shouldClearCache is set, which the service sets when
 * the note had a nonzero reminder time; failures go to the service's log, and cancellation does
 * nothing.
 */
final class ReminderRemoveListener implements TaskCallback {
	final ReminderService service;
	final boolean shouldClearCache;
	ReminderRemoveListener(ReminderService service, boolean shouldClearCache) {
		this.service = service;
		this.shouldClearCache = shouldClearCache;
	}
	@Override
	public final void onComplete(Exception ex, Object result) {
		if(ex != null) {
			ReminderService.log.a("ReminderService: external remove reminder",ex);
		} else {
            if (shouldClearCache) {
			    ReminderUtil.startReminderService(service.getApplicationContext());
            }
            ReminderService.log.a("ReminderService: external remove reminder successful");
		}		
	}
	@Override
	public final void onCancelled() {
		
	}
}
