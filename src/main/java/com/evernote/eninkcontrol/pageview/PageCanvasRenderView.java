/*
 * A View that paints the page through a PageCanvasPainter built when a controller is set, sends
 * touches to that controller and passes layout sizes to the painter. Render mode 0 repaints only
 * when requestRender or refresh asks, while mode 1 posts a fresh invalidate after every onDraw.
 * Until a controller is set it fills itself with flat gray and consumes no touches.
 */
package com.evernote.eninkcontrol.pageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class PageCanvasRenderView extends View implements PageRenderSurface {
   private PageController controller;
   private PageCanvasPainter painter;
   private int renderMode = 0;

   public PageCanvasRenderView(Context context) {
       super(context);
   }

   public PageCanvasRenderView(Context context, AttributeSet attrs) {
       super(context, attrs);
   }

   public PageCanvasRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
   }

   @Override
   public void setController(PageController controller) {
       this.controller = controller;
       // A new painter replaces any earlier one each time a controller is set, tied to this view
       // as its surface.
       this.painter = new PageCanvasPainter(this.controller, this);
       // 0: redraw only on request
       setRenderMode(0);
       clearAnimation();
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
       Log.d("PageCanvasRenderView", String.format("============= onLayout(): entrance {%d,%d,%d,%d}", l,t,r,b));
       super.onLayout(changed, l, t, r, b);
       // The painter learns the view size only here, on a layout pass that changed the bounds.
       if (changed && this.painter != null) {
           this.painter.setViewSize(getWidth(), getHeight());
       }
   }

   @Override
   public void onPause() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public void requestRender() {
       // postInvalidate may be called off the UI thread; the redraw itself happens later in
       // onDraw.
       postInvalidate();
   }

   @Override
   public final void refresh() {
       if (this.painter != null) {
           // With a painter, refresh goes through its content invalidation rather than
           // invalidating the view directly.
           this.painter.invalidateContent();
       } else {
           postInvalidate();
       }
   }

   @Override
   public void setRenderMode(int renderMode) {
       this.renderMode = renderMode;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
       if (this.controller != null) {
           return this.controller.handleTouch(this, event);
       }
       // Returning false leaves the event unconsumed when no controller is attached.
       return false;
   }

   @Override
   protected void onDraw(Canvas canvas) {
       super.onDraw(canvas);
       if (this.painter == null) {
           canvas.drawRGB(0xC0, 0xC0, 0xC0);
       } else {
           this.painter.draw(canvas);
       }
       // 1: keep redrawing continuously
       if (this.renderMode == 1) {
           postInvalidate();
       }
   }
}
