/*
 * Handles taps inside one group's photo grid, finding the cell through the PhotoViewHolder stored
 * as the tapped view's tag. The cross toggles the move and remove labels, move passes the photo to
 * onPhotoAdded, and remove deletes it from the group and reports the change.
 */
package com.evernote.smart.noteworthy;

import android.view.View;

import com.evernote.R;

final class PhotoClickListener implements View.OnClickListener {

  final SmartGroupPhotoAdapter adapter;

  PhotoClickListener(SmartGroupPhotoAdapter adapterIn) {
    adapter = adapterIn;
  }

  @Override
  public final void onClick(View v) {

    switch (v.getId()) {
      case R.id.cross:
        PhotoViewHolder vh = (PhotoViewHolder) v.getTag();
        // If either label is visible, both are hidden; otherwise each INVISIBLE label is shown. A
        // label in the GONE state is left as it is.
        if (vh.moveText.getVisibility() == View.VISIBLE || vh.removeText.getVisibility() == View.VISIBLE) {
          vh.moveText.setVisibility(View.INVISIBLE);
          vh.removeText.setVisibility(View.INVISIBLE);
        } else {
          if (vh.moveText.getVisibility() == View.INVISIBLE) {
            vh.moveText.setVisibility(View.VISIBLE);
          }
          if (vh.removeText.getVisibility() == View.INVISIBLE) {
            vh.removeText.setVisibility(View.VISIBLE);
          }
        }
        break;
      case R.id.move:
        vh = (PhotoViewHolder) v.getTag();
        vh.moveText.setVisibility(View.INVISIBLE);
        vh.removeText.setVisibility(View.INVISIBLE);
        // vh.position is reset on every getView, so it indexes the group's items as of the cell's
        // last bind.
        SmartGroup.PhotoItem item = adapter.group.items.get(vh.position);
        adapter.adapter.listener.onPhotoAdded(adapter.group, item);
        break;
      case R.id.remove:
        vh = (PhotoViewHolder) v.getTag();
        vh.moveText.setVisibility(View.INVISIBLE);
        vh.removeText.setVisibility(View.INVISIBLE);
        adapter.group.deleteItem(adapter.group.items.get(vh.position));
        // Removing the last photo drops the whole group, its view and its list entry, instead of
        // reporting an update.
        if (adapter.group.items.isEmpty()) {
          adapter.adapter.listener.onGroupExpired(adapter.group);
        } else {
          adapter.adapter.listener.onGroupUpdated(adapter.group);
        }
        break;
      default:
        break;
    }

  }

}
