/*
 * Holds the views of one notebook row together with its notebook, selection and child flags, group
 * and child positions, and the click listeners bound to that row.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ChildViewHolder
        extends HelperBase
{
    NotebookItem2 notebook;
    boolean selected;
    boolean isChild;
    ImageView iconView;
    View contentView;
    View rowView;
    ViewGroup leftContainer;
    CheckBox checkBox;
    ViewGroup rightContainer;
    ViewGroup bottomContainer;
    TextView titleView;
    TextView subtitleView;
    TextView countView;
    ImageView statusIcon;
    View divider;
    ActionClickListener actionOne;
    ActionClickListener actionTwo;
    ActionClickListener actionThree;
    ActionClickListener actionFour;
    PositionLongClickListener extraHolder;
    int groupPosition;
    int childPosition;

}
