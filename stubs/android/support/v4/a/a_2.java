// Stand-in for the support library's background loader under its scrambled name: hands on to android.support.v4.content.AsyncTaskLoader.
package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class a_2<D> extends AsyncTaskLoader<D> implements c<D> {
  public a_2(Context context) {
    super(context);
  }

  /** The work done off the main thread. */
  public abstract D c();

  @Override
  public D loadInBackground() {
    return c();
  }

  /** Called when the loader starts. */
  protected void i() {
  }

  @Override
  protected void onStartLoading() {
    i();
  }

  @Override
  public void j() {
    forceLoad();
  }

  @Override
  public int f() {
    return getId();
  }

  public Context e() {
    return getContext();
  }
}
