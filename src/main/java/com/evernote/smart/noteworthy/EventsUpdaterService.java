/*
 * Handles update requests on the IntentService worker thread, one intent at a time, choosing work
 * by action. The "all" action runs the photo update and then the calendar update, and the "photo"
 * action runs only the photo update. A provider-changed broadcast or the calendar action runs only
 * the calendar update. Both update methods only write a log line, and other actions do nothing.
 */
package com.evernote.smart.noteworthy;

import android.app.IntentService;
import android.content.Intent;

import com.evernote.logging.LoggerFactory;
import com.evernote.util.TimeConverter;

public class EventsUpdaterService extends IntentService {

	private static final org.a.a.m log = LoggerFactory.getLogger(EventsUpdaterService.class.getSimpleName());

	private static final long tenMinutes = TimeConverter.minutesToMillis(10);
	public final static long fifteenMinutes = TimeConverter.minutesToMillis(15);
	public static final long oneDay = TimeConverter.daysToMillis(1);
	public static final long fiveMinutes = TimeConverter.minutesToMillis(5);

	public EventsUpdaterService() {
		super("EventsUpdaterService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		log.a((Object) ("onHandleIntent()::action=" + action));

		if ("com.evernote.action.eventsupdate.all".equals(action)) {
			updatePhotos();
			updateCalendarMeetings();
		} else if ("com.evernote.action.eventsupdate.photo".equals(action)) {
			updatePhotos();
		} else if (isCalendarChange(intent)) {
			updateCalendarMeetings();
		}
	}

	/**
	 * Matches the platform provider-changed action or the app's calendar action; equals is called
	 * on the constants, so a null action returns false.
	 */
	private static boolean isCalendarChange(Intent intent) {
		String action = intent.getAction();
		return (Intent.ACTION_PROVIDER_CHANGED.equals(action) ||
				"com.evernote.action.eventsupdate.calendar".equals(action));
	}
		
	private static void updatePhotos() {
		log.a((Object) "updatePhotos()+EventsActivity.PHOTOS_ENABLED=false");
	}	

	private static void updateCalendarMeetings() {	
		log.a((Object) "updateCalendarMeetings()::EventsActivity.CALENDAR_ENABLED=false");
	}
}
