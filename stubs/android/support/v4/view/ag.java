// Stands in for the scrambled support-v4 VelocityTrackerCompat; hands on to android.support.v4.view.VelocityTrackerCompat.
package android.support.v4.view;

import android.view.VelocityTracker;

public final class ag {
  public static float a(VelocityTracker tracker, int pointerId) { return VelocityTrackerCompat.getXVelocity(tracker, pointerId); }
}
