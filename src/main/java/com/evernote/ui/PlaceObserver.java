/*
 * On a content change it logs and, while the places list data helper is open, either flags a
 * refresh when the lifecycle state is 0 or sends handler message 3 one second later.
 */
package com.evernote.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class PlaceObserver extends ContentObserver {
  PlaceObserver(PlacesFragment placesfragment, Handler handler) {
    super(handler);
    fragment = placesfragment;
  }

  public final void onChange(boolean flag) {
    PlacesFragment.log.a((Object) (new StringBuilder()).append("mPlaceObserver.onChange() selfChange: ").append(flag).toString());
    if (fragment.listDataHelper != null && !fragment.listDataHelper.isClosed()) {
      if (fragment.lifecycleState == 0)
        fragment.needsRefresh = true;
      else
        fragment.handler.sendEmptyMessageDelayed(3, 1000L);
    }
  }

  final PlacesFragment fragment;
}
