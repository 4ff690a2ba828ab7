package com.evernote.smart.noteworthy;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one group card plus the group it is bound to; root is the card's own view in the
 * container.
 */
public final class SmartGroupViewHolder {

		final BasePhotoViewAdapter adapter;

		public EditText            notesEdit;
		public EditText            titleEdit;
		public GridView            photoGrid;

		public View                root;	
		public SmartGroup          group;
		
		public TextView            dateText;
		public TextView            titleText;
		public TextView            locationText;
		public TextView            attendeesText;    
		public ImageView            leftIcon;
		public ImageView            rightIcon;

		public SmartGroupViewHolder(BasePhotoViewAdapter adapter) {
		    this.adapter = adapter;
		}
}
