// Stand-in for the support library's fragment pager adapter under its scrambled name: hands on to android.support.v4.app.FragmentPagerAdapter.
package android.support.v4.app;

public abstract class v extends FragmentPagerAdapter {
  public v(FragmentManager fm) {
    super(fm);
  }

  /** The fragment for page i. */
  public abstract Fragment a(int i);

  @Override
  public Fragment getItem(int i) {
    return a(i);
  }
}
