/*
 * A per-row holder whose package-private fields an adapter fills when it inflates a row and reads
 * again when it rebinds a recycled row. groupPosition and childPosition must be rewritten on every
 * bind. The same holder, along with the listeners it keeps, moves from item to item as rows are
 * recycled, so stale positions would point those listeners at the wrong item.
 */
package com.evernote.ui.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder for one group row; positions are set when the row is bound so listeners know which item
 * they act on.
 */
public class NotebookItemHolder
        extends HelperBase
{
    NotebookItem thumbnail;
    GroupLongClickListener childListener;
    int groupPosition;
    int childPosition;
    View headerView;
    View contentView;
    ViewGroup leftContainer;
    ViewGroup rightContainer;
    ViewGroup bottomContainer;
    TextView titleView;
    TextView subtitleView;
    TextView countView;
    View divider;
    ImageView iconView;
    TextView detailView;
    ImageView statusIcon;
    View actionRow;
    ImageView lockIcon;
    View menuRow;
    CheckBox checkBox;
    CheckBox selectBox;
    ActionClickListener actionOne;
    ActionClickListener actionTwo;
    ActionClickListener actionThree;
    ActionClickListener actionFour;
    ActionClickListener actionFive;
}
