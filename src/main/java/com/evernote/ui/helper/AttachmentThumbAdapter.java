/*
 * Adapter that shows one thumbnail card for each attachment in an in-memory list. The list is the
 * only data source: getCount reads it and getView binds position i to its thumbnail. Callers
 * change it through the add, remove and clear methods. getItems and getAttachments both hand out
 * the live list itself. release drops the activity and releases every attachment, so the adapter
 * cannot inflate views after it.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evernote.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AttachmentThumbAdapter
        extends BaseAdapter
{
    private ArrayList<Attachment> attachments = new ArrayList();
    private Activity activity;

    public AttachmentThumbAdapter(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final int getCount()
    {
        return this.attachments.size();
    }

    /**
     * Items are not exposed through the adapter API; callers use getAttachment(position) instead.
     */
    @Override
    public final Object getItem(int i)
    {
        return null;
    }

    @Override
    public final long getItemId(int i)
    {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ImageHolder holder;
        // A new card is inflated only when no recycled view is given. Its ImageView is cached in a
        // tag holder, so recycled views skip findViewById.
        if (view == null) {
            view = View.inflate(this.activity, R.layout.attachment_card, null);
            holder = new ImageHolder();

            holder.image = (ImageView) view.findViewById(R.id.picture);
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }
        // A missing position, a failed thumbnail load or any other exception while binding shows
        // the generic file icon instead of failing the list.
        try {
            Attachment attachment = this.attachments.get(i);
            holder.image.setImageBitmap(attachment.getThumbBitmap());
        } catch(Exception e) {
            holder.image.setImageResource(R.drawable.ic_thumb_file);
        }
        return view;
    }

    public final ArrayList<Attachment> getItems()
    {
        return attachments;
    }

    public final void addAttachment(Attachment attachment)
    {
        this.attachments.add(attachment);
    }

    /**
     * An index at or past the end is ignored. A valid removal refreshes the list through
     * notifyDataSetChanged.
     */
    public final void removeAttachmentAt(int position)
    {
        if (position < getCount()) {
            this.attachments.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first attachment whose uri equals the given one and does nothing for a null
     * uri. Unlike removeAttachmentAt, it does not call notifyDataSetChanged.
     */
    public final void removeAttachmentByUri(Uri uri)
    {
        Attachment attachment;
        if (uri != null)
            for (Iterator iterator = this.attachments.iterator(); iterator.hasNext(); ) {
                attachment = (Attachment) iterator.next();
                if (uri.equals(attachment.uri)) {
                    iterator.remove();
                    break;
                }
            }
    }

    /**
     * Linear scan that returns the first attachment with an equal uri, or null when there is none
     * or the uri is null.
     */
    public final Attachment findAttachmentByUri(Uri uri)
    {
        if (uri != null)
            for (Iterator iterator = this.attachments.iterator(); iterator.hasNext(); ) {
                Attachment attachment = (Attachment) iterator.next();
                if (uri.equals(attachment.uri))
                    return attachment;
            }
        return null;
    }

    public final void clearAttachments()
    {
        this.attachments.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns null for an index at or past the end instead of throwing.
     */
    public final Attachment getAttachment(int position)
    {
        if (position < getCount())
            return attachments.get(position);
        return null;
    }

    public final List<Attachment> getAttachments(){
        return this.attachments;
    }

    /**
     * After this the activity is null, so a later getView call that needs to inflate would have no
     * context.
     */
    public final void release(){
        activity = null;
        for(Attachment item : attachments){
            item.release();
        }
    }
}
