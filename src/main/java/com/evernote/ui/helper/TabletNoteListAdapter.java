/*
 * Turns grouped note cursors into tablet list rows whose layout depends on the screen width in dp.
 * getSnippetChildView reuses or inflates a row with an ItemViewHolder as its tag, and bindItem
 * fills it from the cursor, queues tag loads on a worker handler and sets column weights and
 * visibility. onThumbnailReady later appends a loaded snippet to the matching row, found either
 * through the passed holder or by scanning the visible list children for the same guid.
 * onConfigChanged stores the new width and notifies observers when the orientation changes.
 * lastBoundPosition carries the previous bind's cursor position so the next bind can tell the
 * scroll direction.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.ui.ConfigurationChangeListener;
import com.evernote.ui.NoteListFragment;
import com.evernote.util.ReminderUtil;
import com.mobeta.android.dslv.DragSortListView;

public class TabletNoteListAdapter
        extends NoteCardAdapter
        implements SectionIndexer, ThumbnailListener, NoteListController, ConfigurationChangeListener
{
    private static final org.a.a.m LOG = LoggerFactory.getLogger(TabletNoteListAdapter.class);
    /**
     * Cursor position of the previous bindItem call; starting at -1 makes the first bind at any
     * position count as forward scrolling.
     */
    private int lastBoundPosition = -1;
    private int orientation = -1;
    private int screenWidth = 0;
    private float density = 0.0F;
    private int wideTagWidth = 0;
    private int narrowTagWidth = 0;

    /**
     * Density, orientation and both tag widths (in pixels) are read once here; only orientation
     * and screen width are updated later.
     */
    public TabletNoteListAdapter(Activity activity, NoteListFragment fragment, Handler handler, EntityHelper entityHelper, int screenWidth, boolean flag)
    {
        super(activity, fragment, handler, entityHelper, flag);
        this.screenWidth = screenWidth;
        Resources resources = activity.getResources();
        this.density = resources.getDisplayMetrics().density;
        this.orientation = resources.getConfiguration().orientation;
        this.narrowTagWidth = resources.getDimensionPixelSize(R.dimen.tablet_list_narrow_tag_width);
        this.wideTagWidth = resources.getDimensionPixelSize(R.dimen.tablet_list_wide_tag_width);
    }

    @Override
    public final void onConfigChanged(Configuration configuration, int newScreenWidth)
    {
        int newOrientation = configuration.orientation;
        // The width is only checked and replaced when the orientation differs, so a width change
        // with the same orientation is ignored.
        if (newOrientation != this.orientation)
        {
            this.orientation = newOrientation;
            if (newScreenWidth != this.screenWidth)
            {
                this.screenWidth = newScreenWidth;
                buildSections();
            }
        }
    }

    /**
     * Redrawing through notifyDataSetChanged makes every visible row go through bindItem again
     * with the new screenWidth.
     */
    private void buildSections()
    {
        notifyDataSetChanged();
    }

    @Override
    public final void onThumbnailReady(String guid, int what, Object target)
    {
        LOG.a((Object) ("onSnippetLoaded guid=" + guid + " what" + what));
        // Results arriving before the data model or snippet loader exist are dropped.
        if (this.dataModel != null && this.snippetLoader != null)
        {
            try
            {
                // An exact class check, so a subclass of ItemViewHolder would take the scanning
                // path below.
                if ((target != null) && (target.getClass() == ItemViewHolder.class))
                {
                    ItemViewHolder holder = (ItemViewHolder) target;
                    // Rows are recycled, so the holder may already show another note by the time
                    // the snippet arrives; a mismatched guid leaves it untouched.
                    if (!holder.guid.equals(guid))
                    {
                        LOG.a((Object) "onSnippetLoaded Guid mismatch");
                    }
                    else if ((what == 2) || ((what & 0x2) == 2))
                    {
                        // Only results with bit 0x2 set in what carry a snippet; the cached value
                        // is appended after two spaces to the text already shown.
                        String snippet = this.snippetLoader.getCachedValue(guid);
                        if ((snippet != null) && (!TextUtils.isEmpty(snippet)))
                        {
                            String text = holder.snippetView.getText() + "  " + snippet.trim();
                            holder.snippetView.setText(text);
                        }
                    }
                }
                else
                {
                    LOG.a((Object) "onSnippetLoaded ChildCardHolder is not an instance");
                    // Without a holder, the visible children of the fragment's list view are
                    // searched for a row tagged with the same guid.
                    ViewGroup listView = (ViewGroup) this.fragment.getListView();
                    if (listView != null)
                    {
                        boolean isDragSortList = listView instanceof DragSortListView;
                        int childCount = listView.getChildCount();
                        boolean found = false;
                        for (int index = 0; index < childCount; index++)
                        {
                            View child = listView.getChildAt(index);
                            // DragSortListView wraps each item view in a container
                            if (isDragSortList && (child instanceof ViewGroup))
                            {
                                // The first child of the wrapper is the row view that carries the
                                // ItemViewHolder tag.
                                ViewGroup wrapper = (ViewGroup) child;
                                if (wrapper.getChildCount() > 0)
                                    child = wrapper.getChildAt(0);
                            }
                            Object tag = child.getTag();
                            if ((tag != null) && (tag.getClass() == ItemViewHolder.class))
                            {
                                ItemViewHolder holder = (ItemViewHolder) child.getTag();
                                String holderGuid = holder.guid;
                                // Holders whose guid is still null have not been bound yet and are
                                // skipped.
                                if ((holderGuid != null) && (holderGuid.equals(guid)))
                                {
                                    found = true;
                                    if (this.snippetLoader != null)
                                    {
                                        LOG.a((Object) ("onSnippetLoaded guid found++++++++++++++++++++++++++++++++++=" + guid));
                                        if ((what == 2) || ((what & 0x2) == 2))
                                        {
                                            String snippet = this.snippetLoader.getCachedValue(guid);
                                            if (snippet != null)
                                            {
                                                String text = holder.snippetView.getText() + "  " + snippet.trim();
                                                holder.snippetView.setText(text);
                                            }
                                        }
                                    }
                                    // Only the first matching visible row is updated.
                                    break;
                                }
                            }
                        }
                        if (!found)
                        {
                            LOG.a((Object) ("onSnippetLoaded NOT found guid++++++++++++++++++++++++++++++++++=" + guid));
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception raised while updating views is logged and swallowed so the
                // callback never propagates it.
                LOG.b("onSnippetLoaded()", e);
            }
        }
    }

    @Override
    protected final View getSnippetChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent)
    {
        View view;
        // A recycled view is reused only when its tag is an ItemViewHolder; any other row type
        // forces a fresh inflate below.
        if (convertView != null)
        {
            Object tag = convertView.getTag();
            if (!ItemViewHolder.class.getName().equals(tag.getClass().getName()))
            {
                LOG.a((Object) ("getChildViewReminder()" + tag.getClass().getSimpleName()
                        + "+++++++++++++++++++++++++++++++++++"));
                view = null;
            }
            else
            {
                view = convertView;
            }
        }
        else
        {
            view = convertView;
        }
        ItemViewHolder holder;
        if (view == null)
        {
            // The holder is filled once per inflated view so later binds skip the findViewById
            // lookups.
            view = this.inflater.inflate(R.layout.tablet_list_item, parent, false);
            holder = new ItemViewHolder((byte) 0);
            holder.dateView = ((TextView) view.findViewById(R.id.note_date));
            holder.titleView = ((TextView) view.findViewById(R.id.note_title));
            holder.snippetView = ((TextView) view.findViewById(R.id.note_snippet));
            holder.tagView = ((TextView) view.findViewById(R.id.note_tag));
            holder.separatorView = view.findViewById(R.id.separator);
            holder.optionsButton = ((ImageView) view.findViewById(R.id.options_button));
            holder.attachButton = ((TextView) view.findViewById(R.id.attach_button));
            holder.syncStatusView = ((ImageView) view.findViewById(R.id.sync_status));
            holder.reminderIcon = ((ImageView) view.findViewById(R.id.reminder_imgview));
            holder.reminderDateView = ((TextView) view.findViewById(R.id.reminder_date));
            view.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) view.getTag();
        }
        // Group-relative positions become a flat item index; for a group starting at offset 12,
        // child 3 binds item 15.
        bindItem(noteGroups.get(groupPosition).startOffset + childPosition, holder);
        return view;
    }

    /**
     * Fills the holder for the note at the flat index and always returns true.
     */
    private boolean bindItem(int itemIndex, ItemViewHolder holder)
    {
        // The flat index is mapped to the cursor that holds the note and the row position inside
        // that cursor.
        CursorItemRef itemRef = this.dataModel.locate(itemIndex);
        NoteGroupCursor cursor = itemRef.target;
        int position = itemRef.position;
        String guid = cursor.getGuid(position);
        holder.guid = guid;
        // The old position is kept for the prefetch direction before the field is overwritten.
        int previousPosition = this.lastBoundPosition;
        this.lastBoundPosition = position;
        long reminderTime = cursor.getReminderTimeMillis(position);
        long reminderDue = cursor.getReminderDueMillis(position);
        long reminderSortKey = cursor.getReminderSortKey(position);
        // These two flags decide below whether the reminder icon and reminder date are shown.
        boolean dueActive = ReminderUtil.isDueActive(reminderSortKey, reminderTime, reminderDue);
        boolean datelessActive = ReminderUtil.isDatelessActive(reminderSortKey, reminderTime, reminderDue);
        if (cursor.isUnscheduledAt(position))
        {
            holder.syncStatusView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.syncStatusView.setVisibility(View.GONE);
        }
        String title = cursor.getTitle(position);
        String dateText;
        // Grouping criteria 3 and 4 use the cursor's alternate text instead of the display label
        // for the date line.
        if ((this.dataModel.groupCriteria != 3) && (this.dataModel.groupCriteria != 4))
        {
            dateText = cursor.getDisplayLabel(position);
        }
        else
        {
            dateText = cursor.getAltText(position);
        }
        // With neither flag the reminder icon and date are hidden; a dateless reminder shows only
        // the icon.
        if ((!dueActive) && (!datelessActive))
        {
            holder.reminderDateView.setVisibility(View.GONE);
            holder.reminderIcon.setVisibility(View.GONE);
        }
        else
        {
            holder.reminderIcon.setVisibility(View.VISIBLE);
            if (dueActive)
            {
                String reminderText = cursor.getSummaryText(position);
                holder.reminderDateView.setText(reminderText);
                holder.reminderDateView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.reminderDateView.setVisibility(View.GONE);
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(dateText);
        // The date length marks where the appended label starts, so the bold span can begin after
        // the separating space.
        int dateLength = dateText.length();
        boolean isSkitch = false;
        if (PublicInterfaceUtil.hasPrefix("evernote.skitch", cursor.getTagsText(position)))
        {
            builder.append(" ");
            builder.append(this.activity.getString(R.string.skitch));
            isSkitch = true;
        }
        // Width in dp decides the layout; for example 1280 px at density 2.0 gives 640 dp, which
        // is over the 600 dp threshold.
        int widthDp = (int) (this.screenWidth / this.density);
        holder.titleView.setText(title);
        Spannable spannable = new SpannableString(builder.toString());
        if (isSkitch)
        {
            // The span starts at dateLength + 1 to skip the space, bolding only the appended
            // label.
            spannable.setSpan(this.boldSpan, dateLength + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.dateView.setText(spannable);
        String source = cursor.getTertiaryText(position);
        // Notes from these three sources never show the attachment button, even when a mime type
        // is present.
        boolean isClip = ("web.clip".equalsIgnoreCase(source)) || ("mail.smtp".equalsIgnoreCase(source)) || ("mail.clip".equalsIgnoreCase(source));
        String mimeType = cursor.getAttributeText22(position);
        if ((!TextUtils.isEmpty(mimeType)) && (!isClip))
        {
            int iconRes = R.drawable.ic_editor_bar_file;
            boolean viewable;
            // With the attribute-24 flag set the editor file icon is used and the button is not
            // clickable; otherwise the icon follows the mime type prefix.
            if (!cursor.hasAttribute24Flag(position))
            {
                iconRes = R.drawable.ic_attach_popup_file;
                if (mimeType.startsWith("video"))
                {
                    viewable = true;
                    iconRes = R.drawable.ic_attach_popup_video;
                }
                else if (mimeType.startsWith("image"))
                {
                    viewable = true;
                    iconRes = R.drawable.ic_attach_popup_picture;
                }
                else if (mimeType.startsWith("audio"))
                {
                    iconRes = R.drawable.ic_attach_popup_audio;
                    viewable = false;
                }
                else
                {
                    viewable = false;
                }
            }
            else
            {
                viewable = false;
            }
            int resourceCount = cursor.getIntAttribute23(position);
            // Only video and image attachments get the photo listener, with the flat item index as
            // the tag it can read back.
            if (viewable)
            {
                holder.attachButton.setTag(Integer.valueOf(itemIndex));
                holder.attachButton.setOnClickListener(this.photoClickListener);
            }
            else
            {
                holder.attachButton.setTag(null);
                holder.attachButton.setOnClickListener(null);
            }
            holder.attachButton.setVisibility(View.VISIBLE);
            // The button text is the count from attribute 23, shown next to the chosen icon.
            holder.attachButton.setText("" + resourceCount);
            holder.attachButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the button's space so rows line up.
            holder.attachButton.setVisibility(View.INVISIBLE);
        }
        // prefetch a few items ahead in the direction the list is moving
        int prefetchPosition = -1;
        // In display mode 2 no tag prefetch is queued.
        if (2 != this.displayMode)
        {
            // Moving forward requests the item five ahead, backward five behind; after binding 10
            // then 11 the request is for 15.
            if (position > previousPosition)
            {
                prefetchPosition = position + 5;
            }
            else
            {
                prefetchPosition = position - 5;
            }
            // Targets before 0 or at or past lastPosition are discarded.
            if ((prefetchPosition < 0) || (prefetchPosition >= this.lastPosition))
            {
                prefetchPosition = -1;
            }
        }
        String tags = this.tagCache.get(guid);
        // An uncached tag string replaces the prefetch target with the current row, so the visible
        // row gets its tags first.
        if (tags == null)
        {
            if (2 != this.displayMode)
            {
                prefetchPosition = position;
            }
            holder.tagView.setText("");
        }
        else
        {
            holder.tagView.setText(tags);
        }
        String summary = null;
        // Only a NoteListHelper cursor supplies a summary for the tag load request.
        if (cursor instanceof NoteListHelper)
        {
            summary = cursor.getSummary(position);
        }
        if (prefetchPosition != -1)
        {
            // Message code 1 carries a TagLoadRequest for the target note's guid.
            Message message = this.workerHandler.obtainMessage(1, new TagLoadRequest(this, cursor.getGuid(prefetchPosition), summary));
            // A load for the row being shown jumps the worker queue; prefetches wait their turn.
            if (prefetchPosition == position)
            {
                this.workerHandler.sendMessageAtFrontOfQueue(message);
            }
            else
            {
                this.workerHandler.sendMessage(message);
            }
        }
        // The snippet text is only set in wide layouts; the loader's cached value wins over the
        // cursor's stored one, and null clears it.
        if (widthDp > 600)
        {
            String snippet = this.snippetLoader.getCachedValue(guid);
            if (snippet == null)
            {
                snippet = cursor.getAttribute26(position);
            }
            if (snippet == null)
            {
                holder.snippetView.setText("");
            }
            else
            {
                holder.snippetView.setText(snippet.trim());
            }
        }
        int tagWidth = this.narrowTagWidth;
        boolean showOptions;
        // At 600 dp or less the snippet, options button and separator are hidden and the narrow
        // tag width is used.
        if (widthDp <= 600)
        {
            holder.snippetView.setVisibility(View.GONE);
            holder.optionsButton.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
            showOptions = false;
        }
        else
        {
            holder.snippetView.setVisibility(View.VISIBLE);
            holder.optionsButton.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.VISIBLE);
            // Title and snippet share width 5:4 above 600 dp and 2:3 above 900 dp.
            float titleWeight = 5.0F;
            float snippetWeight = 4.0F;
            if (widthDp > 900)
            {
                titleWeight = 2.0F;
                snippetWeight = 3.0F;
                int wideWidth = this.wideTagWidth;
            }
            ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).weight = titleWeight;
            ((LinearLayout.LayoutParams) holder.snippetView.getLayoutParams()).weight = snippetWeight;
            // Both wide layouts use the wide tag width.
            tagWidth = this.wideTagWidth;
            showOptions = true;
        }
        ((LinearLayout.LayoutParams) holder.tagView.getLayoutParams()).width = tagWidth;
        // A new listener is attached on each wide bind so the options button opens the activity's
        // context menu for that button.
        if (showOptions)
        {
            holder.optionsButton.setOnClickListener(new ItemMenuClickListener(this));
        }
        return true;
    }
}
