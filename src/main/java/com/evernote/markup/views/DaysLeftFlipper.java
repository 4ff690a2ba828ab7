/*
 * Shows a single number, the days left, in a text view inflated from a layout resource. Each
 * constructor calls initView, which inflates the layout without attaching it, finds its text1 view
 * and then adds the layout as a child. setDaysLeft stores the count and writes it as decimal text.
 */
package com.evernote.markup.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.R;

public class DaysLeftFlipper extends FrameLayout {

    private int daysLeft;

    private TextView textView;

    public DaysLeftFlipper(Context context) {
        super(context);
        initView();
    }

    public DaysLeftFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DaysLeftFlipper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View daysLeftView = inflater.inflate(R.layout.days_left_flipper, this, false);
        textView = (TextView) daysLeftView.findViewById(android.R.id.text1);
        addView(daysLeftView);
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
        updateText();
    }

    private void updateText() {
        // textView is set in initView, so this guard only matters when the inflated layout has no
        // view with the text1 id, in which case the count is stored but never shown.
        if (textView != null) {
            textView.setText(String.valueOf(daysLeft));
        }
    }
}
