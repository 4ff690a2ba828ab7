/*
 * Backs the email picker's list with a contacts cursor. changeCursor installs a cursor, closes the
 * previous one and notifies the list; getCount reports the cursor's rows; getItem and getView move
 * the cursor to the requested row and read its name and email columns. The adapter owns whichever
 * cursor it holds. Before a cursor arrives, or once the cursor is closed, getItem and getView
 * return null.
 */
package com.evernote.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.EmailPickerFragment.EmailContact;
import com.evernote.util.ossupport.ContactsHelper;

final class EmailContactAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private int textColor;
    /**
     * Null until the first changeCursor; getCount reports 0 in the meantime.
     */
    private Cursor cursor = null;
    private ContactsHelper osSupport = null;
    private int nameColumn = 0;
    private int emailColumn = 0;
    private boolean singleLine = false;
    
    /**
     * Creates the adapter without a cursor; one is supplied through changeCursor
     */
    public EmailContactAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textColor = context.getResources().getColor(android.R.color.black);
        osSupport = ContactsHelper.getInstance();
        // Column indices are fixed positions in the query's projection: 1 for the name and 2 for
        // the email. singleLine is set only when the name index is negative.
        nameColumn = 1;
        if (nameColumn < 0) {
            singleLine = true;
        }
        emailColumn = 2;
    }
    
    /**
     * Swaps in a new cursor, closing the previous one
     */
    public final synchronized void changeCursor(Cursor cursor) {
        EmailPickerFragment.log.a((Object)"notifyDataSetChanged");
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        super.notifyDataSetChanged();
    }
                
    @Override
    public final int getCount() {
        if (cursor == null) {
            EmailPickerFragment.log.a((Object)"getCount() 0");
            return 0;
        } else {
            EmailPickerFragment.log.a((Object)("getCount() " + cursor.getCount()));
            return cursor.getCount();
        }
    }

    /**
     * Get the EmailContact object corresponding to the selected position
     */
    @Override
    public final Object getItem(int position) {
        if (cursor == null || cursor.isClosed()) 
            return null;

        // An out-of-range position yields null rather than a cursor exception;
        // EmailPickerItemClickListener returns early on null.
        if (position < 0 || position >= cursor.getCount()) 
            return null;

        // getItem and getView share one cursor position, so each call repositions the cursor
        // before reading.
        cursor.moveToPosition(position);

        EmailContact contact = null;
        if (singleLine) {
            // Single-line rows carry an empty name together with the email.
            contact = new EmailContact("", cursor.getString(emailColumn)); 
        } else {
            contact = new EmailContact(cursor.getString(nameColumn), cursor.getString(emailColumn));
        }
        return contact;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so click handlers must rely on the position.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (cursor == null || cursor.isClosed()) 
            return null;

        if (position < 0 || position >= cursor.getCount()) 
            return null;

        ContactViewHolder viewHolder;
        // Only a freshly inflated view gets a new holder; a recycled view already carries one in
        // its tag, which is read back below.
        if (view == null) {
            if (singleLine) {
                view = inflater.inflate(android.R.layout.simple_list_item_1, null);
                viewHolder = new ContactViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(android.R.id.text1);
                viewHolder.nameView.setTextColor(textColor);
            } else {
                view = inflater.inflate(R.layout.email_picker_item, null);
                viewHolder = new ContactViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(android.R.id.text1);
                viewHolder.emailView = (TextView) view.findViewById(android.R.id.text2);
            }
            view.setTag(viewHolder);
        } 

        viewHolder = (ContactViewHolder) view.getTag();
        cursor.moveToPosition(position);
        if (singleLine) {
            viewHolder.nameView.setText(cursor.getString(emailColumn));
        } else {
            viewHolder.nameView.setText(cursor.getString(nameColumn));
            viewHolder.emailView.setText(cursor.getString(emailColumn));
        }
        return view;
    }

    public final void close() {
        if (cursor != null) { cursor.close(); }
    }

}
