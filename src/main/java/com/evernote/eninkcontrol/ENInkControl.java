/*
 * Layout that stacks an ink render view, a transparent page view and a page navigation button bar,
 * then wires them to the page controllers built in setup. The render view is a GL surface or a
 * canvas view, depending on ConfigManager.useOpenGL. setup must run before resume, pause or
 * collectPages, because those call pageController directly. Navigation clicks are dispatched by
 * view id, and updateNavButton swaps the next button's id and image so that the same button
 * deletes the page once the last page is reached. Page events and attach and detach calls are
 * passed on to the InkListener given to setup, when one is set.
 */
package com.evernote.eninkcontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evernote.eninkcontrol.config.ConfigManager;
import com.evernote.eninkcontrol.model.PUSizeF;
import com.evernote.eninkcontrol.pages.PageEntry;
import com.evernote.eninkcontrol.pages.PageLoader;
import com.evernote.eninkcontrol.pages.PageNavigator;
import com.evernote.eninkcontrol.pages.PageScroller;
import com.evernote.eninkcontrol.pages.PageSizeTracker;
import com.evernote.eninkcontrol.pages.ZoomController;
import com.evernote.eninkcontrol.pageview.PageCanvasRenderView;
import com.evernote.eninkcontrol.pageview.PageCoordinator;
import com.evernote.eninkcontrol.pageview.PageRenderer;
import com.evernote.eninkcontrol.pageview.PageSettings;
import com.evernote.eninkcontrol.pageview.PageView;
import com.evernote.eninkcontrol.util.LayerTypeHelper;

import java.lang.reflect.Method;
import java.util.List;

public class ENInkControl extends RelativeLayout implements View.OnClickListener, PageHost{

	
    /**
     * When set, overrides the page size computed from the display.
     */
    PUSizeF defaultPageSize = null;

    public PageSizeTracker pageSizeTracker;

    // The view that renders the ink.
    public PageRenderer renderView;

    // The page view laid over the render view.
    public PageView pageView;
    // The controller ties the views and the page data together.
    public PageControl pageController;
    public PageNavigator pageNavigator;

    PageScroller scrollHelper;
    ZoomController toolbarController;    
    
	ImageButton previousButton;
	ImageButton nextButton;
    
	private InkListener listener;
	
	public ENInkControl(Context context) {
        super(context);
        initViews(context);
    }
 
    public ENInkControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
 
    public ENInkControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

	@Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    	Log.d("ENInkControl", "=========== onFocusChanged: gainFocus=" + gainFocus);
    }
    
    /**
     * Fixed ids let onClick and the layout tell the views apart. Children are added in drawing
     * order: the render view, then the page view, then the button bar on top.
     */
    private void initViews(Context context) {
        // Pick the render view according to the configuration
    	setId(1220);
        
        ConfigManager configManager = ConfigManager.getInstance(context);
        boolean useOpenGL = configManager.useOpenGL;
        if (useOpenGL) {
        	SwitchableSurfaceView glRenderView = new SwitchableSurfaceView(context);
        	glRenderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        	glRenderView.setBackgroundColor(0x00000000);
        	renderView = glRenderView;
        } else {
        	PageCanvasRenderView canvasView = new PageCanvasRenderView(context);
        	canvasView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        	canvasView.setBackgroundColor(0x00000000);
        	renderView = canvasView;
        }
        ((View) renderView).setId(1222);
    	
        if (useOpenGL) {
        	LayerTypeHelper.setLayerType((View) renderView, View.LAYER_TYPE_NONE, null);
        }
        // Only a GLSurfaceView has its surface placed on top of the window's Z order.
        if(renderView instanceof GLSurfaceView) {
        	((GLSurfaceView)renderView).setZOrderOnTop(true);
        }
        
        addView((View)renderView);
 
        pageView = new PageView(context);
        pageView.setId(1221);
        pageView.setBackgroundColor(0x00000000);
        pageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    	if (useOpenGL) {
    		pageView.setLayerType(View.LAYER_TYPE_NONE, null);
    	}
        addView(pageView);
        
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

        // The context must be an Activity, since its layout inflater is used. The bar is taken out
        // of its inflated container because a view can have only one parent, and it is then added
        // here.
        RelativeLayout buttonContainer = (RelativeLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.nav_button_bar, null, false);
        View buttonBarLayerView = buttonContainer.findViewById(R.id.nav_button_bar);
        buttonContainer.removeView(buttonBarLayerView);
        addView(buttonBarLayerView);
        previousButton = (ImageButton) buttonBarLayerView.findViewById(R.id.previous_page_button);
        // Ids 2220 and 2221 are the cases onClick switches on, so they must match there.
        previousButton.setId(2220);
        nextButton = (ImageButton) buttonBarLayerView.findViewById(R.id.next_page_button);
        nextButton.setId(2221);
        // the button behavior is set in 'updateNavButton()' override
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }
    
    /**
     * Builds the controllers in order: the page loader from pas and pageKey, then the navigator on
     * top of it (started at once), then the scroller and zoom controller, and last the coordinator
     * that ties pageView and renderView together.
     */
    public final void setup(InkListener listener, List<PageEntry> pas, String pageKey) {
        this.listener = listener;
    	// Initialize our controllers
    	pageSizeTracker = new PageLoader(this, pas, pageKey);
    	pageNavigator = new PageNavigator(this, pageSizeTracker);
    	scrollHelper = new PageScroller(this);
    	toolbarController = new ZoomController(this);
    	
    	pageNavigator.start();

        PageSettings pageSettings = new PageSettings(getContext());
        // Create the layout manager
        pageController = new PageCoordinator(this, pageView, renderView, pageSettings);
    }
    
	/**
	 * Requires setup to have run; the controller resumes before the render view.
	 */
	public final void resume() {
        // Inform everyone that we're awake again
        pageController.onResume();
        renderView.onResume();
    }

	/**
	 * Temporary pages are trimmed before the controller and the render view pause.
	 */
	public final void pause() {
        // Remove all traces of temporary pages
    	pageController.trimTemporaryPages(false);

        // We're being put to sleep by the system
        pageController.onPause();
        renderView.onPause();
    }

    public void setAutoAddEmptyPage(boolean autoAdd) {
    	if(pageController!=null)
    		pageController.setAutoAddEmptyPage(autoAdd);
    }
	
	/**
	 * Does nothing until setup has created the navigator.
	 */
	public final void setPageIndex(int index) {
		
		if (pageNavigator != null)
		{
			pageNavigator.goToPage(index);
		}
	}
	
	public void setTargetPageSize(int width, int height) {
		if (pageSizeTracker != null) {
			PageSizeTracker tracker = pageSizeTracker;
		}
	}

    /**
     * Returns null without a context, the fixed 718 x 865 size when the configuration asks for it,
     * and otherwise four fifths of the display size. The raw width and height are fetched by
     * reflection when Display has those methods; if the method lookup throws, the getWidth and
     * getHeight values are kept.
     */
    private PUSizeF computePortraitPageSize()
    {
        Context context = getContext();
        if (context == null)
        {
            return null;
        }

        ConfigManager configManager = ConfigManager.getInstance(context);
        boolean fixedPageSize = configManager.fixedPageSize;
        if (fixedPageSize)
        {
            return new PUSizeF(718.0f, 865.0f);
        }

        // Get the display size, preferring the raw size where available.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int hSize = display.getHeight();
        int wSize = display.getWidth();
        try {
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            wSize = (Integer) mGetRawW.invoke(display);
            hSize = (Integer) mGetRawH.invoke(display);
        } catch (Exception e) {
        	Log.d("ENInkControl", "============= getPortraitPageSizeForDevice(): getRawW/H exception");
        }

        // The page takes four fifths of the display in each direction.
        int pageWidth = wSize * 4 / 5;
        int pageHeight = hSize * 4 / 5;
        return new PUSizeF(pageWidth, pageHeight);
    }

    @Override
    public final PageControl getPageController() {
        return pageController;
    }

    @Override   
    public final PageSizeTracker getPageSizeTracker() {
        return pageSizeTracker;
    }
    
    @Override   
    public final PageScroller getScrollHelper() {
        return scrollHelper;
    }
    
    @Override   
    public final PageNavigator getPageNavigator() {
        return pageNavigator;
    }

    /**
     * With no default set, the size is recomputed from the configuration and display on each call,
     * and it may be null.
     */
    @Override
    public final PUSizeF getPageSize() {
        return defaultPageSize!=null?defaultPageSize: computePortraitPageSize();
    }

    /**
     * Null clears the override, so getPageSize falls back to the computed size.
     */
    public void setDefaultPageSize(PUSizeF pageSize) {
    		if(pageSize!=null)
    			defaultPageSize = new PUSizeF(pageSize);
    		else
    			defaultPageSize = null;
    }
    
    @Override
    public final List<PageEntry> collectPages() {
        // Trim all the temporary blank pages
        pageController.trimTemporaryPages(true);

        return pageSizeTracker.getPages(true);
    }
    
	@Override
	public void onClick(View v) {
		v.getId();
		// Id 2222 belongs to the next button while it shows the trash image (see updateNavButton);
		// that case deletes the current page and then moves forward.
		switch (v.getId()) {
			case 2220:
				{
					// GO BACK A PAGE
					pageController.previousPage();
					break;
				}
				
			case 2221:
				{
					// GO FWD A PAGE
					pageController.nextPage();
					break;
				}
				
			case 2222:
				{
					pageController.deletePage(false);
					pageController.nextPage();
		
					break;
				}
				
			default:
				break;
		}				
	}

	@Override
	public final boolean isInteractive() {
		// Without a listener, the control reports itself as not interactive.
		return listener != null ? listener.isInteractive() : false;
	}

	@Override
	public final void onPageEvent(PageHost host, long eventId, String eventDetail,
			PageEvent pageEvent) {
		if (listener != null) {
			listener.onPageEvent(host, eventId, eventDetail, pageEvent);
		}
	}

	@Override
	public final boolean updateNavButton(int currentPageNum, int numPages)
	{
		// Past the last page the next button turns into a trash button
		if (currentPageNum >= numPages) 
		{
			nextButton.setImageResource(R.drawable.trash_page_button);
			nextButton.setId(2222);
		} 
		else 
		{
			nextButton.setImageResource(R.drawable.next_page_button);				
			nextButton.setId(2221);
		}

		return true;
	}
	@Override
	public final void onPageAttached(PageHost host) {
		if (listener != null) {
			listener.onPageAttached(host);	
		}
	}

	@Override
	public final void onHostDetached() {
		if (listener != null) {
			listener.onHostDetached();
		}
	}
}
