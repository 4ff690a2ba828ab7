package com.evernote.skitchkit.views.active;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * A very specialized EditText class that neither draws its content nor
 * handles touches.
 * 
 */
public class HiddenEditText extends EditText {

    public HiddenEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    
        configure();
    }
    
    public HiddenEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        configure();
    }

    public HiddenEditText(final Context context) {
        super(context);
        
        configure();
    }
    
    private void configure() { 
        // Horizontal scrolling keeps the text on a single line.
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setHorizontallyScrolling(true);
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent specs are ignored and both dimensions are measured as UNSPECIFIED, so the
        // size follows the content.
        super.onMeasure(0, 0);
    }
    
    protected void onDraw(Canvas canvas) {
        // NOOP. Just prevent the onDraw from doing anything.
    }
    
    public void draw(Canvas canvas) {
        // NOOP. Keep the control from drawing.
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches fall through to the views underneath.
        return false;
    }    
}
