/*
 * Turns the text in the To field into a list of email addresses and sends referral invites for
 * them on a new thread. initLayout binds the two views that sendInvites reads. The inherited
 * mAccountInfo is handed to the runnable together with the address list.
 */
package com.evernote.ui;

import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.evernote.R;
import com.evernote.client.AccountInfo;
import com.evernote.logging.LoggerFactory;

import java.util.ArrayList;

public class ReferAFriendActivity extends EmailActivity
{
    private static final org.a.a.m LOG;
    
    static {
        LOG = LoggerFactory.getLogger(ReferAFriendActivity.class);
    }
    
    @Override
    protected final void initLayout(final Bundle savedInstanceState) {
        this.setContentView(R.layout.refer_a_friend);
        this.toField = (AutoCompleteTextView)this.findViewById(R.id.ac_to);
        this.sendButton = (Button)this.findViewById(R.id.btn_send);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("/referFriendInvite");
    }
    
    @Override
    protected final void sendInvites() {
        final ArrayList<String> list = new ArrayList<String>();
        // Trimming first drops leading and trailing whitespace, and each single space, comma or
        // semicolon is a separator. An empty field yields one empty piece, so the list stays empty
        // and the thread still starts with no addresses.
        final String[] split = this.toField.getText().toString().trim().split("\\s|,|;");
        for (int length = split.length, i = 0; i < length; ++i) {
            String substring;
            final String s = substring = split[i];
            // adjacent separators such as ", " leave empty pieces
            if (s.length() == 0) {
                continue;
            }
            ReferAFriendActivity.LOG.d("splitter :: toAdd=" + s);
            if (s.endsWith(">") && s.startsWith("<")) {
                substring = s.substring(1, s.length() - 1);
                ReferAFriendActivity.LOG.d("splitter changed:: toAdd=" + substring);
            }
            if (!EMAIL_PATTERN.matcher(substring).matches()) {
                this.errorMessage = this.getResources().getString(R.string.email_add_invalid, substring);
                this.toField.requestFocus();
                this.showDialog(2);
                this.sendButton.setEnabled(true);
                return;
            }
            list.add(substring);
            ReferAFriendActivity.LOG.d("matched toAdd=" + substring);
        }
        // The event value is the number of accepted addresses.
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "ReferAFriend", "email_clicked", list.size());
        final AccountInfo mAccountInfo = this.mAccountInfo;
        new Thread(new SendInvitesRunnable(this, mAccountInfo, list)).start();
    }
}
