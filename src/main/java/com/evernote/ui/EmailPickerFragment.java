/*
 * Contact picker for email addresses. onCreateView inflates a search field, a contact list and, on
 * tablets only, a cancel button. It then shows the loading dialog and starts a first load with an
 * empty filter. updateAdapter runs EmailContactsLoader on a new thread for a filter text, and
 * queryContacts runs the contacts query for a name, falling back to no selection and showing the
 * error dialog on failure. Touches on the list hide the soft keyboard through interceptTouch.
 * EmailContact is a parcelable name and email pair with value equality and an order by name, then
 * by email.
 */
package com.evernote.ui;

import android.os.Parcel;
import android.os.Parcelable;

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

public class EmailPickerFragment extends EvernoteFragment
  implements TouchInterceptor {
  static final org.a.a.m log = LoggerFactory.getLogger(EmailPickerFragment.class);

  private ViewGroup rootView = null;
  private InterceptableRelativeLayout baseLayout = null;

  private ListView contactList = null;
  /**
   * Closed in onDestroy when it was created.
   */
  EmailContactAdapter adapter = null;

  private EditText searchField = null;

  private ViewGroup buttonContainer = null;
  private Button cancelButton = null;

  private ContactsHelper contactsHelper = null;

  ArrayList<EmailContact> contacts = new ArrayList<EmailContact>();

  // watches the search field
  private TextWatcher searchWatcher = new EmailSearchTextWatcher(this);

  public static EmailPickerFragment newInstance() {
    return new EmailPickerFragment();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    log.a((Object) "onCreateView() start");
    rootView = (ViewGroup) inflater.inflate(R.layout.email_picker_layout, container, false);
    baseLayout = (InterceptableRelativeLayout) rootView.findViewById(R.id.base_layout);
    // Registers this fragment so interceptTouch sees touches on the base layout.
    baseLayout.setTouchInterceptor(this);

    searchField = (EditText) rootView.findViewById(R.id.search_field);
    searchField.addTextChangedListener(searchWatcher);

    contactList = (ListView) rootView.findViewById(R.id.list_view);

    buttonContainer = (ViewGroup) rootView.findViewById(R.id.btns);
    // Only tablets show the button row, and its cancel button goes to a finish listener. On phones
    // the row is removed from layout.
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

    // The loading dialog is requested before the first load starts. buildDialog makes id 541 a
    // cancelable progress dialog.
    activity.showDialogDelayed(541);

    // An empty filter text requests the first, unfiltered load.
    updateAdapter("");

    log.a((Object) "onCreateView() end");
    return rootView;
  }

  /**
   * Queries contacts using the URI, projection, selection and sort order from ContactsHelper for
   * withName. If that throws, it retries once with the selection dropped. A null cursor, or an
   * exception from the retry, logs and shows the error dialog, and the method still returns c,
   * which may be null, so callers must check it.
   */
  Cursor queryContacts(String withName) {
    Cursor c = null;
    try {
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
  public final void onDestroy() {
    super.onDestroy();
    // The adapter is null if onCreateView never ran.
    if (adapter != null) adapter.close();
  }

  @Override
  public final boolean interceptTouch(MotionEvent event) {
    Rect viewRect = new Rect();
    int[] location = new int[2];
    baseLayout.getLocationInWindow(location);
    contactList.getGlobalVisibleRect(viewRect);
    viewRect.offset(0, -location[1]);
    if (viewRect.contains((int) event.getX(), (int) event.getY())) {
      ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
        hideSoftInputFromWindow(searchField.getApplicationWindowToken(), 0);
    }
    return false;
  }

  void updateAdapter(String newFilterText) {
    // Each call starts its own thread running EmailContactsLoader with the given filter text.
    log.a((Object) ("updateAdapter: " + newFilterText));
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
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new EmailPickerCancelListener(this));
        returnVal = progressDialog;
        break;
      }
      case 542: {
        log.a((Object) "Showing ERROR dialog");
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
          .setTitle(R.string.error)
          .setMessage(R.string.error_loading_contacts);
        // The button and cancel listener are set on the built dialog, not on the builder, because
        // both listeners take that dialog as an argument.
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

  /**
   * Name and email pair that can travel through a Parcel. equals and hashCode both use the two
   * fields and treat null safely.
   */
  public static class EmailContact implements Parcelable, Comparable {
    public String name;
    public String email;

    public EmailContact(final String aName, final String anEmail) {
      name = aName;
      email = anEmail;
    }

    /**
     * Reads in the order writeToParcel writes: name, then email.
     */
    public EmailContact(final Parcel in) {
      name = in.readString();
      email = in.readString();
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Each field feeds the multiply-by-31 hash, with null counting as 0, so contacts that are
      // equal also hash equally.
      result = prime * result + ((email == null) ? 0 : email.hashCode());
      return prime * result + ((name == null) ? 0 : name.hashCode());
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      // Requires exactly the same class, so an instance of a subclass is never equal to this one.
      if (getClass() != obj.getClass()) {
        return false;
      }
      final EmailContact other = (EmailContact) obj;
      if (email == null) {
        if (other.email != null) {
          return false;
        }
      }
      else if (!email.equals(other.email)) {
        return false;
      }
      if (name == null) {
        if (other.name != null) {
          return false;
        }
      }
      else if (!name.equals(other.name)) {
        return false;
      }
      return true;
    }

    // these are sorted by name, then by email.
    public int compareTo(final Object obj) {
      final EmailContact c = (EmailContact) obj;
      // A null name leaves the result at 0. With equal names, the emails decide, so ("Ann", "b")
      // sorts after ("Ann", "a"), and a null email also gives 0.
      int result = 0;
      if (name != null) {
        if (name.equals(c.name)) {
          if (email != null) {
            result = email.compareTo(c.email);
          }
        }
        else {
          result = name.compareTo(c.name);
        }
      }
      return result;
    }

    @Override
    public String toString() {
      return "EmailContact: " + name + ", " + email;
    }

    public int describeContents() {
      return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
      out.writeString(name);
      out.writeString(email);
    }

    /**
     * The creator field Parcelable needs to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<EmailContact> CREATOR = new EmailContactCreator();
  }
}
