package com.evernote.help;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.AdapterView;

/**
 * Wrapper for all relevant data of spotlight target
 */
public final class SpotlightTarget
{
  private Activity    activity;
  private View        anchorView;
  Drawable    drawable;
  AdapterView  adapterView;
  private boolean     visible     = true;
  private int         padLeft     = 0;
  private int         padTop      = 0;
  private int         padRight    = 0;
  private int         padBottom   = 0;
  /**
   * When true, the drawable is a square around the view's centre; when false, it covers the view's
   * own rectangle.
   */
  boolean     centered    = true;


  /**
   * Convenience for oval drawable Constructor that sets the anchorView and drawable to oval drawable to spotlight.
   */
  public SpotlightTarget(Activity context, View anchorView)
  {
    setValues(context, anchorView, new ShapeDrawable(new OvalShape()));
  }


  /**
   * Contructor that sets the anchorView and drawable to spotlight.
   */
  public SpotlightTarget(Activity context, View anchorView, Drawable drawable)
  {
    setValues(context, anchorView, drawable);
  }


  /**
   * sets all values that should be set anytime drawable or view is reset
   * 
   * @param anchorView
   *          view anchor
   * @param drawable
   *          drawable for spotlight
   */
  private void setValues(Activity context, View anchorView, Drawable drawable)
  {
    activity = context;
    this.anchorView = anchorView;
    this.drawable = drawable;
    adapterView = null;
    // Resetting the padding also recomputes the bounds, so a new view or drawable takes effect at
    // once.
    resetPadding();
  }


  /**
   * Is the spotlight active?
   * 
   * @return if target is visible
   */
  public final boolean isVisible()
  {
    return visible;
  }


  /**
   * View anchoring Drawable to its footprint.
   * 
   * @return android.view.View on which to center spotlight drawable
   */
  public final View getAnchorView()
  {
    return anchorView;
  }


  /**
   * Drawable that spotlights
   * 
   * @return drawable for spotlight
   */
  public final Drawable getDrawable()
  {
    return drawable;
  }


  /**
   * Sets the padding.
   */
  public final void setPadding(int left, int top, int right, int bottom)
  {
    applyPadding(left, top, right, bottom);
  }


  /**
   * removes all padding
   */
  private void resetPadding()
  {
    applyPadding(0, 0, 0, 0);
  }


  /**
   * applies passed in values and regenerates data
   * 
   * @param left
   *          padding on left bounds of spotlight
   * @param top
   *          padding on upper bounds of spotlight
   * @param right
   *          padding on right bounds of spotlight
   * @param bottom
   *          padding on lower bounds of spotlight
   */
  private void applyPadding(int left, int top, int right, int bottom)
  {
    padLeft = left;
    padTop = top;
    padRight = right;
    padBottom = bottom;
    // Any padding change goes back to centred mode.
    centered = true;
    updateBounds();
  }


  /**
   * recalculates and sets bounds based on latest padding values
   */
  final void updateBounds()
  {
    // Leaves the drawable's bounds unchanged and only logs when the view, the drawable or its
    // screen rect is missing.
    if(anchorView == null)
    {
      SpotlightView.logger.b("SpotlightView.mView is null");
    }
    else if(drawable == null)
    {
      SpotlightView.logger.b("SpotlightView.mDrawable is null");
    }
    else
    {
      Rect viewBounds = computeViewBounds();
      if(viewBounds == null)
      {
        SpotlightView.logger.b("viewBounds is null");
      }
      else
      {
        if(centered)
        {
          // centered drawable is a square around the view's center, sized by half the view's diagonal
          int dim = anchorView.getWidth();
          int height = anchorView.getHeight();
          // Example: a 60x80 view has a 100 diagonal, giving a half-size of 50 and so a 100x100
          // square before padding.
          int small = (int)((float)Math.sqrt((dim * dim) + (height * height)) / 2.0f);
          drawable.setBounds(viewBounds.centerX() - small - padLeft, viewBounds.centerY() - small - padTop, viewBounds.centerX() + small + padRight, viewBounds.centerY() + small + padBottom);
        }
        else
        {
          // tracking drawable hugs the view
          drawable.setBounds(viewBounds.left - padLeft, viewBounds.top - padTop, viewBounds.right + padRight, viewBounds.bottom + padBottom);
        }
      }
    }
  }


  /**
   * Convenience function to determine view position in screen coordinates. Accounts for notification bar position.
   * 
   * @return Rect representing view.
   */
  public final Rect computeViewBounds()
  {
    // Returns null when the activity or the view is not set.
    Rect bounds = null;
    if(activity == null)
    {
      SpotlightView.logger.a((Object)"Activity not set.");
    }
    else if(anchorView == null)
    {
      SpotlightView.logger.b("SpotlightView.mView is null");
    }
    else
    {
      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      // Subtracts the status bar height so the rect matches window coordinates below a shown
      // status bar.
      if(SpotlightView.isStatusBarShown(activity))
      {
        int statBarHeight = SpotlightView.getStatusBarHeight(activity);
        bounds = new Rect(location[0], location[1] - statBarHeight, location[0] + anchorView.getWidth(), location[1] - statBarHeight + anchorView.getHeight());
      }
      else
      {
        bounds = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
      }
    }
    return bounds;
  }
}
