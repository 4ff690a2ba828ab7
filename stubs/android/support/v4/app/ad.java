// Stand-in for the support library's loader callbacks under their scrambled name: hands on to android.support.v4.app.LoaderManager.LoaderCallbacks.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.c;
import android.support.v4.content.Loader;

public interface ad<D> extends LoaderManager.LoaderCallbacks<D> {
  c<D> a(int id);

  void a(c<D> loader, D data);

  @SuppressWarnings("unchecked")
  @Override
  default Loader<D> onCreateLoader(int id, Bundle args) {
    return (Loader<D>) a(id);
  }

  @SuppressWarnings("unchecked")
  @Override
  default void onLoadFinished(Loader<D> loader, D data) {
    a((c<D>) loader, data);
  }

  @Override
  default void onLoaderReset(Loader<D> loader) {
  }
}
