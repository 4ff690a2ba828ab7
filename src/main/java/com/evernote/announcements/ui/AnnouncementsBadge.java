/*
 * An ImageView that turns visibility and detach events into show (1) and hide (2) messages for a
 * BadgeHandler bound to this view. Becoming visible posts a show only when the visibility actually
 * changed, while any non-visible setting posts a hide every time. Detaching clears the attached
 * and started flags and then posts a hide.
 */
package com.evernote.announcements.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * A view that displays a notification badge.
 */
public class AnnouncementsBadge extends ImageView
{
    private static final int MSG_SHOW = 1;
    private static final int MSG_HIDE = 2;

    private float count;
    private boolean started;
    private boolean attached;

    /**
     * The default Handler constructor binds to the looper of the thread that builds the view,
     * normally the main thread.
     */
    Handler handler = new BadgeHandler(this);

    public AnnouncementsBadge(Context context)
    {
        super(context);
    }

    public AnnouncementsBadge(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public AnnouncementsBadge(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void stop()
    {
        Log.i("AnnouncementsBadge", "stop()");
        started = false;
        handler.sendEmptyMessage(MSG_HIDE);
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    @Override
    public void setVisibility(int visibility)
    {
        // This is read before super.setVisibility, because afterwards getVisibility already
        // returns the new value and changed would always be false.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            if (changed) {
                handler.sendEmptyMessage(MSG_SHOW);
            }
        } else {
            handler.sendEmptyMessage(MSG_HIDE);
        }
    }

    @Override
    public void onDetachedFromWindow()
    {
        // The view is marked detached before stop so the posted hide runs with attached already
        // false.
        super.onDetachedFromWindow();
        attached = false;
        stop();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        attached = true;
    }
}
