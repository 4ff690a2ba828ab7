/*
 * Small dialog-like screen, opened by the widget, that creates a reminder note with a title, an
 * optional date and a chosen notebook. onCreate accepts only the widget's quick-reminder action,
 * restores the earlier date, text and notebook, wires the buttons to listener objects, and shows a
 * progress dialog while NotebookLoader runs. The notebook lists are read by index in
 * createReminder, which picks a default date in one case and saves the reminder on a new thread.
 * The date picker's result comes back through onActivityResult.
 */
package com.evernote.note.composer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.asynctask.NotebookLoader;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.actionbar.MenuPopupHelper;

import org.a.a.m;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class QuickReminderActivity extends EvernoteFragmentActivity {
    static final m log = LoggerFactory.getLogger(QuickReminderActivity.class);
    /**
     * Notebook index from saved state; -1 means none, and only a value of zero or more is copied
     * to the selector's tag, which onSaveInstanceState and createReminder read.
     */
    private int selectedNb = -1;
    TextView selectorView;
    ProgressDialog progressDialog;
    MenuPopupHelper actionBarHelper;
    /**
     * noteGuids and notebookNames are read at the same index in createReminder, so they must have
     * the same order and length.
     */
    ArrayList<String> noteGuids;
    ArrayList<String> notebookNames;
    /**
     * Millis of the chosen date, with 0 meaning no date; it is kept across recreation under
     * SI_REMINDER_DATE.
     */
    long reminderDate;
    EditText titleEdit;

    ImageView datePicker;

    Button okButton;

    /**
     * Gives code outside this class a way to call the private createReminder.
     */
    static void requestCreateReminder(QuickReminderActivity activity, boolean finishOnSuccess) {
        activity.createReminder(finishOnSuccess);
    }

    /**
     * Resets the date to 0, meaning no date, and returns that 0.
     */
    static long clearReminderDate(QuickReminderActivity activity) {
        activity.reminderDate = 0L;
        return 0L;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.quick_reminder_layout;
    }

    @Override
    public final boolean isPartialLock() {
        return false;
    }

    @Override
    public final boolean isPinLockEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log.a((Object) "QuickReminderActivity:onCreate()");
        super.onCreate(savedInstanceState);

        // check the intent
        Intent intent = this.getIntent();
        if (intent == null) {
            log.b("QuickReminderActivity:intent is null");
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG)
                    .show();
            finish();
            return;
        }
        String action = intent.getAction();
        // Any other action, null included, shows a failure toast and finishes before any view is
        // wired.
        if (!"com.evernote.widget.action.CREATE_NEW_QUICK_REMINDER".equals(action)) {
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG)
                    .show();
            log.b("QuickReminderActivity:intent action is invalid:" + action);
            finish();
            return;
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // load previous states
        String savedText = null;
        if (savedInstanceState != null) {
            // Restored before the views are wired, so the date icon, the saved text and the
            // selector tag set below reflect the earlier state.
            reminderDate = savedInstanceState.getLong("SI_REMINDER_DATE", 0);
            savedText = savedInstanceState.getString("SI_REMINDER_TEXT");
            selectedNb = savedInstanceState.getInt("SI_REMINDER_NB", -1);
        }
        // init button listeners
        Button cancelButton = (Button) findViewById(R.id.reminder_cancel);
        cancelButton.setOnClickListener(new QuickReminderCloseListener(this));

        okButton = (Button) findViewById(R.id.reminder_ok);
        // make button by default disabled
        okButton.setEnabled(false);
        okButton.setOnClickListener(new QuickReminderToggleListener(this));

        titleEdit = (EditText) findViewById(R.id.reminder_title);
        titleEdit.addTextChangedListener(new QuickReminderTextWatcher(this));
        titleEdit.setOnEditorActionListener(new QuickReminderEditorActionListener(this));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (!TextUtils.isEmpty(savedText)) {
            titleEdit.setText(savedText);
        }

        datePicker = (ImageView) findViewById(R.id.reminder_date_picker);
        datePicker.setOnClickListener(new QuickReminderDateListener(this));
        // set selected date meta-data
        if (reminderDate == 0) {
            datePicker.setImageResource(R.drawable.ic_reminder_add_date);
        } else {
            datePicker.setImageResource(R.drawable.ic_reminder_change_date);
        }

        selectorView = (TextView) findViewById(R.id.nb_selector);
        if (selectedNb >= 0) {
            selectorView.setTag(selectedNb);
        }
        final NotebookLoadCallback loaderCb = new NotebookLoadCallback(this);
        NotebookLoader loader = new NotebookLoader(Evernote.getAppContext(), loaderCb);
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getString(R.string.processing));
        progressDialog.setCancelable(true);
        final DialogCancelListener cancelListener = new DialogCancelListener(this);
        progressDialog.setOnCancelListener(cancelListener);

        // The dialog is shown before loading starts and can be cancelled; the cancel goes to
        // DialogCancelListener.
        progressDialog.show();
        loader.load();

        log.a((Object) "QuickReminderActivity:init done");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled; a result other than OK leaves the current date and icon
        // unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A missing extra yields 0, which switches the icon back to the add-date
                    // image.
                    reminderDate = data.getLongExtra(
                            "EXTRA_RESULT_DATE", 0);
                    if (reminderDate == 0) {
                        datePicker.setImageResource(R.drawable.ic_reminder_add_date);
                    } else {
                        datePicker.setImageResource(R.drawable.ic_reminder_change_date);
                    }
                    log.a((Object) ("QuickReminderActivity:quick reminder date = " + reminderDate));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("SI_REMINDER_DATE", reminderDate);
        // Empty text is not saved, and the notebook index is saved only when the selector has a
        // tag, so restoring leaves those unset.
        String text = titleEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            outState.putString("SI_REMINDER_TEXT", text);
        }
        Integer selectedNb = (Integer) selectorView.getTag();
        if (selectedNb != null) {
            outState.putInt("SI_REMINDER_NB", selectedNb);
        }
    }

    private void createReminder(boolean finishOnSuccess) {
        try {
            AccountInfo account = AccountManager2.getInstance().getActiveAccount();
            String title = titleEdit.getText().toString();
            final Integer nbIndex = (Integer) selectorView.getTag();
            // With no selected notebook, or no notebooks loaded, a failure toast is shown and the
            // activity stays open.
            if (nbIndex == null || noteGuids == null || noteGuids.size() == 0) {
                Toast.makeText(Evernote.getAppContext(), R.string.operation_failed,
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                String noteGuid = noteGuids.get(nbIndex);
                long date = reminderDate;
                // A default date is applied only when no date was picked and the stored sort value
                // equals 15; the preference defaults to 16, so otherwise a dateless reminder keeps
                // its date of 0 or less.
                int sortOrder = PrefUtils.getPrefs(Evernote.getAppContext())
                        .getInt("NoteListFragmentREMINDER_SORT_BY", 16);
                if (date <= 0 && sortOrder == 15) {
                    // let's set 8AM tomorrow as the start date
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // HOUR is the 12-hour field, so AM_PM must follow: at 22:40 the steps give
                    // 22:00, then 22:00 the next day, then HOUR 8 while still PM gives 20:00, and
                    // AM moves it to 08:00 the next day.
                    calendar.set(Calendar.HOUR, 8);
                    calendar.set(Calendar.AM_PM, Calendar.AM);
                    date = calendar.getTimeInMillis();
                }
                String nbName = notebookNames.get(nbIndex);
                final long curTs = System.currentTimeMillis();
                log.a((Object) ("QuickReminderActivity:createReminder: starting to add reminder at " + curTs));
                // The save runs on its own thread, so finishing right after does not wait for it
                // to complete; curTs, logged above, is passed along with the other values.
                new Thread(new DraftSaveRunnable(this, noteGuid, title, date, curTs, nbName, account))
                        .start();
                if (finishOnSuccess) {
                    log.a((Object) "QuickReminderActivity:finishing activity");
                    finish();
                }
            }
        } catch (Exception e) {
            try {
                log.b("QuickReminderActivity:createReminder", e);
                // The failure toast is posted through the inherited handler, and any error while
                // reporting is ignored.
                handler.post(new ActivityFailureToastRunnable(this));
            } catch (Exception ignore) {
            }
        }
    }
}
