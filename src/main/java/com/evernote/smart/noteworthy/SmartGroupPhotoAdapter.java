/*
 * Grid adapter for the photos of one group. Each cell shows a bitmap from the parent
 * PhotoViewAdapter's cache, or a placeholder while a load request goes to that adapter's
 * background handler. Taps on a cell's cross, move and remove views go to one shared
 * PhotoClickListener, which finds the cell through its PhotoViewHolder tag.
 */
package com.evernote.smart.noteworthy;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;

final class SmartGroupPhotoAdapter extends BaseAdapter {

  final PhotoViewAdapter     adapter;
  SmartGroup                 group;
  AbsListView                listView;

  View.OnClickListener       clickListener = new PhotoClickListener(this);

  public SmartGroupPhotoAdapter(PhotoViewAdapter adapterIn, SmartGroup groupIn, AbsListView listViewIn) {
    adapter = adapterIn;
    group = groupIn;
    listView = listViewIn;
  }

  @Override
  public final int getCount() {
    // A null group or null items list counts as empty, so the grid shows no cells.
    if (group == null || group.items == null) {
      return 0;
    } else
      return group.items.size();
  }

  @Override
  public final Object getItem(int position) {
    if (group == null || group.items == null) {
      return null;
    } else
      return group.items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    PhotoViewHolder viewHolder;
    // A recycled cell reuses the holder stored on its root view; only new cells are inflated and
    // have their child views looked up.
    if (convertView == null) {
      viewHolder = new PhotoViewHolder(this);
      convertView = adapter.inflater.inflate(R.layout.smart_group_photo_child, parent, false);
      viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
      viewHolder.crossImage = (ImageView) convertView.findViewById(R.id.cross);
      viewHolder.removeText = (TextView) convertView.findViewById(R.id.remove);
      viewHolder.moveText = (TextView) convertView.findViewById(R.id.move);
      convertView.setTag(viewHolder);
    } else
      viewHolder = (PhotoViewHolder) convertView.getTag();

    // Tags, listeners and the position are set on every bind because a recycled holder may now
    // stand for another photo. Hiding both labels again keeps a menu opened on one photo from
    // carrying over to another.
    viewHolder.crossImage.setTag(viewHolder);
    viewHolder.crossImage.setOnClickListener(clickListener);
    viewHolder.moveText.setVisibility(View.INVISIBLE);
    viewHolder.moveText.setTag(viewHolder);
    viewHolder.moveText.setOnClickListener(clickListener);
    viewHolder.removeText.setVisibility(View.INVISIBLE);
    viewHolder.removeText.setTag(viewHolder);
    viewHolder.removeText.setOnClickListener(clickListener);
    viewHolder.position = position;
    // The photo URI's string form is both the bitmap cache key and the path sent in the load
    // request.
    String path = group.items.get(position).uri.toString();
    if (adapter.bitmapCache.containsKey(path)) {
      Bitmap bitmap = adapter.bitmapCache.get(path);
      viewHolder.image.setImageBitmap(bitmap);
    } else {
      viewHolder.image.setImageDrawable(adapter.placeholderDrawable);
      Message msg = adapter.backgroundHandler.obtainMessage(2);
      msg.what = 2;
      ImageRequest request = new ImageRequest(adapter);
      request.imageView = viewHolder.image;
      // The ImageView's tag is set to the requested path. When the cell is rebound to another
      // photo, the tag is overwritten, so it names the latest request for that view.
      request.imageView.setTag(path);
      request.path = path;
      msg.obj = request;
      adapter.backgroundHandler.sendMessage(msg);

    }
    return convertView;
  }

}
