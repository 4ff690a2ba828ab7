package com.evernote.client.multiprocess;

import com.google.android.apps.analytics.dispatch.a_2;

final class TrackerServiceImpl extends IMultiProcessServiceStub {

	@Override 
	public final void trackEvent(String eventKey, String action, String label, int count) {
		try {
			a_2.a().a(eventKey, action, label, count);
		} catch (Exception ex) {
			MultiProcessService.LOG.b("TrackerService:", ex);
		}
	}

}
