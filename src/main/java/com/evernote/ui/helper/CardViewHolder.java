/*
 * Holds the views of one note card, looked up once at inflation and stored as the view's tag so a
 * recycled view can skip the lookups.
 */
package com.evernote.ui.helper;

import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {

    TextView            title1;
    TextView            title2;
    TextView            title3;
    TextView            reminderDate;

    ImageView           tagIcon;
    ImageView           reminderIcon;    
    ImageView           syncStatusIcon;
    
}
