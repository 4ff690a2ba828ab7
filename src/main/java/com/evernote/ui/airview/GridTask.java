package com.evernote.ui.airview;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evernote.util.ossupport.HoverCompatHelper;
import com.evernote.util.ossupport.ViewTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads preview items off the UI thread, then posts the grid build to the fragment handler; the
 * view work runs on the UI thread.
 */
final class GridTask implements Runnable {

 final AirViewFragment fragment;
 
 private String noteGuid, linkedNotebookGuid;
 private String contentClass;

 /** Overlay placed over the view that the user has hovered over */
 View anchorOverlayView;
 
 /** Layer that's used to capture touch events within the grid */
 View touchLayer;

 /** Full-size layer that hides the grid when it is hovered */
 private View overlayView;


 GridListener callback;
 private View anchorView;
 private int anchorX, anchorY;  // position of the anchor view relative to the root layout
 private int rootWidth;
 int rootHeight;
 int centerX, centerY;  // center of the anchor view relative to the root layout

 /** Width and height of the whole grid, in pixels */
 int gridWidth, gridHeight;
 private int gridLeft, gridTop;
 
 private int currentPage;
 private List<ImageView> gridImages;
 
 
 /** list of image attachment previews to show for the note of interest */
 private List<PreviewItem> items;
 private AttachmentLoadTask itemSource;
 
 
 /** list of async tasks which are used for loading and caching all elements in the currently displayed grid in the background */
 List<AsyncTask> imageTasks;
 
 
 private boolean finished;

 HoverHandler gridState;
 
 /**
  * Accepts arguments determining the source of preview items,
  * and responds with a grid containing them.
  */
 GridTask(AirViewFragment fragment, final GridListener callback, final View viewToShowPreviewFor, String noteGuid, String linkedNotebookGuid, String contentClass) {
   this.fragment = fragment;
   this.touchCallback = new GridCancelListener(this);
   this.callback = callback;
   this.anchorView = viewToShowPreviewFor;
   this.noteGuid = noteGuid;
   this.linkedNotebookGuid = linkedNotebookGuid;
   this.contentClass = contentClass;
   finished = false;
   gridState = new HoverHandler(this);
   animationsInFlight = 0;
   imageTasks = new ArrayList<AsyncTask>();
 }
 
 @Override
 public void run() {
   try {
     AirViewFragment.log.a( (Object) ("GridTask.run():: noteGuid = " + noteGuid + ", linkedNotebookGuid = " + linkedNotebookGuid + ", contentClass = " + contentClass));

     long timeFirstRun = System.currentTimeMillis();
     
     // This runs on an executor thread, so the fragment may have detached since the task was
     // queued.
     if (!fragment.isFragmentReady()) {
       AirViewFragment.log.a( (Object) "GridTask.run():: detached, don't do anything");
       return;
     }
     
     if (cancelled) {
       callback.hide();
       return;
     }
 
     ActivityAttachmentTask itemSource = new ActivityAttachmentTask(noteGuid, linkedNotebookGuid, fragment.activity, fragment.imageCache, fragment.imageLoadExecutor);
     Point anchorPoint = AirViewLayoutUtil.getRelativePosition(anchorView, fragment.rootLayout);
     rootWidth = fragment.rootLayout.getWidth();
     rootHeight = fragment.rootLayout.getHeight();
     anchorX = anchorPoint.x;
     anchorY = anchorPoint.y;
     
     AirViewFragment.log.a( (Object) ("GridTask.run():: mAnchorViewX = " + anchorX + ", mAnchorViewY = " + anchorY));
 
     this.itemSource = itemSource;
     List<PreviewItem> list = this.itemSource.loadFirstImages();
 
     // When there are no previews the task is marked cancelled so the grid is never displayed.
     if (list == null || list.isEmpty()) {
       cancelled = true;
       return;
     }
 
     items = list;  // Give field variable a reference to the loaded items
 
     if (!cancelled) {
       long timeAfterLoad = System.currentTimeMillis();
       // The grid waits until at least 500 ms have passed since the task started; for example, a
       // 120 ms load sleeps for another 380 ms.
       int MIN_DISPLAY_DELAY_MILLIS = 500;
       long diff = timeAfterLoad - timeFirstRun;
       
       if (diff < MIN_DISPLAY_DELAY_MILLIS) {
         try {
           AirViewFragment.log.a( (Object) "displayGrid():: loaded too fast, introducing small delay for UX");
           Thread.sleep(MIN_DISPLAY_DELAY_MILLIS - diff);
         } catch (InterruptedException e1) {
           // empty
         }
       }
     }
 
     // Cancellation is checked again because the user may leave the view during the load or the
     // delay.
     if (cancelled) {
       AirViewFragment.log.a( (Object) "displayGrid():: user cancelled, not displaying grid");
       return;
     }
       
     fragment.handler.post(new GridDisplayRunnable(this));
   } finally {
     if (fragment.isFragmentReady()) {
       callback.hide();
     }
   }
 }
 
 
 
 /** Builds the grid views for the first page of items and animates them in. */
 protected final void displayGrid() { 
   AirViewFragment.log.a( (Object) "displayGrid()::");
   com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "AirViewFragment", "display_image_grid", 0);
   
   overlayView = new View(fragment.activity);
   overlayView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
   HoverCompatHelper.setHoverListener(overlayView, new TransparentRegionListener(this));
   
   fragment.rootLayout.addView(overlayView);
   
   int itemsSize = 0;
   final List<PreviewItem> pagedItems = new ArrayList<PreviewItem>();
   
   // The first page holds at most 9 items; further pages are reached by paging.
   if(items.size() > 9) { 
     itemsSize = 9;
   } else {
     itemsSize = items.size();
   }
   
   currentPage = 0;
   gridImages = new ArrayList<ImageView>();

   /* Populate the first page of items to display in this grid */
   for(int i=0; i<itemsSize; i++) {
     pagedItems.add(items.get(i));
   }
 
   int imagesInGrid = itemsSize;
 
   // Here, we check for special cases to make the grid look nicer
   // If the number of items for the first page of items only has a 3, 5, 7 or 8 elements,
   //   add extra stub elements so that we have a 4, 6, or 9 element grid. This is to avoid a 3-1, 5-1, 7-1 grid layout.
   if(imagesInGrid == 3) {
     pagedItems.add(new StubPreviewItem(fragment));
     imagesInGrid = 4;
   } else if(imagesInGrid == 5) {
     pagedItems.add(new StubPreviewItem(fragment));
     imagesInGrid = 6;
   } else if(imagesInGrid == 7 || imagesInGrid == 8) {
     pagedItems.add(new StubPreviewItem(fragment));
     pagedItems.add(new StubPreviewItem(fragment));
     imagesInGrid = 9;
   }
   
   // 1 image gives 1 column, 2 to 4 give 2 columns, and 5 to 9 give 3; the row count rounds up, so
   // 6 images give 3x2.
   int gridDimensionsX = 1; 
   if(imagesInGrid > 4) {
     gridDimensionsX = 3;
   } else if(imagesInGrid > 1) {
     gridDimensionsX = 2;
   }
   
   int gridDimensionsY = ((imagesInGrid-1) / gridDimensionsX)+1;  
   
   Display display = fragment.activity.getWindowManager().getDefaultDisplay();
   DisplayMetrics metrics = new DisplayMetrics();
   display.getMetrics(metrics);
   
   AirViewFragment.log.a( (Object) ("displayGrid():: root dimensions -- mRootDimX = " + rootWidth + ", mRootDimY = " + rootHeight + ", dpi = " + metrics.densityDpi));
   
   centerX = anchorX + anchorView.getWidth()/2;
   centerY = anchorY + anchorView.getHeight()/2;
   
   
   // true if the center of the anchorView lies in the lower half of the root layout
   boolean overTopHalf = false;
   // When the anchor's center is below mid-screen the grid opens upward, so it stays on screen.
   if(centerY > (rootHeight/2)) {
     overTopHalf = true;
   }
   
   AirViewFragment.log.a( (Object) ("displayGrid():: anchorView dimensions -- viewCenterX = " + centerX + ", viewCenterY = " + centerY));
 
   /* The total size of the grid (square-shaped), in pixels for gridWidth and gridHeight */
   gridWidth = (int) (Math.min(0.65 * rootWidth, 0.65 * rootHeight));
   gridWidth = (int) (Math.min(gridWidth,  360.0 * (metrics.densityDpi/160.0)));  // DPI correction
   gridHeight = gridWidth;
   
   /* Size of a single grid cell, in pixels */
   final int imageDimX = gridWidth/gridDimensionsX;
   final int imageDimY = gridHeight/gridDimensionsY;
   
   // The grid's right edge lines up with the anchor's center.
   gridLeft = centerX - gridWidth;
   gridTop = overTopHalf ? (centerY - gridHeight) : centerY;
   

   AirViewFragment.log.a( (Object) ("displayGrid():: calculated grid dimensions -- gridWidthPx = " + gridWidth + ", gridHeightPx = " + gridHeight + ", imgDimWidthPx = " + imageDimX + ", imgDimHeightPx = " + imageDimY));
 
   GestureDetector BoundaryGestureListener = new GestureDetector(fragment.activity, new BoundaryGestureListener(this));
   GridTouchListener mTouchListener = new GridTouchListener(this, BoundaryGestureListener);
   
   touchLayer = new View(fragment.activity);
   FrameLayout.LayoutParams touchLayerParams = new FrameLayout.LayoutParams(gridWidth, gridHeight);
   touchLayerParams.setMargins(gridLeft, gridTop, 0, 0);
   touchLayer.setLayoutParams(touchLayerParams);
   touchLayer.setOnTouchListener(mTouchListener);
   HoverCompatHelper.setHoverListener(touchLayer, touchCallback);

   
   // Add in a view which the user can hover over to show grid for this hover target (in case the user wants to preview this target when grid is already shown for a different target)
   anchorOverlayView = new View(fragment.activity);
   FrameLayout.LayoutParams anchorViewParams = new FrameLayout.LayoutParams(anchorView.getWidth(), anchorView.getHeight());
   anchorViewParams.setMargins(anchorX, anchorY, 0, 0);
   anchorOverlayView.setLayoutParams(anchorViewParams);
   HoverCompatHelper.setHoverListener(anchorOverlayView, touchCallback);
   fragment.rootLayout.addView(anchorOverlayView);

   fragment.rootLayout.addView(touchLayer);  // add touchLayer to capture touch events within the grid
   
   // This must equal the number of GridAnimationListeners started below, since each one decrements
   // the count on end; TransparentRegionListener relies on the count reaching zero.
   animationsInFlight += imagesInGrid;
   
   // For each of the images, create a view to contain the image.
   //   The grid has room for 9 items, but may contain only a subset of these 9 items if there are less than 9 total items to display.
   for(int i=0; i<imagesInGrid; i++) {
     final int gridX = i % gridDimensionsX;
     final int gridY = i / gridDimensionsX;  
     
     // Each image starts sliding from the anchor's center corner toward its cell, so the offset is
     // the cell's distance from that corner.
     final int startX = imageDimX * gridX - gridWidth  + imageDimX;
     final int startY = (overTopHalf ? ((imageDimY * gridY - gridHeight)) : (imageDimY * gridY)) + imageDimY;  // in the lower half, the grid is placed above the anchor view instead of below it
     
     final int leftMargin =  (centerX) + (gridX * imageDimX) - gridWidth;
     final int topMargin = (centerY) + (overTopHalf ? ((gridY * imageDimY - gridHeight)) : (gridY * imageDimY));

     final PreviewItem previewItem = pagedItems.get(i);
      
     ImageView imageView = new ImageView(fragment.activity);
     
     FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(imageDimX, imageDimY);
     imageViewParams.setMargins(leftMargin, topMargin, 0, 0);
     imageView.setLayoutParams(imageViewParams);

     Drawable drawable = previewItem.getDrawable();
     final boolean previewLoaded = (drawable != null);

     if (previewLoaded) {
       imageView.setImageDrawable(drawable);
     } else {
       imageView.setImageDrawable(fragment.stubDrawable);  // set image temporarily while the item is loading
     }
     
     imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
     imageView.setOnTouchListener(new PreviewTouchListener(this, previewItem, imageView)); 
 
     /* ImageView sliding animation */
     fragment.rootLayout.addView(imageView);
     gridImages.add(imageView);
     
     TranslateAnimation anim = new TranslateAnimation(-startX, 0, -startY, 0); 
     
     anim.setFillEnabled(true);
     anim.setFillAfter(true);

     // The images start 30 ms apart, so the grid unfolds outward from the anchor.
     if(overTopHalf) {
       anim.setStartOffset(30 * (imagesInGrid-1) - (30*i));  // in the lower half, the last image starts first
     } else {
       anim.setStartOffset(30 * i);
     }
 
     anim.setDuration(200);
     anim.setAnimationListener(new GridAnimationListener(this, previewLoaded, previewItem, imageView, imageDimX, imageDimY));  
     imageView.startAnimation(anim);
   }
 }
 
 /**
  * Called on left swipe (i.e., page slides to the left, and next page items slide in from the right).
  */
 final void pageLeft() { 
   AirViewFragment.log.a( (Object) "pageOverLeft():: ");
   pageOver(true);
 }
 
 /**
  * Called on right swipe (i.e., page slides to the right, and previous items slide in from the left).
  */
 final void pageRight() {
   AirViewFragment.log.a( (Object) "pageOverRight():: ");
   pageOver(false);
 }
 
 
 // Slides the current page off screen; the listener of each sliding image then shows the items of the new page.
 private synchronized void pageOver(final boolean pagingLeft) {
   AirViewFragment.log.a( (Object) "pageOver():: start");
   
   if (!fragment.isFragmentReady()) {
     return;
   }
   
   // Paging right is not possible on page 0, and paging left is not possible once page
   // (currentPage+1)*9 is at or past the item count; for example, with 12 items only page 1 exists
   // after page 0.
   if (currentPage == 0 && !pagingLeft) {
     AirViewFragment.log.a( (Object) "pageOver():: page over right, but no more images left to show");
     return;
   } else if ((currentPage+1)*9 >= items.size() && pagingLeft) {
     AirViewFragment.log.a( (Object) "pageOver():: page over left, but no more images left to show");
     return;
   }
 
   // Image loads for the page being left are cancelled before the page changes, so they cannot set
   // images onto reused views.
   cancelImageTasks();
   
   com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "AirViewFragment", "page_over", 0);

   // The first page of images will always have 9 elements (assuming that we have at least 9 total images), but subsequent pages may have less than 9 elements.
   //   The following block adds in any special case adjustments to display the grid nicely for the last page if the number of images in the last page is 3, 5, 7 or 8.
   /* Populate the items to show in the next page of the grid */
   final List<PreviewItem> pagedItems = new ArrayList<PreviewItem>();
   

   AirViewFragment.log.a( (Object) ("pageOver() :: previous page = " + currentPage));
   if(pagingLeft) {
     currentPage++;
   } else {
     currentPage--;
   }
   AirViewFragment.log.a( (Object) ("pageOver() :: current page = " + currentPage));

   int imagesInGrid = 0;
   for(int i=currentPage*9; i< items.size() && i<(currentPage+1)*9; i++) {
     pagedItems.add(items.get(i));
     imagesInGrid++;
   }
   

   if(imagesInGrid == 3) {
     pagedItems.add(new StubPreviewItem(fragment));
     imagesInGrid = 4;
   } else if(imagesInGrid == 5) {
     pagedItems.add(new StubPreviewItem(fragment));
     imagesInGrid = 6;
   } else if(imagesInGrid == 7 || imagesInGrid == 8) {
     pagedItems.add(new StubPreviewItem(fragment)); 
     pagedItems.add(new StubPreviewItem(fragment));
     imagesInGrid = 9;
   }
   

   int gridDimensionsX = 1; 
   if(imagesInGrid > 4) {
     gridDimensionsX = 3;
   } else if(imagesInGrid > 1) {
     gridDimensionsX = 2;
   }
   
   int gridDimensionsY = ((imagesInGrid-1) / gridDimensionsX)+1;  
   
   Display display = fragment.activity.getWindowManager().getDefaultDisplay();
   DisplayMetrics metrics = new DisplayMetrics();
   display.getMetrics(metrics);
   
 
   final int imageDimX = gridWidth/gridDimensionsX;
   final int imageDimY = gridHeight/gridDimensionsY;
   
   AirViewFragment.log.a( (Object) ("pageOver():: calculated grid item dimensions -- imgDimWidthPx = " + imageDimX + ", imgDimHeightPx = " + imageDimY));
   
   // Slide the current page images off-screen
   int pageDeltaX = pagingLeft ? -rootWidth : rootWidth;
   final int nextPageX = -pageDeltaX;
   
   // The 9 slide-out animations plus one per image on the new page are counted here; their
   // listeners are expected to decrement this count.
   animationsInFlight += imagesInGrid + 9;
   
   // Slide the current set of images off screen
   for(int i=0; i<9; i++) {
     ImageView imView = gridImages.get(i);
           
     FrameLayout.LayoutParams imParams = (FrameLayout.LayoutParams) imView.getLayoutParams();
     FrameLayout.LayoutParams newImageViewParams = new FrameLayout.LayoutParams(imView.getWidth(), imView.getHeight());
     // The view is moved to its final off-page position right away, and the animation starts at
     // -pageDeltaX so that it looks like it slides from where it was.
     newImageViewParams.setMargins(imParams.leftMargin + pageDeltaX, imParams.topMargin, 0, 0);
     imView.setLayoutParams(newImageViewParams);


     final int bottomSlidingMargin = imParams.topMargin;
     final int rightSlidingMargin = imParams.leftMargin;
     
     final int previousImageWidth = imView.getWidth();
     final int previousImageHeight = imView.getHeight();
     
     TranslateAnimation slidingAnimation = new TranslateAnimation(-pageDeltaX, 0, 0, 0);
     slidingAnimation.setFillEnabled(true);
     slidingAnimation.setFillAfter(true);
     
     slidingAnimation.setDuration(200);
     
     final int imNumToDraw = i;
     final int numItemsToDraw = imagesInGrid;
     final int finalImageDimX = imageDimX;
     final int finalImageDimY = imageDimY;
     final int finalGridDimX = gridDimensionsX;
     final int finalNextPageX = nextPageX;
     final List<PreviewItem> finalPagedItems = pagedItems; 
     final ImageView finalImView = imView;
     
     slidingAnimation.setAnimationListener(new GridEntryAnimListener(this, bottomSlidingMargin, rightSlidingMargin, previousImageWidth, previousImageHeight, imNumToDraw, numItemsToDraw, finalImageDimX, finalImageDimY, finalGridDimX, finalPagedItems, finalImView, finalNextPageX));
     
     imView.startAnimation(slidingAnimation);
   }  
 }
 
 private void cancelImageTasks() {
	    for (AsyncTask task : imageTasks) {
	    	task.cancel(false);
	    }
	    imageTasks = new ArrayList<AsyncTask>();
 }
 
 /**
  * This flag is volatile because it is written on the UI thread and read on the executor thread in
  * run().
  */
 volatile boolean cancelled;
 
 /**
  * Cancels this task and the loading of its items; called on hover exit, on scrolling
  * and when the fragment is paused.
  */
 public void cancel(){
   AirViewFragment.log.a( (Object) "GridTask.cancel()::");
   cancelled = true;
   callback.hide();
   
   if (itemSource != null) {
     itemSource.cancel();
   }
 }
 
 public void hideGrid() {
   AirViewFragment.log.a( (Object) "GridTask.hideGrid()::");
   
   // The finished flag makes repeated calls a no-op, because hover and delayed-hide paths can both
   // reach here.
   if (finished) {
     AirViewFragment.log.a( (Object) "GridTask.hideGrid():: grid already finished, no need to hide.");
     return; 
   } else {
     finished = true;
   }
   
   if (!fragment.isFragmentReady()) {
     AirViewFragment.log.a( (Object) "GridTask.hideGrid():: detached -- no need to do anything");
     return;
   }
   
   fragment.rootLayout.removeView(anchorOverlayView);
   fragment.rootLayout.removeView(touchLayer);
   fragment.rootLayout.removeView(overlayView);
   
   for(ImageView image : gridImages) {
     image.clearAnimation();
     fragment.rootLayout.removeView(image);
   }
   // Clearing displayedGrid lets the fragment accept hover events again.
   gridImages = null;
   fragment.displayedGrid = null;
 }

 int animationsInFlight;
 
 private ViewTouchListener touchCallback;
}
