/*
 * Builds and binds the reminder bar row of a note list and holds the state its listener classes
 * share. inflateBar reuses a convert view tagged with a ReminderBarHolder or inflates a new one.
 * It then shows either a collapsed summary with the overdue count or an expanded header with the
 * overflow button, the upcoming count and an optional quick-add hint, depending on the fragment.
 * The listeners read and write this controller's package fields: the menu and popup built lazily
 * by OverflowClickListener, the overflow button, and the showOnClick flag that BarClickListener
 * checks. show restores the button and the flag.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.NoteListFragment;
import com.evernote.ui.actionbar.ActionMenu;
import com.evernote.ui.actionbar.MenuPopupHelper;

public final class ReminderBarController
{

    /**
     * Null until the first overflow click builds it, and reused after that.
     */
    MenuPopupHelper menuPopup;

    ActionMenu menu;

    /**
     * The overflow button of the last bar inflated here. Binding a reused convertView does not
     * replace it.
     */
    View overflowButton;

    /**
     * When false, taps on the bar body do nothing. inflateBar and QuickAddClickListener clear it
     * while quick reminders are active, and show() sets it again.
     */
    boolean showOnClick = true;

    Activity activity;

    NoteListFragment fragment;

    private View.OnClickListener overflowClickListener = new OverflowClickListener(this);

    /**
     * The byte argument is ignored and only reaches the package-visible constructor.
     */
    ReminderMenuListener menuListener = new ReminderMenuListener(this, (byte) 0);

    public ReminderBarController(Activity activity, NoteListFragment fragment)
    {
        this.activity = activity;
        this.fragment = fragment;
    }

    public final View inflateBar(View convertView)
    {
        View view = null;
        ReminderBarHolder holder = null;

        if (convertView != null)
        {
            Object tag = convertView.getTag();
            // A convert view is reused only if its tag's class is exactly ReminderBarHolder, so
            // views from other rows or subclasses get a fresh bar.
            if (tag != null && tag.getClass() == ReminderBarHolder.class)
            {
                view = convertView;
            }
        }

        if (view == null)
        {
            holder = new ReminderBarHolder();
            view = View.inflate(this.activity, R.layout.reminder_bar, null);
            // The view is inflated without a parent, so list-row layout params are set explicitly:
            // full width, height wrapping content.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            holder.overflowButton = (ImageView) view.findViewById(R.id.reminder_overflow);

            holder.expandButton = (ImageView) view.findViewById(R.id.reminder_expand_collapse);

            holder.summaryArea = view.findViewById(R.id.reminder_summary_area);
            holder.countView = (TextView) view.findViewById(R.id.reminder_count);

            holder.titleArea = view.findViewById(R.id.reminder_title_area);
            holder.titleView = (TextView) view.findViewById(R.id.reminder_title);
            holder.showTitleView = (TextView) view.findViewById(R.id.show_reminder_title);
            holder.hiddenCountView = (TextView) view.findViewById(R.id.hidden_count);

            // Stored on the controller so listeners and show() can toggle this button later.
            this.overflowButton = holder.overflowButton;
            view.setTag(holder);
        }
        else
        {
            holder = (ReminderBarHolder) view.getTag();
        }

        int resId;
        // Collapsed state: only the summary with the overdue count and the "show reminders" title
        // stay visible.
        if (this.fragment.isRemindersHidden())
        {
            resId = R.drawable.ic_action_reminders_expand;

            holder.overflowButton.setVisibility(View.GONE);
            holder.hiddenCountView.setVisibility(View.GONE);

            // Concatenating with "" turns the int into text, so 3 becomes "3".
            String countText = "" + this.fragment.getOverdueCount();
            holder.countView.setText(countText);

            holder.summaryArea.setVisibility(View.VISIBLE);

            holder.titleArea.setVisibility(View.GONE);
            // The text appearance is set in each branch because the same TextView is reused with
            // either style.
            holder.showTitleView.setTextAppearance(this.activity, R.style.reminder_list_title_collapsed);
            holder.showTitleView.setText(R.string.show_reminders);
            holder.showTitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            resId = R.drawable.ic_action_reminders_collapse;

            holder.summaryArea.setVisibility(View.GONE);

            holder.overflowButton.setVisibility(View.VISIBLE);
            // The listener is attached on every bind, for new and reused views alike.
            holder.overflowButton.setOnClickListener(this.overflowClickListener);

            int upcomingCount = this.fragment.getUpcomingCount();
            // The hidden-count label appears only for a positive count. For example, 2 is
            // formatted into the hidden_count string.
            if (upcomingCount > 0)
            {
                String format = this.activity.getString(R.string.hidden_count);
                holder.hiddenCountView.setText(String.format(format, Integer.valueOf(upcomingCount)));
                holder.hiddenCountView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.hiddenCountView.setVisibility(View.GONE);
            }

            // When quick add is allowed, the tappable hint replaces the plain title, and a new
            // QuickAddClickListener is set on each bind.
            if (this.fragment.canAddQuickReminder())
            {
                holder.titleArea.setVisibility(View.VISIBLE);
                holder.showTitleView.setVisibility(View.GONE);

                holder.titleView.setText(R.string.quick_reminder_add_hint);
                holder.titleView.setOnClickListener(new QuickAddClickListener(this));
            }
            else
            {
                holder.showTitleView.setTextAppearance(this.activity, R.style.reminder_list_title);
                holder.showTitleView.setText(R.string.reminders);
                holder.titleArea.setVisibility(View.GONE);
                holder.showTitleView.setVisibility(View.VISIBLE);
            }
        }

        // The icon follows the state chosen above: expand when collapsed, collapse when expanded.
        holder.expandButton.setImageResource(resId);

        // New listener objects are created on every call, and each holds only this controller.
        holder.expandButton.setOnClickListener(new ExpandCollapseClickListener(this));
        view.setOnClickListener(new BarClickListener(this));

        // Checked last so it overrides the overflow visibility set above and stops bar taps while
        // a quick reminder is visible.
        if (this.fragment.isQuickReminderVisible())
        {
            this.showOnClick = false;
            if (this.overflowButton != null)
            {
                this.overflowButton.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Undoes the quick-reminder state: the overflow button, if one was ever inflated, is shown
     * again and bar taps resume refreshing.
     */
    public final void show()
    {
        if (this.overflowButton != null)
        {
            this.overflowButton.setVisibility(View.VISIBLE);
        }
        this.showOnClick = true;
    }
}
