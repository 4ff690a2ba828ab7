/*
 * Autocomplete adapter for EmailActivity's recipient field. It shows contacts as "name email" rows
 * and queries contacts with the last partial address the user typed. A chosen contact is written
 * back as "<email>," between the activity's draft and signature strings. It shares draft and
 * signature with RecipientTextWatcher, which sets them from the field's text.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.TextView;

import com.evernote.R;

final class RecipientCursorAdapter extends CursorAdapter implements Filterable {
	
	final EmailActivity activity;
	/**
	 * Column indices into the cursor's rows. They assume the projection from contactsHelper puts
	 * the name at 1 and the email at 2, and a name column of -1 means emails are shown alone.
	 */
	int nameColumn;
	int emailColumn;
	private ContentResolver resolver;

	public RecipientCursorAdapter(EmailActivity activity, Context context,
            Cursor cursor) {
        super(context, cursor);

        this.activity = activity;
        this.nameColumn = 1;
        this.emailColumn = 2;
        this.resolver = context.getContentResolver();
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
      String email = cursor.getString(this.emailColumn);
      if(this.nameColumn != -1) {
        String name = cursor.getString(this.nameColumn);
        if(!TextUtils.isEmpty(name)) {
          email = name + " " + email;
        }
      }
      ((TextView) view).setText(email);
    }

    @Override
    public final CharSequence convertToString(Cursor cursor) {
      // The result replaces the whole field text when a suggestion is picked, so the earlier text
      // and the text after the cursor are kept around the new address.
      return formatRecipient(cursor);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
      final LayoutInflater inflater = LayoutInflater.from(context);
      final TextView view = (TextView) inflater.inflate(R.layout.simple_list_item_1, parent, false);

      // The same label logic as bindView fills a fresh row.
      String email = cursor.getString(this.emailColumn);
      if(this.nameColumn != -1) {
        String name = cursor.getString(this.nameColumn);
        if(!TextUtils.isEmpty(name)) {
          email = name + " " + email;
        }
      }
      view.setText(email);
      return view;
    }

    private String formatRecipient(Cursor cursor) {
      return activity.draft + "<" + cursor.getString(this.emailColumn) + ">," + activity.signature;
    }

    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence constraint) {
      Cursor cursor = null;
      FilterQueryProvider filter = getFilterQueryProvider();
      // A filter provider, if one is set, replaces the whole contacts lookup below.
      if (filter != null) {
        cursor = filter.runQuery(constraint);
      } else {
    	String filtString = "";
    	if (!TextUtils.isEmpty(activity.draft)) {
    		int index = activity.draft.lastIndexOf(">,");
    		if (index > 0) {
    			filtString = activity.draft.substring(index+2);
    			activity.draft = activity.draft.substring(0, index+2);
    		} else {
    			// With no complete address before it, or with ">," at index 0, the whole draft is
    			// used as the filter and draft is cleared.
    			filtString = activity.draft;
    			activity.draft = "";
    		}
    	}
    	cursor = this.resolver.query(activity.contactsHelper.getUri(filtString),
    								 activity.contactsHelper.getProjection(),
    								 activity.contactsHelper.getSelection(filtString),
    								 null,
    								 null);
        Cursor oldCur = getCursor();
        if (cursor != null) {
        	// The activity takes over the new cursor's lifecycle, and the old cursor is no longer
        	// managed once it is replaced.
        	if (oldCur != null)
        		activity.stopManagingCursor(oldCur);
        	activity.startManagingCursor(cursor);
        }
      }
      return cursor;
    }
}
