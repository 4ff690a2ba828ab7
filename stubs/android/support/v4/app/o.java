// Stand-in for the support library's back stack listener under its scrambled name: hands on to android.support.v4.app.FragmentManager.OnBackStackChangedListener.
package android.support.v4.app;

public interface o extends FragmentManager.OnBackStackChangedListener {
  /** The fragment back stack changed. */
  void a();

  @Override
  default void onBackStackChanged() {
    a();
  }
}
