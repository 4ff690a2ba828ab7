/*
 * A fragment activity that records a login with the usage tracker each time it resumes, but only
 * while an account is active. onCreate adds nothing beyond the base class.
 */
package com.evernote.ui.maps;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evernote.client.AccountManager2;
import com.evernote.client.login.LoginInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.UsageTracker;

public class SnippetActivity extends FragmentActivity {

    private static final org.a.a.m log = LoggerFactory.getLogger(SnippetActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// With no active account, the lookup returns null and nothing is recorded.
		LoginInfo info = AccountManager2.getInstance().getActiveAccountInfo();
        if (info != null) {
            UsageTracker.getInstance().recordLogin(info);
        }
	}
}
