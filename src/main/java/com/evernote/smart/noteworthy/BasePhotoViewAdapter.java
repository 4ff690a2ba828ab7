/*
 * Shared base for the group-card adapters. It holds the context, a LayoutInflater taken from the
 * context's system service, the card container, and the GroupListener that receives user actions.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePhotoViewAdapter {

    protected Context        context;
    protected LayoutInflater inflater;
    protected ViewGroup      container;
    protected GroupListener    listener;

    /**
     * One ActionClickListener serves every card button, and it reaches the listener through this
     * adapter.
     */
    View.OnClickListener     clickListener = new ActionClickListener(this);

    public BasePhotoViewAdapter(Context context, GroupListener listener, ViewGroup container) {
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
        this.container = container;
        this.listener = listener;
    }

}
