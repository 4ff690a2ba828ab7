/*
 * Support-request form screen. onCreate wires the email, problem-area, summary, details and
 * include-logs widgets to small listener classes and at once starts GatherInfoTask to collect
 * device info and logs in the background. On submit, checkRequiredFields validates the form; if it
 * passes, the input is copied into fields, progress dialog 601 is shown and SubmitTicketTask
 * starts, which waits on infoRetrievalLock until gathering is done before building and saving the
 * ticket. Both tasks read and write this activity's package-visible fields, which are the state
 * shared between the UI and worker threads. Dialogs are built on demand in buildDialog by numeric
 * id.
 */
package com.evernote.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.BetterActivity;
import com.evernote.ui.widget.NoDefaultSpinner;
import com.evernote.util.DeviceUtils;
import com.evernote.util.StringUtils;

import java.io.File;
import java.util.regex.Pattern;

public class CustomerSupportActivity extends BetterActivity {
    /**
     * Package-visible so both background tasks log through the same logger.
     */
    static final org.a.a.m logger = LoggerFactory.getLogger(CustomerSupportActivity.class);
    private EditText emailField;
    private ImageView emailErrorIcon;
    /**
     * Package-visible because SubmitTicketTask reads the selected position as the ticket's area.
     */
    NoDefaultSpinner problemAreaSpinner;
    private ImageView problemAreaErrorIcon;
    private EditText summaryField;
    private ImageView summaryErrorIcon;
    private EditText detailsField;
    private ImageView detailsErrorIcon;
    /**
     * Package-visible so AttachLogsClickListener can re-check it from the no-logs dialog.
     */
    CheckBox includeLogsCheckBox;
    private Button submitButton;
    /**
     * Format string with one placeholder that receives the missing field's name; loaded in
     * onCreate before any validation can run.
     */
    private String requiredFieldMessage;
    /**
     * Reset to null at the start of each check and filled by checkRequiredFields or isValidEmail;
     * dialog 606 shows whatever it holds.
     */
    private String errorMessage;
    /**
     * Package-visible so ScrollToViewRunnable can scroll the form to a focused field.
     */
    ScrollView scrollView;
    private SupportClient ticketStore;

    // Data submitted by user
    CustomerInfo customerInfo;
    /**
     * Copied from the account in onCreate; used both as the ticket name and in CustomerInfo.
     */
    String username;
    /**
     * Snapshot of the form taken in submit; SubmitTicketTask reads these on its worker thread
     * instead of touching the widgets.
     */
    String summary;
    String details;
    boolean attachLogs;
    /**
     * Set by GatherInfoTask and may stay null; SubmitTicketTask checks for null before taking its
     * path.
     */
    File logFile;

    // Data gathered automatically
    String appVersion;
    String osVersion;
    String deviceModel;
    String carrier;
    /**
     * Monitor shared by both tasks: GatherInfoTask sets infoRetrieved and calls notifyAll while
     * holding it, and SubmitTicketTask checks the flag and waits while holding it, so a submit
     * made before gathering ends blocks its worker thread instead of sending partial data.
     */
    Object infoRetrievalLock = new Object();
    boolean infoRetrieved = false;
    private boolean isPremium = false;
    /**
     * Placeholder until GatherInfoTask replaces it; SubmitTicketTask appends it to the ticket
     * description.
     */
    String generatedDetails = "No generated details";
    /**
     * Stays -1 until SubmitTicketTask's onPostExecute stores its result; dialog 602 shows it.
     */
    int ticketId = -1;

    // AsyncTasks
    private AsyncTask<Void, Void, Boolean> gatherInfoTask = null;
    /**
     * Handles are kept so onStop and the start methods can cancel a running task.
     */
    private AsyncTask<Void, Void, Integer> submitTicketTask = null;

    /**
     * One listener shared by the four inputs scrolls whichever one gains focus into view.
     */
    private View.OnFocusChangeListener focusListener = new FocusScrollListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet layout has its own close button; the phone layout instead gets a background
        // on the scroll view below.
        if (DeviceUtils.isTablet(this)) {
            setContentView(R.layout.customer_support_tablet);
            // Specific form modifications for the tablet use case
            ((ImageButton) findViewById(R.id.btn_close)).setOnClickListener(new CloseClickListener(this));
        } else {
            setContentView(R.layout.customer_support);
        }

        // Views are looked up only after setContentView, because they come from whichever layout
        // was chosen above.
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        if (!DeviceUtils.isTablet(this)) {
            scrollView.setBackgroundResource(R.drawable.login_bg);
        }

        // Setup email field
        emailField = (EditText) findViewById(R.id.email);
        emailField.setOnFocusChangeListener(focusListener);
        // Each text watcher only hides its field's error icon once text is present; icons are
        // shown only by checkRequiredFields.
        emailField.addTextChangedListener(new EmailTextWatcher(this));
        emailErrorIcon = (ImageView) findViewById(R.id.email_error);

        // Setup problem area spinner
        problemAreaSpinner = (NoDefaultSpinner) findViewById(R.id.problem_area);
        problemAreaSpinner.setOnFocusChangeListener(focusListener);
        problemAreaErrorIcon = (ImageView) findViewById(R.id.problem_area_error);

        // Setup summary field
        summaryField = (EditText) findViewById(R.id.summary);
        summaryField.setOnFocusChangeListener(focusListener);
        summaryField.addTextChangedListener(new SummaryTextWatcher(this));
        summaryErrorIcon = (ImageView) findViewById(R.id.summary_error);

        // Setup details field
        detailsField = (EditText) findViewById(R.id.details);
        detailsField.setOnFocusChangeListener(focusListener);
        detailsField.addTextChangedListener(new DetailsTextWatcher(this));
        detailsErrorIcon = (ImageView) findViewById(R.id.details_error);

        // Setup logs related widgets
        includeLogsCheckBox = (CheckBox) findViewById(R.id.include_logs);
        includeLogsCheckBox.setOnCheckedChangeListener(new LogsCheckedListener(this));

        // Setup submit button
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        // Populate problem area spinner
        problemAreaSpinner.setNoneSelectedText(R.string.cs_problem_default);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.cs_problem_areas, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        problemAreaSpinner.setAdapter(adapter);
        problemAreaSpinner.setOnItemSelectedListener(new ProblemAreaSelectedListener(this));

        // Get ready to save the support ticket information
        ticketStore = new SupportTicketStore();

        // Get information about the account
        username = mAccountInfo.getUsername();
        // Any privilege level other than NORMAL counts as premium.
        isPremium = (mAccountInfo.getPrivilegeLevel() != com.evernote.edam.type.PrivilegeLevel.NORMAL.a());
        emailField.setText(mAccountInfo.getEmail());
        requiredFieldMessage = getString(R.string.cs_required_field_msg);

        // Gathering starts at creation so device info and logs are likely ready by the time the
        // user submits.
        startInfoGathering();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logger.a((Object) ("onStop() isFinishing=" + isFinishing()));

        // Tasks are cancelled only when the activity is really finishing; cancel(true) interrupts
        // a SubmitTicketTask blocked on infoRetrievalLock, after which its isCancelled check ends
        // it.
        if(isFinishing()) {
            if (gatherInfoTask != null) {
                gatherInfoTask.cancel(true);
            }
            if (submitTicketTask != null) {
                submitTicketTask.cancel(true);
            }
        }
    }

    /**
     * Submits the ticket.
     * 1. Check the required fields
     * 2. Create customer info object and save the user input
     * 3. Show a progress dialog
     * 4. Start AsyncTask which waits for customer info gathering, and then submits the ticket
     */
    final void submit() {
        logger.a((Object) "submit()");
        if (checkRequiredFields()) {
            // The email is read from the field at submit time, so an edited value wins over the
            // prefilled account email.
            customerInfo = new CustomerInfo(username, emailField.getText().toString(), isPremium);
            logger.a((Object) "customerInfo:");
            logger.a((Object) customerInfo.toString());
            summary = summaryField.getText().toString();
            details = detailsField.getText().toString();
            // The checkbox state is frozen here; toggling it after submit has no effect on the
            // running task.
            attachLogs = includeLogsCheckBox.isChecked();
            // The non-cancelable progress dialog is shown before the task starts;
            // SubmitTicketTask's onPostExecute removes it.
            betterShowDialog(601);
            startSubmitTask();
        } else {
            // Dialog 606 shows the errorMessage left by checkRequiredFields.
            betterShowDialog(606);
        }
    }

    /**
     * Check if required fields are not empty
     */
    private boolean checkRequiredFields() {
        // Every field is checked even after one fails so that all error icons show, but only the
        // first failing field gets focus and names the message. Example: valid email, no area,
        // blank summary: the area check sets the message and scrolls, and the summary shows its
        // icon without taking focus.
        errorMessage = null;

        boolean goodToGo = true;
        // Check Email
        final String email = emailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            logger.b("checkRequiredFields() - Email is empty");
            goodToGo = false;
            emailField.requestFocus();
            setErrorVisible(R.id.email, true);
            errorMessage = String.format(requiredFieldMessage, getString(R.string.cs_error_email));
        } else if (!isValidEmail(email)) {
            goodToGo = false;
            emailField.requestFocus();
            setErrorVisible(R.id.email, true);
        }

        // Check problem area
        if (problemAreaSpinner.getSelectedItemPosition() == -1) {
            logger.b("checkRequiredFields() - Problem category is not selected");
            if (goodToGo) {
                goodToGo = false;
                // The spinner is brought into view by posting ScrollRunnable after 200 ms rather
                // than requesting focus.
                problemAreaSpinner.postDelayed(new ScrollRunnable(this), 200);
                errorMessage = String.format(requiredFieldMessage, getString(R.string.cs_error_problem));
            }
            setErrorVisible(R.id.problem_area, true);
        }

        // Description
        final String summary = summaryField.getText().toString();
        // The trim test also rejects whitespace-only input such as "   ".
        if (TextUtils.isEmpty(summary) || summary.trim().length() == 0) {
            logger.b("checkRequiredFields() - summary is empty");
            if (goodToGo) {
                goodToGo = false;
                summaryField.requestFocus();
                errorMessage = String.format(requiredFieldMessage, getString(R.string.cs_error_summary));
            }
            setErrorVisible(R.id.summary, true);
        }

        // Details
        final String details = detailsField.getText().toString();
        if (TextUtils.isEmpty(details) || details.trim().length() == 0) {
            logger.b("checkRequiredFields() - details is empty");
            if (goodToGo) {
                goodToGo = false;
                detailsField.requestFocus();
                errorMessage = String.format(requiredFieldMessage, getString(R.string.cs_error_details));
            }
            setErrorVisible(R.id.details, true);
        }

        return goodToGo;
    }

    private boolean isValidEmail(String email) {
        boolean rc = true;
        if (!TextUtils.isEmpty(email) && email.length() >= 6) {

            // Over 255 characters fails before the pattern is tried, since rc then short-circuits
            // the check below.
            if (email.length() > 255) {
                errorMessage = StringUtils.replaceAll(getString(R.string.email_cant_be_longer_than),
                        "SYMBOLS_NUMBER", String.valueOf(255));
                rc = false;
            }

            if (rc
                    && !Pattern
                    .compile(
                            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.([A-Za-z]{2,})$")
                    .matcher(email).matches()) {
                errorMessage = getString(R.string.invalid_email) + " " + getString(R.string.please_try_again);
                rc = false;
            }

        } else {
            // Reached for empty input as well as short input, so an empty email also gets the
            // too-short message here.
            errorMessage = StringUtils.replaceAll(getString(R.string.email_cant_be_lowear_than), "SYMBOLS_NUMBER",
                    String.valueOf(6));
            rc = false;
        }

        return rc;
    }

    @Override
    protected Dialog buildDialog(int id) {
        Dialog dialog = null;
        // Ids used here: 606 required-field error, 603 no-logs prompt, 601 progress, 602 success
        // with ticket id, 604 submit error, 607 delayed-ticket notice; others go to the base
        // class.
        switch (id) {
            case 606:
                dialog = buildErrorDialog(
                        getString(R.string.cs_required_field),
                        errorMessage,
                        getString(R.string.ok),
                        false);
                break;
            case 603:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.cs_nolog);
                builder.setMessage(R.string.cs_nolog_msg);
                // Buttons and the cancel listener are set after create() because each listener
                // needs the AlertDialog itself; positive re-checks the logs box, negative and
                // cancel only dismiss.
                dialog = builder.create();
                ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.attach),
                        new AttachLogsClickListener(this, (AlertDialog) dialog));
                ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.remove),
                        new DismissClickListener(this, (AlertDialog) dialog));
                ((AlertDialog) dialog).setOnCancelListener(new DismissOnCancelListener(this, (AlertDialog) dialog));
                break;
            case 601:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.cs_submitting_ticket));
                // Not cancelable so back cannot dismiss it while the submit task runs.
                progressDialog.setCancelable(false);
                break;
            case 602:
                dialog = buildErrorDialog(
                        null,
                        getString(R.string.cs_ticket_success) + "\n\nticketId is: " + ticketId,
                        getString(R.string.ok),
                        true);
                break;
            case 604:
                dialog = buildErrorDialog(
                        getString(R.string.cs_ticket_error),
                        getString(R.string.cs_ticket_error_msg),
                        getString(R.string.ok),
                        false);
                break;
            case 607:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(R.string.cs_ticket_delay_title);
                builder2.setMessage(getString(R.string.cs_ticket_delay));
                dialog = builder2.create();
                ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
                        new DismissAndFinishListener(this, (AlertDialog) dialog));
                ((AlertDialog) dialog).setOnCancelListener(new FinishOnCancelListener(this, (AlertDialog) dialog));
                break;
            default:
                dialog = super.buildDialog(id);
        }

        return dialog;
    }

    /**
     * An unknown field id leaves view null and the call does nothing; GONE also removes the icon's
     * layout space.
     */
    final void setErrorVisible(int fieldId, boolean show) {
        View view =null;
        switch(fieldId) {
            case R.id.email:
                view = emailErrorIcon;
                break;
            case R.id.problem_area:
                view = problemAreaErrorIcon;
                break;
            case R.id.summary:
                view = summaryErrorIcon;
                break;
            case R.id.details:
                view = detailsErrorIcon;
                break;
        }

        if (view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void startInfoGathering() {
        // A running gather is cancelled first so only one writes the shared fields; a new
        // AsyncTask is created each time because an instance can be executed only once.
        if (gatherInfoTask != null) {
            gatherInfoTask.cancel(true);
        }
        gatherInfoTask = new GatherInfoTask(this);
        gatherInfoTask.execute();
    }

    private void startSubmitTask() {
        // Same pattern as startInfoGathering: cancel any earlier submit, then run a fresh
        // instance.
        if (submitTicketTask != null) {
            submitTicketTask.cancel(true);
        }
        submitTicketTask = new SubmitTicketTask(this);
        submitTicketTask.execute();
    }

}
