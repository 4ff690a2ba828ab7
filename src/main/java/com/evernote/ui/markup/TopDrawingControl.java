/*
 * Drawing control that reuses BottomDrawingControl but supplies its own layout,
 * R.layout.top_drawing_control. It keeps the parent's three view constructors, stores a width
 * given through setWindowWidth, and forwards view state unchanged to the parent.
 */
package com.evernote.ui.markup;

import android.content.Context;
import android.util.AttributeSet;

import com.evernote.R;
import com.evernote.skitchkit.views.state.ViewState;

public class TopDrawingControl extends BottomDrawingControl
{
    private int windowWidth;

    public TopDrawingControl( final Context context, final AttributeSet attrs, final int defStyle )
    {
        super(context, attrs, defStyle);
    }

    public TopDrawingControl( final Context context, final AttributeSet attrs )
    {
        super(context, attrs);
    }

    public TopDrawingControl( final Context context )
    {
        super(context);
    }

    /**
     * Returns this control's layout resource in place of the parent's.
     */
    @Override
    protected final int getLayoutResId()
    {
        return R.layout.top_drawing_control;
    }

    public void setWindowWidth( final int windowWidth )
    {
        this.windowWidth = windowWidth;
    }

    @Override
    public void setViewState( final ViewState viewState )
    {
        super.setViewState( viewState );
    }
}
