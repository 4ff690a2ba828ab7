/*
 * Builds the rows of an expandable note list from a NoteGroupCursor. Each GroupHeaderItem's
 * startOffset plus a child position gives the flat note index that every lookup uses. A
 * header-type group shows a lazily created reminder bar, and other groups show a titled text
 * header. Children of collapsed groups become checkable reminder rows, and all other children
 * become snippet cards. Snippet text and thumbnails missing from the ThumbnailLoader cache are
 * queued, and onThumbnailReady later fills them into the matching row by guid. setDataModel and
 * release swap or clear the model, loader and groups under lock, and fast-scroll sections are
 * rebuilt whenever the groups change.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.ui.NoteListFragment;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ossupport.HoverCompatHelper;
import com.evernote.util.ossupport.ViewTouchListener;
import com.mobeta.android.dslv.DragSortListView;

import org.a.a.m;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Expandable adapter for the note list.
 * <ul>
 * <li>group headers are shown for each note group, or the reminder bar for the header group
 * <li>textual snippets and thumbnails come from a ThumbnailLoader and are inserted in views as they arrive
 * </ul>
 */
public class NoteListAdapter extends BaseExpandableListAdapter
  implements SectionIndexer, ThumbnailListener, NoteListController
{
    /**
     * Shared with the click listeners in this package, which log their caught exceptions through
     * it.
     */
    final static m log = LoggerFactory.getLogger(NoteListAdapter.class.getSimpleName());

    /**
     * Decoded once in initBitmaps and shared by every row as a fallback badge; release recycles
     * both.
     */
    protected Bitmap             placeholderBitmap    = null;
    protected Bitmap             videoThumbBitmap     = null;
    protected int                displayMode          = 0;
    protected Activity           activity             = null;
    protected NoteListFragment   fragment             = null;
    protected NoteGroupCursor    dataModel            = null;
    /**
     * Nulled by release; onThumbnailReady and startSnippets check for that before using it.
     */
    protected ThumbnailLoader    snippetLoader        = null;
    /**
     * Pixel size read from R.dimen.snippet_height; it is the badge height and the default square
     * badge width.
     */
    int                          snippetHeight        = 0;
    /**
     * One entry per group, rebuilt each time noteGroups changes; it is null after
     * setDataModel(null).
     */
    protected NamedCount[]       sectionIndex         = new NamedCount[0];
    /**
     * Guards the model, loader, group list and reminder bar as they are replaced in release,
     * setDataModel and getGroupView.
     */
    protected Object             lock                 = new Object();
    /**
     * Colors the primary label at the start of each snippet card; one span instance is applied to
     * every row.
     */
    protected ForegroundColorSpan dateSpan            = null;
    protected StyleSpan          boldSpan             = null;
    protected int                lastPosition         = -1;
    /**
     * Shared by every usable reminder row; both listeners find the note through the view's
     * note_position tag.
     */
    protected View.OnClickListener checkBoxClickListener;
    protected View.OnClickListener contentClickListener;
    /**
     * Reused for each end-of-day calculation in reminder rows instead of creating a new instance
     * per bind.
     */
    protected Calendar             calendar;
    protected LayoutInflater       inflater;
    protected boolean              showImages;
    /**
     * Cached groups from the data model; null after setDataModel(null), which makes the group and
     * child counts zero.
     */
    protected ArrayList<GroupHeaderItem> noteGroups;
    /**
     * Created on the first header-type group view; onLoadSucceeded shows it only once it exists.
     */
    protected ReminderBarController     reminderHeader;
    /**
     * SnippetHoverListener also posts its spinner runnables to this handler.
     */
    protected Handler                   handler;
    protected View.OnClickListener      photoClickListener;

    /**
     * One hover listener shared by every image badge; it reads the row's holder back from the
     * badge's snippet_holder tag.
     */
    private ViewTouchListener touchListener = new SnippetTouchListener(this);

    /**
     * The data model must be a NoteGroupCursor; any other EntityHelper fails the cast. Groups
     * and sections are built from it before the loader is created.
     */
    public NoteListAdapter(Activity activity, NoteListFragment fragment, Handler handler,
                             EntityHelper dataModel, boolean showImages)
    {
        calendar            = Calendar.getInstance();
        this.activity       = activity;
        this.fragment       = fragment;
        inflater            = this.activity.getLayoutInflater();
        this.showImages     = showImages;
        // The cast happens before any other use of the model, so a model of another type fails
        // here.
        this.dataModel      = (NoteGroupCursor) dataModel;
        this.noteGroups     = this.dataModel.getCachedGroups();
        // buildSections reads noteGroups, so it must follow the assignment above.
        this.sectionIndex   = buildSections();
        // The loader gets this adapter as its ThumbnailListener, so finished loads come back
        // through onThumbnailReady.
        snippetLoader       = new ThumbnailLoader(activity, this, handler, this.dataModel.notesUri);
        this.handler        = handler;

        dateSpan            = new ForegroundColorSpan(this.activity.getResources()
            .getColor(R.color.list_note_date_text));
        boldSpan            = new StyleSpan(Typeface.BOLD);

        checkBoxClickListener = new CheckBoxClickListener(this);
        contentClickListener  = new ContentClickListener(this);

        // create bitmaps
        initBitmaps();
    }

    /**
     * Reads the snippet height and decodes the two placeholder bitmaps; it also creates the shared
     * listener for image badges.
     */
    private void initBitmaps()
    {
        // placeholders for images and videos
        final Resources r = activity.getResources();
        snippetHeight   = r.getDimensionPixelSize(R.dimen.snippet_height);
        final BitmapFactory.Options bmOpts = new BitmapFactory.Options();
        bmOpts.outHeight = snippetHeight;
        bmOpts.outWidth  = snippetHeight;
        placeholderBitmap = BitmapFactory.decodeResource(r, R.drawable.thumbnail_placeholder, bmOpts);
        videoThumbBitmap  = BitmapFactory.decodeResource(r, R.drawable.ic_attach_video_snippet, bmOpts);
        photoClickListener = new PhotoClickListener(this);
    }

    // a thumbnail was just loaded
    @Override
    public void onThumbnailReady(String key, int bitmapAvail, final Object value)
    {
        // Results can still arrive after release has nulled the model or loader; such results are
        // dropped.
        if (dataModel == null || snippetLoader == null)
            return;

        try {
            // A SnippetHolder value is updated only if it still shows the note named by key, so a
            // recycled row now bound to another note is left alone.
            if (value != null && value.getClass() == SnippetHolder.class) {
                SnippetHolder vh = (SnippetHolder) value;
                if (vh.content.equals(key)) {
                    updateSnippetViews(key, bitmapAvail, vh);
                }
            } else {    // less efficient, scan for the view
                // Otherwise every visible row is scanned for a holder whose guid equals key; the
                // first match is updated and the scan stops.
                ViewGroup listView = (ViewGroup) fragment.getListView();
                if (listView != null) {
                    // drag-sort lists wrap each row in a container
                    boolean isDragSortList = listView instanceof DragSortListView;

                    int count = listView.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View child = listView.getChildAt(i);
                        // Only the first child of a wrapper is checked; a wrapper with no children
                        // is tested as is.
                        if (isDragSortList && (child instanceof ViewGroup) &&
                            ((ViewGroup)child).getChildCount() > 0) {
                            child = ((ViewGroup)child).getChildAt(0);
                        }
                        final Object holder = child.getTag();
                        if (holder != null && holder.getClass() == SnippetHolder.class) {
                            SnippetHolder vh = (SnippetHolder) child.getTag();
                            final String content = vh.content;
                            if (content != null) {
                                if (content.equals(key)) {
                                    updateSnippetViews(key, bitmapAvail, vh);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e) {
            log.b("onSnippetLoaded()", e);
        }
    }

    public final void onLoadSucceeded()
    {
        // Does nothing until getGroupView has created the reminder bar.
        if(reminderHeader != null) {
            reminderHeader.show();
        }
    }


    /**
     * Applies a finished load to a row. Bit 2 of bitmapAvail appends the cached snippet text, and
     * bit 1 sets the cached bitmap on the badge; for example, 3 applies both and 1 only the
     * bitmap.
     */
    private void updateSnippetViews(String key, int bitmapAvail, SnippetHolder vh)
    {
        String snippetText = null;
        boolean hasText = false;
        // bit 2: snippet text is available
        if ((bitmapAvail & 2) == 2 ||
            bitmapAvail == 2) {
            snippetText = snippetLoader.getCachedValue(key);
            if (snippetText != null) {
                snippetText = snippetText.trim();
                // The title is reset to the spannable saved when the card was bound, and the
                // snippet is then appended after a space.
                vh.title.setText(vh.contentSpannable);
                vh.title.append(" " + snippetText);

                hasText = snippetText.length() > 0;

            }
        }
        // bit 1: a bitmap is available
        if ((bitmapAvail & 1) == 1 ||
            bitmapAvail == 1) {
            if (snippetLoader.hasBitmap(key)) {
                Bitmap b = snippetLoader.getBitmap(key);
                if (b != null) {
                    vh.badge.setImageBitmap(b);

                    // is there also a snippet?
                    if (snippetText != null && !hasText) //if text is empty
                    {
                        ViewGroup.LayoutParams lp = vh.badge.getLayoutParams();
                        lp.width = activity.getResources().getDimensionPixelSize(R.dimen.snippet_photo_only_width);
                        lp.height = snippetHeight;
                        vh.videoOverlay.setSingleLine(false);
                        vh.videoOverlay.setMaxLines(2);
                        vh.badge.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    // Called to get the view for a particular Child entry
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // For example, a group starting at offset 5 with child 2 reads the guid at flat index 7.
        return dataModel.getGuid(noteGroups.get(groupPosition).startOffset + childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }
    @Override
    public int getChildTypeCount()
    {
        // Child types are 2 and 3, after the two group types; GroupedListAdapter adds both counts,
        // so list recycling sees 4 types, 0 to 3.
        return 2;
    }
    @Override
    public int getChildType(int groupPosition, int childPosition)
    {
        final GroupHeaderItem gi = noteGroups.get(groupPosition);
        // Collapsed groups hold reminder rows (type 3) and all others hold snippet cards (type 2);
        // getChildView switches on this value.
        return (gi.collapsed) ? 3 : 2;
    }

    @Override
    public int getGroupTypeCount()
    {
        return 2;
    }
    @Override
    public int getGroupType(int groupPostion)
    {
        // Header groups (type 1) show the reminder bar; other groups (type 0) show a text header.
        return (noteGroups.get(groupPostion).isHeader()) ? 1 : 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent)
    {
        // Type 2 gives a snippet card; any other child type gives the checkable reminder row.
        View row = getChildType(groupPosition, childPosition) == 2
                ? getSnippetChildView(groupPosition, childPosition, convertView, parent)
                : getReminderChildView(groupPosition, childPosition, convertView, parent);
        // The row is activated when its flat note index equals currentPosition; with
        // currentPosition at -1, no row is.
        if (row != null)
            row.setActivated(currentPosition >= 0 && getNotePosition(groupPosition, childPosition) == currentPosition);
        return row;
    }

    /**
     * Binds a reminder row with its title, a due label styled by whether it falls by the end of
     * today, a done state, and click listeners when the notebook allows changes. A nonzero rd
     * counts as done.
     */
    private View getReminderChildView(int groupPosition, int childPosition, View convertView,
            ViewGroup parent)
    {
        CheckableSnippetHolder vh;
        View rowView = convertView;
        if (rowView != null) {
            // A recycled view carrying another holder class is dropped so that a new reminder row
            // is inflated.
            Object tag = rowView.getTag();
            Class<?> tagClass = tag.getClass();
            if(CheckableSnippetHolder.class != tagClass)
                rowView = null;
        }
        if(rowView == null) {
            // New view needed
            rowView = inflater.inflate(R.layout.note_list_child_card_snippets_reminder,
                    parent, false);
            // setup the view holder stuff
            vh                  = new CheckableSnippetHolder();
            vh.checkBox         = (CheckBox) rowView.findViewById(R.id.checkbox);
            vh.videoOverlay     = (TextView) rowView.findViewById(R.id.title);
            vh.title            = (TextView) rowView.findViewById(R.id.content);
            vh.checkMark        = (ImageView) rowView.findViewById(R.id.drag_handle);
            vh.doneOverlay      = rowView.findViewById(R.id.spacer);
            rowView.setTag(vh);
        }
        else { // reused view
            vh = (CheckableSnippetHolder) rowView.getTag();
        }

        // Only one of the drag handle and the spacer is shown, depending on whether the fragment
        // allows drag reordering.
        if (fragment.canDragReorder()) {
            vh.checkMark.setVisibility(View.VISIBLE);
            vh.doneOverlay.setVisibility(View.GONE);
        } else {
            vh.checkMark.setVisibility(View.GONE);
            vh.doneOverlay.setVisibility(View.VISIBLE);
        }

        // The cached index maps to the cursor position used for every read below and for the click
        // tags.
        int nIdx = noteGroups.get(groupPosition).startOffset + childPosition;
        int nPos = dataModel.getCachedPosition(nIdx);
        vh.position     = nPos;

        vh.videoOverlay.setText(dataModel.getTitle(nPos));
        vh.videoOverlay.setEllipsize(TextUtils.TruncateAt.END);
        vh.videoOverlay.setMaxLines(1);
        vh.videoOverlay.setSingleLine(true);

        String guid = dataModel.getGuid(nPos);
        // The done-state lookup and the skipped-note check both key on this guid.
        vh.content      = guid;

        // Set the reminder label
        long rt = dataModel.getReminderTimeMillis(nPos);
        long rd = dataModel.getReminderDueMillis(nPos);

        if (rt == 0) {
            // This note does not have a reminder, so hide the time view
            vh.title.setVisibility(View.GONE);
        } else {
            String tx = dataModel.getSummaryText(nPos);
            vh.title.setVisibility(View.VISIBLE);
            vh.title.setText(tx);

            // Reminders due by the end of today (23:59:59) use the action style
            Calendar cal = calendar;
            // The shared Calendar is set to 23:59:59 today; a reminder at 23:00 today or any
            // earlier time is active, and one at 00:30 tomorrow is upcoming.
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            Date endOfDay = cal.getTime();
            boolean active = endOfDay.getTime() >= rt;

            if (active) {
                vh.title.setTextAppearance(Evernote.getAppContext(), R.style.reminder_time_action);
            } else {
                vh.title.setTextAppearance(Evernote.getAppContext(), R.style.reminder_time_action_upcoming);
            }
        }
        // a locally toggled done state overrides the stored one until they agree
        final Boolean done = fragment.getDoneState(guid);
        if (done != null) {
            // Example: the user ticked done and the stored rd is now nonzero, so the override is
            // cleared; if rd is still 0, it is forced nonzero so the row shows done.
            if ((done && rd != 0) || ((!done) && rd == 0)) {
                // stored state already matches
                fragment.clearDoneState(guid);
            } else if (done) {
                // show it as done
                rd = 100;
            } else {
                // show it as undone
                rd = 0;
            }
        }
        if (rd == 0) {
            // un-check the checkbox to look like normal content
            vh.checkBox.setChecked(false);
            // remove done formatting if needed
            int flags = vh.videoOverlay.getPaintFlags();
            // The XOR clears the strike-through only when it is set, so a recycled done row shows
            // plain text again.
            if ((flags & Paint.STRIKE_THRU_TEXT_FLAG) == Paint.STRIKE_THRU_TEXT_FLAG) {
                vh.videoOverlay.setPaintFlags(flags ^ Paint.STRIKE_THRU_TEXT_FLAG);
            }
            final int bgColor = Evernote.getAppContext().getResources().getColor(R.color.en_base);
            vh.videoOverlay.setTextColor(bgColor);
            rowView.setBackgroundResource(R.drawable.state_list_snippet_reminder);
        } else {
            // checkbox to look like done content
            vh.checkBox.setChecked(true);
            // dim the time and apply done formatting
            vh.title.setTextAppearance(Evernote.getAppContext(), R.style.reminder_time_action_done);
            int flags = vh.videoOverlay.getPaintFlags();
            if ((flags & Paint.STRIKE_THRU_TEXT_FLAG) != Paint.STRIKE_THRU_TEXT_FLAG) {
                vh.videoOverlay.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            final int grayColor = Evernote.getAppContext().getResources().getColor(R.color.en_grey);
            vh.videoOverlay.setTextColor(grayColor);
            rowView.setBackgroundResource(R.drawable.state_list_snippet_reminder_done);
        }

        // The value from getChildCount at this position is converted into notebook restrictions; a
        // row that is not usable gets disabled controls and no new listeners.
        final boolean en = NotebookRestrictions.isUsable(
                NotebookRestrictions.toNotebookRestrictions(dataModel.getChildCount(nPos)));
        if (!en) {
            vh.checkBox.setEnabled(false);
            vh.title.setEnabled(false);
            vh.videoOverlay.setEnabled(false);
        } else {
            vh.checkBox.setEnabled(true);
            vh.title.setEnabled(true);
            vh.checkBox.setOnClickListener(checkBoxClickListener);
            // The tags carry the cursor position nPos to CheckBoxClickListener and
            // ContentClickListener.
            vh.checkBox.setTag(R.integer.note_position, Integer.valueOf(nPos));
            vh.title.setOnClickListener(contentClickListener);
            vh.title.setTag(R.integer.note_position, Integer.valueOf(nPos));
            vh.videoOverlay.setEnabled(true);
        }

        // slide in notes that were just skipped
        if (fragment.consumeSkippedNote(vh.content)) {
            Animation anim = new TranslateAnimation(1000, 0, 0, 0);
            anim.setFillAfter(true);
            anim.setDuration(500);
            rowView.startAnimation(anim);
        }

        return rowView;
    }

    protected View getSnippetChildView(int groupPosition, int childPosition, View convertView,
            ViewGroup parent)
    {
        SnippetHolder vh;
        View rowView = convertView;
        // The holder class check keeps reminder-row views from being rebound as snippet cards.
        if (rowView != null && rowView.getTag().getClass() != SnippetHolder.class)
            rowView = null;

        if(rowView == null) {
            // New view needed
            rowView = inflater.inflate(R.layout.note_list_child_card_snippets,
                    parent, false);
            // setup the view holder stuff
            vh = new SnippetHolder();
            vh.badge                = (ImageView)rowView.findViewById(R.id.picture);
            vh.overlayLayout        = (RelativeLayout)rowView.findViewById(R.id.spinner_container);
            vh.pictureFull          = (FrameLayout) rowView.findViewById(R.id.video_overlay_wrapper);
            vh.picture              = (ImageView) rowView.findViewById(R.id.video_overlay);
            vh.videoOverlay         = (TextView) rowView.findViewById(R.id.title);
            vh.title                = (TextView) rowView.findViewById(R.id.content);
            vh.icon                 = (ImageView) rowView.findViewById(R.id.sync_status);
            vh.reminderSection      = (LinearLayout) rowView.findViewById(R.id.reminder_section);
            vh.reminderDate         = (TextView) rowView.findViewById(R.id.reminder_date);

            // attach it to the row
            rowView.setTag(vh);
        }
        else { // reused view
            vh = (SnippetHolder) rowView.getTag();
        }

        // synchronize row with data model
        bindSnippet(noteGroups.get(groupPosition).startOffset + childPosition, vh);

        return rowView;
    }

    /**
     * Fills a snippet card for flat index nIndex and always returns true. It first clears badge
     * tags and listeners left by an earlier bind. It then sets the title, the unsynced icon, the
     * reminder section and the colored first line with snippet text. Finally it sets the
     * attachment badge, queuing a load when no thumbnail is cached.
     */
    private boolean bindSnippet(int nIndex, SnippetHolder vh)
    {
        // locate gives the target cursor and a position within it; the per-note reads below use
        // group and nPos.
        CursorItemRef ref = dataModel.locate(nIndex);
        NoteGroupCursor group = ref.target;
        int nPos = ref.position;
        String guid = group.getGuid(nPos);

        vh.content  = guid;

        // These are cleared because a recycled card may have shown an image note; only image
        // attachments set them again below.
        vh.badge.setTag(R.integer.note_position, null);
        vh.badge.setTag(R.integer.image_position, null);
        vh.badge.setOnClickListener(null);
        HoverCompatHelper.setHoverListener(vh.badge,null);


        vh.position     = nPos;

        // reset the title and content line limits
        vh.videoOverlay.setSingleLine(false);
        vh.videoOverlay.setMaxLines(2);
        vh.title.setMaxLines(3);

        // display the original title
        vh.videoOverlay.setText(group.getTitle(nPos));

        // check if it is new and unsynced
        if (group.isUnscheduledAt(nPos)) {
            vh.icon.setVisibility(View.VISIBLE);
        } else {
            vh.icon.setVisibility(View.GONE);
        }

        // Grouping criteria 3 and 4 use the display label; all others use the alt text.
        String notePrimaryLabel = (dataModel.groupCriteria != 3 && dataModel.groupCriteria != 4)
            ? group.getAltText(nPos)
            : group.getDisplayLabel(nPos);

        // Set the reminder label
        final long rt = group.getReminderTimeMillis(nPos);
        final long rd = group.getReminderDueMillis(nPos);
        final long rs = group.getReminderSortKey(nPos);

        // Either active case shows the reminder section, but only a dated reminder shows its
        // summary date.
        boolean hasDueDate = ReminderUtil.isDueActive(rs, rt, rd);
        boolean isDateless = ReminderUtil.isDatelessActive(rs, rt, rd);

        if (hasDueDate || isDateless) {
            vh.reminderSection.setVisibility(View.VISIBLE);
            if (hasDueDate) {
                String tx = group.getSummaryText(nPos);
                vh.reminderDate.setVisibility(View.VISIBLE);
                vh.reminderDate.setText(tx);
            } else {
                vh.reminderDate.setVisibility(View.GONE);
            }
        } else {
            // This note does not have a reminder, so hide the reminder section
            vh.reminderSection.setVisibility(View.GONE);
        }

        // We build the snippet text dynamically
        StringBuilder builder = new StringBuilder();
        builder.append(notePrimaryLabel);

        // This is the range dateSpan colors. For a 10-character label plus the skitch word,
        // dateSpan covers 0 to 10 and boldSpan covers 11 to the end.
        int firstLineLength = builder.length();
        boolean isSkitched = PublicInterfaceUtil.hasPrefix("evernote.skitch", group.getTagsText(nPos));

        if (isSkitched) {
            builder.append(" ").append(activity.getString(R.string.skitch));
        }

        // Color the first line
        vh.title.setText(builder.toString(), TextView.BufferType.SPANNABLE);
        // The cast holds because the text was set with BufferType.SPANNABLE.
        Spannable text = (Spannable) vh.title.getText();
        text.setSpan(dateSpan, 0, firstLineLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isSkitched) {
            text.setSpan(boldSpan, firstLineLength + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Grab a reference to the spanned text view so we can append details on the second line later
        vh.contentSpannable = text;

        // use the cached snippet, or the one stored with the note
        String val = snippetLoader.getCachedValue(guid);
        // A cache miss falls back to getAttribute26 from the cursor. A null from both leaves
        // hasSnippet true, and only an empty trimmed value sets it false.
        if (val == null) {
            val = group.getAttribute26(nPos); //synchronous value
        }
        boolean hasSnippet = true;
        if (val != null) {
            val = val.trim();
            if (val.length() > 0) {
                vh.title.append(" ");
                vh.title.append(val);
            } else
                hasSnippet = false;
        }

        // is there an associated primary resource?
        boolean needsSnippet = false;
        // A prefix of "image" or "video" on key2 gets special handling; any other non-empty value
        // gets a square badge.
        String key2 = group.getAttributeText22(nPos);
        if (TextUtils.isEmpty(key2)) {
            // no attachments
            vh.badge.setVisibility(View.GONE);
            vh.pictureFull.setVisibility(View.GONE);
        } else {
            // there is an attachment
            boolean playable = false;

            // A null result means no thumbnail yet, which leads to the placeholder and a queued
            // load below.
            Bitmap b = snippetLoader.getPlaceholderBitmap(guid, key2);

            // Each attachment starts as a square of snippetHeight with a one-line title and no
            // video frame; images and videos without snippet text are widened next.
            ViewGroup.LayoutParams lp = vh.badge.getLayoutParams();
            lp.width = snippetHeight;
            lp.height = snippetHeight;
            vh.pictureFull.setVisibility(View.GONE);
            vh.videoOverlay.setSingleLine(true);
            vh.videoOverlay.setMaxLines(1);

            // image or video: widen the photo and allow two title lines when there is no snippet text
            if (key2.startsWith("image") ||
                key2.startsWith("video")) {
                if (!hasSnippet) {
                    final Resources res = activity.getResources();
                    lp.width = res.getDimensionPixelSize(R.dimen.snippet_photo_only_width);
                    lp.height = snippetHeight;
                    // shrink the title
                    vh.videoOverlay.setSingleLine(false);
                    vh.videoOverlay.setMaxLines(2);
                } else {
                    vh.videoOverlay.setSingleLine(true);
                    vh.videoOverlay.setMaxLines(1);
                }
            }
            vh.badge.setLayoutParams(lp);
            vh.badge.setVisibility(View.VISIBLE);

            // Images get click and hover handling on the badge
            if (key2.startsWith("image")) {
                // Image badges carry the flat index for PhotoClickListener, the holder for
                // SnippetTouchListener, and the tags text and optional summary it passes on hover.
                vh.badge.setTag(R.integer.note_position, Integer.valueOf(nIndex));
                vh.badge.setTag(R.integer.image_position, Integer.valueOf(0));
                vh.badge.setTag(R.integer.snippet_holder, vh);
                vh.badge.setOnClickListener(photoClickListener);
                vh.overlayLayout.setVisibility(View.GONE);
                vh.noteGuid = group.getTagsText(nPos);
                vh.text = showImages ? group.getSummary(nPos) : null;
                HoverCompatHelper.setHoverListener(vh.badge, touchListener);
            }

            // A cached bitmap makes a video playable and shows its frame; without one, the video
            // or generic placeholder is shown and a load is needed.
            if (b != null) {
                if (key2.startsWith("video"))
                    playable = true;
            } else {
                needsSnippet = true;
                if (key2.startsWith("video")) {
                    playable = false;
                    b = videoThumbBitmap;
                } else
                    b = placeholderBitmap;
            }
            if (playable) {
                vh.pictureFull.setVisibility(View.VISIBLE);
            }
            vh.badge.setImageBitmap(b);

            // queue a thumbnail load
            if (needsSnippet)
                snippetLoader.enqueueLoad(needsSnippet ? 1 : 0,
                                          guid, key2, group.getItemCountAt(nPos), vh);
        }
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A null group list, as after setDataModel(null), gives no children here and no groups
        // below.
        return noteGroups == null ? 0 : noteGroups.get(groupPosition).itemCount;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return noteGroups == null ? null : noteGroups.get(groupPosition).title;
    }

    @Override
    public int getGroupCount()
    {
        return noteGroups == null ? 0 : noteGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public final boolean isReminderGroup(int groupPosition)
    {
        // Out-of-range positions count as not a reminder group instead of throwing.
        if(groupPosition < 0 || groupPosition >= noteGroups.size())
            return false;
        return noteGroups.get(groupPosition).collapsed;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent)
    {
        TextPairHolder vh;
        View rowView;

        // Header-type groups get the reminder bar, which is created on first use under lock;
        // inflateBar receives convertView.
        if (getGroupType(groupPosition) == 1) {
            synchronized (lock) {
                if(reminderHeader == null)
                    reminderHeader = new ReminderBarController(activity, fragment);
                rowView = reminderHeader.inflateBar(convertView);
            }
        }

        // inflate a text sticky header from our layout, following the snippet holder pattern above.
        else {
            rowView = convertView;
            if (rowView != null) {
                final Object tag = rowView.getTag();
                // Untagged views, such as the hidden placeholder below, and views of other holder
                // types are not reused here.
                if (tag == null || tag.getClass() != TextPairHolder.class) {
                    rowView = null;
                }
            }
            synchronized (lock) {
                GroupHeaderItem gh = noteGroups.get(groupPosition);
                // A collapsed group under an active reminder sort gets a newly inflated hidden
                // placeholder and skips the header binding.
                if (gh.collapsed && fragment.isReminderSortActive()) {
                    rowView = View.inflate(activity,R.layout.note_list_child_card_null_header, null);
                    rowView.setVisibility(View.GONE);
                    return rowView;
                }

                if (rowView == null) {
                    // New view needed, create a holder and view.
                    vh = new TextPairHolder();
                    rowView = View.inflate(activity, R.layout.list_header_note, null);
                    vh.primaryText = (TextView) rowView.findViewById(R.id.list_header_title);
                    vh.secondaryText = (TextView) rowView.findViewById(R.id.list_header_count);
                    rowView.setTag(vh);
                } else {
                    // reused view, no inflation necessary
                    vh = (TextPairHolder) rowView.getTag();
                }

                String txt = gh.title;

                // Titles are shown in upper case, and a null title shows as empty.
                vh.primaryText.setText(txt == null ? "" : txt.toUpperCase());

                int resStyle;

                int paddingDefault = (int) activity.getApplicationContext().getResources()
                        .getDimension(R.dimen.reminder_list_header_top_margin);

                // Collapsed groups hide the count and use side margins; others show the item count
                // with no side padding, and both use the same top margin.
                if(gh.collapsed) {
                    vh.secondaryText.setVisibility(View.GONE);

                    resStyle = R.style.list_reminder_header_title;
                    int sideMargin = (int) activity.getApplicationContext().getResources()
                            .getDimension(R.dimen.reminder_list_header_side_margin);
                    rowView.setPadding(sideMargin, paddingDefault, sideMargin, 0);
                }
                else {
                    // set the header count & format it
                    vh.secondaryText.setVisibility(View.VISIBLE);
                    vh.secondaryText.setText(String.valueOf(gh.itemCount));
                    vh.secondaryText.setTextAppearance(activity, R.style.list_header_title);
                    rowView.setPadding(0, paddingDefault, 0, 0);
                    resStyle = R.style.list_header_title;
                }

                // apply the title style
                vh.primaryText.setTextAppearance(activity, resStyle);
            }
            // ensure that clicking does not do anything at all for the sticky headers.
            rowView.setOnClickListener(null);
        }
        return rowView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    @Override
    public final void release()
    {
        // Destroys the loader, drops pending handler messages, recycles both placeholders and
        // clears the model; onThumbnailReady checks these nulls so that late results are ignored.
        synchronized(lock) {
            snippetLoader.destroy();
            snippetLoader = null;
            handler.removeMessages(100);
            placeholderBitmap.recycle();
            videoThumbBitmap.recycle();
            dataModel = null;
        }
    }


    @Override
    public final void setDataModel(EntityHelper aDataModel)
    {
        synchronized(lock) {
            // The loader is pointed at the new source first; a null model also clears the groups
            // and sections, so the counts drop to zero.
            snippetLoader.setSource(aDataModel);

            handler.removeMessages(100);
            lastPosition = -1;
            dataModel = (NoteGroupCursor) aDataModel;
            if(dataModel != null) {
                noteGroups = dataModel.getCachedGroups();
                this.sectionIndex   = buildSections();
            } else {
                noteGroups = null;
                sectionIndex = null;
            }
        }
        notifyDataSetChanged();
    }

    public final int getNotePosition(int groupPosition, int childPosition)
    {
        // Returns -1 when there are no groups or the group is out of range; childPosition itself
        // is not checked.
        if (noteGroups == null)
            return -1;
        GroupHeaderItem gi = groupPosition >= 0 && groupPosition < noteGroups.size()
                ? noteGroups.get(groupPosition)
                : null;
        if (gi == null)
            return -1;
        return gi.startOffset + childPosition;
    }

    /** The note open beside the list; its row is shown activated. */
    protected int currentPosition = -1;

    @Override
    public final void setCurrentPosition(int position)
    {
        // Redraws so that getChildView can move the activated state to the new row.
        currentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final void setDisplayMode(int mode)
    {
        displayMode = mode;
    }

    @Override
    public final void refreshSnippets()
    {
        snippetLoader.cancelPending();
    }

    public boolean handleSnippetAction(String hashCode, Intent intent)
    {
        // The intent's action and the hash are forwarded to the loader, and its answer is
        // returned.
        String action = intent.getAction();
        return snippetLoader.onBroadcast(hashCode, action);
    }

    // build the section index used for fast scrolling, one entry per group

    private NamedCount[] buildSections()
    {
        // Each group's section starts at g + startOffset, counting the g header rows before it;
        // groups at offsets 0 and 4 give sections 0 and 5. Every label is a single space.
        ArrayList<NamedCount> sections = new ArrayList<NamedCount>();

        int g=0; // counts the headers we've placed so far
        for(GroupHeaderItem gi : noteGroups) {
            int count = g+gi.startOffset;
            sections.add(new NamedCount(" ",count));
            g++;
        }
        final NamedCount[] res = new NamedCount[sections.size()];
        sections.toArray(res);
        return res;
    }

    @Override
    public int getPositionForSection(int section)
    {
        // A section past the end maps to one past the last row. For offsets 0 and 4 with 3 items
        // in the last group, that is 4 + 3 + 2 = 9.
        return section >= sectionIndex.length
                ? noteGroups.get(noteGroups.size()-1).startOffset +
                  noteGroups.get(noteGroups.size()-1).itemCount +
                  noteGroups.size()
                : sectionIndex[section].count;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // A position equal to a section's start maps to the section before it. With starts 0 and
        // 5, position 5 gives 0 and 6 gives 1; an index with one entry or none gives 0.
        int section = 1;
        for (; section < sectionIndex.length; ++section) {
            if (position > sectionIndex[section].count)
                continue;
            break;
        }
        return section - 1;
    }

    @Override
    public Object[] getSections()
    {
        return sectionIndex;
    }

    public final void cancelSnippetLoads()
    {
        snippetLoader.releaseMemory();
    }

    public final void startSnippets()
    {
        // Skipped once release has nulled the loader.
        if (snippetLoader != null) {
            snippetLoader.prepareCaches();
        }
    }
}
