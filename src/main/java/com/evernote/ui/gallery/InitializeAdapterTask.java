package com.evernote.ui.gallery;

import java.util.List;

/**
 * Posted task that fills the pager adapter and selects a starting page once the fragment is ready.
 */
final class InitializeAdapterTask implements Runnable {
  final GalleryFragment fragment;
  final List items;
  final int imagePosition;

  InitializeAdapterTask(GalleryFragment galleryFragment, List list, int i) {
    fragment = galleryFragment;
    items = list;
    imagePosition = i;
  }

  @Override
  public final void run() {
    if (fragment.isFragmentReady()) {
      fragment.pagerAdapter.setItems(items);
      if (fragment.galleryPager.getAdapter() == null) {
        fragment.galleryPager.setAdapter(fragment.pagerAdapter);
      }
      GalleryFragment.LOG.a((Object) ("initializeAdapter():: imagePosition = " + imagePosition));
      int position = imagePosition;
      // A negative imagePosition means no index was given, so the page is looked up from the start
      // URI extra instead.
      if (imagePosition < 0 && fragment.initialIntent.hasExtra("EXTRA_START_URI")) {
        GalleryFragment.LOG.a((Object) ("initializeAdapter():: EXTRA_START_URI = "
            + fragment.initialIntent.getParcelableExtra("EXTRA_START_URI")));
        position = fragment.pagerAdapter.getItemPosition(fragment.initialIntent
            .getParcelableExtra("EXTRA_START_URI"));
        GalleryFragment.LOG.a((Object) ("initializeAdapter():: imagePosition from EXTRA_START_URI = "
            + position));
      }
      // Only positions inside the item list are applied; an unknown URI or empty list leaves the
      // pager where it is.
      if (position >= 0 && position <= items.size() - 1) {
        fragment.galleryPager.setCurrentItem(position);
      }
    }
  }
}
