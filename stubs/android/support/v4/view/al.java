// Stands in for the scrambled support-v4 ViewCompat; hands on to android.support.v4.view.ViewCompat.
package android.support.v4.view;

import android.view.View;

public final class al {
  public static boolean a(View view, int direction) { return ViewCompat.canScrollHorizontally(view, direction); }
}
