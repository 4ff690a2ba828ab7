/*
 * Binds each note of a grouped note list into a card view that shows the title, a second line, tag
 * text, sync status and reminder state, reusing a CardViewHolder for each card. Tag names are
 * never queried while binding. On a tagCache miss, a TagLoadRequest is queued on workerHandler,
 * and its WorkerHandler calls loadTags while holding the adapter lock. loadTags joins the names
 * into one string, stores it under the note guid, and posts message 100 to handler with a 300 ms
 * delay. handleSnippetAction removes a guid's entry when its tags changed, so the next bind queues
 * a new load.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.ui.NoteListFragment;
import com.evernote.util.ReminderUtil;

import org.a.a.m;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Note list adapter that shows each note as a card with its title, text,
 * tags and reminder.
 */
public class NoteCardAdapter extends NoteListAdapter {

    static final m logger = LoggerFactory.getLogger(NoteCardAdapter.class.getSimpleName());
    /**
     * Message code for tag loads; loadTags also accepts any what value whose lowest bit is set.
     */
    private static final int LOAD_TAG = 1;

    // Map of guid to tag text string of the form: "tag 1, tag 2, tag 3".
    // An empty entry means don't display it again.
    protected ConcurrentHashMap<String, String> tagCache = new ConcurrentHashMap<String, String>();
    
    public NoteCardAdapter(Activity activity, NoteListFragment fragment,
            Handler uiHandler, EntityHelper entityHelper, boolean highlight) {
        super(activity, fragment, uiHandler, entityHelper, highlight);
    }
    
    /**
     * Created along with the adapter on the looper from BackgroundLooper.getLooper(), so loadTags
     * runs on that looper's thread. tagCache is a ConcurrentHashMap because it is written there
     * and read while binding views.
     */
    Handler workerHandler = new WorkerHandler(this, BackgroundLooper.getLooper());
    
    /**
     * Ignores a null message or a missing data model. A guid already in tagCache is skipped, so
     * repeated requests queued for the same note before the first finishes query only once.
     */
    public final void loadTags(Message msg) {
        if (msg == null || this.dataModel == null) {
            return;
        }
        boolean updatedTagCache = false;
        TagLoadRequest req = (TagLoadRequest)msg.obj;
        if ((msg.what == LOAD_TAG || (msg.what & LOAD_TAG) == LOAD_TAG) && !tagCache.containsKey(req.noteGuid)) {
            StringBuilder sb = null;
            ArrayList<String> tags = dataModel.queryTagNames(activity, req.noteGuid, req.snippet);
            // A null tag list is cached as "", so the card hides its tag row and no new load is
            // queued. No refresh is posted for this case.
            if (tags == null) {
                tagCache.put(req.noteGuid, "");
            } 
            else {
                boolean first = true;
                sb = new StringBuilder("");
                for (String tag : tags) {
                    if (first) {
                        first = false;
                    } 
                    else {
                        sb.append(", ");
                    }
                    sb.append(tag);
                }
                tagCache.put(req.noteGuid, sb.toString());
                updatedTagCache = true;
            }
        }

        // The refresh message is only posted when a non-null tag list was stored.
        if (updatedTagCache) {
            handler.sendEmptyMessageDelayed(100, 300);
        }
    }
    
    @Override
    protected View getSnippetChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        
        // A recycled view is reused only if its tag is a CardViewHolder. Otherwise a fresh card is
        // inflated.
        if (convertView != null && convertView.getTag().getClass() != CardViewHolder.class) {
            convertView = null;
        }
       
        // internal index of cursor item
        int childIndex = noteGroups.get(groupPosition).startOffset + childPosition;
        View view = null;
        CardViewHolder holder;
        
        // new view
        if (convertView == null) {
            // load layout
            view = View.inflate(activity, R.layout.note_list_child_card_no_thumb, null);
            
            holder = new CardViewHolder();
            // get holders
            holder.title1 = (TextView) view.findViewById(R.id.title_text_1);
            holder.title2 = (TextView) view.findViewById(R.id.title_text_2);
            holder.title3 = (TextView) view.findViewById(R.id.title_text_3);
         
            holder.tagIcon = (ImageView)view.findViewById(R.id.tag_icon);

            holder.reminderIcon = (ImageView) view.findViewById(R.id.reminder_imgview);
            holder.reminderDate = (TextView) view.findViewById(R.id.reminder_date);
            holder.syncStatusIcon = (ImageView) view.findViewById(R.id.sync_status);
            view.setTag(holder);
            
        } else  {
            // view already exists
            view = convertView;            
            holder = (CardViewHolder)view.getTag();
        }
        
        // Fill in the note's metadata
        CursorItemRef ref = dataModel.locate(childIndex);
        // locate maps the flat child index (group start offset plus child position) to the cursor
        // holding that note and the row within it.
        NoteGroupCursor cursor =  ref.target;
        int position = ref.position;
        holder.title1.setText(cursor.getTitle(position));

            // Some grouping criteria show the display label instead of the alternate text
            String displayLabel = cursor.getAltText(position);
             // With group criteria 3 or 4, the display label replaces the alternate text on the
             // second line.
             if (dataModel.groupCriteria == 3 || dataModel.groupCriteria == 4) {
                 displayLabel = cursor.getDisplayLabel(position);
             }
                
            boolean isSkitch = false;
            String tagsText = cursor.getTagsText(position);
            // The length is taken before the suffix is added, so it marks where the appended text
            // starts.
            int unformatedLen = displayLabel.length();
            if (PublicInterfaceUtil.hasPrefix("evernote.skitch", tagsText)) {
                displayLabel += " " + activity.getString(R.string.skitch);
                isSkitch = true;
            }
            holder.title2.setText(displayLabel);
            
            Spannable span = new SpannableString(holder.title2.getText());
            if (isSkitch) {
                // Bolds only the appended word, skipping its leading space. For a label of length
                // 5, the span runs from index 6 to the end.
                span.setSpan(boldSpan, unformatedLen + 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title2.setText(span);
            }
            
            int loadPosition = -1;
            String guid = cursor.getGuid(position);

            // Add to tag load list if not in cache
            String tagText = tagCache.get(guid);
            // null means the note has never been requested. An empty string means it was looked up
            // and has nothing to show.
            if (tagText == null) {
                loadPosition = position;
            }
            
            if (!TextUtils.isEmpty(tagText)){
                holder.tagIcon.setVisibility(View.VISIBLE);
                holder.title3.setVisibility(View.VISIBLE);
                holder.title3.setText(tagText);
            } else {
                holder.title3.setVisibility(View.GONE);
                holder.tagIcon.setVisibility(View.GONE);
            }
            
            String snippet = null;
            // Only a NoteListHelper cursor supplies a summary. Otherwise the tag query gets a null
            // snippet.
            if (cursor instanceof NoteListHelper) {
                snippet = cursor.getSummary(position);
            }

            // If the tags aren't cached yet, add a load request to the queue.
            if (loadPosition != -1) {
                Message msg = workerHandler.obtainMessage(1, new TagLoadRequest(this, cursor.getGuid(loadPosition), snippet));
                if (loadPosition == position) {
                    // Requests for uncached notes are placed at the front of the worker queue,
                    // ahead of earlier requests.
                    workerHandler.sendMessageAtFrontOfQueue(msg);
                }
                else {
                    workerHandler.sendMessage(msg);
                }
            }

           // Shows the sync status icon only for notes the cursor reports as unscheduled.
           if (cursor.isUnscheduledAt(position)) {
                holder.syncStatusIcon.setVisibility(View.VISIBLE);
           } 
           else {
               holder.syncStatusIcon.setVisibility(View.GONE);
           }
           
           // set reminder icon as necessary
           long reminderTimeMillis = cursor.getReminderTimeMillis(position);
           long reminderDoneMillis = cursor.getReminderDueMillis(position);
           long reminderOrder = cursor.getReminderSortKey(position);          
           boolean reminderIsDue = ReminderUtil.isDueActive(reminderOrder, reminderTimeMillis, reminderDoneMillis);
           // The icon shows for a due or a dateless active reminder. The date line shows only when
           // the reminder is due, and its text comes from getSummaryText.
           boolean reminderIsDateless = ReminderUtil.isDatelessActive(reminderOrder, reminderTimeMillis, reminderDoneMillis);
           
           if (reminderIsDue || reminderIsDateless) {
               holder.reminderIcon.setVisibility(View.VISIBLE);

               if (reminderIsDue) {
                   // add due date if reminder is due
                   String date = cursor.getSummaryText(position);
                   holder.reminderDate.setText(date);
                   holder.reminderDate.setVisibility(View.VISIBLE);
               } else {
                   holder.reminderDate.setVisibility(View.GONE);
               }               
           } else {
               // Both reminder views are hidden here too, so a recycled card never keeps a
               // previous note's reminder.
               holder.reminderDate.setVisibility(View.GONE);
               holder.reminderIcon.setVisibility(View.GONE);
           }
        
        return view;
    }
    
    /**
     * Drops the cached tag text of the note when the returned data reports
     * changed tags, so that the view gets invalidated.
     */
    @Override
    public final boolean handleSnippetAction(String guid, Intent data) {
        boolean invalidateView = false;
        
        boolean tagsChanged = data.getBooleanExtra("EXTRA_TAGS_CHANGED", false);
        
        // Only the changed note's entry is removed. Removal counts as an invalidation only if an
        // entry was actually cached.
        if (tagsChanged && tagCache != null) {
            // If the tags changed in the snippet, just wipe that one guid from the tag cache.
            if (tagCache.remove(guid) != null) {
                invalidateView = true;
            }
        }

        // The superclass handler is called first, so it always runs. The view is invalidated if
        // either it or the tag cache asks for it.
        return super.handleSnippetAction(guid, data) || invalidateView;
    }

}
