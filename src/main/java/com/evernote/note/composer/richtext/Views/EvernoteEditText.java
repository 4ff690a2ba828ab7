/*
 * An EditText that caps its measured width at a dimension read from its XML attributes, rebuilds
 * its input filters without length limits, passes selection changes and back-key releases to
 * callbacks, and can put a trailing space after its text. Several framework calls (batch edits,
 * context menu actions, selection, state saving and touch) are wrapped so that an exception is
 * caught and a default comes back instead: false, null or no change.
 */
package com.evernote.note.composer.richtext.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evernote.StyleableIds;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.richtext.HtmlConverter;

import java.util.ArrayList;

public class EvernoteEditText extends EditText
{
    private static final org.a.a.m LOG = LoggerFactory.getLogger(EvernoteEditText.class.getSimpleName());
    private static final InputFilter EMPTY_FILTERS[] = new InputFilter[0];
    private ActionCallback backListener;
    Handler handler = new Handler();
    OnKeyListener keyListener;
    /**
     * A value of -1 or 0 means no cap; only positive values clamp the width in onMeasure.
     */
    private int maxWidth;
    private InputFilter newlineKeyFilter;
    private OnSelectionChangedListener selectionListener;

    public EvernoteEditText(Context context)
    {
        super(context);
        // Every constructor sets maxWidth to -1 before reading attributes, since readAttributes
        // changes nothing when no attribute set is given.
        newlineKeyFilter = new NewlineKeyFilter(this);
        maxWidth = -1;
        readAttributes(context, null);
    }

    public EvernoteEditText(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        newlineKeyFilter = new NewlineKeyFilter(this);
        maxWidth = -1;
        readAttributes(context, attributeset);
    }

    public EvernoteEditText(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        newlineKeyFilter = new NewlineKeyFilter(this);
        maxWidth = -1;
        readAttributes(context, attributeset);
    }

    private void readAttributes(Context context, AttributeSet attributeset)
    {
        if(attributeset != null)
        {
            TypedArray typedarray = context.obtainStyledAttributes(attributeset, StyleableIds.RADIO_STYLE_ATTRS);
            // Index 0 of the style attributes is read as a dimension and truncated to int; when it
            // is missing the result is -1, meaning no cap.
            maxWidth = (int)typedarray.getDimension(0, -1F);
            typedarray.recycle();
        }
    }

    public final void initFilters(boolean flag)
    {
        try
        {
	        ArrayList<InputFilter> arraylist = new ArrayList<InputFilter>();
	        // The newline filter goes first when requested, followed by every current filter
	        // except LengthFilter instances, so any maximum length limit is removed.
	        if(flag)
	            arraylist.add(newlineKeyFilter);
	        InputFilter ainputfilter[] = getFilters();
	        if(ainputfilter != null && ainputfilter.length > 0)
	        {
	            int i = ainputfilter.length;
	            for(int j = 0; j < i; j++)
	            {
	                InputFilter inputfilter = ainputfilter[j];
	                if(!(inputfilter instanceof android.text.InputFilter.LengthFilter))
	                    arraylist.add(inputfilter);
	                else
	                    LOG.a((Object)"initEvernoteEditText()::skipping max length filter");
	            }
	        }
	        // An empty list sets the shared zero-length array instead of allocating a new one.
	        if(arraylist.size() > 0)
	        {
	            InputFilter ainputfilter1[] = new InputFilter[arraylist.size()];
	            arraylist.toArray(ainputfilter1);
	            setFilters(ainputfilter1);
	        } else
	        {
	            setFilters(EMPTY_FILTERS);
	        }
        } catch(Exception exception)
        {
            LOG.a("initEvernoteEditText()", exception);
        }
        return;
    }
    
    public void setOnKeyListener(OnKeyListener onkeylistener)
    {
        keyListener = onkeylistener;
        // The listener is also kept in keyListener, where package code can read it, because View
        // offers no getter for it.
        super.setOnKeyListener(onkeylistener);
    }
    
    protected void onSelectionChanged(int i, int j)
    {
        // The callback sees the new range before the superclass handles it; nothing is sent while
        // no listener is set.
        if(selectionListener != null)
            selectionListener.onSelectionChanged(this, i, j);
        super.onSelectionChanged(i, j);
    }
    
    public void setOnSelectionChangedListner(OnSelectionChangedListener onselectionchangedlistener)
    {
        selectionListener = onselectionchangedlistener;
    }
    
    public final void appendTrailingSpace(int i)
    {
        Spannable spannable = getText();
        int j = spannable.length();
        // A space is appended and the cursor put at i when the text is empty, i is the end, or the
        // text doesn't already end in a space. "ab" with i=1 becomes "ab " with the cursor at 1;
        // "ab " with i=1 is left alone; "ab " with i=3 becomes "ab  ".
        if(j == 0 || i == j || spannable.charAt(j - 1) != ' ')
        {
            append(" ");
            setSelection(i);
            return;
        } else
        {
            return;
        }
    }

    // The saved state is ignored
    public void onRestoreInstanceState(Parcelable parcelable)
    {
        super.onRestoreInstanceState(null);
    }
    
    public final void appendHtml(StringBuilder stringbuilder)
    {
        Spannable spannable = getText();
        // Null or empty text adds nothing to the builder.
        if(spannable != null && spannable.length() > 0)
            HtmlConverter.toHtml(spannable, stringbuilder);
    }
    
    public CharSequence getHint()
    {
        CharSequence charsequence = super.getHint();
        // Never returns null; when there is no hint the result is an empty string.
        return (charsequence != null) ? charsequence : "";
    }
    
    public void setBackListeningInterface(ActionCallback actioncallback)
    {
        backListener = actioncallback;
    }
    
    public boolean onKeyPreIme(int i, KeyEvent keyevent)
    {
        // The callback runs on the back key's release, before the IME handles it. The event is
        // still passed to the superclass.
        if(keyevent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK && backListener != null)
            backListener.invoke();
        return super.onKeyPreIme(i, keyevent);
    }
    
    public void endBatchEdit()
    {
        // Exceptions from the framework's batch edit calls are dropped, here and in
        // beginBatchEdit.
        try {
        super.endBatchEdit();
        } catch(Exception ex) {
        }
    }
    
    public void beginBatchEdit()
    {
        try {
        super.beginBatchEdit();
        } catch(Exception ex) {
        }
    }

    public boolean onTextContextMenuItem(int i)
    {
        boolean flag=false;
        try {
        // A menu action that fails reports false, as if it were not handled.
        flag = super.onTextContextMenuItem(i);
        } catch(Exception ex) {
        }
        return flag;
    }

    protected void onMeasure(int i, int j)
    {
        super.onMeasure(i, j);
        int k = getMeasuredWidth();
        int l = getMeasuredHeight();
        int width;
        // Height is kept; only a width above a positive maxWidth is reduced, so 500 with a cap of
        // 400 becomes 400.
        if(maxWidth > 0 && k > maxWidth)
            width = maxWidth;
        else
            width = k;
        if(width != k)
            setMeasuredDimension(width, l);
    }
    
    public void setSelection(int i)
    {
        try {
        // An out-of-range index makes the superclass throw; the error is caught and the selection
        // stays as it was.
        super.setSelection(i);
        } catch(Exception exception2) {
            LOG.a((new StringBuilder("setSelection::error")).append(exception2.toString()).toString(), exception2);
        }
    }

    public void setSelection(int i, int j)
    {
        try {
        super.setSelection(i, j);
        } catch(Exception exception1) {
            LOG.a((new StringBuilder("setSelection::error")).append(exception1.toString()).toString(), exception1);
        }
    }
    
    public Parcelable onSaveInstanceState()
    {
        Parcelable p = null;
        try {
        // Returns null if the superclass fails to build its state.
        p = super.onSaveInstanceState();
        } catch(Exception exception) {
            LOG.b("onSaveInstanceState()::", exception);
        }
        return p;
    }    
    
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        boolean flag = false;
        try {
        // A failure reports the touch as not consumed.
        flag = super.onTouchEvent(motionevent);
        } catch(Exception ex) {
        }
        return flag;
    }


}
