/*
 * Sizes the bar view exactly to its handler's bounds, ignoring the parent's measure specs, so a
 * handler must be attached before measuring.
 */
package com.evernote.eninkcontrol.bar;

@SuppressWarnings("UnusedDeclaration")
public class RiteTBarPopupView extends com.evernote.eninkcontrol.bar.RiteTBarView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                handler.bounds.width(),
                handler.bounds.height());
    }

    protected RiteTBarPopupView() {
        super(null);
    }

}
