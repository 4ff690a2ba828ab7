/*
 * Holds references to one list row's views and its text, so an adapter can keep them with the row
 * instead of looking them up again. It has no behaviour of its own, and each field is null or zero
 * until a caller fills it.
 */
package com.evernote.ui;

import android.text.Spannable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemViewHolder {

   public ImageView            avatar;
   public ImageView            badge;
   public LinearLayout         container;
   public TextView             countView;
   public TextView             dateView;
   public LinearLayout         detailContainer;
   public TextView             detailView;
   public ImageView            icon;
   public ImageView            indicator;

   public TextView             statusView;
   public LinearLayout         statusContainer;
   public TextView             subtitleView;
   public String               text;
   public TextView             titleView;
   /**
    * List position of the row, set by the adapter that fills this holder.
    */
   public int                  position;

   public Spannable            spannableText;

}
