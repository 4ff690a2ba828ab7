/*
 * A View that draws the controller's page and overlays a BarView, giving the bar first claim on
 * touches and falling back to default View handling for anything it declines. onDraw samples a
 * running animation of type 1 into animationValue, which the bar receives when drawn; other types
 * drop the animation, and an ended one is cleared. Layout passes tell the controller when bounds
 * change and recompute the bar rects from the controller's layout style, clipped to the part of
 * the view visible on screen. The bar exists only after setController, so the bar paths are
 * skipped before then.
 */
package com.evernote.eninkcontrol.pageview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.evernote.eninkcontrol.bar.BarAction;
import com.evernote.eninkcontrol.bar.BarHost;
import com.evernote.eninkcontrol.bar.BarView;
import com.evernote.eninkcontrol.util.AnimationState;

import java.util.Map;

public class PageView extends View implements BarHost {
   PageController controller;
   BarView bar;
   AnimationState animation = null;
   float animationValue = 0.0f;

   public PageView(Context context) {
       super(context);
   }

   public PageView(Context context, AttributeSet attrs) {
       super(context, attrs);
   }

   public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
   }

   public void setController(PageController controller) {
       this.controller = controller;
       this.bar = new BarView(this.controller, this, this);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
       if (this.controller != null) {
           // Every touch is reported to the controller statically before the bar sees it, whether
           // or not the bar handles it.
           PageController.notifyTouch();
       }
       if (this.bar == null || !this.bar.handleTouch(event)) {
           return super.onTouchEvent(event);
       }
       return true;
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
       super.onLayout(changed, l, t, r, b);
       if (changed && this.controller != null) {
           this.controller.onLayoutChanged();
       }
       if (this.bar != null) {
           updateBarRects();
           invalidate();
       }
   }

   @Override
   protected void onDraw(Canvas canvas) {
       if (this.animation != null && this.animation.hasStarted()) {
           switch (this.animation.type) {
               case 1:
                   // Type 1 is cast to PageAnimation; the sampled value stays in animationValue
                   // after the animation is cleared.
                   this.animationValue = ((PageAnimation) this.animation).getValue();
                   break;
               default:
                   this.animation = null;
                   break;
           }
           if (this.animation != null && this.animation.hasEnded()) {
               this.animation = null;
           }
       }
       if (this.controller != null) {
           this.controller.draw(canvas, null);
       }
       if (this.bar != null) {
           this.bar.setVisible(false);
           this.bar.draw(canvas, this.animationValue);
       }
   }

   public final void hideBar() {
       if (this.bar != null) {
           this.bar.setVisible(false);
       }
   }

   @Override
   public final void onBarAction(BarAction action) {
   }

   @Override
   public final void requestRedraw() {
       postInvalidate();
   }

   public final void updateBarRects() {
       if (this.bar != null) {
           // Needs a controller, since the bar is only created alongside one.
           Map<String, Rect> rects = this.controller.getLayoutStyle().getRects();
           int height = getHeight();
           DisplayMetrics display = new DisplayMetrics();
           ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(display);
           int screenHeight = display.heightPixels;
           int[] coord = new int[]{0, 0};
           // coord[1] is the view's top edge in screen coordinates.
           getLocationOnScreen(coord);
           // clip the usable height to the visible part of the screen
           if (coord[1] + height > screenHeight) {
               // For example, a view whose top is at 1500 with height 800 on a 2000-pixel screen
               // gets height 500.
               height = screenHeight - coord[1];
           }
           // A view starting at or below the screen bottom gives zero or less, and the rects are
           // left untouched.
           if (height > 0) {
               // negative tops are relative to the bottom of the view
               for (Rect rect2 : rects.values()) {
                   if (rect2.top < 0) {
                       // For example, top -50 with height 800 moves the rect down by 800, so its
                       // top lands at 750.
                       rect2.offset(0, height);
                   }
               }
               // The three rects are looked up by their fixed keys; a missing key yields null for
               // that bar area.
               this.bar.setRects(rects.get("PageLayoutAppStyle:PageToolsRect"), rects.get("PageLayoutAppStyle:PageUndosRect"), rects.get("PageLayoutAppStyle:PageSettingsRect"));
           }
       }
   }
}
