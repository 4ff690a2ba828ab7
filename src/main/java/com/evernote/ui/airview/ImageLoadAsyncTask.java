package com.evernote.ui.airview;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageLoadAsyncTask extends AsyncTask {

  private WeakReference<ImageView> imageViewRef;
  private PreviewItem gridItem;
  final GridTask gridTask;
  private int width; 
  private int height;
  
  // Cache a reference to the image view that this item represents, so that the current image can be retrieved and set by this task upon completion
  public ImageLoadAsyncTask(GridTask gridTask, PreviewItem gridItem, ImageView imageView, int width, int height) {
    this.gridTask = gridTask;
    this.gridItem = gridItem;
    // A weak reference lets a removed ImageView be collected while its load is still running.
    this.imageViewRef = new WeakReference<ImageView>(imageView); 
    this.width = width;
    this.height = height;
  }
  
  @Override
  protected void onPreExecute() {
    // onPreExecute runs on the UI thread, so imageTasks is only changed on that thread.
    gridTask.imageTasks.add(this); 
  }

  @Override
  protected Object doInBackground(Object... params) {
    if (!isCancelled()) {  
      gridItem.loadBitmapIntoCache(width, height);
    }
    return null;
  }
  
  @Override
  protected void onCancelled() {

  }

  @Override
  protected void onPostExecute(Object result) {
    gridTask.imageTasks.remove(this);
    // The image is set only while the fragment's uiState is 2; in any other state the loaded image
    // stays only in the cache.
    if (gridTask.fragment.activity.uiState == 2) {
      // Show the loaded image if its view still exists
      Drawable drawable = gridItem.getDrawable();
      if (drawable != null) {
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
          imageView.setImageDrawable(drawable);
        }
      }
    }
  }
  
  
  
}
