/*
 * A background task that writes the user's reminder-email preference to the service. A true first
 * argument selects the daily email and false turns it off. It syncs the time zone, sets the
 * setting through the session's result holder, then zeroes the last user-object sync time and
 * forces a refresh of user and premium info. A failed refresh is only logged, while any earlier
 * failure makes the result false.
 */
package com.evernote.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.evernote.edam.type.UserSetting;
import com.evernote.edam.type.ReminderEmailConfig;
import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.ResultHolder;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.ReminderUtil;

import org.a.a.m;

public class EmailDigestTask extends AsyncTask<Boolean, Void, Boolean> {

	private static final m LOG = LoggerFactory.getLogger(EmailDigestTask.class);
	private Context context;
	private AccountInfo user;
	protected boolean sendDaily;

	public EmailDigestTask(final Context c, final AccountInfo info){
		context = c.getApplicationContext();
		user = info;
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		// With no argument, the result is false and the service is never contacted.
		if (params == null || params.length == 0) return false;
		sendDaily = params[0];
		boolean success = true;
		ResultHolder session = null;
		try {
			LOG.a((Object) ("writing: " + sendDaily + " to server"));
			final EvernoteSession mSession = EvernoteService.getSession2(context, user);
			ReminderUtil.syncTimeZone(user, mSession);
			session = mSession.getResultHolder();
			session.getResult().setUserSetting(mSession.getAuthToken(), UserSetting.RECEIVE_REMINDER_EMAIL, sendDaily? ReminderEmailConfig.SEND_DAILY_EMAIL.toString(): ReminderEmailConfig.DO_NOT_SEND.toString());
			try {
				user.setLastUserObjectSyncTime(0);
				SyncService.refreshUserAndPremiumInfo2(true, EvernoteService.getSession2(context, user), user, context);
			} catch (Exception e) {
				LOG.b("failed to write preferences from user: " ,e);
			}
			LOG.a((Object) "writing done");
		} catch (Exception e) {
			LOG.b("unable to save preference...",e);
			success = false;
		} finally {
			// The holder is flushed whenever it was obtained, whether the write succeeded or
			// threw.
			if (session != null)
			session.flush();
		}
		
		return success;
	}

}
