/*
 * Screen for emailing a note. The note's GUID and title arrive as intent extras, and initLayout
 * builds the form from them and fills the subject from the title. setupAutoComplete then connects
 * the send and discard buttons to one click listener and gives the recipient field a
 * contacts-backed suggestion adapter. On send, sendEmail splits the recipient text into addresses
 * and checks each against EMAIL_PATTERN. It then either shows the error dialog, or shows the
 * progress dialog and passes the list to a SendEmailRunnable on a new thread. The fields and the
 * last error text survive recreation through the SI_ keys.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.DeviceUtils;
import com.evernote.util.ossupport.ContactsHelper;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class EmailActivity extends EvernoteActivity {
  static final org.a.a.m log4 = LoggerFactory.getLogger(EmailActivity.class);
  /**
   * The whole string must match: a local part of dot-separated runs of letters, digits and the
   * listed symbols, an @, then dot-separated domain labels of letters, digits and hyphens, ending
   * in a label of two or more letters. A domain with no dot, or two dots in a row anywhere, fails.
   */
  final static Pattern EMAIL_PATTERN = Pattern
      .compile("^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
          + "@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.([A-Za-z]{2,})$");

  /**
   * initLayout needs both extras non-empty, or it finishes the activity.
   */
  public static final String NOTE_GUID = "GUID";

  public static final String NOTE_TITLE = "NOTE_TITLE";

  /**
   * Ids passed to showDialog and built in onCreateDialog.
   */
  public static final int DIALOG_ERROR = 2;
  public static final int DIALOG_PROGRESS = 3;

  /**
   * Bundle keys written by onSaveInstanceState and read back by initLayout on recreation.
   */
  public static final String SI_EMAIL_TO = "SI_EMAIL_TO";
  public static final String SI_EMAIL_SUB = "SI_EMAIL_SUB";
  public static final String SI_EMAIL_MSG = "SI_EMAIL_MSG";
  public static final String SI_DLG_ERROR = "SI_DLG_ERROR";

  AutoCompleteTextView toField;
  EditText subjectField;
  EditText messageField;
  Button sendButton;
  private View discardButton;

  /**
   * Text for the DIALOG_ERROR dialog. sendEmail sets it before showing the dialog, and it is saved
   * across recreation so a rebuilt dialog shows the same message.
   */
  String errorMessage;

  // email address variables
  public ContactsHelper contactsHelper = null;
  String draft = "";
  String signature = "";

  public Handler handler2 = new EmailExitHandler(this);

  // these things handle the send/discard button clicking
  private View.OnClickListener buttonClickListener = new EmailButtonClickListener(this);

  // watches the recipient field
  private TextWatcher searchTextWatcher = new RecipientTextWatcher(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initLayout(savedInstanceState);
    // With no extras, initLayout finishes without inflating a layout and toField stays null, so
    // buttons and autocomplete are not set up.
    if (toField != null) {
      setupAutoComplete();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    case DIALOG_ERROR:
      dialog = new AlertDialog.Builder(this).setTitle(R.string.email_failed).setMessage(errorMessage)
          .setPositiveButton(R.string.ok, new EmailDialogClickListener(this))
          .setOnCancelListener(new EmailDialogCancelListener(this)).create();
      break;
    case DIALOG_PROGRESS:
      ProgressDialog progressDialog = new ProgressDialog(this);

      progressDialog.setMessage(this.getString(R.string.sending_email));
      progressDialog.setIndeterminate(true);
      progressDialog.setCancelable(false);

      dialog = progressDialog;
      break;
    case 1:
      dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.discard_email_prompt)
        .setPositiveButton(R.string.ok, new SendEmptyMessageOnClickListener(this))
        .setNegativeButton(R.string.cancel, new DismissDialogOnClickListener(this))
        .create();
    default:
      break;
    }

    return dialog;
  }

  @Override
  protected void onSaveInstanceState(Bundle out) {
    // Trimmed text is saved. Subject and message are saved only when the subject field exists,
    // since a subclass may set up a form without it.
    out.putString(SI_EMAIL_TO, toField.getText().toString().trim());
    if (subjectField != null) {
      out.putString(SI_EMAIL_SUB, subjectField.getText().toString().trim());
      out.putString(SI_EMAIL_MSG, messageField.getText().toString().trim());
    }
    out.putString(SI_DLG_ERROR, errorMessage);
    super.onSaveInstanceState(out);
  }

  /**
   * Builds the form from the intent extras; with no extras the activity finishes and no views are
   * set up. Subclasses with another form set their own layout, toField and sendButton.
   */
  protected void initLayout(Bundle savedInstanceState) {
    Bundle extras = getIntent().getExtras();

    if (extras == null) {
      log4.b("init()::bundle is empty");
      finish();
    } else {
      String noteTitle = extras.getString(NOTE_TITLE);

      String guid = extras.getString(NOTE_GUID);

      // An empty GUID or an empty title also finishes the activity.
      if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(extras.getString(NOTE_TITLE))) {
        log4.b("init()::Extra is not populated");
        finish();
      }

      if (DeviceUtils.isTablet(this.getApplicationContext())) {
        setContentView(R.layout.email_layout_tablet);
      } else {
        setContentView(R.layout.email_layout);
      }

      toField = (AutoCompleteTextView) findViewById(R.id.ac_to);
      sendButton = (Button) findViewById(R.id.btn_send);
      discardButton = findViewById(R.id.btn_discard);
      subjectField = (EditText) findViewById(R.id.subject);
      messageField = (EditText) findViewById(R.id.mesg);

      // A non-empty saved state means the activity is being recreated, so the user's fields and
      // error text are restored instead of the defaults.
      if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
        subjectField.setText(savedInstanceState.getString(SI_EMAIL_SUB));
        toField.setText(savedInstanceState.getString(SI_EMAIL_TO));
        messageField.setText(savedInstanceState.getString(SI_EMAIL_MSG));
        errorMessage = savedInstanceState.getString(SI_DLG_ERROR);
      } else {
        // new subject based on the note title
        subjectField.setText(this.getResources().getString(R.string.evernote_subject, noteTitle));
        // The header view is optional. When present, it shows the email-note label, a colon and
        // the title.
        TextView title = (TextView) findViewById(R.id.hdr_title);
        if (title != null) {
          title.setText(this.getString(R.string.email_note) + ":" + noteTitle);
        }
      }
    }
  }

  /** The send button's action once the recipient and network checks pass. */
  protected void sendInvites() {
    sendEmail();
  }

  /**
   * Splits the trimmed recipient text on any run of whitespace, commas or semicolons, so "a,
   * <b>;c" gives "a", "<b>" and "c". An empty field gives one empty entry, which fails the pattern
   * and shows the error.
   */
  final void sendEmail() {
    ArrayList<String> toAddresses = new ArrayList<String>();
    String[] homeparts = toField.getText().toString().trim().split("[\\s,;]+");
    for (String toadd : homeparts) {
      log4.d("splitter :: toAdd=" + toadd);
      // Only an entry that both starts with < and ends with > is unwrapped, so "<x>" becomes "x"
      // while "<x" is checked as it stands.
      if (toadd.endsWith(">") && toadd.startsWith("<")) {
        toadd = toadd.substring(1, toadd.length() - 1);
        log4.d("splitter changed:: toAdd=" + toadd);
      }

      if (EMAIL_PATTERN.matcher(toadd).matches()) {
        toAddresses.add(toadd);
        log4.d("matched toAdd=" + toadd);
      } else {
        // The first entry that does not match stops the whole send. Its text goes into the error
        // message, focus returns to the recipient field and the send button is enabled, so no
        // partial list is sent.
        errorMessage = this.getResources().getString(R.string.email_add_invalid, toadd);
        toField.requestFocus();
        showDialog(DIALOG_ERROR);
        sendButton.setEnabled(true);
        return;
      }
    }

    // Reached only when every entry matched. The progress dialog stays up while the runnable works
    // off the UI thread with the collected list.
    showDialog(DIALOG_PROGRESS);

    Thread thread = new Thread(new SendEmailRunnable(this, toAddresses));

    thread.start();
  }

  /**
   * Requires the layout from initLayout, because sendButton and toField are used directly. The
   * contacts query uses the argument "a" for its URI and selection, and startManagingCursor ties
   * the cursor to the activity's lifecycle.
   */
  private void setupAutoComplete() {
    sendButton.setOnClickListener(buttonClickListener);
    if (discardButton != null) {
      discardButton.setOnClickListener(buttonClickListener);
    }

    contactsHelper = ContactsHelper.getInstance();

    Cursor cursor = getContentResolver().query(contactsHelper.getUri("a"),
        ContactsHelper.getProjection(), ContactsHelper.getSelection("a"), null, null);
    startManagingCursor(cursor);

    try {
      toField.setAdapter(new RecipientCursorAdapter(this, this, cursor));
    } catch (Exception e) {
      // if the adapter can't be created, autocomplete is disabled
      toField.setAdapter(null);
    }

    // give the recip textview this listener
    toField.addTextChangedListener(searchTextWatcher);
  }
}
