/*
 * Groups one row's icon, title and subtitle views with the AdvanceSearchAdapter that owns them.
 */
package com.evernote.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

  final AdvanceSearchAdapter owner;
  ImageView iconView;
  TextView subtitleView;
  TextView titleView;

  private ViewHolder(AdvanceSearchAdapter advancesearchadapter) {
    owner = advancesearchadapter;
  }

  /**
   * The byte argument is ignored; this package-visible constructor just forwards to the private
   * one.
   */
  ViewHolder(AdvanceSearchAdapter advancesearchadapter, byte byte0) {
    this(advancesearchadapter);
  }
}
