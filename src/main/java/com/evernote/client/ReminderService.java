/*
 * Each intent runs on the IntentService worker thread and is checked in order: account readiness,
 * the first-run-only guard, an external action, then three notification actions (cleared, done,
 * show note), each of which returns. Any other intent falls through to scheduling: the single
 * reminder alarm is cancelled, notifications named in the alarm's own extras are posted, and
 * reminders for the next window are loaded so the earliest group can be scheduled. setAlarm and
 * cancelAlarm must build matching PendingIntents for the cancel to hit the pending alarm. The
 * Reminder*Listener classes get this service so they can restart scheduling after an external
 * change.
 */
package com.evernote.client;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.asynctask.ReminderTaskManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.PublicInterfaceUtils;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderInfo;
import com.evernote.util.ReminderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

/**
 * Schedules and posts the notifications of reminders.
 * When the service runs it looks up the reminders due between now and the end of the
 * next interval and sets an alarm for the earliest of them; if none is found, the alarm
 * is set for the end of the interval.
 * When the alarm fires, the service posts the notifications for the reminders passed with it.
 * It also handles the actions taken on reminder notifications and external reminder requests.
 */
public class ReminderService extends IntentService {

	/**
	 * Package-visible so the Reminder*Listener callbacks use this same instance.
	 */
	static final org.a.a.m log = LoggerFactory.getLogger(ReminderService.class);

	/**
	 * Set once the service has run; runs requested only for the first time are skipped afterwards
	 */
	protected static volatile boolean hasRunOnce = false;

	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code>
	 * constructor with a name for the worker thread.
	 */
	public ReminderService() {
		super("ReminderService");
	}


	/**
	 * The IntentService calls this default method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent extras) {

		long startTime = System.nanoTime();

		try {
			Date currentDate = new Date();
			Calendar cal_currentDate = Calendar.getInstance();
			cal_currentDate.setTime(currentDate);
			// Seconds are zeroed but milliseconds are kept, so 10:17:42.350 becomes 10:17:00.350.
			cal_currentDate.set(Calendar.SECOND, 0);

			Date startDate = cal_currentDate.getTime();

			// This return comes before hasRunOnce is set, so a boot start turned away for lack of
			// a ready account does not block a later first-time run.
			if (!AccountManager2.getInstance().isActiveAccountReady()) {
				log.a( "ReminderService: user not logged in");
				return;
			}

			// startOnBoot sets this extra, so a boot start after the service has already run in
			// this process is skipped; an intent without the extra defaults to false and always
			// passes this check.
			if (extras.getBooleanExtra("REMINDER_RUN_IF_FIRST_TIME", false) && hasRunOnce) {
				log.d("ReminderService: Service has already run once, returning");
				return;
			}

			// Set before any branch, so even a run that ends in an action or an error counts as
			// the first run.
			hasRunOnce = true;

			Context context = getApplicationContext();


			String actionName = extras.getAction();

			// handleExternalAction returns false for an unknown action, so such an intent still
			// reaches the extras checks below.
			if(!TextUtils.isEmpty(actionName) && handleExternalAction(actionName, extras)) {
				return;
			}

			// The three notification branches exclude one another and each returns, even after an
			// error, so none of them reaches alarm rescheduling.
			if (extras.getBooleanExtra("REMINDER_USER_CLEARED_NOTIFICATION", false)) {
				try {
					String guid =
						extras.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
					String linkedNBGuid =
						extras.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");
					Bundle pendingIntentIds = extras.getBundleExtra("EXTRA_REMINDER_PENDING_INTENT_IDS");
					log.d("ReminderService: user cleared notification noteguid = " + guid + " linkedNBGuid = " + linkedNBGuid);
					Context context_tmp = getApplicationContext();
					AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
					// The notification id is guid.hashCode(); a null guid throws here and the
					// catch below ends the run.
					NotificationUtil.cancelReminderNotification(context_tmp, guid, linkedNBGuid, guid.hashCode(), pendingIntentIds);
					return;
				} catch (Exception e) {
					log.b( "ReminderService: error during handling cleared notification", e);
					return;
				}
			}
			else if (extras.getBooleanExtra("REMINDER_USER_CLICKED_DONE", false)) {
				try {
					String guid = extras.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
					String linkedNBGuid = extras.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");
					Bundle pendingIntentIds = extras.getBundleExtra("EXTRA_REMINDER_PENDING_INTENT_IDS");
					log.d("ReminderService: user clicked done on notification noteguid = " + guid + " linkedNBGuid = " + linkedNBGuid);
					NotificationUtil.showReminder(context, guid, linkedNBGuid, pendingIntentIds);
					ReminderTaskManager.completeReminderInDb(context,guid,linkedNBGuid, true,true);
					log.d("ReminderService: user clicked on done handled,returning" );
					return;
				} catch (Exception e) {
					log.b( "ReminderService: error during handling click done", e);
					return;
				}
			}
			else if (extras.getBooleanExtra("REMINDER_USER_SHOW_NOTE", false)) {
				try {
					String guid = extras.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
					String linkedNBGuid = extras.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");
					Bundle pendingIntentIds = extras.getBundleExtra("EXTRA_REMINDER_PENDING_INTENT_IDS");
					log.d("ReminderService: user clicked on notification noteguid = " + guid + " linkedNBGuid = " + linkedNBGuid);
					Context context_tmp = getApplicationContext();
					AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
					NotificationUtil.cancelReminderNotification(context_tmp, guid, linkedNBGuid, guid.hashCode(), pendingIntentIds);
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK is needed because the activity is started from a service context
					// rather than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(PublicInterfaceUtils.buildViewUri(accountInfo, guid, linkedNBGuid));
					// Carries the same guid.hashCode() used just above to cancel the notification.
					intent.putExtra("notification_id", guid.hashCode());
					context_tmp.startActivity(intent);
					log.d("ReminderService: user clicked on notification handled,returning" );
					return;
				} catch (Exception e) {
					log.b( "ReminderService: error during handling click notification", e);
					return;
				}
			}

			// Runs for every intent that gets this far, so a plain start also replaces the pending
			// alarm; if an exception escapes before a later setAlarm call, the outer catch ends
			// the run with no alarm pending.
			cancelAlarm(context);
			if (extras.getBooleanExtra("REMINDER_ALARM_NOTIFICATION", false)) {
				// The same extra keys hold single strings on the notification-action intents but
				// string lists on alarm intents; index i of both lists names one reminder.
				ArrayList<String> guid = extras.getStringArrayListExtra("EXTRA_REMINDER_NOTE_GUID");
				ArrayList<String> linkedNBGuid = extras.getStringArrayListExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");
				log.a("ReminderService::alarm_notification: guid = " + (guid == null ? "null" : guid.size()) +
						" linkedNBGuid = " + (linkedNBGuid == null ? "null" : linkedNBGuid.size()));

				// The end-of-interval alarm carries neither list, so when it fires it takes the
				// else branch and only reschedules.
				if (guid != null && linkedNBGuid != null && guid.size() == linkedNBGuid.size()) {
					// Stays true until a post actually succeeds, so a skipped or failed post
					// leaves it true for the next guid.
					boolean firstNotification = true;
					for (int i = 0; i < guid.size(); i++) {
						ReminderInfo reinfo = ReminderUtil.getNoteReminderInfo(context,guid.get(i), linkedNBGuid.get(i));
						// A null here means no reminder info was found for the note, so nothing is
						// posted for that entry and the loop moves on.
						if (reinfo == null) {
							log.b( "ReminderService::ERROR (reminder not found)notification NOT sent for guid = " +
							    guid.get(i) + " linkedNB = " + linkedNBGuid.get(i));
						} else {
							try {
								Date dueDate = new Date(reinfo.getReminderTime());
								AccountManager2.getInstance().getActiveAccount();
								if (NotificationUtil.postReminderNotification(context, guid.get(i), linkedNBGuid.get(i), dueDate, firstNotification, false)) {
									log.a("ReminderService::alarm_notification: notification sent for guid = " +
												guid.get(i) + " linkedNB = " + linkedNBGuid.get(i));
									firstNotification = false;
								} else {
									log.a("ReminderService::alarm_notification: notification NOT sent for guid = " +
										guid.get(i) + " linkedNB = " + linkedNBGuid.get(i)); 
								}

							} catch (Exception e) {
								log.b( "ReminderService::ERROR alarm_notification: notification NOT sent for guid = " +
								    guid.get(i) + " linkedNB = " + linkedNBGuid.get(i), e);
							}
						}
					}

				} else {
					log.b( "ReminderService::alarm_notification: no guids present");
				}
			}


			// Keys are the reminder times in epoch milliseconds, as their later use as the alarm
			// time shows; TreeMap sorts them, so firstKey is the earliest, and reminders due at
			// the same time share one list.
			TreeMap<Long, ArrayList<ReminderInfo>> reminders = new TreeMap<Long,ArrayList<ReminderInfo>>();
			Calendar cal_endDate = Calendar.getInstance();
			cal_endDate.setTime(startDate);
			// Three hours ahead, then rounded down to the hour: a start of 10:17 gives 13:17, then
			// 13:00, so the window is between 2 and 3 hours long; milliseconds from startDate
			// carry over.
			cal_endDate.add(Calendar.HOUR, 3);
			cal_endDate.set(Calendar.MINUTE, 0);
			cal_endDate.set(Calendar.SECOND, 0);
			Date endDate = cal_endDate.getTime();

			try {
				// Personal (true) and linked (false) reminders are loaded in separate try blocks
				// so that one failing does not stop the other; both fill the same map.
				ReminderUtil.loadRemindersInRange(context, true, reminders, startDate, endDate);
			} catch (Exception ex) {
				log.b("ReminderService: could not get personal reminders", ex);
			}

			try {
				ReminderUtil.loadRemindersInRange(context, false, reminders, startDate, endDate);
			} catch (Exception ex) {
				log.b("ReminderService: could not get linked reminders", ex);
			}

			//If no reminders were found, set the alarm for the end of the interval
			if (reminders.isEmpty()) {
				// The inactivity check is made only when the window holds no reminders.
				InactivityNotifier.sendInactiveNotificationIfNeeded(getApplicationContext());
				setAlarm(context,endDate.getTime(),null,null);
				log.d( "ReminderService: no reminders found for period between " +	startDate + " and " + endDate + " alarm set for next interval!" );
				return;
			}

			log.d( "ReminderService: [" + reminders.size() + "] reminder found for period between " +
			    startDate + " and " + endDate );

			ArrayList<String> guids = new ArrayList<String>();
			ArrayList<String> linkedNBs = new ArrayList<String>();

			int personalReminders = 0;
			int linkedReminders = 0;

			// Only the earliest group is scheduled; later reminders in the window are found again
			// when that alarm fires and the service runs once more.
			Long firstKey = reminders.firstKey();
			ArrayList<ReminderInfo> list_first = reminders.get(firstKey);

			for (int i = 0; i < list_first.size(); i++){
				ReminderInfo i_rem = list_first.get(i);
				guids.add(i_rem.getNoteGuid());
				linkedNBs.add(i_rem.getLinkedNotebookGuid());
				// A null linked-notebook guid counts as personal; the two counts are used only in
				// the message below.
				if (i_rem.getLinkedNotebookGuid() == null) {
					personalReminders ++;
				} else {
					linkedReminders ++;
				}
			}

			// guids and linkedNBs stay parallel because both are appended in the same loop step.
			setAlarm(context,firstKey,guids,linkedNBs);

			log.d("ReminderService: personal reminders = " + personalReminders + " linked_reminders = " + linkedReminders + " alarm set for:" + new Date(firstKey));

		} catch (Exception ex){
			log.b( "ReminderService:error", ex);

		} finally {
			long endTime = System.nanoTime();
			// Dividing by 1,000,000 turns nanoseconds into whole milliseconds, so 2,500,000 ns
			// reports as 2.
			log.a( "ReminderService: total time to run = " + ((endTime - startTime) / 1000000) + " millis");
		}
	}

	/**
	 * Extras do not count when PendingIntents are matched, so the same component and request code
	 * Integer.MAX_VALUE are enough to find the alarm setAlarm made, whatever guid lists it
	 * carries.
	 */
	private static void cancelAlarm(Context context) {

		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, ReminderService.class);
		i.putExtra("REMINDER_ALARM_NOTIFICATION", true);
		PendingIntent alarmIntent = PendingIntent.getService(context, Integer.MAX_VALUE, i, PendingIntent.FLAG_UPDATE_CURRENT);

		if (alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
			log.d("ReminderService:cancelAlarm");
		}

	}

	/**
	 * All alarms share request code Integer.MAX_VALUE, and FLAG_UPDATE_CURRENT swaps in the new
	 * extras, so only one reminder alarm exists at a time. RTC_WAKEUP wakes the device so the alarm
	 * is delivered on time.
	 */
	private static void setAlarm(Context context, long timestamp,
			ArrayList<String> guids, ArrayList<String> linkedNBs) {
		
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, ReminderService.class);
		i.putExtra("REMINDER_ALARM_NOTIFICATION", true);
		if (guids != null) {
			i.putStringArrayListExtra("EXTRA_REMINDER_NOTE_GUID", guids);
		}

		if (linkedNBs != null) {
			i.putStringArrayListExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID", linkedNBs);
		}

		PendingIntent alarmIntent = PendingIntent.getService(context, Integer.MAX_VALUE, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// A timestamp already in the past makes the alarm fire right away.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timestamp, alarmIntent);
		log.d("ReminderService: setAlarm time = " + new Date(timestamp).toString());
	}

	/**
	 * Handles external requests that change a reminder, sent as Intents with a specific action.
	 */
	private boolean handleExternalAction(String action, Intent intent) {
		// Starts true, so each of the four known actions counts as handled even when its extras
		// are invalid or it throws; only an unknown action returns false.
		boolean handled = true;
		if("com.evernote.client.ReminderService.action.CHANGE_REMINDER_DATE".equals(action)) {
			try {
				String guid = intent.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
				String linkedNBGuid = intent.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");
				// -1 marks a missing due date, so an intent without EXTRA_REMINDER_NEW_DUE_DATE is
				// refused.
				long date = intent.getLongExtra("EXTRA_REMINDER_NEW_DUE_DATE", -1);

				if(!TextUtils.isEmpty(guid) && date != -1) {
					log.a("ReminderService: external date change for guid = " + guid + " time = " + date);
					ReminderTaskManager reminderTaskManager = new ReminderTaskManager(getApplicationContext(), guid, linkedNBGuid,
							new ReminderDateChangeListener(this));
					reminderTaskManager.setReminder(date, false);

				} else {
					log.b("ReminderService: external date change, guid or date invalid");
				}
			} catch (Exception ex) {
				log.a("ReminderService: external date change",ex);
			}
		} else if("com.evernote.client.ReminderService.action.REMOVE_REMINDER".equals(action)) {
			try {
				String guid = intent.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
				String linkedNBGuid = intent.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");

				if(!TextUtils.isEmpty(guid)) {
					ReminderInfo noteReminderInfo = ReminderUtil.getNoteReminderInfo(getApplicationContext(), guid, linkedNBGuid, false);
					// True only when the note has reminder info with a nonzero time; with no info
					// or a time of 0, the listener skips the service restart after removal.
					boolean shouldClearCache = noteReminderInfo != null && noteReminderInfo.getReminderTime() != 0;
					log.a("ReminderService: external remove reminder for guid = " + guid);
					ReminderTaskManager reminderTaskManager = new ReminderTaskManager(getApplicationContext(), guid, linkedNBGuid,
							new ReminderRemoveListener(this, shouldClearCache));
					reminderTaskManager.syncAll();
				} else {
					log.b("ReminderService: external remove reminder, guid invalid");
				}
			} catch (Exception ex) {
				log.a("ReminderService: external remove reminder", ex);
			}
		} else if("com.evernote.client.ReminderService.action.MARK_DONE".equals(action)) {
			try {
				String guid = intent.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
				String linkedNBGuid = intent.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");

				if(!TextUtils.isEmpty(guid)) {
					log.a("ReminderService: external mark done reminder for guid = " + guid);
					ReminderInfo noteReminderInfo = ReminderUtil.getNoteReminderInfo(getApplicationContext(), guid, linkedNBGuid, false);
					// Same restart rule as for removal: only a note that had a nonzero reminder
					// time triggers a restart.
					boolean shouldClearCache = noteReminderInfo != null && noteReminderInfo.getReminderTime() != 0;
					ReminderTaskManager reminderTaskManager = new ReminderTaskManager(getApplicationContext(), guid, linkedNBGuid,
							new ReminderMarkDoneListener(this, shouldClearCache));
					reminderTaskManager.completeReminderInTask();
				} else {
					log.b("ReminderService: external mark done reminder, guid invalid");
				}
			} catch (Exception ex) {
				log.a("ReminderService: external mark done reminder",ex);
			}
		} else if("com.evernote.client.ReminderService.action.MARK_UNDONE".equals(action)) {
			try {
				String guid = intent.getStringExtra("EXTRA_REMINDER_NOTE_GUID");
				String linkedNBGuid = intent.getStringExtra("EXTRA_REMINDER_NOTE_LINKEDNB_GUID");

				if(!TextUtils.isEmpty(guid)) {
					log.a("ReminderService: external mark undone reminder for guid = " + guid);
					ReminderInfo noteReminderInfo = ReminderUtil.getNoteReminderInfo(getApplicationContext(), guid, linkedNBGuid, false);
					// Same restart rule as for removal and mark-done.
					boolean shouldClearCache = noteReminderInfo != null && noteReminderInfo.getReminderTime() != 0;
					ReminderTaskManager reminderTaskManager = new ReminderTaskManager(getApplicationContext(), guid, linkedNBGuid,
							new ReminderMarkUndoneListener(this, shouldClearCache));
					reminderTaskManager.undoReminderDoneInTask();
				} else {
					log.b("ReminderService: external mark undone reminder, guid invalid");
				}
			} catch (Exception ex) {
				log.a("ReminderService: external mark undone reminder",ex);
			}

		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Nothing starts without a ready account; the first-time flag makes a boot start a no-op if
	 * the service has already run in this process.
	 */
	public static void startOnBoot(Context context) {
		if (AccountManager2.getInstance().isActiveAccountReady()) {
			log.a( "OnBoot:Launching reminder service");
			Intent _reminderService = new Intent(context, ReminderService.class);
			_reminderService.putExtra("REMINDER_RUN_IF_FIRST_TIME", true);
			context.startService(_reminderService);
			log.a( "OnBoot:Launched reminder service");
		}
	}
}
