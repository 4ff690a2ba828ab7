/*
 * A RelativeLayout that keeps one PromoListener, set or replaced through setOnSizeChangedListener,
 * and checks it for null after each size change once the base class has handled that change.
 */
package com.evernote.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that holds a size-change listener.
 */
public class SCRelativeLayout extends RelativeLayout {
    
    /**
     * May be null; none of the constructors sets a listener.
     */
    private PromoListener sizeChangedListener;

    public SCRelativeLayout(Context context) {
        super(context);
    }

    public SCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (sizeChangedListener != null) {
          PromoListener listener = sizeChangedListener;
      }
    }
    
    public void setOnSizeChangedListener(PromoListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }
    
}
