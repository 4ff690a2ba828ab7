/*
 * Collects name, email and password to finish setting up an account, validates them on the client,
 * and sends them to the background service as a setup action. Each validation error is posted to
 * handler6 with its message. The done button doubles as the in-flight flag: submitSetup disables
 * it, and only a failed outcome re-enables it. A receiver for the same setup action is registered
 * in onCreate and removed in onDestroy. handleSetupStatus and handleSetupResult both clear the
 * account's pending-result flag and cancel delayed message 1 before acting on the outcome.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarBase;
import com.evernote.ui.actionbar.ActionBarCallbacksAdapter;
import com.evernote.ui.actionbar.ActionBarConfig;
import com.evernote.ui.actionbar.ActionBarController;
import com.evernote.util.StringUtils;

import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserSetupActivity extends EvernoteActivity
{
    private static final m logger = LoggerFactory.getLogger(UserSetupActivity.class.getSimpleName());

    /**
     * onCreate queues message 1 on this handler while a setup is in progress, and both result
     * handlers remove it. The same handler also receives every validation message.
     */
    Handler handler6 = new SetupHandler(this);
    LinearLayout doneButtonContainer;
    private View doneButton;
    private EditText emailField;
    private EditText nameField;
    private EditText passwordField;
    private BroadcastReceiver setupReceiver = new SetupUserReceiver(this);
    private View.OnClickListener doneClickListener = new SetupClickListener(this);
    ActionBarBase actionBar;
    /**
     * Passed to the action bar controller in onCreate as its callback adapter.
     */
    private ActionBarCallbacksAdapter actionBarListener = new SetupActionBarConfig(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        actionBar = new ActionBarController(this,
                new ActionBarConfig(this)
                        .setNavigationMode(2)
                        .setDisplayOptions(1)
                        .setShowOverflowButton(false)
                        .setShowCustomTitle(true)
                        .setShowCustomView(true)
                        .setThemeStyle(R.style.ENActionBar_External),
                actionBarListener);

        ViewGroup v = (ViewGroup) View.inflate(this, R.layout.setup_user, null);

        nameField = ((EditText)v.findViewById(R.id.name));
        emailField = ((EditText)v.findViewById(R.id.email));
        passwordField = ((EditText)v.findViewById(R.id.password));
        TextView eventInfoField = (TextView)v.findViewById(R.id.using_evernote_since);
        // Pre-fills the email and shows the one-click account creation date, read as milliseconds
        // for Date and formatted in the default locale's date style.
        if (mAccountInfo != null) {
            String email = mAccountInfo.getEmail();
            emailField.setText(email);
            long mostDate = mAccountInfo.getOneClickAccountCreationDate();
            Date d = new Date(mostDate);
            DateFormat dt = SimpleDateFormat.getDateInstance();
            String mostDateStr = dt.format(d);
            eventInfoField.setText(String.format(getString(R.string.setup_using_evernote_since), mostDateStr));
        }
        // Runs after the account pre-fill, so a non-empty saved email replaces the account email.
        // Empty saved values leave the fields as they are.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString("SI_EMAIL");
            if (!TextUtils.isEmpty(name))
                emailField.setText(name);
            name = savedInstanceState.getString("SI_FULLNAME");
            if (!TextUtils.isEmpty(name))
                nameField.setText(name);
            name = savedInstanceState.getString("SI_PASSWORD");
            if (!TextUtils.isEmpty(name))
                passwordField.setText(name);
        }

        doneButtonContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.ab_done_button, null);
        doneButton = doneButtonContainer.findViewById(R.id.done_button);
        doneButton.setOnClickListener(doneClickListener);
        passwordField.setOnKeyListener(new SetupKeyListener(this));

        // Listens for the same action string that submitSetup sends to the service.
        registerReceiver(setupReceiver, new IntentFilter("com.evernote.action.SETUP_USER"));

        setContentView(actionBar.createView(v, getLayoutInflater(), null));

        // A setup may still be running, e.g. after the activity was recreated
        if (mAccountInfo != null && mAccountInfo.getSetupInProgress() > 0) {
            doneButton.setEnabled(false);
            actionBar.setProgressVisible(true);
            handler6.sendEmptyMessageDelayed(1, 1000);
        } else if (mAccountInfo != null && mAccountInfo.isSetupResult()) {
            handleSetupResult(1);
        }
    }

    @Override
    protected void onDestroy()
    {
        // launchSearch only unregisters the setup receiver. Nulling the field afterwards makes a
        // second call a no-op, and any exception from unregisterReceiver is swallowed.
        launchSearch();
        super.onDestroy();
    }

    private void launchSearch()
    {
        try {
            if (setupReceiver != null) {
                unregisterReceiver(setupReceiver);
                setupReceiver = null;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        String str;
        // Values are trimmed before saving, so restored fields lose leading and trailing spaces.
        // The password is stored in the bundle as well.
        str = emailField.getText().toString().trim();
        outState.putString("SI_EMAIL", str);
        str = nameField.getText().toString().trim();
        outState.putString("SI_FULLNAME", str);
        str = passwordField.getText().toString().trim();
        outState.putString("SI_PASSWORD", str);
        super.onSaveInstanceState(outState);
    }

    void handleSetupStatus(Intent intent)
    {
        Bundle data = intent.getExtras();
        logger.a((Object) "handleSetupStatus()");
        // A status of 1 means success. A missing status defaults to 0 and is treated as failure.
        int status = data.getInt("status", 0);

        // Clearing the flag and the pending message first keeps onCreate from replaying this
        // result, and keeps a delayed poll from arriving after the outcome is known.
        mAccountInfo.setSetupResult(false);
        handler6.removeMessages(1);

        if (status == 1)
            onSetupSuccess();
        else {
            String codes[] = intent.getStringArrayExtra("errorCodes");
            if (codes != null) {
                // An error code of "preactivationCheck" means the account was already set up. The
                // flow then finishes as done without saving a display name and without re-enabling
                // the button.
                for (int i = 0; i < codes.length; i++)
                    if ("preactivationCheck".equals(codes[i])) {
                        // Log that we're having errors in the Area of "Generic"
                        AnalyticsTracker.getInstance().trackEvent(
                                "Generic", // category
                                "setupUser", // action
                                "alreadyPreactivated", // label
                                0); // value
                        Toast.makeText(this, R.string.already_setup, Toast.LENGTH_SHORT).show();
                        onSetupFinished();
                        return;
                    }
            }
            // Any other failure unlocks the form so the user can submit again.
            doneButton.setEnabled(true);
            actionBar.setProgressVisible(false);

            AnalyticsTracker.getInstance().trackEvent(
                    "Generic", // category
                    "setupUser", // action
                    "failure", // label
                    0); // value
        }
    }

    /**
     * Same outcome handling as handleSetupStatus, but with no error codes, so every non-1 result
     * is an ordinary failure.
     */
    void handleSetupResult(int result)
    {
        mAccountInfo.setSetupResult(false);
        handler6.removeMessages(1);

        if (result == 1)
            onSetupSuccess();
        else {
            doneButton.setEnabled(true);
            actionBar.setProgressVisible(false);

            AnalyticsTracker.getInstance().trackEvent(
                    "Generic", // category
                    "setupUser", // action
                    "failure", // label
                    0); // value
        }
    }

    private void onSetupSuccess()
    {
        AnalyticsTracker.getInstance().trackEvent(
                "Generic", // category
                "setupUser", // action
                "success", // label
                0); // value

        // Only a non-empty trimmed name replaces the display name. Otherwise the account's
        // existing name stays.
        String str = nameField.getText().toString().trim();
        if (!TextUtils.isEmpty(str))
            mAccountInfo.setDisplayUsername(str);
        onSetupFinished();
    }

    private void onSetupFinished()
    {
        mAccountInfo.clearOneClickSetPasswordUrl(false);
        // Posted to the UI thread, so the finishing work runs there whatever thread called this.
        runOnUiThread(new SetupFinishRunnable(this));
    }

    final void submitSetup()
    {
        // A disabled button means a submission is already pending, so repeated taps or key events
        // send nothing.
        if (doneButton.isEnabled()) {
            doneButton.setEnabled(false);
            String name = nameField.getText().toString().trim();
            String password = passwordField.getText().toString().trim();

            String email = emailField.getText().toString().trim();

            {
                // An empty email is sent as null and skips validation. A non-empty email must pass
                // isValidEmail.
                if (TextUtils.isEmpty(email)) {
                    email = null;
                } else if (!isValidEmail(email)) {
                    doneButton.setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(name))
                    name = null;
            }
            // The password is always validated, so an empty one never reaches the service.
            if (!isValidPassword(password)) {
                doneButton.setEnabled(true);
                return;
            }
            // The button stays disabled after this point. Only handleSetupStatus,
            // handleSetupResult or a restart of the activity changes it.
            actionBar.setProgressVisible(true);
            Intent intent = new Intent(this, EvernoteService.class);
            intent.setAction("com.evernote.action.SETUP_USER");
            intent.putExtra("name", name);
            intent.putExtra("password", password);
            intent.putExtra("email", email);
            startService(intent);
        }
    }

    private boolean isValidEmail(String email)
    {
        boolean success = false;
        if (TextUtils.isEmpty(email) || email.length() < 6) {
            String message = StringUtils.replaceAll(getString(R.string.email_cant_be_lowear_than), "SYMBOLS_NUMBER", String.valueOf(6));
            handler6.post(new SetupToastRunnableThird(this, message));
        } else {
            if (email.length() > 255) {
                String message = StringUtils.replaceAll(getString(R.string.email_cant_be_longer_than), "SYMBOLS_NUMBER", String.valueOf(255));
                handler6.post(new UserSetupMessageToast(this, message));
            } else {
                // Dot-separated local atoms of letters, digits and listed symbols, then "@", then
                // domain labels of letters, digits and hyphens, ending with a top-level part of at
                // least two letters.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.([A-Za-z]{2,})$");
                Matcher matcher = pattern.matcher(email);
                if (!matcher.matches()) {
                    final String message = getString(R.string.invalid_email) + " " + getString(R.string.please_try_again);
                    handler6.post(new UserSetupErrorToast(this, message));
                } else {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Receives the trimmed password but compares its length with the raw field text. Example: a
     * field of "  abc" trims to "abc", so 3 ≠ 5 and the "invalid password" message is used. A
     * field of "abc" gives equal lengths and the "at least 6" message.
     */
    private boolean isValidPassword(String password)
    {
        boolean success = false;
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            String message = getString(R.string.password_cant_be_lowear_than);
            int pl = 0;
            String prevPassword = passwordField.getText().toString();
            if (!TextUtils.isEmpty(password))
                pl = password.length();
            if (!(TextUtils.isEmpty(prevPassword) || prevPassword.length() == pl)) {
                message = getString(R.string.invalid_password) + " " + getString(R.string.please_try_again);
            }else{
                message = StringUtils.replaceAll(message, "SYMBOLS_NUMBER", String.valueOf(6));
            }
            handler6.post(new SetupToastRunnable(this, message));
        } else {
            // The over-64 case is caught here so it gets its own message before the pattern, which
            // also caps length at 64.
            if (password.length() > 64) {
                String message = StringUtils.replaceAll(getString(R.string.password_cant_be_longer_than), "SYMBOLS_NUMBER", String.valueOf(64));
                handler6.post(new SetupToastRunnableAlt(this, message));
            } else {
                // Allows 6 to 64 letters, digits and listed punctuation. Spaces are excluded, so
                // an inner space such as in "pass word" fails here.
                Pattern pattern = Pattern.compile("^[A-Za-z0-9!#$%&'()*+,./:;<=>?@^_`{|}~\\[\\]\\\\-]{6,64}$");
                Matcher matcher = pattern.matcher(password);
                if (!matcher.matches()) {
                    final String message = getString(R.string.invalid_password) + " " + getString(R.string.please_try_again);
                    handler6.post(new SetupToastRunnableSecond(this, message));
                } else {
                    success = true;
                }
            }
        }
        return success;
    }
}
