/*
 * Caches the reminder bar's views for rebinding, and ReminderBarController reuses a view only when
 * its tag is exactly this class.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder to manage reminder bar views
 */
public class ReminderBarHolder
{
    ImageView overflowButton;

    ImageView expandButton;

    View summaryArea;

    TextView countView;

    View titleArea;

    TextView titleView;

    TextView showTitleView;

    TextView hiddenCountView;

}
