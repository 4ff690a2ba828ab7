/*
 * Top drawing control without a save action: once its child views are ready it hides the save view
 * and removes the first child's background. Layout and view-state handling stay with
 * TopDrawingControl.
 */
package com.evernote.ui.markup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.R;

public class TopDrawingControlNoSave extends TopDrawingControl
{
    public TopDrawingControlNoSave( final Context context, final AttributeSet attrs, final int defStyle )
    {
        super(context, attrs, defStyle);
    }

    public TopDrawingControlNoSave( final Context context, final AttributeSet attrs )
    {
        super(context, attrs);
    }

    public TopDrawingControlNoSave( final Context context )
    {
        super(context);
    }

    /**
     * super.onViewsReady runs first so the child views exist for findViewById. The layout must
     * contain an R.id.save view and at least one child.
     */
    @Override
    protected final void onViewsReady()
    {
        super.onViewsReady();

        final View saveButton = findViewById( R.id.save );

        saveButton.setVisibility( View.GONE );
        getChildAt( 0 ).setBackgroundDrawable( null );
    }

    @Override
    public void setLayoutParams( final ViewGroup.LayoutParams params )
    {
        super.setLayoutParams(params);
    }
}
