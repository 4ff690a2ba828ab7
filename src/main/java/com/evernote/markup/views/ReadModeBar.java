/*
 * Top bar for reading a note, with a title and an edit button inflated from a layout. Both views
 * route their clicks through this view's onClick to one ReadModeBarListener. The listener is set
 * by setListener and dropped when the view leaves its window, after which clicks do nothing until
 * it is set again. setNotWritable and setWriteable only toggle the edit button's visibility.
 */
package com.evernote.markup.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.R;

/**
 * 
 * the read mode top bar. It has a title and an edit button to go to the edit mode
 */
public class ReadModeBar extends FrameLayout implements View.OnClickListener {
    private TextView titleView;

    private View editButton;

    private ReadModeBarListener listener;

    public ReadModeBar(Context context) {
        super(context);
        initViews();
    }

    public ReadModeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReadModeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to the bar, so the returned view
        // is the bar itself and the lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.markup_save_edit_bar, this);

        editButton = view.findViewById(R.id.edit);
        titleView = (TextView) view.findViewById(R.id.title);

        editButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only two views get this listener, so any click that is not on the edit button is
            // treated as a title click.
            if (v == editButton) {
                listener.onEditClicked();
            } else {
                listener.onTitleClicked();
            }
        }
    }

    public void setNotWritable() {
        // keep the edit button there but it won't be visible.
        editButton.setVisibility(INVISIBLE);
    }

    public void setWriteable() {
        editButton.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(ReadModeBarListener listener) {
        this.listener = listener;
    }
}
