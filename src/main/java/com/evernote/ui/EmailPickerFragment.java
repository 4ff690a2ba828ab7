package com.evernote.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.DeviceUtils;
import com.evernote.util.ossupport.ContactsHelper;

import java.util.ArrayList;

/**
 * Lists contacts with email addresses and filters them by the search text.
 */
public class EmailPickerFragment extends EvernoteFragment
  implements TouchInterceptor {
  static final org.a.a.m log = LoggerFactory.getLogger(EmailPickerFragment.class);

  private ViewGroup rootView = null;
  private InterceptableRelativeLayout baseLayout = null;

  private ListView contactList = null;
  EmailContactAdapter adapter = null;

  private EditText searchField = null;

  private ViewGroup buttonContainer = null;
  private Button cancelButton = null;

  private ContactsHelper contactsHelper = null;

  /**
   * EmailPickerFragment$EmailContact is a separate top-level class, not a nested one.
   */
  ArrayList<EmailPickerFragment$EmailContact> contacts = new ArrayList<EmailPickerFragment$EmailContact>();

  // watches the search field
  private TextWatcher searchWatcher = new EmailSearchTextWatcher(this);

  public static EmailPickerFragment newInstance() {
    return new EmailPickerFragment();
  }

  @Override
  public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    log.a((Object) "onCreateView() start");
    rootView = (ViewGroup) inflater.inflate(R.layout.email_picker_layout, container, false);
    baseLayout = (InterceptableRelativeLayout) rootView.findViewById(R.id.base_layout);
    baseLayout.setTouchInterceptor(this);

    searchField = (EditText) rootView.findViewById(R.id.search_field);
    searchField.addTextChangedListener(searchWatcher);

    contactList = (ListView) rootView.findViewById(R.id.list_view);

    buttonContainer = (ViewGroup) rootView.findViewById(R.id.btns);
    // Only tablets show the cancel button; elsewhere the whole button bar is hidden.
    if (DeviceUtils.isTablet(activity)) {
      buttonContainer.setVisibility(View.VISIBLE);
      cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
      cancelButton.setOnClickListener(new EmailPickerFinishClickListener(this));
    } else {
      buttonContainer.setVisibility(View.GONE);
    }

    contactList.setOnItemClickListener(new EmailPickerItemClickListener(this));

    contactsHelper = ContactsHelper.getInstance();
    adapter = new EmailContactAdapter(activity);
    contactList.setAdapter(adapter);

    // Shown before the load thread starts, so it is already requested when loading begins.
    activity.showDialogDelayed(541);

    updateAdapter("");

    log.a((Object) "onCreateView() end");
    return rootView;
  }

  /**
   * Returns a contacts cursor for the name, or null. A null result or any failure also shows error
   * dialog 542.
   */
  private Cursor queryContacts(String withName) {
    Cursor c = null;
    try {
      // The inner catch retries once without the selection; if the retry throws too, the outer
      // catch reports it.
      try {
        c = activity.getContentResolver().query(contactsHelper.getUri(withName),
            ContactsHelper.getProjection(), ContactsHelper.getSelection(withName), null,
            ContactsHelper.getSortOrder());
      } catch (Exception e) {
        log.a((Object) "firstQuery failed, let's try the backup");
        c = activity.getContentResolver().query(contactsHelper.getUri(withName),
            ContactsHelper.getProjection(), null, null,
            ContactsHelper.getSortOrder());
      }
      if (c != null) {
        log.a((Object) ("number of contacts in cursor=" + c.getCount()));
      } else {
        log.a((Object) "contacts cursor is null!!!!");
        activity.showDialogDelayed(542);
      }
    } catch (Exception e) {
      log.b("Exception: ", e);
      activity.showDialogDelayed(542);
    }
    return c;
  }

  @Override
  public final void D() {
    super.D();
    if (adapter != null) adapter.close();
  }

  @Override
  public final boolean interceptTouch(MotionEvent event) {
    Rect viewRect = new Rect();
    int[] location = new int[2];
    baseLayout.getLocationInWindow(location);
    contactList.getGlobalVisibleRect(viewRect);
    // Shifts the list's screen rectangle into the base layout's vertical coordinates, so it can be
    // compared with the event's coordinates.
    viewRect.offset(0, -location[1]);
    if (viewRect.contains((int) event.getX(), (int) event.getY())) {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
        hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);
    }
    return false;
  }

  private void updateAdapter(String newFilterText) {
    log.a((Object) ("updateAdapter: " + newFilterText));
    // Each filter change starts a new loader thread; earlier threads are not stopped.
    Thread loaderThread = new Thread(new EmailContactsLoader(this, newFilterText));
    loaderThread.start();
  }

  @Override
  public final Dialog buildDialog(int id) {
    final AlertDialog returnVal;

    switch (id) {
      case 541: {
        log.a((Object) "Showing PROGRESS dialog");
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading_contacts));
        progressDialog.setIndeterminate(true);
        // Cancelling the load dialog is handled by EmailPickerCancelListener.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new EmailPickerCancelListener(this));
        returnVal = progressDialog;
        break;
      }
      // Both OK and cancel on the error dialog go to listeners that dismiss it and finish.
      case 542: {
        log.a((Object) "Showing ERROR dialog");
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
          .setTitle(R.string.error)
          .setMessage(R.string.error_loading_contacts);
        returnVal = b.create();
        returnVal.setButton(DialogInterface.BUTTON_POSITIVE,
            activity.getString(R.string.ok), new DismissAndFinishClickListener(this, returnVal));
        returnVal.setOnCancelListener(new DismissAndFinishCancelListener(this, returnVal));
        break;
      }
      default:
        returnVal = null;
    }
    return returnVal;
  }

  @Override
  public final String getName() {
    return "EmailPkrFrag";
  }

  @Override
  public final int getLayoutId() {
    return 540;
  }

}
