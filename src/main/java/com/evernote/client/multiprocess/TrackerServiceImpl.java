/*
 * Forwards each remote trackEvent to the analytics tracker singleton, passing its arguments
 * through in order.
 */
package com.evernote.client.multiprocess;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class TrackerServiceImpl extends IMultiProcessServiceStub {

	@Override 
	public final void trackEvent(String eventKey, String action, String label, int count) {
		try {
			AnalyticsTracker.getInstance().trackEvent(eventKey, action, label, count);
		} catch (Exception ex) {
			MultiProcessService.LOG.b("TrackerService:", ex);
		}
	}

}
