package com.evernote.market.checkout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

/**
 * Spinner that fires no selection events for selections made in code before the first touch, and
 * fires again when the user picks the item already selected.
 */
public class SensibleSpinner extends Spinner
{
    private boolean userTouched = false;

    public SensibleSpinner(Context context)
    {
        super(context);
    }

    public SensibleSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SensibleSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final boolean isUserTouched()
    {
        return userTouched;
    }

    @Override
    public void setSelection(int position)
    {
        OnItemSelectedListener selectedListener = getOnItemSelectedListener();
        // Until the user has touched it, the listener is taken off during the call so code-driven
        // selections report nothing.
        if (!userTouched)
        {
            // prevent the 'platform' spinner from automatically firing events
            setOnItemSelectedListener(null);
            super.setSelection(position);
            setOnItemSelectedListener(selectedListener);
            return;
        }
        boolean sameSelected = (position == getSelectedItemPosition());
        super.setSelection(position);
        if (sameSelected && selectedListener != null)
        {
            // Spinner doesn't fire event when item is selected again.
            // This isn't what we want. If user chose same item from dropdown, then we want the event to fire.
            selectedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Set on the first touch and never cleared, so from then on every setSelection call
        // reports to the listener.
        userTouched = true;
        return super.onInterceptTouchEvent(ev);
    }

}
