/*
 * Runs hover previews for list rows. A hover enter on an anchor view creates a GridTask, which
 * loads the note's items on a small thread pool and then posts back to show the grid inside the
 * FrameLayout container. Pending tasks are kept in a map keyed by the anchor view's identity hash,
 * so a hover exit on the same view can find and cancel its task. The shared flinging flag decides
 * whether a new task starts at once or waits until scrolling goes idle. At most one grid is shown,
 * tracked in displayedGrid; pausing, a position change or a touch scroll cancel every pending task
 * and hide it.
 */
package com.evernote.ui.airview;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;
import com.evernote.ui.EvernoteFragmentActivity;
import com.evernote.ui.helper.SyncScheduler;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows a grid of image previews for a note while the user hovers over the note's view.
 */
public class AirViewFragment extends EvernoteFragment {

  
  protected static final org.a.a.m log = LoggerFactory
      .getLogger(AirViewFragment.class.getSimpleName());

  /**
   * Parent for every grid image, overlay and touch layer; children are placed with FrameLayout
   * margins.
   */
  FrameLayout rootLayout;
  /**
   * Created with no looper argument, so it posts to the thread that built the fragment;
   * GridTask.run uses it to hand display work back from the executor thread.
   */
  Handler handler = new Handler();
  /**
   * Set between a fling start and the next idle state; showGrid and GridDisplayRunnable read it to
   * hold back grids while the list is moving.
   */
  boolean flinging;
  
  SnippetThumbnailCache imageCache;
  /**
   * Shown in cells whose preview drawable is not available yet.
   */
  ColorDrawable stubDrawable;
  
  /**
   * Pending grid tasks, keyed by the identity hash code of their anchor view.
   */
  private HashMap<Integer, GridTask> gridTasks;
  private ThreadPoolExecutor gridTaskExecutor;
  ThreadPoolExecutor imageLoadExecutor;
  
  /**
   * The grid on screen, set by GridDisplayRunnable and cleared when the grid is hidden; while
   * non-null, hover events on rows are ignored.
   */
  GridTask displayedGrid;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    log.a((Object) "onCreate():: start");
    super.onCreateView(inflater, container, savedInstanceState);

    // Grid views are positioned with FrameLayout.LayoutParams margins, so any other container type
    // is rejected.
    if (container instanceof FrameLayout) {
      rootLayout = (FrameLayout) container;
    } else {
      throw new IllegalArgumentException("AirViewFragment can only be added to a FrameLayout.");
    }

    EvernoteFragmentActivity activity = this.activity;
    imageCache = SnippetThumbnailCache.getInstance();
    stubDrawable = new ColorDrawable(getResources().getColor(R.color.airview_stub));
    
    gridTasks = new HashMap<Integer, GridTask>();
    
    // With an unbounded LinkedBlockingQueue, work beyond the three core threads waits in the queue
    // rather than starting extra threads.
    imageLoadExecutor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    gridTaskExecutor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
 
    // No view of its own is returned; all grid views are added straight into the container.
    return null;
  }

  @Override
  public final int getLayoutId() {
    return 0;
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  @Override
  public final void onStop() {
    super.onStop();
  }


  @Override
  public final String getName() {
    return "AirViewFragment";
  }
  
  @Override
  public final void onPause() {
    super.onPause();
    log.a((Object) "onPause()");
    // Cancels every pending task and hides any shown grid before the activity goes to the
    // background.
    onLoadSucceeded();
  }

  
  /** The list's selected note changed: grids shown or pending for the old rows are dropped. */
  public final void setPosition(int position) {
    onLoadSucceeded();
  }

  public final void handleScrollState(int scrollState) {
    // A finger scroll drops every pending task and the shown grid, since the anchor rows are
    // moving.
    if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      onLoadSucceeded();
    } else if(scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

      if (flinging) {  // fling ended
        log.a((Object) "handleScroll() :: fling ended");
        // Tasks stored during the fling were never run; callback.show here pairs with the
        // callback.hide in GridTask.run's finally block.
        for (Map.Entry<Integer, GridTask> task : gridTasks.entrySet()) {
          task.getValue().callback.show();
          gridTaskExecutor.execute(task.getValue());
        }
      }
      flinging = false;

    } else if(scrollState == OnScrollListener.SCROLL_STATE_FLING) {
      log.a((Object) "handleScroll() :: fling started ");
      flinging = true;
    }
  }
  
  
  public final boolean handleHoverEvent(MotionEvent event, GridListener callback, View anchorView, String noteGuid, String linkedNotebookGuid, String contentClass) {
    // Returning false lets the grid's own overlay views handle hover while a grid is up.
    if(displayedGrid != null) { 
      return false;
    }

    int action = event.getAction();
    switch(action) {
      case MotionEvent.ACTION_HOVER_ENTER :
        log.a( (Object) "handleHoverEvent() :: ACTION_HOVER_ENTER");
        return showGrid(callback, anchorView, noteGuid, linkedNotebookGuid, contentClass);
        
      case MotionEvent.ACTION_HOVER_EXIT :
        log.a( (Object) "handleHoverEvent() :: ACTION_HOVER_EXIT");
        // A hover exit cancels only this view's pending task; a grid already shown is left in
        // place.
        cancelGrid(anchorView);
        return true;
        
      default:
        break;
    }
    return false;
  }
  
  
  private void onLoadSucceeded() {
    // After each task is cancelled, a fresh map replaces the old one, so it ends up empty.
    if (!gridTasks.isEmpty()) {
      for (Integer i : gridTasks.keySet()) {
        gridTasks.get(i).cancel();
      }
      gridTasks = new HashMap<Integer, GridTask>();
    }
    
    if(displayedGrid != null) {
      displayedGrid.hideGrid();
      displayedGrid = null;
    }
  }
  
  
  private boolean showGrid(GridListener callback, View anchorViewObject, String noteGuid, String linkedNotebookGuid, String contentClass) {
    // Keys on object identity, so the matching exit event on the same view object finds this
    // entry.
    int systemIdentityHashCodeMViewObj = System.identityHashCode(anchorViewObject);

    log.a((Object) ("AirViewFragment.show() :: view object id = " + systemIdentityHashCodeMViewObj));
          
    if(SyncScheduler.isAirViewDisabled(Evernote.getAppContext())) {
      return false;
    }
    
    GridTask task = new GridTask(this, callback, anchorViewObject, noteGuid, linkedNotebookGuid, contentClass);
    
    // During a fling the task is only stored; handleScrollState runs it when the list goes idle.
    if (!flinging) {  // if the user is flinging, the task is started once the fling ends
      callback.show();
      gridTaskExecutor.execute(task);
    }
    // A second enter on the same view replaces the stored task under the same key.
    gridTasks.put(systemIdentityHashCodeMViewObj, task);
    
    return true;
  }
  
  
  private void cancelGrid(View anchorViewObject) {
    int systemIdentityHashCodeMViewObj = System.identityHashCode(anchorViewObject);
    log.a( (Object) ("AirViewFragment.cancel() :: view object id " + systemIdentityHashCodeMViewObj));
    
    if (gridTasks.containsKey(systemIdentityHashCodeMViewObj)) {
      GridTask task = gridTasks.remove(systemIdentityHashCodeMViewObj);
      task.cancel();
    }
  } 
}
