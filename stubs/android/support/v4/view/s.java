// Stands in for the scrambled support-v4 MotionEventCompat; hands on to android.support.v4.view.MotionEventCompat.
package android.support.v4.view;

import android.view.MotionEvent;

public final class s {
  public static int a(MotionEvent e, int pointerId) { return MotionEventCompat.findPointerIndex(e, pointerId); }
  public static int b(MotionEvent e, int pointerIndex) { return MotionEventCompat.getPointerId(e, pointerIndex); }
  public static int b(MotionEvent e) { return MotionEventCompat.getActionIndex(e); }
  public static float c(MotionEvent e, int pointerIndex) { return MotionEventCompat.getX(e, pointerIndex); }
  public static float d(MotionEvent e, int pointerIndex) { return MotionEventCompat.getY(e, pointerIndex); }
}
