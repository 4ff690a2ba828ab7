/*
 * Expandable-list adapter that lays notes out as a grid, where each child row is a horizontal
 * LinearLayout holding up to columnCount cells and each group header is either a reminder bar or a
 * title/count header. updateGridDimensions derives column count, width and spacing from the
 * available width, and getChildrenCount and getChildView use them to map rows to absolute note
 * positions through noteGroups and dataModel.locate. Cells are either reminder cards or snippet
 * cards; snippet cards may queue thumbnail loads, and onThumbnailReady finds the matching visible
 * cell by note guid and refreshes it through updateSnippetViews. onConfigChanged records the new
 * orientation and dimensions and forces a rebind, and the orientation stored on each row lets
 * getChildView rebuild rows laid out for the old one.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.ui.ConfigurationChangeListener;
import com.evernote.ui.ListItemViewHolder;
import com.evernote.ui.NoteListFragment;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ThumbnailUtil;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SnippetGridAdapter extends NoteListAdapter implements SectionIndexer, NoteListController, ConfigurationChangeListener
{
    private static final org.a.a.m LOG = LoggerFactory.getLogger(SnippetGridAdapter.class.getSimpleName());
    /**
     * Screen width minus the snippet list margin on both sides; the basis for every other grid
     * dimension.
     */
    protected int availableWidth;
    /**
     * Cells per row; getChildrenCount divides by it, so the width given to updateGridDimensions
     * must fit at least one column.
     */
    protected int columnCount;
    /**
     * Gap placed as each cell's left margin and as the bottom margin of cells in non-collapsed
     * groups.
     */
    protected int columnSpacing;
    protected int columnWidth;
    /**
     * Kept equal to columnSpacing so headers line up with the cell edges.
     */
    protected int headerPadding;
    protected ListView listView;
    private final Object lock2 = new Object();
    /**
     * One click and one long-click listener are shared by every cell attached in getChildView.
     */
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    /**
     * Bottom margin used instead of columnSpacing for cells in collapsed groups.
     */
    protected int reminderGridMargin;
    protected int scrollPosition;
    /**
     * Orientation the current dimensions were computed for; stamped onto row holders so stale rows
     * can be detected.
     */
    private int orientation;

    /**
     * The super call must come first, since activity is read right after it; updateGridDimensions
     * runs last because it needs the activity's resources.
     */
    public SnippetGridAdapter(Activity paramActivity, NoteListFragment paramNoteListFragment, Handler paramHandler, EntityHelper paramEntityHelper, ListView paramListView, int width, boolean showImages)
    {
        super(paramActivity, paramNoteListFragment, paramHandler, paramEntityHelper, showImages);
      this.scrollPosition = -1;
      this.itemClickListener = new SnippetClickListener(this);
      this.itemLongClickListener = new SnippetLongClickListener(this);
      this.reminderGridMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.reminder_grid_margin);
      this.listView = paramListView;
      this.orientation = this.activity.getResources().getConfiguration().orientation;
      updateGridDimensions(width);
    }

    /**
     * Called when a snippet or thumbnail has loaded; flags carries the same flag bits that
     * updateSnippetViews reads.
     */
    @Override
    public final void onThumbnailReady(String noteGuid, int flags, Object target)
    {
        // Nothing is refreshed until both the data model and the snippet loader exist.
        if (this.dataModel == null) {

        } else if (this.snippetLoader == null){

        } else {
            try
            {
                // Only a target whose class is exactly ListItemViewHolder is updated directly;
                // anything else, including subclasses such as ReminderSnippetHolder, triggers a
                // scan of every visible row.
                if ((target == null) || (target.getClass() != ListItemViewHolder.class)) {
                    ViewGroup listView = (ViewGroup)this.fragment.getListView();
                    if (listView != null)
                    {
                        int childCount = listView.getChildCount();
                        // In a DragSortListView each row is wrapped in another ViewGroup, so the
                        // scan unwraps to the first child to reach the row that carries the tag.
                        boolean bool = listView instanceof DragSortListView;
                        for (int i = 0; i < childCount; i++)
                        {
                            View localView = listView.getChildAt(i);
                            if ((bool) && ((localView instanceof ViewGroup)))
                            {
                              ViewGroup localViewGroup = (ViewGroup)localView;
                                if (localViewGroup.getChildCount() > 0) {
                                    localView = localViewGroup.getChildAt(0);
                                }
                            }
                            Object rowTag = localView.getTag();
                            if (rowTag != null)
                            {
                                // Only rows tagged exactly SnippetRowHolder hold grid cells;
                                // header rows are skipped.
                                if (rowTag.getClass() != SnippetRowHolder.class)  {

                                } else {
                                  SnippetRowHolder snippetRowHolder = (SnippetRowHolder)rowTag;
                                  ViewGroup rowLayout = snippetRowHolder.rowLayout;
                                  int rowChildCount;
                                  // A row without a layout yields zero iterations instead of a
                                  // null dereference.
                                  if (rowLayout == null) {
                                      rowChildCount = 0;
                                  } else {
                                      rowChildCount = rowLayout.getChildCount();
                                  }
                                    for (int j = 0; j < rowChildCount; j++)
                                    {
                                        View view = rowLayout.getChildAt(j);
                                        Object childTag;
                                        if (view == null) {
                                            childTag = null;
                                        } else {
                                          childTag = view.getTag();
                                        }

                                        // holder.text holds the note guid written by
                                        // bindSnippetView, so it is what identifies the cell to
                                        // refresh.
                                        if ((childTag != null) && (childTag.getClass() == ListItemViewHolder.class)) {
                                          ListItemViewHolder listItemViewHolder = (ListItemViewHolder)childTag;
                                            if ((listItemViewHolder.text != null) && (listItemViewHolder.text.equals(noteGuid)))
                                            {
                                                // Loader and model are checked again before
                                                // updating; if either is now null, the scan of this
                                                // row stops without an update.
                                                if ((this.snippetLoader == null) || (this.dataModel == null)) {
                                                    break;
                                                }
                                                updateSnippetViews(listItemViewHolder.text, flags, listItemViewHolder);
                                                // After the first match in a row the inner loop
                                                // stops, but the outer loop goes on to later rows.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                  ListItemViewHolder holder = (ListItemViewHolder)target;
                    // A recycled holder may have been rebound to another note since the load was
                    // queued; a guid mismatch leaves it untouched.
                    if (holder.text.equals(noteGuid)) {
                        updateSnippetViews(noteGuid, flags, holder);
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception is logged and swallowed, so a failed refresh never reaches the
                // caller.
                LOG.b("onSnippetLoaded()", e);
            }
        }
    }

    // flags: bit 2 = snippet text loaded, bit 1 = thumbnail loaded
    private void updateSnippetViews(String noteGuid, int flags, ListItemViewHolder viewHolder)
    {
        String snippetText = null;
        boolean hasSnippet = false;
        // The text branch runs whenever bit 0x2 is set; with flags 3, for example, both this
        // branch and the bitmap branch run.
        if ((flags != 2) && ((flags & 0x2) != 2)) {

        } else {
            snippetText = this.snippetLoader.getCachedValue(noteGuid);
            if (snippetText != null)
            {
                snippetText = snippetText.trim();
                // The subtitle is reset to the stored label spannable before appending, so
                // repeated callbacks do not stack copies of the snippet.
                viewHolder.subtitleView.setText(viewHolder.spannableText);
                viewHolder.subtitleView.append(" " + snippetText);
                // hasSnippet is true only for non-blank text; a snippet made entirely of spaces
                // counts as no snippet.
                hasSnippet = snippetText.length() > 0;
            }
        }

        boolean hasBitmap = (flags == 1) || ((flags & 0x1) == 1);
        if ((hasBitmap) && (this.snippetLoader.hasBitmap(noteGuid)))
        {
            Bitmap bitmap = this.snippetLoader.getBitmap(noteGuid);
            if (bitmap != null)
            {
                // The full-bleed image layout is chosen only when snippet text was read in this
                // call and is blank; with flags 1, snippetText stays null and the badge layout is
                // used instead.
                if ((snippetText != null) && (!hasSnippet))
                {
                    viewHolder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.avatar.setImageBitmap(bitmap);
                    viewHolder.avatar.setVisibility(View.VISIBLE);
                    viewHolder.container.setVisibility(View.VISIBLE);
                    viewHolder.badge.setVisibility(View.GONE);
                    viewHolder.titleView.setVisibility(View.GONE);
                    viewHolder.subtitleView.setVisibility(View.GONE);
                    // When the reminder section is showing it is swapped for the overlay reminder
                    // section, because the full image hides the text area.
                    if (viewHolder.detailContainer.getVisibility() == View.VISIBLE)
                    {
                        viewHolder.detailContainer.setVisibility(View.GONE);
                        viewHolder.statusContainer.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    viewHolder.badge.setImageBitmap(bitmap);
                    RelativeLayout.LayoutParams localLayoutParams1 = (RelativeLayout.LayoutParams)viewHolder.badge.getLayoutParams();
                    // The badge goes below the reminder section when that section is visible,
                    // otherwise directly below the subtitle.
                    if (viewHolder.detailContainer.getVisibility() == View.VISIBLE)
                    {
                        RelativeLayout.LayoutParams localLayoutParams2 = (RelativeLayout.LayoutParams)viewHolder.detailContainer.getLayoutParams();
                        // ALIGN_PARENT_BOTTOM is cleared here, so the reminder section stacks under
                        // the text and the image under the reminder section.
                        localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        localLayoutParams2.addRule(RelativeLayout.BELOW, viewHolder.subtitleView.getId());
                        localLayoutParams1.addRule(RelativeLayout.BELOW, viewHolder.detailContainer.getId());
                    }
                    else
                    {
                        localLayoutParams1.addRule(RelativeLayout.BELOW, viewHolder.subtitleView.getId());
                    }
                }
            }
        }
    }

    /**
     * Returns the number of grid rows, rounding up, e.g. 7 notes over 3 columns gives 2 full rows
     * plus 1 partial row, so 3; a null noteGroups gives 0.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
      int itemCount = 0;
        if (this.noteGroups != null) {
            itemCount = this.noteGroups.get(groupPosition).itemCount;
        }
      int count = itemCount / this.columnCount;
        if (itemCount % this.columnCount > 0) {
            count++;
        }
        return count;
    }

    /**
     * Grid rows mix several notes, so no single id per row is reported.
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        return buildGroupView(groupPosition, convertView, parent);
    }

    private View buildGroupView(int groupPosition, View paramView, ViewGroup paramViewGroup)
    {
        // Group type 1 is the reminder bar, whose controller is created lazily once and then
        // reused for every later call.
        if (getGroupType(groupPosition) == 1)
        {
            if (this.reminderHeader == null) {
                this.reminderHeader = new ReminderBarController(this.activity, this.fragment);
            }
            paramView = this.reminderHeader.inflateBar(paramView);
        }
        else
        {
            HeaderHolder localHeaderHolder;
            GroupHeaderItem localGroupHeaderItem;
            // A recycled view is reused only when its tag is exactly a HeaderHolder; reminder bars
            // and placeholder headers are rejected and a fresh header is inflated.
            if (paramView != null)
            {
              Object tag = paramView.getTag();
                if ((tag == null) || (tag.getClass() != HeaderHolder.class)) {
                    paramView = null;
                }
            }
            localGroupHeaderItem = this.dataModel.getCachedGroups().get(groupPosition);
            // A collapsed group under reminder sort gets an untagged, invisible placeholder,
            // inflated fresh on every call and never reused as a header.
            if ((localGroupHeaderItem.collapsed) && (this.fragment.isReminderSortActive()))
            {
                paramView = View.inflate(this.activity, R.layout.note_list_child_card_null_header, null);
                paramView.setVisibility(View.GONE);
                return paramView;
            }
            // A new header records the spacer height it was built with, so later calls can tell
            // whether headerPadding has changed since.
            if (paramView == null)
            {
                localHeaderHolder = new HeaderHolder((byte)0);
                paramView = this.inflater.inflate(R.layout.list_header_note, paramViewGroup, false);
                localHeaderHolder.title = ((TextView)paramView.findViewById(R.id.list_header_title));
                localHeaderHolder.count = ((TextView)paramView.findViewById(R.id.list_header_count));
                localHeaderHolder.bottomSpacer = paramView.findViewById(R.id.bottom_spacer);
                localHeaderHolder.bottomSpacer.setVisibility(View.VISIBLE);
                localHeaderHolder.bottomSpacer.getLayoutParams().height = this.headerPadding;
                localHeaderHolder.padding = this.headerPadding;
                paramView.setTag(localHeaderHolder);
            } else localHeaderHolder = (HeaderHolder)paramView.getTag();

            // After a configuration change headerPadding may differ; the spacer is resized only
            // when the recorded value is stale.
            if (localHeaderHolder.padding != this.headerPadding)
            {
                localHeaderHolder.bottomSpacer.getLayoutParams().height = this.headerPadding;
                localHeaderHolder.padding = this.headerPadding;
            }
            String str = localGroupHeaderItem.title;
            TextView ttitle = localHeaderHolder.title;
            // A null title shows as an empty string; other titles are shown upper-cased.
            String upperTitle = str == null ? "" : str.toUpperCase();
            ttitle.setText(upperTitle);
            localHeaderHolder.count.setText(String.valueOf(this.dataModel.getCachedGroups().get(groupPosition).itemCount));
            int someId;
            int color;
            // Collapsed groups get a blue title with the count hidden and the reminder header
            // style; other groups show a grey title and count.
            if (localGroupHeaderItem.collapsed)
            {
                color = Evernote.getAppContext().getResources().getColor(R.color.en_reminder_blue_section);
                localHeaderHolder.title.setTextColor(color);
                localHeaderHolder.count.setVisibility(View.GONE);
                someId = R.style.list_reminder_header_title;
            }
            else
            {
                color = Evernote.getAppContext().getResources().getColor(R.color.en_grey);
                localHeaderHolder.title.setTextColor(color);
                localHeaderHolder.count.setTextColor(color);
                someId = R.style.list_header_title;
            }
            int localDimension = (int)this.activity.getApplicationContext().getResources().getDimension(R.dimen.reminder_list_header_top_margin);
            // Horizontal padding equals the column spacing so header text aligns with the first
            // cell.
            paramView.setPadding(this.headerPadding, localDimension, this.headerPadding, 0);
            localHeaderHolder.title.setTextAppearance(this.activity, someId);
            paramView.setOnClickListener(null);
        }
        return paramView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // A new row's wrapper layout doubles as its LinearLayout and is stamped with the current
        // orientation.
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.grid_snippet_wrapper, parent, false);
            SnippetRowHolder localSnippetRowHolder = new SnippetRowHolder(this);
            localSnippetRowHolder.rowLayout = (LinearLayout)convertView;
            localSnippetRowHolder.orientation = this.orientation;
            convertView.setTag(localSnippetRowHolder);
        }
      SnippetRowHolder localSnippetRowHolder = (SnippetRowHolder)convertView.getTag();
      int childCount = localSnippetRowHolder.rowLayout.getChildCount();
        // Cells built for the old orientation are all discarded so that each is recreated with the
        // new width and margins.
        if ((childCount > 0) && (localSnippetRowHolder.orientation != this.orientation))
        {
            childCount = 0;
            localSnippetRowHolder.rowLayout.removeAllViews();
            localSnippetRowHolder.orientation = this.orientation;
        }
        int groupItemCount = this.noteGroups.get(groupPosition).itemCount;
        View childView;
        // First note of this row within the group, e.g. row 2 with 3 columns covers notes 6 to 8;
        // if the group holds 7 notes, only note 6 is filled and the loop stops at slot 1.
        int index = childPosition * this.columnCount;
        for (int i = 0; i < this.columnCount; i++)
        {
            childView = null;
            if (i < childCount) {
                childView = localSnippetRowHolder.rowLayout.getChildAt(i);
            }
            if (index + i < groupItemCount)
            {
              // The existing cell at this slot, if any, is passed as the view to recycle.
              View localView = getReminderChildView(groupPosition, index + i, childView, localSnippetRowHolder.rowLayout);
                // A different view comes back when the cell type changed; the old cell is removed,
                // and at slot 0 the whole row is cleared.
                if ((childView != null) && (localView != childView)) {
                    if (i == 0) {
                        localSnippetRowHolder.rowLayout.removeAllViews();
                    } else {
                        localSnippetRowHolder.rowLayout.removeView(childView);
                    }
                    childView = null;
                }
                // Newly attached cells get the shared listeners, a width of columnWidth, a left
                // margin of columnSpacing and a bottom margin that depends on whether the group is
                // collapsed.
                if (childView == null)
                {
                    if (this.fragment.isContextMenuEnabled()) {
                        this.fragment.setupAirView(localView);
                    }
                    localView.setOnClickListener(this.itemClickListener);
                    localView.setOnLongClickListener(this.itemLongClickListener);
                  LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)localView.getLayoutParams();
                    if (localLayoutParams == null) {
                        localLayoutParams = new LinearLayout.LayoutParams(this.columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }
                    localLayoutParams.width = this.columnWidth;
                    int k = this.columnSpacing;
                    if (this.noteGroups.get(groupPosition).collapsed) {
                        k = this.reminderGridMargin;
                    }
                    localLayoutParams.setMargins(this.columnSpacing, 0, 0, k);
                    localSnippetRowHolder.rowLayout.addView(localView, i);
                }
            }
            else
            {
                // Past the group's last note, this slot and every later cell are removed, and the
                // loop ends.
                if (childView != null) {
                    if (localSnippetRowHolder.rowLayout.getChildCount() - i > 1) {
                        localSnippetRowHolder.rowLayout.removeViews(i, localSnippetRowHolder.rowLayout.getChildCount() - i);
                    } else {
                        localSnippetRowHolder.rowLayout.removeView(childView);
                    }
                }
                break;
            }
        }
      // Cells beyond columnCount, left over when the column count shrank without an orientation
      // change, are trimmed; they are collected first so removal does not shift the indexes still
      // being read.
      int totalChildren = localSnippetRowHolder.rowLayout.getChildCount();
      if (totalChildren > this.columnCount) {
        List<View> localArrayList = new ArrayList<>();

        for (int extra = this.columnCount; extra < totalChildren; extra++) {
          localArrayList.add(localSnippetRowHolder.rowLayout.getChildAt(extra));
        }

        for (View extraView : localArrayList) {
          localSnippetRowHolder.rowLayout.removeView(extraView);
        }
      }

      return convertView;
    }

    private View getReminderChildView(int groupPosition, int childPosition, View paramView, ViewGroup paramViewGroup)
    {
      // Group startOffset plus the index within the group gives the absolute position in the data
      // model; child type 2 means a snippet card, any other type a reminder card.
      int i = this.noteGroups.get(groupPosition).startOffset + childPosition;
        if (getChildType(groupPosition, childPosition) == 2) {
            return getSnippetView(i, paramView, paramViewGroup);
        }
        return getReminderView(i, paramView, paramViewGroup);
    }

    private View getReminderView(int position, View paramView, ViewGroup paramViewGroup)
    {
        // A recycled view is reused only when its tag is exactly a ReminderSnippetHolder.
        if (paramView != null)
        {
          Class localClass = paramView.getTag().getClass();
            if (ReminderSnippetHolder.class != localClass) {
                paramView = null;
            }
        }
        ReminderSnippetHolder localReminderSnippetHolder;
        if (paramView == null)
        {
            paramView = this.inflater.inflate(R.layout.note_list_child_card_snippets_grid_reminder, paramViewGroup, false);
            localReminderSnippetHolder = new ReminderSnippetHolder();
            localReminderSnippetHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.checkbox));
            localReminderSnippetHolder.titleView = ((TextView)paramView.findViewById(R.id.title));
            localReminderSnippetHolder.subtitleView = ((TextView)paramView.findViewById(R.id.content));
            paramView.setTag(localReminderSnippetHolder);
        } else localReminderSnippetHolder = (ReminderSnippetHolder)paramView.getTag();

      // locate maps the absolute position to a cursor and the row inside it.
      CursorItemRef localCursorItemRef = this.dataModel.locate(position);
      NoteGroupCursor localNoteGroupCursor = localCursorItemRef.target;
      int i = localCursorItemRef.position;
        localReminderSnippetHolder.titleView.setText(localNoteGroupCursor.getTitle(i));
        // Guid and position are kept on the holder so click handling can find the note.
        localReminderSnippetHolder.text = localNoteGroupCursor.getGuid(i);
        localReminderSnippetHolder.position = position;
      long reminderTime = localNoteGroupCursor.getReminderTimeMillis(i);
      long reminderDue = localNoteGroupCursor.getReminderDueMillis(i);
        long endOfToday;
        CharSequence localCharSequence;
        int k;
        // A reminder time of 0 hides the time line entirely.
        if (reminderTime == 0L)
        {
            localReminderSnippetHolder.subtitleView.setVisibility(View.GONE);
        }
        else
        {
            localCharSequence = localNoteGroupCursor.getSummaryText(i);
            localReminderSnippetHolder.subtitleView.setVisibility(View.VISIBLE);
            localReminderSnippetHolder.subtitleView.setText(localCharSequence);
            // end of today
            this.calendar.setTime(new Date());
            // Milliseconds keep their current value.
            this.calendar.set(Calendar.HOUR_OF_DAY, 23);
            this.calendar.set(Calendar.MINUTE, 59);
            this.calendar.set(Calendar.SECOND, 59);
            endOfToday = this.calendar.getTime().getTime();
            // Reminders due by 23:59:59 today use the action style and later ones the upcoming
            // style, e.g. at 10:00 a reminder at 18:00 today is an action while one at 09:00
            // tomorrow is upcoming.
            if (endOfToday >= reminderTime) {
                localReminderSnippetHolder.subtitleView.setTextAppearance(Evernote.getAppContext(), R.style.reminder_time_action);
            } else {
                localReminderSnippetHolder.subtitleView.setTextAppearance(Evernote.getAppContext(), R.style.reminder_time_action_upcoming);
            }
        }
        // A reminder due value of 0 means not done; strike-through is Paint.STRIKE_THRU_TEXT_FLAG
        // (0x10), removed here along with the grey colour a recycled done card may carry.
        if (reminderDue == 0L)
        {
            localReminderSnippetHolder.checkBox.setChecked(false);
          k = localReminderSnippetHolder.titleView.getPaintFlags();
            if ((k & 0x10) == 16)
            {
                k ^= 16;
                localReminderSnippetHolder.titleView.setPaintFlags(k);
                k = Evernote.getAppContext().getResources().getColor(R.color.en_base);
                localReminderSnippetHolder.titleView.setTextColor(k);
            }
            paramView.setBackgroundResource(R.drawable.state_list_snippet);
        }
        else
        {
            // A done reminder is checked, uses the done time style, and gets strike-through and
            // grey text.
            localReminderSnippetHolder.checkBox.setChecked(true);
            localReminderSnippetHolder.subtitleView.setTextAppearance(Evernote.getAppContext(), R.style.reminder_time_action_done);
            k = localReminderSnippetHolder.titleView.getPaintFlags();
            if ((k & 0x10) != 16)
            {
                k |= 16;
                localReminderSnippetHolder.titleView.setPaintFlags(k);
                k = Evernote.getAppContext().getResources().getColor(R.color.en_grey);
                localReminderSnippetHolder.titleView.setTextColor(k);
            }
            paramView.setBackgroundResource(R.drawable.state_list_snippet_done);
        }
      // The value read through getChildCount decides the notebook restrictions; an unusable
      // notebook disables checkbox, time and title, and Android does not deliver clicks to
      // disabled views.
      com.evernote.edam.type.NotebookRestrictions noteBookRestrictions = NotebookRestrictions.toNotebookRestrictions(localNoteGroupCursor.getChildCount(i));

      if (!NotebookRestrictions.isUsable(noteBookRestrictions))
      {
            localReminderSnippetHolder.checkBox.setEnabled(false);
            localReminderSnippetHolder.subtitleView.setEnabled(false);
            localReminderSnippetHolder.titleView.setEnabled(false);
        }
        else
        {
            localReminderSnippetHolder.checkBox.setEnabled(true);
            localReminderSnippetHolder.checkBox.setOnClickListener(this.checkBoxClickListener);
            // The position is stored under a tag key so the shared checkbox and content listeners
            // can tell which note was tapped.
            localReminderSnippetHolder.checkBox.setTag(R.integer.note_position, Integer.valueOf(position));
            localReminderSnippetHolder.subtitleView.setEnabled(true);
            localReminderSnippetHolder.subtitleView.setOnClickListener(this.contentClickListener);
            localReminderSnippetHolder.subtitleView.setTag(R.integer.note_position, Integer.valueOf(position));
            localReminderSnippetHolder.titleView.setEnabled(true);
        }
        return paramView;
    }

    private View getSnippetView(int position, View paramView, ViewGroup paramViewGroup)
    {
        // A recycled view is reused only when its tag is exactly a ListItemViewHolder, otherwise a
        // new snippet cell is created.
        if (paramView != null)
        {
          Class localClass = paramView.getTag().getClass();
            if (ListItemViewHolder.class != localClass) {
                paramView = null;
            }
        }
        if (paramView == null) {
            paramView = createSnippetView(paramViewGroup);
        }
        bindSnippetView(position, paramView);
        return paramView;
    }

    private boolean bindSnippetView(int position, View paramView)
    {
      ListItemViewHolder holder = (ListItemViewHolder)paramView.getTag();
      CursorItemRef cursorItemRef = this.dataModel.locate(position);

      boolean bindSucceeded = false;

        // If the position cannot be located, the view is left as it was and false is returned.
        if (cursorItemRef == null) {
            return bindSucceeded;
        }

      NoteGroupCursor targetCursor = cursorItemRef.target;
      int index = cursorItemRef.position;
      String guid = targetCursor.getGuid(index);
      if (targetCursor.isUnscheduledAt(index)) {
        holder.icon.setVisibility(View.VISIBLE);
      } else {
        holder.icon.setVisibility(View.GONE);
      }

      holder.position = position;
      String secondString = targetCursor.getTitle(index);
      holder.titleView.setText(secondString);
      // The title fills both the normal title and the overlay title shown over a full-bleed image.
      holder.countView.setText(secondString);
      // The overlay reminder section starts hidden; only the full-image layout later reveals it.
      holder.statusContainer.setVisibility(View.GONE);
      long reminderTimeMillis = targetCursor.getReminderTimeMillis(index);
      long reminderDueMillis = targetCursor.getReminderDueMillis(index);
      long sortKey = targetCursor.getReminderSortKey(index);
      // The reminder section appears when either a dated or a dateless reminder is active.
      boolean isDueActive = ReminderUtil.isDueActive(sortKey, reminderTimeMillis, reminderDueMillis);
      boolean isDatelessActive = ReminderUtil.isDatelessActive(sortKey, reminderTimeMillis, reminderDueMillis);

      RelativeLayout.LayoutParams localLayoutParams = null;
      boolean isSnippetShown = true;
      if (!isDueActive && !isDatelessActive) {
        holder.detailContainer.setVisibility(View.GONE);
      } else {
        holder.detailContainer.setVisibility(View.VISIBLE);
        localLayoutParams = (RelativeLayout.LayoutParams)holder.detailContainer.getLayoutParams();
        // The BELOW rule is cleared here.
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // By default the section is pinned bottom-right; the image branch below may unpin it and
        // stack it under the subtitle.
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        localLayoutParams.addRule(RelativeLayout.BELOW, 0);
        // A dated reminder shows its summary in both the reminder date and the overlay reminder
        // date; a dateless one hides both.
        if (isDueActive)
        {
          CharSequence reminderTtitle = targetCursor.getSummaryText(index);
          holder.statusView.setVisibility(View.VISIBLE);
          holder.statusView.setText(reminderTtitle);
          holder.dateView.setVisibility(View.VISIBLE);
          holder.dateView.setText(reminderTtitle);
        }
        else
        {
          holder.statusView.setVisibility(View.GONE);
          holder.dateView.setVisibility(View.GONE);
        }
      }


      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(targetCursor.getDisplayLabel(index));
      // snippetTextStart marks the end of the label, e.g. a 6-character label gives a date span
      // over 0 to 6 and, with the tag, a bold span from 7 (after the space) to the end.
      int snippetTextStart = localStringBuilder.length();
      // Only the tags text decides whether the extra bold word is appended.
      boolean hasSkitchTag = PublicInterfaceUtil.hasPrefix("evernote.skitch", targetCursor.getTagsText(index));
      if (hasSkitchTag)
      {
        localStringBuilder.append(" ");
        localStringBuilder.append(this.activity.getString(R.string.skitch));
      }
      String snippetString = localStringBuilder.toString();
      Spannable snippetSnippetSpannable = new SpannableString(snippetString);
      // Text added at either edge later does not take on the span.
      snippetSnippetSpannable.setSpan(this.dateSpan, 0, snippetTextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (hasSkitchTag){
        snippetSnippetSpannable.setSpan(this.boldSpan, snippetTextStart + 1, snippetSnippetSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // The spannable is kept on the holder so updateSnippetViews can reset the subtitle to it
      // before appending a loaded snippet.
      holder.spannableText = snippetSnippetSpannable;
      holder.subtitleView.setText(snippetSnippetSpannable);
      holder.detailView.setText(snippetSnippetSpannable);
      holder.indicator.setVisibility(View.GONE);
      holder.text = guid;
      // A cached snippet is preferred; the cursor's attribute value is the fallback.
      String snippetText = this.snippetLoader.getCachedValue(guid);
      if (snippetText == null) {
        snippetText = targetCursor.getAttribute26(index);
      }
      String attributeText22 = targetCursor.getAttributeText22(index);

      int thumbnailFlags = 0;
      boolean showSkitch = false;

      // A null snippet is treated as shown, giving the text layout; only a blank trimmed snippet
      // allows the image-only layout.
      if (snippetText == null) {
        isSnippetShown = true;
      } else {
        String attributeText26 = snippetText.trim();
        isSnippetShown = attributeText26.length() > 0;
        holder.subtitleView.append(" ");
        holder.subtitleView.append(attributeText26);
        holder.detailView.setText(" ");
        holder.detailView.setText(snippetSnippetSpannable);
      }
      // The overlay date is visible only when the snippet is blank.
      if (isSnippetShown) {
        holder.detailView.setVisibility(View.GONE);
      } else {
        holder.detailView.setVisibility(View.VISIBLE);
      }
      // With no attributeText22 the card is text-only with up to 8 lines and no load is queued.
      if (TextUtils.isEmpty(attributeText22)) {
        holder.avatar.setVisibility(View.GONE);
        holder.badge.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.container.setVisibility(View.GONE);

        holder.subtitleView.setMaxLines(8);
        bindSucceeded = true;
      } else {
        // Three lines leave room for the image placed below the text.
        holder.subtitleView.setMaxLines(3);

        // If the loader has a bitmap, a video type just shows the play indicator; if not, a video
        // falls back to videoThumbBitmap and sets bit 0x1 so the real thumbnail is requested.
        Bitmap pictureFullBitmap = this.snippetLoader.getPlaceholderBitmap(guid, attributeText22);
        if (pictureFullBitmap != null) {
          if (attributeText22.startsWith("video")) {
            holder.indicator.setVisibility(View.VISIBLE);
          }
        } else if (attributeText22.startsWith("video")) {
          showSkitch = true;
          pictureFullBitmap = this.videoThumbBitmap;
          thumbnailFlags |= 0x1;
        }

        if (pictureFullBitmap != null) {

          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.badge.getLayoutParams();
          // With the reminder section visible, it is unpinned from the bottom and stacked: text,
          // then reminder section, then badge.
          if (localLayoutParams != null)
          {
            localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            localLayoutParams.addRule(RelativeLayout.BELOW, holder.subtitleView.getId());
            layoutParams.addRule(RelativeLayout.BELOW, holder.detailContainer.getId());
          }
          else
          {
            layoutParams.addRule(RelativeLayout.BELOW, holder.subtitleView.getId());
          }

          // A supported type that is not the video fallback is cropped: as a badge under the text
          // when the snippet shows, or as a full-bleed avatar with overlays when the snippet is
          // blank.
          if ((ThumbnailUtil.isSupportedMimeType(attributeText22)) && (!showSkitch))
          {
            if (isSnippetShown)
            {
              if (ThumbnailUtil.isSupportedMimeType(attributeText22)) {
                holder.avatar.setVisibility(View.GONE);
                holder.container.setVisibility(View.GONE);
                holder.badge.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setVisibility(View.VISIBLE);

                holder.badge.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.badge.setImageBitmap(pictureFullBitmap);
              }
            } else {
              holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
              holder.avatar.setImageBitmap(pictureFullBitmap);
              holder.avatar.setVisibility(View.VISIBLE);
              holder.container.setVisibility(View.VISIBLE);
              if (localLayoutParams != null) {
                holder.detailContainer.setVisibility(View.GONE);
                holder.statusContainer.setVisibility(View.VISIBLE);
              }
              holder.badge.setVisibility(View.GONE);
              holder.titleView.setVisibility(View.GONE);
              holder.subtitleView.setVisibility(View.GONE);
            }
          }
          else
          {
            // Unsupported types and the video fallback show the bitmap centred and uncropped as a
            // badge.
            holder.avatar.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.badge.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.badge.setScaleType(ImageView.ScaleType.CENTER);
            holder.badge.setImageBitmap(pictureFullBitmap);
          }
        } else {
          // Without any bitmap the generic placeholder is shown and a thumbnail load is requested.
          thumbnailFlags |= 0x1;
          holder.badge.setScaleType(ImageView.ScaleType.CENTER);
          holder.badge.setImageBitmap(this.placeholderBitmap);

          holder.container.setVisibility(View.GONE);
          holder.avatar.setVisibility(View.GONE);
          holder.badge.setVisibility(View.VISIBLE);
          holder.titleView.setVisibility(View.VISIBLE);
          holder.subtitleView.setVisibility(View.VISIBLE);
        }
        // Only bit 0x1 is ever set in this method, so the loads it queues ask for thumbnails; the
        // holder is passed along with the guid.
        if (thumbnailFlags > 0) {
          this.snippetLoader.enqueueLoad(thumbnailFlags, guid, attributeText22, targetCursor.getItemCountAt(index), holder);
        }
        // True is returned whenever a cursor row was found, whichever layout was chosen.
        bindSucceeded = true;
      }
      return bindSucceeded;
    }

    private View createSnippetView(ViewGroup group)
    {
        // Holder fields map to differently named ids: container is overlay_layout, badge is
        // picture, avatar is picture_full, countView is overlay_title, detailView is overlay_date,
        // statusView is reminder_date, statusContainer is overlay_reminder_section and dateView is
        // overlay_reminder_date.
        View view = this.inflater.inflate(R.layout.grid_snippet, group, false);
        ListItemViewHolder localListItemViewHolder = new ListItemViewHolder();
        localListItemViewHolder.container = ((LinearLayout)view.findViewById(R.id.overlay_layout));
        localListItemViewHolder.badge = ((ImageView)view.findViewById(R.id.picture));
        localListItemViewHolder.avatar = ((ImageView)view.findViewById(R.id.picture_full));
        localListItemViewHolder.indicator = ((ImageView)view.findViewById(R.id.video_overlay));
        localListItemViewHolder.titleView = ((TextView)view.findViewById(R.id.title));
        localListItemViewHolder.subtitleView = ((TextView)view.findViewById(R.id.content));
        localListItemViewHolder.countView = ((TextView)view.findViewById(R.id.overlay_title));
        localListItemViewHolder.detailView = ((TextView)view.findViewById(R.id.overlay_date));
        localListItemViewHolder.icon = ((ImageView)view.findViewById(R.id.sync_status));
        localListItemViewHolder.detailContainer = ((LinearLayout)view.findViewById(R.id.reminder_section));
        localListItemViewHolder.statusView = ((TextView)view.findViewById(R.id.reminder_date));
        localListItemViewHolder.statusContainer = ((LinearLayout)view.findViewById(R.id.overlay_reminder_section));
        localListItemViewHolder.dateView = ((TextView)view.findViewById(R.id.overlay_reminder_date));
        view.setTag(localListItemViewHolder);
        return view;
    }

    /**
     * Rows are never selectable as a whole; taps go to the per-cell listeners set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }

    /**
     * Leftover width is split into columnCount + 1 gaps, e.g. 1080 px with 16 px margins leaves
     * 1048, 320 px columns give 3 columns, and the remainder of 88 yields a spacing of 22.
     */
    private void updateGridDimensions(int width)
    {
        this.availableWidth = width;
      int i = this.activity.getResources().getDimensionPixelOffset(R.dimen.snippet_listview_margin) * 2;
        this.availableWidth -= i;
        this.columnWidth = this.activity.getResources().getDimensionPixelOffset(R.dimen.snippet_grid_width);
        this.columnCount = (this.availableWidth / this.columnWidth);
        this.columnSpacing = (this.availableWidth % this.columnWidth / (this.columnCount + 1));
        this.headerPadding = this.columnSpacing;
    }

    /**
     * The orientation is recorded first so getChildView sees mismatched rows and rebuilds them;
     * visible views are then invalidated and the data set is re-notified.
     */
    @Override
    public final void onConfigChanged(Configuration paramConfiguration, int width)
    {
        this.orientation = paramConfiguration.orientation;
        updateGridDimensions(width);
        this.listView.invalidateViews();
        notifyDataSetChanged();
    }
}
