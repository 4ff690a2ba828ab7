/*
 * Task callback that ReminderService.handleExternalAction creates for a due-date change; it keeps
 * the service only to reach its application context for ReminderUtil.startReminderService. A
 * failure is handed to the service's shared log with its exception, and cancellation does nothing.
 */
package com.evernote.client;

import com.evernote.asynctask.TaskCallback;
import com.evernote.util.ReminderUtil;

/**
 * Callback for an external reminder date change; restarts the reminder service on success.
 */
final class ReminderDateChangeListener implements TaskCallback {
    final ReminderService service;
    ReminderDateChangeListener(ReminderService service) {
        this.service = service;
    }
    @Override
    public final void onComplete(Exception ex, Object result) {
        if(ex != null) {
            ReminderService.log.a("ReminderService: external date change",ex);
        } else {
            ReminderUtil.startReminderService(service.getApplicationContext());
            ReminderService.log.a("ReminderService: external date change successful");
        }
    }
    @Override
    public final void onCancelled() {

    }
}
