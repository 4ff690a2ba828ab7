/*
 * Fragment that hosts an ENInkControl. It holds the page size, page list, page key, start page and
 * scroll settings given before its view exists, and applies them to a fresh control in
 * onCreateView. It registers itself as the control's InkListener, passing attach calls on to its
 * own listener and forwarding only the first page event after each view creation. The control is
 * resumed when created, and is then paused and resumed along with the fragment.
 */
package com.evernote.eninkcontrol;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.eninkcontrol.config.ConfigManager;
import com.evernote.eninkcontrol.model.PUSizeF;
import com.evernote.eninkcontrol.pages.PageEntry;

import java.util.List;

/**
 * Wraps an ENInkControl view inside a v4 support library fragment.
 */
public class ENInkControlFragment extends Fragment implements InkListener {
    ENInkControl inkControl;

    InkListener listener;

    /**
     * Set by the first page event and cleared in onCreateView; while it is true, later events are
     * dropped.
     */
    boolean pendingLoad = false;
    int initialPage = 0;
    PUSizeF pageSize = null;

    int scrollOffsetX = 0;
    int scrollOffsetY = 0;
    boolean autoAddEmptyPage = false;
    boolean showToolbar = true;

    String pageKey = null;
    List<PageEntry> pageList = null;

    boolean ready = true;

    /**
     * True between onPause and the next onResume, so onResume skips the resume that onCreateView
     * has already done.
     */
    boolean paused = false;

    public final void setPageSize(PUSizeF pageSize) {
        // Kept for views created later, and also pushed to a control that already exists.
        this.pageSize = new PUSizeF(pageSize);

        if (inkControl != null) {
            inkControl.setDefaultPageSize(pageSize);
        }
    }

    public final void setPageList(List<PageEntry> pageList) {
        this.pageList = pageList;
    }

    public final void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inkControl = new ENInkControl(inflater.getContext());
        inkControl.setDefaultPageSize(pageSize);

        if (container != null && ConfigManager.getInstance(inkControl.getContext()).useOpenGL) {
            container.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // The control calls back into this fragment as its listener. setup must run before resume
        // and the other control calls below.
        inkControl.setup(this, pageList, pageKey);
        inkControl.resume();
        paused = false;
        onPageAttached(inkControl);

        // The scroll offsets are applied only when at least one of them is non-zero.
        if ((scrollOffsetX !=0) || (scrollOffsetY!=0)) {
            if(inkControl!=null && inkControl.pageController!=null)
                inkControl.pageController.setScrollOffset(scrollOffsetX, scrollOffsetY);
        }
        
        inkControl.setAutoAddEmptyPage(autoAddEmptyPage);
        
        inkControl.setBackgroundColor(0x00000000); // Transparent;
        
        inkControl.setFocusable(true);
        inkControl.setFocusableInTouchMode(true);
        inkControl.requestFocus();
        
        pendingLoad = false;
        inkControl.setOnKeyListener(new View.OnKeyListener () {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key events are passed on
				return false;
			}
        });
        inkControl.setOnFocusChangeListener(new View.OnFocusChangeListener () {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("ENInkControlFragment", "=========== ENInkControlFragment.setOnFocusChangeListener(event.processed): hasFocus=" + hasFocus);
			}
        });
        
        // Runs last, after setup has created the navigator that handles it.
        inkControl.setPageIndex(initialPage);

        return inkControl;
    }

    @Override
    public final void onPause() {
        super.onPause();
        inkControl.pause();
        paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (paused && inkControl != null) {
            inkControl.resume();
        }
        paused = false;
    }

	public final void setListener(InkListener listener) {
		this.listener = listener;
	}
	
	public final void resetInitialPage(int page)
	{
		this.initialPage = 0;
	}

	@Override
	public final void onPageAttached(PageHost host) {
		if (listener != null) {
			listener.onPageAttached(host);	
		}
	}

	@Override
	public final void onHostDetached() {
	}

	@Override
	public final boolean isInteractive() {
		return false;
	}

	@Override
	public final void onPageEvent(PageHost host, long eventId,
			String eventDetail, PageEvent pageEvent) {
		// Only the first event is forwarded until a new view is created
		if (!pendingLoad) 
		{
			// Falls back to the hosted control when the event carries no host.
			PageHost duck = host != null ? host : inkControl;
			pendingLoad = true;
			if (listener != null) {
				listener.onPageEvent(duck, eventId, eventDetail, pageEvent);
			}
		}
	}
}
