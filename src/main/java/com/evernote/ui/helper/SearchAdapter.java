/*
 * Lists search suggestions from a Cursor whose column 0 is a type code, column 1 a name and column
 * 2 a query. swapCursor closes the previous cursor before adopting the new one and notifies the
 * list, and close releases it. getView binds each row's text and picks an icon from the type. The
 * get…At helpers read one column at a position, returning null or -1 when the read throws.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

public class SearchAdapter extends BaseAdapter
{
    private static final org.a.a.m LOG = LoggerFactory.getLogger(SearchAdapter.class.getSimpleName());

    /**
     * Owned by the adapter, which closes it on swap and on close. Null means an empty list.
     */
    private Cursor cursor = null;

    private LayoutInflater inflater;

    public SearchAdapter(Activity activity2)
    {
        this.inflater = (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * synchronized covers the close-and-replace, and passing null empties the list.
     */
    public synchronized final void swapCursor(Cursor changeCursor)
    {
        if (this.cursor != null)
        {
            this.cursor.close();
        }
        this.cursor = changeCursor;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // Reports 0 rather than touching a missing cursor.
        return (this.cursor == null) ? 0 : this.cursor.getCount();
    }

    @Override
    public Object getItem(int id)
    {
        // Rows are read through the get…At helpers instead, so this always returns null.
        return null;
    }

    @Override
    public long getItemId(int id)
    {
        // The position itself serves as the row id.
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        SearchHolder holder;
        // A holder is built only for a new view, and reused views carry the tag set here.
        if (view == null)
        {
            holder = new SearchHolder(this, (byte) 0);
            view = this.inflater.inflate(R.layout.search_list_card, parent, false);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.text = (TextView) view.findViewById(R.id.text1);

            view.setTag(holder);
        }
        else
        {
            holder = (SearchHolder) view.getTag();
        }

        // If the cursor cannot move to the position, getView returns null instead of a view.
        if (!this.cursor.moveToPosition(position))
        {
            view = null;
        }
        else
        {
            // column 1: name, column 0: type
            String text = this.cursor.getString(1).replace("\n", " ");
            // Newlines in the name were replaced with spaces, so "a\nb" shows as "a b".
            holder.text.setText(text);
            // Unknown type codes keep the blank icon. Codes 0 and 4 share the search icon, and 3
            // and 5 share the notebook icon.
            int resId = R.drawable.ic_svsearch_blank;

            switch (this.cursor.getInt(0))
            {
            case 0:
                resId = R.drawable.icn_search_list_search;
                break;
            case 1:
                resId = R.drawable.icn_search_list_recent;
                break;
            case 2:
                resId = R.drawable.icn_search_list_tag;
                break;
            case 3:
            case 5:
                resId = R.drawable.icn_search_list_notebook;
                break;
            case 4:
                resId = R.drawable.icn_search_list_search;
                break;
            }
            holder.image.setImageResource(resId);
        }

        return view;
    }

    public final void close()
    {
        if (this.cursor != null)
        {
            this.cursor.close();
            // Clearing the reference keeps a later swapCursor or close from closing it again and
            // makes getCount return 0.
            this.cursor = null;
        }
    }

    public final String getQueryAt(int position)
    {
        try
        {
            // Any exception, such as from a null or closed cursor, makes this return null.
            this.cursor.moveToPosition(position);
            return this.cursor.getString(2);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public final String getNameAt(int position)
    {
        try
        {
            // Same pattern as getQueryAt, but reads the name column.
            this.cursor.moveToPosition(position);
            return this.cursor.getString(1);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public final int getTypeAt(int position)
    {
        try
        {
            this.cursor.moveToPosition(position);
            return this.cursor.getInt(0);
        }
        catch (Exception e)
        {
            // -1 signals a failed read of the type column.
            return -1;
        }
    }
}
