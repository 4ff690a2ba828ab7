package com.evernote.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views on its tag, so recycled rows skip findViewById.
 */
final class HomeListViewHolder
{
  /** The outer fragment instance. */
  final HomeFragment fragment;
  
  View rowView;
  ImageView icon;
  TextView title;
  TextView count;
  View itemSeparator;
  View sectionSeparator;

  /** Construct with a reference to the outer fragment instance. */
  HomeListViewHolder(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
}
