package com.evernote.help;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;

/**
 * Full-screen dialog that spotlights one target and places a title, body text and a button bar on
 * the side of the screen away from it.
 */
public class SpotlightDialog extends Dialog
{
  private static final org.a.a.m log = LoggerFactory.getLogger(SpotlightDialog.class);
  // data
  SpotlightTarget target;

  // views
  View anchor;
  LinearLayout textLayout;
  TextView titleView;
  TextView bodyView;
  RelativeLayout buttonBar;
  ImageView bulb;
  ImageView closeX;

  /**
   * Set once the anchor has been laid out; after that showTarget only adds spotlights and leaves
   * the text anchored to the first target.
   */
  boolean positioned = false;
  SpotlightView spotlight;

  private View.OnClickListener clickListener;
  Activity activity;

  public SpotlightDialog(Activity context)
  {
    super(context, R.style.HelpDialog);
    clickListener = new SpotlightClickListener(this);
    setUpViews(context);
  }


  private void setUpViews(Activity context)
  {
    activity = context;
    setContentView(R.layout.help_dialog);
    spotlight = (SpotlightView)findViewById(R.id.spotlight);
    spotlight.setOnClickListener(clickListener);
    spotlight.setClickAnyWhereToDismiss(false);
    anchor = findViewById(R.id.anchor);
    textLayout = (LinearLayout)findViewById(R.id.text_layout);
    titleView = (TextView)findViewById(R.id.title);
    bodyView = (TextView)findViewById(R.id.text);
    buttonBar = (RelativeLayout)findViewById(R.id.button_bar);
    bulb = (ImageView)buttonBar.findViewById(R.id.bulb);
    bulb.setOnClickListener(clickListener);
    closeX = (ImageView)buttonBar.findViewById(R.id.close_x);
    closeX.setOnClickListener(clickListener);
    setOnKeyListener(new SpotlightKeyListener(this));
  }


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // fill the screen
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.FILL_PARENT;
    lp.height = WindowManager.LayoutParams.FILL_PARENT;
    window.setAttributes(lp);

    // don't dim the background window
    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    // invert the window's input method focusability
    window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
  }


  /**
   * Only the first target shown positions the text; later targets are drawn as extra spotlights
   * around the same text.
   */
  public final void showTarget(SpotlightTarget target)
  {
    if(!positioned) setTarget(target);
    spotlight.addSpotlight(target);
  }


  /**
   * Clears the spotlight view.
   */
  public final void clearSpotlight()
  {
    spotlight.clearSpotlights();
  }


  /**
   * Sets the current anchor target for all text.
   * 
   * @param target item anchoring all reference for drawing a spotlight and placing descriptive text.
   */
  public final void setTarget(SpotlightTarget target)
  {
    this.target = target;
    updateLayout();
  }


  /**
   * sets the size and location of the anchor box
   */
  private void layoutAnchor()
  {
    // set the anchor position and size
    Rect bounds = target.getDrawable().getBounds();
    // The anchor box takes the drawable's screen bounds, so its size and margins move with every
    // updateBounds call on the target.
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
    lp.leftMargin = bounds.left;
    lp.topMargin = bounds.top;
    lp.rightMargin = bounds.right;
    lp.bottomMargin = bounds.bottom;
    anchor.setLayoutParams(lp);
    anchor.requestLayout();
    positioned = true;
  }


  /**
   * Sets the size and location of the text area
   */
  private void layoutText()
  {
    // Bounds are in screen coordinates; the text box fills whatever lies between the anchor and
    // the screen edge.
    Rect bounds = target.getDrawable().getBounds();
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int screenHeight = display.getHeight();

    RelativeLayout.LayoutParams lp;

    // fill space: vertical real estate
    // position: places text box entirely to left or right of anchor
    if(Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation)
    {
      // align the text layout's contents with anchor position
      int alignment = Gravity.CENTER_VERTICAL;
      textLayout.setGravity(alignment);

      // anchor is in left half of screen
      // create a box in the right half of the screen
      if(isAnchorOnLeft(target))
      {
        // Example: screen 800 wide, anchor right edge at 300, gives a 500-wide box starting at
        // x=300.
        int width = screenWidth - bounds.right;
        int height = screenHeight;
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = 0;
        lp.leftMargin = bounds.right;
      }
      // anchor in the right half, create a box in left
      else
      {
        // The box spans from the left edge up to the anchor, so it is zero wide when the anchor
        // touches the left edge.
        int width = bounds.left;
        int height = screenHeight;
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = 0;
        lp.leftMargin = 0;
      }
    }
    // fill space: horizontal real estate
    // position: places text box entirely above or below anchor
    else
    {
      // anchor is in top half
      // create a box in the bottom half
      if(isAnchorOnTop(target))
      {
        int width = screenWidth;
        // Example: screen 1280 high, anchor bottom at 400, gives an 880-high box starting at
        // y=400.
        int height = screenHeight - bounds.bottom;
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = bounds.bottom;
        lp.leftMargin = 0;
        int alignment = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textLayout.setGravity(alignment);
      }
      // anchor is in bottom half
      // create a box in the top half
      else
      {
        int width = screenWidth;
        int height = bounds.top;
        lp = new RelativeLayout.LayoutParams(width, height);
        lp.topMargin = 0;
        lp.leftMargin = 0;
        int alignment = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        textLayout.setGravity(alignment);
      }
    }

    textLayout.setLayoutParams(lp);
    textLayout.requestLayout();
  }


  /**
   * sets any button bar responses to this anchor
   */
  private void layoutButtons()
  {
    // The button bar goes to the half opposite the anchor, and only the edge that faces the anchor
    // stays visible.
    RelativeLayout.LayoutParams lp;
    if(isAnchorOnTop(target))
    {
      // A fresh copy of the params is used each time, so rules added on an earlier call are not
      // carried over.
      lp = new RelativeLayout.LayoutParams(buttonBar.getLayoutParams());
      lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      buttonBar.setLayoutParams(lp);
      buttonBar.findViewById(R.id.top_edge).setVisibility(View.VISIBLE);
      buttonBar.findViewById(R.id.bottom_edge).setVisibility(View.GONE);
      buttonBar.requestLayout();
    }
    else
    {
      lp = new RelativeLayout.LayoutParams(buttonBar.getLayoutParams());
      lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      buttonBar.setLayoutParams(lp);
      buttonBar.findViewById(R.id.top_edge).setVisibility(View.GONE);
      buttonBar.findViewById(R.id.bottom_edge).setVisibility(View.VISIBLE);
      buttonBar.requestLayout();
    }
  }


  /**
   * Sets the size and location of the anchor, the text area and the button bar.
   */
  private void updateLayout()
  {
    // Every layout step reads the drawable's bounds, so all of them are skipped when it is null,
    // and positioned stays unchanged.
    if(target.getDrawable() == null)
    {
      log.a((Object)"Cannot init text.  Spotlight anchor has null drawable.");
      return;
    }

    layoutAnchor();

    layoutText();

    layoutButtons();
  }


  @Override
  public void setTitle(CharSequence title)
  {
    titleView.setText(title);
  }


  private void setBodyText(CharSequence text)
  {
    bodyView.setText(text);
  }


  @Override
  public void setTitle(int id)
  {
    setTitle(getContext().getString(id));
  }


  public final void setBodyTextResource(int id)
  {
    setBodyText(getContext().getString(id));
  }


  private boolean isAnchorOnLeft(SpotlightTarget target)
  {
    // is the pointer in left half of screen?
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    int screenWidth = display.getWidth();
    int anchorX = target.getDrawable().getBounds().centerX();
    // The screen width is halved by a shift; example: width 800 and centre x 399 count as left,
    // 400 as right.
    return anchorX < screenWidth >> 1;
  }


  private boolean isAnchorOnTop(SpotlightTarget target)
  {
    // is the pointer in top half of screen?
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    int screenHeight = display.getHeight();
    int anchorY = target.getDrawable().getBounds().centerY();
    // Example: height 1280 and centre y 639 count as top, 640 as bottom.
    return anchorY < screenHeight >> 1;
  }


  /**
   * Redraws the spotlights before re-running the layout so the text and buttons follow the current
   * bounds.
   */
  public final void refresh()
  {
    spotlight.refresh();
    updateLayout();
  }
}
