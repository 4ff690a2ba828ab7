/*
 * Gives a list of items to the image loader and sets the loader as the pager's adapter once. It
 * then moves the pager to the starting page: the given position, or, if that is negative, the
 * position of the intent's EXTRA_START_URI.
 */
package com.evernote.ui.gallery;

import java.util.List;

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
      fragment.imageLoader.setItems(items);
      // The adapter is set only when none exists, so later runs just replace the loader's items.
      if (fragment.viewPager.getAdapter() == null) {
        fragment.viewPager.setAdapter(fragment.imageLoader);
      }
      GalleryFragment.LOGGER.a((Object) ("initializeAdapter():: imagePosition = " + imagePosition));
      int position = imagePosition;
      // The start URI is consulted only when no non-negative position was passed.
      if (imagePosition < 0 && fragment.galleryIntent.hasExtra("EXTRA_START_URI")) {
        GalleryFragment.LOGGER.a((Object) ("initializeAdapter():: EXTRA_START_URI = "
            + fragment.galleryIntent.getParcelableExtra("EXTRA_START_URI")));
        position = fragment.imageLoader.getItemPosition(fragment.galleryIntent
            .getParcelableExtra("EXTRA_START_URI"));
        GalleryFragment.LOGGER.a((Object) ("initializeAdapter():: imagePosition from EXTRA_START_URI = "
            + position));
      }
      // Only positions inside the list move the pager. With 5 items, 0 to 4 are accepted, while -1
      // or 5 leave the pager where it is.
      if (position >= 0 && position <= items.size() - 1) {
        // The pager reports no selection for the page it is already on (the first one), so that
        // page is handled here as a selected one.
        if (position == fragment.viewPager.getCurrentItem()) {
          fragment.takePageChangeAction(position);
        }
        fragment.viewPager.setCurrentItem(position);
      }
    }
  }
}
