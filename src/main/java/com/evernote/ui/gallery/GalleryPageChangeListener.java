/*
 * Passes each newly selected page index of a ViewPager to the fragment's takePageChangeAction; the
 * other page callbacks keep their empty defaults.
 */
package com.evernote.ui.gallery;

import android.support.v4.view.ViewPager;

final class GalleryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

  final GalleryFragment fragment;

  GalleryPageChangeListener(GalleryFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onPageSelected(int arg0) {
    fragment.takePageChangeAction(arg0);
  }
}
