// Stand-in for the support library's empty page change listener under its scrambled name: android.support.v4.view.ViewPager.SimpleOnPageChangeListener.
package android.support.v4.view;

public class bn extends ViewPager.SimpleOnPageChangeListener {
}
