/*
 * Walks a window's view tree from its root and works out each view's rectangle on screen from
 * getLocationOnScreen plus its size; a view that isn't VISIBLE is skipped with all its children.
 * dump and faults both call fault, so the "!" marks in the printed tree always match the list of
 * faults. fault first decides whether a shown view matters to a user. It then tries, in order,
 * zero size, a narrow text field, a blank button, a tiny picture, lying off the screen or outside
 * a scroll view's content, and being covered, and returns the first reason found. tap sends a down
 * and an up touch through the same root, and png draws that root into a bitmap and writes it out.
 */
package com.evernote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Prints where each shown view of a window lies and saves a picture of it; lists the views a user can't reach. */
public final class ScreenProbe {
  private ScreenProbe() {}

  /** The tree of shown views, one a line: class, id, place on screen, size, text; faults are marked with "!". */
  public static String dump(View root) {
    StringBuilder out = new StringBuilder();
    dump(root, root, "", out);
    return out.toString();
  }

  /**
   * Recurses depth first, and each level adds two spaces of indent. root stays the same all the
   * way down, so fault always measures against the whole window.
   */
  private static void dump(View root, View view, String indent, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) return;
    Rect r = onScreen(view);
    out.append(indent).append(view.getClass().getSimpleName()).append(' ').append(name(view))
        .append(" [").append(r.left).append(',').append(r.top).append("][").append(r.right).append(',')
        .append(r.bottom).append("] ").append(r.width()).append('x').append(r.height());
    if (view instanceof TextView) {
      TextView t = (TextView) view;
      // The text colour prints as eight hex digits of ARGB.
      out.append(" \"").append(t.getText()).append('"').append(String.format(" #%08x", t.getCurrentTextColor()));
    }
    Drawable bg = view.getBackground();
    // Only a plain colour background has a single colour to print; other drawables add nothing.
    if (bg instanceof ColorDrawable) out.append(String.format(" bg#%08x", ((ColorDrawable) bg).getColor()));
    String fault = fault(root, view);
    if (fault != null) out.append("  !").append(fault);
    out.append('\n');
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) dump(root, group.getChildAt(i), indent + "  ", out);
    }
  }

  /** Why a shown view that a user needs (a click, a text, a picture) can't be used, or null. */
  private static String fault(View root, View view) {
    // A view counts if it can be clicked now, shows text or shows a picture, and an enabled
    // EditText counts even when empty. A view that matches none of these is never reported.
    boolean used = view.isClickable() && view.isEnabled()
        || (view instanceof TextView && ((TextView) view).getText().length() > 0)
        || (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
        || (view instanceof EditText && view.isEnabled());
    // shown checks every ancestor as well, because a VISIBLE view inside a hidden parent is not on
    // screen.
    if (!used || !shown(view)) return null;
    Rect r = onScreen(view);
    if (r.width() == 0 || r.height() == 0) return "0 px";
    // The limit is 48 dp in pixels: at density 2, an EditText narrower than 96 px is reported.
    if (view instanceof EditText && r.width() < 48 * view.getResources().getDisplayMetrics().density) {
      return "too narrow to type in";
    }
    // getCompoundDrawables returns left, top, right and bottom, so indexes 0 and 1 are the left
    // and top drawables. A check box or switch is left out of this test.
    if (view instanceof Button && !(view instanceof CompoundButton) && ((Button) view).getText().length() == 0
        && ((Button) view).getCompoundDrawables()[0] == null && ((Button) view).getCompoundDrawables()[1] == null) {
      return "without its word";
    }
    if (view instanceof ImageButton && ((ImageButton) view).getDrawable() == null) return "without its picture";
    // The limit is 8 dp on the shorter side: at density 2, a picture 15 px high is too small,
    // whatever its width.
    if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
        && Math.min(r.width(), r.height()) < 8 * view.getResources().getDisplayMetrics().density) {
      return "too small to see";
    }
    // By default a view must lie inside the root's rectangle. Inside a ScrollView it may lie
    // anywhere in the scrolled content instead, bounded left and right by the scroller itself.
    Rect screen = onScreen(root);
    View scroller = scroller(view);
    if (scroller != null) {
      if (!(scroller instanceof ScrollView)) return null; // a pager's other pages, a list's or a row's far items
      Rect inside = onScreen(((ScrollView) scroller).getChildAt(0));
      // The ScrollView's first child holds all of its content, so its top and bottom give the full
      // scrollable height.
      screen = new Rect(onScreen(scroller).left, inside.top, onScreen(scroller).right, inside.bottom);
    }
    Rect visible = new Rect(r);
    // intersect narrows visible to the overlap and returns false, leaving it unchanged, when there
    // is none. A view with less than half its width inside also counts as off the screen: a 100 px
    // wide view with 40 px inside fails because 40 < 50.
    if (!visible.intersect(screen) || visible.width() < r.width() / 2) return "off the screen";
    // This second intersect also narrows visible to the window, so the hit test below aims at a
    // point that really is on screen.
    if (!visible.intersect(onScreen(root))) return null; // below the fold of a scroll view
    if (view.isClickable() && view.isEnabled()) {
      // Hit-tests from the window's top view at the centre of the shown part. A result that is
      // this view, one of its children or one of its parents does not count as a cover.
      View hit = hit(view.getRootView(), visible.centerX(), visible.centerY());
      if (hit != null && !within(hit, view) && !within(view, hit)) return "covered by " + name(hit);
    }
    return null;
  }

  /**
   * Finds the nearest ancestor that can move its children out of sight: a ScrollView,
   * HorizontalScrollView or AdapterView, or any class whose name ends in ViewPager. The loop stops
   * at the first parent that is not a View.
   */
  private static View scroller(View view) {
    for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
      if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
          || p.getClass().getName().endsWith("ViewPager")) return (View) p;
    }
    return null;
  }

  /** All faults of the shown views of this window, one a line. */
  public static List<String> faults(View root) {
    List<String> out = new ArrayList<>();
    faults(root, root, out);
    return out;
  }

  /**
   * Uses the same walk and the same skip rule as dump, so both report the same views.
   */
  private static void faults(View root, View view, List<String> out) {
    if (view.getVisibility() != View.VISIBLE) return;
    String fault = fault(root, view);
    if (fault != null) out.add(view.getClass().getSimpleName() + " " + name(view) + ": " + fault);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) faults(root, ((ViewGroup) view).getChildAt(i), out);
    }
  }

  /** The view a touch at this point of the screen goes to: the topmost clickable one that holds it, or null. */
  private static View hit(View view, int x, int y) {
    // A view can only take a touch that falls inside its rectangle. A hidden view is skipped
    // together with all its children.
    if (view.getVisibility() != View.VISIBLE || !onScreen(view).contains(x, y)) return null;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      // Children are tried from last to first because later children draw on top of earlier ones;
      // the first one that takes the touch wins.
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View found = hit(group.getChildAt(i), x, y);
        if (found != null) return found;
      }
    }
    // A view that is neither clickable nor long-clickable passes the touch on, so a group holding
    // only plain views returns null.
    return view.isClickable() || view.isLongClickable() ? view : null;
  }

  private static boolean within(View inner, View outer) {
    // True when outer is inner itself or any of its ancestors.
    for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v == outer) return true;
    }
    return false;
  }

  private static boolean shown(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.getVisibility() != View.VISIBLE) return false;
    }
    return true;
  }

  /**
   * Uses the top-left corner in screen coordinates plus the laid-out width and height, so a view
   * that hasn't been laid out yet gives an empty rectangle.
   */
  private static Rect onScreen(View view) {
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
  }

  private static String name(View view) {
    // Prints the resource entry name of the id, or "-" when there is no id. An id with no resource
    // entry makes getResourceEntryName throw, and is then printed in hex.
    if (view.getId() == View.NO_ID) return "-";
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return "#" + Integer.toHexString(view.getId());
    }
  }

  /** Touches the middle of the part of this view that shows, as a finger would: the window hands the touch on. */
  public static void tap(View view) {
    // dispatchTouchEvent takes coordinates relative to the root, so the centre worked out in
    // screen coordinates is shifted by the root's screen position. The centre is taken of the part
    // inside the window, so a half-hidden view is touched where it shows.
    View root = view.getRootView();
    Rect visible = onScreen(view);
    visible.intersect(onScreen(root));
    Rect at = onScreen(root);
    float x = visible.exactCenterX() - at.left;
    float y = visible.exactCenterY() - at.top;
    long now = SystemClock.uptimeMillis();
    // Both events share one down time, and the up comes 50 ms later. The last argument is the meta
    // state, with no keys held.
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
    root.dispatchTouchEvent(down);
    root.dispatchTouchEvent(up);
    // Events from obtain come from a pool, so they are handed back once both have been sent.
    down.recycle();
    up.recycle();
  }

  /** Saves a picture of this window as this PNG file. */
  public static void png(View root, File png) throws Exception {
    // Each side is at least 1 px because createBitmap rejects a zero width or height, as for a
    // window not yet laid out.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // Creates the target folder first; mkdirs does nothing when it already exists.
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
