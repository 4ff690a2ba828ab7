/*
 * Builds and manages a custom action bar: a header strip and a footer strip that wrap a host
 * content view inside one RelativeLayout. The constructor or applyParams copies display flags from
 * an ActionBarConfig. createView inflates the root, places the content view and binds the menu.
 * Each relayout then rebuilds five header child slots and places menu items either in the footer
 * (portrait with the overflow button) or in the header, using sizes derived from dimension
 * resources and the parent's measured width. Subclasses supply titles, the home icon, the menu and
 * click handling through abstract hooks, and show/hide runs through translate animations guarded
 * by the showing and hiding flags. createView must run before applyParams, relayout or any setter
 * that indexes childViews.
 */
package com.evernote.ui.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.StyleableIds;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.InterceptableRelativeLayout;
import com.evernote.ui.TripleIntCallback;
import com.evernote.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the view click listener, the action-item listener and the three-int size callback of
 * its own root layout. Subclasses fill in the abstract hooks for title text, menu contents and
 * item clicks.
 */
public abstract class ActionBarBase implements View.OnClickListener, ActionItemListener, TripleIntCallback {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(ActionBarBase.class.getSimpleName());

  /**
   * Fixed ids (201 to 208) are given to the generated header children so RelativeLayout rules such
   * as LEFT_OF and RIGHT_OF can chain through them, and so applyHomeIcon can find the back button
   * and separator. The home button itself gets id 200, so these must stay distinct from it.
   */
  protected static int titleViewId = 201;

  private static int countViewId = 202;

  private static int customViewId = 203;

  private static int menuViewId = 204;

  private static int progressViewId = 205;

  private static int homeViewId = 206;

  /**
   * Replaces the inflated back button's resource id in createHomeLayout and is used again to find
   * that button in applyHomeIcon.
   */
  public static int backButtonId = 207;

  private static int separatorId = 208;

  /**
   * Placement code passed to layoutMenuItems for the header. 1 chains items rightward from the
   * group's tag, 0 and 3 stack them leftward from the right edge, and 2 and 4 pin the first item
   * to the left edge.
   */
  protected int headerMode = 0;

  /**
   * Placement code for the footer. The default of 2 pins the first item to the left edge and
   * stacks the rest leftward from the right edge.
   */
  protected int footerMode = 2;

  /**
   * Inflated in createView and null before that; relayout tests it to skip work before the view
   * exists.
   */
  RelativeLayout rootLayout = null;

  RelativeLayout footerLayout = null;

  RelativeLayout headerLayout = null;

  /**
   * Group that held the menu item views in the last layoutMenuItems pass. Its views are removed
   * before items go into a new group, so switching between footer and header does not leave copies
   * behind.
   */
  private ViewGroup previousGroup = null;

  Activity activity = null;

  /**
   * Replaced on every bindMenu call with whatever createMenu returns. A null menu counts as hidden
   * in isMenuHidden.
   */
  private ActionMenu menu = null;

  private int orientation = Configuration.ORIENTATION_PORTRAIT;

  /**
   * The display flags below are copied from the config in the constructor and applyParams, and
   * written back by exportParams. showCount comes from getShowIcon, truncateMiddle from
   * getUseSplitBar and multiLine from getInlineTabs.
   */
  private boolean showSubtitle = false;

  private boolean overlayEnabled = false;

  private boolean shown = false;

  private boolean showOverflowButton = true;

  /**
   * While true, the footer is kept GONE. toggleFooter flips it, and refreshMenuState resets it to
   * optionMenuControlPref.
   */
  private boolean optionMenuControl = false;

  /**
   * Value of the OPTION_MENU_CONTROL_ACTION_BAR preference, read once in createView.
   */
  private boolean optionMenuControlPref = false;

  /**
   * Home slot mode. 0 hides the home area, 2 also shows the back arrow, and 3 fills the slot from
   * createAltView and skips applyHomeIcon.
   */
  protected int homeMode = 0;

  /**
   * Title slot mode. 0 creates no title, 1 is a plain TextView, 2 is a clickable
   * title-plus-subtitle wrapped in a FrameLayout, and 3 is the view from createCustomView.
   */
  protected int titleMode = 1;

  /**
   * When true, titles are single-line and ellipsized in the middle. When false, they end with an
   * ellipsis.
   */
  protected boolean truncateMiddle = false;

  protected boolean showCount = true;

  private boolean showCustomTitle = false;

  /**
   * Kept even before the bar is shown so that relayout can reapply the progress view after each
   * rebuild.
   */
  private boolean progressVisible = false;

  /**
   * Subclasses set titleDirty or homeDirty to make createChildViews rebuild that slot on the next
   * relayout; createChildViews clears the flag once the slot is rebuilt.
   */
  protected boolean titleDirty = false;

  protected boolean homeDirty = false;

  /**
   * When an extra view exists, this lets layoutCustomSpace and layoutMenuItems pin it to the right
   * instead of leaving it chained after the title.
   */
  private boolean showCustomView = false;

  private boolean showTitle = true;

  private boolean homeAsUpEnabled = false;

  /**
   * When false, layoutCustomSpace resets the extra view's width to wrap content; when true, its
   * width is left as set.
   */
  private boolean showLogo = false;

  /**
   * Whether the title can be 2 lines
   */
  protected boolean multiLine = false;

  /**
   * Style resource read by applyStyle for backgrounds, the up icon and text styles, and passed to
   * the menu after inflation. It stays -1 until a config supplies one.
   */
  protected int styleResId = -1;

  /**
   * subtextView and subtitleText are set only by createSubtitleView (title mode 2) and cleared at
   * the start of createTitleView. As a result, setSubtitleText and the mode-2 branch of
   * setTitleText only act on the current spinner title.
   */
  private TextView subtextView;

  private TextView subtitleText;

  /**
   * Resource ids taken from the style by applyStyle. createView calls applyStyle, which replaces
   * every -1 here, falling back to built-in resources for attributes the style lacks.
   */
  private int backgroundRes = -1;

  private int splitBackgroundRes = -1;

  private int upIconRes = -1;

  private int leftItemStyleRes = -1;

  private int titleStyleRes = -1;

  private int longTitleStyleRes = -1;

  private int longTitleLandStyleRes = -1;

  private int countStyleRes = -1;

  /**
   * Pixel sizes read from dimension resources by loadDimensions and truncated to int.
   */
  private int menuViewWidth = 0;

  private int menuViewWidthLand = 0;

  private int menuViewWidthTablet = 0;

  private int heightPortrait = 0;

  private int heightLand = 0;

  private int heightTablet = 0;

  private int fixedItemMargin = 0;

  private int progressSize = 0;

  private int titleMinWidth = 0;

  private int titleMinWidthLand = 0;

  private int titleCountRightMargin = 0;

  private int homeAreaTotalWidth = 0;

  /**
   * Derived on each layout pass by computeLayoutSizes from the parent width, the orientation and
   * the tablet flag.
   */
  private int edgeMargin = 0;

  private int itemWidth = 0;

  private int barHeight = 0;

  private int startMargin = 0;

  private int leftMargin = 0;

  private int titleWidthLand = 0;

  private int titleWidth = 0;

  /**
   * Icon from getTitleRes, refreshed on each header rebuild. 0 makes applyHomeIcon hide the home
   * area.
   */
  private int homeIconRes = 0;

  private int shadowHeight = 0;

  /**
   * Set in createView from DeviceUtils.isTablet. It overrides the orientation-based sizes in
   * computeLayoutSizes.
   */
  private boolean tablet = false;

  private ActionBarConfig config = null;

  /**
   * Config active before startContextual. endContextual restores it and clears this field.
   */
  private ActionBarConfig savedConfig = null;

  /**
   * Created lazily once shown is true and then reused. showHeaderAnim slides the header up out of
   * view, showFooterAnim slides the header back down, showFooterAnimIn raises the footer in, and
   * hideFooterAnim drops it out. Their offsets are fixed at the barHeight in effect when they are
   * built.
   */
  TranslateAnimation showHeaderAnim = null;

  TranslateAnimation showFooterAnim = null;

  TranslateAnimation showFooterAnimIn = null;

  TranslateAnimation hideFooterAnim = null;

  TranslateAnimation hideFooterAnimAlt = null;

  /**
   * hiding and showing are true while a hide or show animation runs. They are cleared by
   * afterHideAnimation and afterShowAnimation, or when the opposite animation cancels them.
   */
  boolean hiding = false;

  boolean showing = false;

  private boolean footerAnimFlag = false;

  /**
   * Allocated in createView. setTitle, setSubtitle, setCountText and setHomeAsUpState index it
   * without a null check, so they must not run earlier.
   */
  private View[] childViews = null;

  View shadowView;

  /**
   * Dismissed by refreshMenu whenever it is non-null.
   */
  MenuPopupHelper menuPopup = null;

  /**
   * True between startContextual and endContextual. It selects the darker spinner background for
   * mode-2 titles.
   */
  private boolean contextual = false;

  /**
   * Only copies flags; no views exist yet. Orientation is read with getOrientation here, while
   * applyParams calls refreshOrientation.
   */
  public ActionBarBase(ActionBarConfig config) {
    this.config = config;
    activity = config.getActivity();
    showOverflowButton = config.getShowOverflowButton();
    homeMode = config.getNavigationMode();
    titleMode = config.getDisplayOptions();
    showCount = config.getShowIcon();
    showCustomTitle = config.getShowCustomTitle();
    showCustomView = config.getShowCustomView();
    showSubtitle = config.getShowSubtitle();
    overlayEnabled = config.getOverlayEnabled();
    orientation = config.getOrientation();
    truncateMiddle = config.getUseSplitBar();
    showTitle = config.getShowTitle();
    homeAsUpEnabled = config.getHomeAsUpEnabled();
    styleResId = config.getThemeStyle();
    showLogo = config.getShowLogo();
    multiLine = config.getInlineTabs();
  }

  /**
   * Picks the tablet or phone action bar theme by DeviceUtils.isTablet.
   */
  public static int getActionBarStyle(Context context) {
    return DeviceUtils.isTablet(context)
        ? R.style.ENActionBar_Tablet : R.style.ENActionBar;
  }

  /**
   * When false, createView hides the header and rebuildViews leaves it empty.
   */
  protected abstract boolean isFixedBar();

  protected boolean isShadowEnabled() {
    return true;
  }

  /** Whether the shadow below the header is drawn. */
  protected boolean hasShadow() {
    return true;
  }

  protected int getDefaultMode() {
    return 0;
  }

  /**
   * Icon resource for the home button. Returning 0 hides the home area.
   */
  protected abstract int getTitleRes();

  /**
   * getTitle, getSubtitle and getDescription are read again on every header rebuild, so their
   * results may change between relayouts.
   */
  protected abstract String getTitle();

  protected abstract String getSubtitle();

  protected abstract String getDescription();

  /**
   * Writes the current flags back into the active config and returns that same object. Orientation
   * is not written.
   */
  public final ActionBarConfig exportParams() {
    config.setShowOverflowButton(showOverflowButton);
    config.setNavigationMode(homeMode);
    config.setDisplayOptions(titleMode);
    config.setShowIcon(showCount);
    config.setShowCustomTitle(showCustomTitle);
    config.setShowSubtitle(showSubtitle);
    config.setUseSplitBar(truncateMiddle);
    config.setThemeStyle(styleResId);
    config.setShowTitle(showTitle);
    config.setHomeAsUpEnabled(homeAsUpEnabled);
    config.setShowCustomView(showCustomView);
    config.setOverlayEnabled(overlayEnabled);
    config.setShowLogo(showLogo);
    config.setInlineTabs(multiLine);

    return config;
  }

  /**
   * Switches to another config at runtime. It restyles, empties every child slot so the next
   * relayout creates views for the new modes, sets the footer's visibility and rebinds the menu.
   * headerLayout, footerLayout and childViews are used directly, so createView must have run.
   * overlayEnabled is not reread here and keeps its earlier value.
   */
  public final void applyParams(ActionBarConfig config) {
    this.config = config;
    showOverflowButton = config.getShowOverflowButton();
    homeMode = config.getNavigationMode();
    titleMode = config.getDisplayOptions();
    showCount = config.getShowIcon();
    showCustomTitle = config.getShowCustomTitle();
    showSubtitle = config.getShowSubtitle();
    orientation = config.refreshOrientation();
    truncateMiddle = config.getUseSplitBar();
    styleResId = config.getThemeStyle();
    showTitle = config.getShowTitle();
    homeAsUpEnabled = config.getHomeAsUpEnabled();
    showCustomView = config.getShowCustomView();
    showLogo = config.getShowLogo();

    applyStyle(styleResId);

    // With all slots null, createChildViews rebuilds each one on the next relayout instead of
    // reusing views built for the old modes.
    for (int i = 0; i < childViews.length; i++) {
      childViews[i] = null;
    }
    // The footer is hidden when no menu is visible or the footer was toggled off. In overlay or
    // subtitle layouts it slides in instead of just appearing.
    if (isMenuHidden() || optionMenuControl) {
      footerLayout.setVisibility(View.GONE);
    } else {
      if (overlayEnabled || showSubtitle) {
        animateFooterIn();

      } else {
        footerLayout.setVisibility(View.VISIBLE);
      }
    }

    // The menu is rebuilt after restyling so it receives the new styleResId through setStyleAttr.
    bindMenu();

  }

  /**
   * Takes effect on the next layoutMenuItems pass.
   */
  public final void setHeaderMode(int mode) {
    headerMode = mode;
  }

  public final void setFooterMode(int mode) {
    footerMode = mode;
  }

  /**
   * Wraps the host view v inside the bar layout and returns the new root. The steps run in a
   * required order: header and footer must exist before applyStyle sets their backgrounds, the
   * menu must be bound before the visibility checks, and childViews must be allocated before any
   * relayout.
   */
  public final View createView(View v, LayoutInflater inflater, ViewGroup container) {

    tablet = DeviceUtils.isTablet(activity);

    rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_action_bar, container, false);
    footerLayout = (RelativeLayout) rootLayout.findViewById(R.id.efab_menu_footer);
    // Tag 0 is read as the starting anchor id when menu items use placement 1. layoutChildren
    // later stores the id of the last header child in the header's tag.
    footerLayout.setTag(0);
    headerLayout = (RelativeLayout) rootLayout.findViewById(R.id.efab_menu_hdr);
    headerLayout.setTag(0);

    applyStyle(styleResId);

    final InterceptableRelativeLayout root = (InterceptableRelativeLayout)
        rootLayout.findViewById(R.id.efab_root);
    // Size changes of the root call accept, which recomputes sizes and relays out.
    root.setSizeChangedListener(this);

    RelativeLayout.LayoutParams lp =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    // In subtitle mode the content fills the whole root and both bars float above it. In overlay
    // mode the content starts below the header and the footer floats over it. Otherwise the
    // content sits between header and footer.
    if (showSubtitle) {
      rootLayout.addView(v, lp);
      footerLayout.bringToFront();
      headerLayout.bringToFront();
    } else {
      if (overlayEnabled) {
        lp.addRule(RelativeLayout.BELOW, R.id.efab_menu_hdr);
        rootLayout.addView(v, lp);
        footerLayout.bringToFront();
      } else {
        lp.addRule(RelativeLayout.ABOVE, R.id.efab_menu_footer);
        lp.addRule(RelativeLayout.BELOW, R.id.efab_menu_hdr);
        rootLayout.addView(v, lp);
      }
    }

    // The shadow strip is placed below the header and brought to the front so it draws over the
    // content. Without hasShadow it is an empty view of the same height.
    shadowHeight = (int) activity.getResources().getDimension(R.dimen.ab_shadow_height);

    shadowView = new View(activity);
    if (hasShadow()) {
      shadowView.setBackgroundResource(R.drawable.action_bar_shadow);
    }
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        shadowHeight);
    lp.alignWithParent = true;
    lp.addRule(RelativeLayout.BELOW, headerLayout.getId());
    rootLayout.addView(shadowView, lp);
    shadowView.bringToFront();

    // menuExists feeds the header-hiding test below.
    boolean menuExists = bindMenu();

    optionMenuControlPref = PrefUtils.getPrefs(activity.getApplicationContext())
        .getBoolean("OPTION_MENU_CONTROL_ACTION_BAR", false);
    optionMenuControl = optionMenuControlPref;
    if (isMenuHidden() || optionMenuControl) {
      footerLayout.setVisibility(View.GONE);
    }

    // The header is hidden when the bar is not fixed, or when it would show nothing: no home, no
    // title, no count, no menu and no extra view.
    if (!isFixedBar() || (homeMode == 0 && titleMode == 0 && !showCount && !menuExists
        && !showCustomTitle)) {
      headerLayout.setVisibility(View.GONE);
    }

    if (homeMode > 0 || titleMode > 0 || showCount || showCustomTitle) {
      // Slots: 0 home area, 1 title, 2 count text, 3 extra custom view, 4 progress view. The array
      // is created even when all four flags are off, since the home slot is always laid out.
      childViews = new View[5];
      childViews[0] = null;
      childViews[1] = null;
      childViews[2] = null;
      childViews[3] = null;
      childViews[4] = null;
    } else {
      childViews = new View[5];
    }

    // Loaded last; computeLayoutSizes reads these values on the first relayout.
    loadDimensions();

    return rootLayout;
  }

  /**
   * Reads attributes by index into StyleableIds.TAB_STYLE_ATTRS; the count style comes from index
   * 4 and indices 5 and 6 are not read. The TypedArray is recycled before the backgrounds are set,
   * since these arrays are pooled by the framework.
   */
  private void applyStyle(int styleResId) {
    TypedArray a = activity.obtainStyledAttributes(styleResId,
        StyleableIds.TAB_STYLE_ATTRS);
    backgroundRes = a.getResourceId(0, R.drawable.enab_bg);

    splitBackgroundRes = a.getResourceId(1, R.drawable.enab_split_bg);

    upIconRes = a.getResourceId(2, R.drawable.ic_action_up);

    leftItemStyleRes = a.getResourceId(3, R.style.ics_split_ab_left_item_style);

    titleStyleRes = a.getResourceId(7, R.style.textmedium_Bold_abtitle);

    longTitleStyleRes = a.getResourceId(8, R.style.textmedium_Bold_abtitle_longtitle);

    longTitleLandStyleRes = a.getResourceId(9, R.style.textmedium_Bold_abtitle_longtitle_land);

    countStyleRes = a.getResourceId(4, R.style.textmedium_Bold_abtitle);

    a.recycle();

    headerLayout.setBackgroundResource(backgroundRes);

    footerLayout.setBackgroundResource(splitBackgroundRes);
  }

  /**
   * Resets optionMenuControl to the stored preference, dropping any toggleFooter change. If the
   * result is true the footer is hidden; this method never makes the footer visible.
   */
  private void refreshMenuState() {
    optionMenuControl = optionMenuControlPref;
    if (footerLayout != null && optionMenuControl) {
      footerLayout.setVisibility(View.GONE);
    }
  }

  public final View onCreateView(View v, LayoutInflater inflater, ViewGroup container) {
    return createView(v, inflater, container);
  }

  /**
   * Builds the title view for titleMode. It returns a placeholder View for unknown modes or a null
   * custom view, so slot 1 always holds a view when titleMode is positive. The subtitle references
   * are reset first so they only point at the current spinner title.
   */
  private View createTitleView(ViewGroup root) {
    View view = null;
    subtitleText = null;
    subtextView = null;
    if (titleMode == 1) {
      view = createTextTitle(root);
    } else if (titleMode == 2) {
      view = createSpinnerTitle(root);
    } else if (titleMode == 3) {
      view = createCustomView(root);
      if (view != null) {
        return view;
      }
    }

    if (view == null) {
      view = new View(activity);
    }

    return view;
  }

  /**
   * The text style comes from getTextStyleRes, so a multi-line title in landscape gets the
   * landscape long-title style.
   */
  private View createTextTitle(ViewGroup root) {
    View v = activity.getLayoutInflater().inflate(R.layout.fab_textview, root, false);

    int numLines = 1;
    if (multiLine) {
      numLines = 2;
    }

    int style = getTextStyleRes();

    ((TextView) v).setTextAppearance(activity, style);
    ((TextView) v).setMaxLines(numLines);

    return v;
  }

  /**
   * Keeps references to the inner text and subtext views so setTitleText and setSubtitleText can
   * fill them later.
   */
  private View createSubtitleView(ViewGroup root) {
    View v = activity.getLayoutInflater().inflate(R.layout.fab_subtitle_textview, root, false);

    subtitleText = (TextView) v.findViewById(R.id.text);
    subtextView = (TextView) v.findViewById(R.id.subtext);

    return v;
  }

  /**
   * Title mode 2 shows the subtitle layout with a spinner-style background (the darker one while
   * contextual), and a tap opens OverflowClickListener. The result is wrapped in a FrameLayout,
   * which setTitleText and setSubtitleText test for to recognize this mode.
   */
  private View createSpinnerTitle(ViewGroup root) {

    View v = createSubtitleView(root);

    int resource;
    if (isContextual()) {
      resource = R.drawable.abs__spinner_ab_default_holo_dark;
    } else {
      resource = R.drawable.spinner_enholo_dark;
    }

    v.setBackgroundResource(resource);

    v.setOnClickListener(new OverflowClickListener(this, v));

    FrameLayout layout = new FrameLayout(activity);
    layout.setLayoutParams(
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    layout.addView(v);

    return layout;
  }

  protected void onMenuAttached(ActionMenu menu) {}

  /**
   * Title view for mode 3. setTitleText passes it to onViewReady instead of setting text.
   */
  protected View createCustomView(ViewGroup root) {
    return new View(activity);
  }

  /**
   * Fills the home slot when homeMode is 3, in place of the standard home layout.
   */
  protected View createAltView(ViewGroup root) {
    return new View(activity);
  }

  /**
   * Inflates the home area and renumbers its parts to fixed ids so applyHomeIcon can find them
   * later. Only the outer layout is clickable, so a tap anywhere inside it reaches
   * HomeClickListener.
   */
  private View createHomeLayout(ViewGroup root) {

    LinearLayout homeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout
        .fab_home, root, false);

    homeLayout.setClickable(true);

    ImageView backButton = (ImageView) homeLayout.findViewById(R.id.back_button);
    backButton.setId(backButtonId);
    backButton.setImageResource(upIconRes);

    ImageButton homeButton = (ImageButton) homeLayout.findViewById(R.id.home_button);
    homeButton.setId(200);

    View separator = homeLayout.findViewById(R.id.separator);
    separator.setId(separatorId);

    homeLayout.setOnClickListener(new HomeClickListener(this));
    homeButton.setClickable(false);
    backButton.setClickable(false);
    separator.setClickable(false);


    homeLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    return homeLayout;
  }

  private View createHomeOrTitle(ViewGroup root) {
    if (homeMode == 3) {
      return createAltView(root);
    } else {
      return createHomeLayout(root);
    }
  }

  /**
   * Skips restyling while a spinner title shows its subtitle, so the subtitle layout keeps its own
   * text appearance.
   */
  private void applyTextStyle(TextView view) {

    if (!(titleMode == 2 && subtextView != null
        && subtextView.getVisibility() == View.VISIBLE)) {

      int style = getTextStyleRes();

      view.setTextAppearance(activity, style);
    }
  }

  /**
   * For example, with multiLine true in landscape the result is longTitleLandStyleRes. With
   * multiLine false it is titleStyleRes whatever the orientation.
   */
  private int getTextStyleRes() {
    int style = titleStyleRes;
    if (multiLine) {
      style = longTitleStyleRes;

      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        style = longTitleLandStyleRes;
      }
    }
    return style;
  }

  /**
   * Needs createView to have run. Before the first relayout slot 1 is null and the call does
   * nothing.
   */
  public final void setTitle(String title) {
    setTitleText(childViews[1], title);
  }

  public final void setSubtitle(String subtitle) {
    setSubtitleText(childViews[1], subtitle);
  }

  /**
   * Chooses the TextView to fill: the title itself in mode 1, or the inner text of the spinner
   * title in mode 2. An empty title is hidden with INVISIBLE, which keeps its space. In mode 3 the
   * title view is only passed to onViewReady.
   */
  private void setTitleText(View titleView, String title) {
    final TextView text;

    if (titleMode == 1 && titleView instanceof TextView) {
      text = (TextView) titleView;

    } else if (titleMode == 2 && titleView instanceof FrameLayout) {
      text = subtitleText;
    } else {
      text = null;
    }

    if (text != null) {

      if (TextUtils.isEmpty(title) || titleMode == 0) {
        text.setVisibility(View.INVISIBLE);
      } else {

        // Middle truncation forces a single line even when multiLine is set. Otherwise the line
        // count stays as set at creation and long text ends with an ellipsis.
        if (truncateMiddle) {
          text.setEllipsize(TextUtils.TruncateAt.MIDDLE);
          text.setSingleLine(true);
        } else {
          if (!multiLine) {
            text.setSingleLine();
          }
          text.setEllipsize(TextUtils.TruncateAt.END);
        }

        text.setText(title);
        text.setVisibility(View.VISIBLE);

        applyTextStyle(text);
      }

    } else if (titleView != null && titleMode == 3) {
      onViewReady(titleView);
    }
  }

  /**
   * Acts only on spinner titles. A null subtitle hides the subtext with GONE, while an empty
   * string still leaves it visible.
   */
  private void setSubtitleText(View titleView, final String subtitle) {

    if (titleMode == 2 && titleView instanceof FrameLayout && subtextView != null) {

      if (subtitle == null) {
        subtextView.setVisibility(View.GONE);
      } else {
        subtextView.setVisibility(View.VISIBLE);
        subtextView.setText(subtitle);
      }
    }
  }

  protected abstract void onHomeIconClicked(View v);

  /**
   * Supplies slot 3 on every rebuild while showCustomTitle is set. Returning null leaves no extra
   * view.
   */
  protected View createExtraView() {
    return null;
  }

  protected void onViewReady(View v) {}

  /**
   * Called by every bindMenu. It may return null, meaning no menu.
   */
  protected abstract ActionMenu createMenu();

  protected final boolean isMenuHidden() {
    return !showOverflowButton || menu == null || menu.isEmpty();
  }

  /**
   * Returns null until the first relayout has marked the bar shown.
   */
  public final View getMenuItemView(int itemId) {
    if (menu == null || !shown) {
      return null;
    }
    return menu.findItemView(itemId);
  }

  public final View getMenuView() {
    if (menu != null) {
      return menu.getMoreButton();
    }
    return null;
  }

  private void loadDimensions() {
    Resources res = activity.getResources();

    menuViewWidth = (int) res.getDimension(R.dimen.ab_menu_view_width);

    menuViewWidthLand = (int) res.getDimension(R.dimen.ab_menu_view_width_land);

    menuViewWidthTablet = (int) res.getDimension(R.dimen.ab_menu_view_width_tablet);

    heightPortrait = (int) res.getDimension(R.dimen.ab_height);

    heightLand = (int) res.getDimension(R.dimen.ab_height_land);

    heightTablet = (int) res.getDimension(R.dimen.ab_height_tablet);

    fixedItemMargin = (int) res.getDimension(R.dimen.ab_fixed_item_margin);

    progressSize = (int) res.getDimension(R.dimen.ab_progress_size);

    titleMinWidth = (int) res.getDimension(R.dimen.ab_title_min_width);

    titleMinWidthLand = (int) res.getDimension(R.dimen.ab_title_min_width_landscape);

    titleCountRightMargin = (int) res.getDimension(R.dimen.ab_title_count_right_margin);

    homeAreaTotalWidth = (int) res.getDimension(R.dimen.ab_home_area_total_width);
  }

  /**
   * Derives per-pass sizes from the width of the header's parent. For example, a width of 1080
   * gives an edgeMargin of 27 and a portrait titleWidth of 432, unless titleMinWidth is larger.
   * When the parent has not been measured yet the width is 0, so the margins are 0 and the title
   * width falls back to the minimum.
   */
  private void computeLayoutSizes() {

    int enclosingWidth = ((ViewGroup) headerLayout.getParent()).getWidth();

    edgeMargin = (int) (enclosingWidth * 0.025);

    if (orientation == Configuration.ORIENTATION_PORTRAIT) {

      itemWidth = menuViewWidth;

      barHeight = heightPortrait;

      startMargin = edgeMargin;

      leftMargin = fixedItemMargin;

      titleWidth = enclosingWidth;

      titleWidth = (int) (enclosingWidth * 0.4);
      titleWidth = (titleMinWidth > titleWidth) ? titleMinWidth : titleWidth;

    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

      itemWidth = menuViewWidthLand;

      barHeight = heightLand;

      startMargin = edgeMargin;

      leftMargin = edgeMargin;

      titleWidthLand = (int) (enclosingWidth * 0.4);
      titleWidthLand = (titleMinWidthLand > titleWidthLand) ? titleMinWidthLand : titleWidthLand;
    }

    // Tablet values override whichever orientation branch ran: no start or left margin, the tablet
    // bar height and the tablet item width. The title widths are left as computed.
    if (tablet) {
      leftMargin = 0;

      itemWidth = menuViewWidth;

      barHeight = heightTablet;

      startMargin = 0;

      itemWidth = menuViewWidthTablet;
    }
  }

  /**
   * Returns startMargin (2.5% of the parent width) on phones and 0 on tablets.
   */
  private int getItemMargin() {
    int margin = startMargin;
    if (tablet) {
      margin = 0;
    }
    return margin;
  }

  /**
   * Runs only after createView and while at least one bar is visible. It resets the overflow
   * state, marks the bar shown (which rebuildViews, footer layout and the animations need),
   * rebuilds the header children, places the menu items, then reapplies the progress view.
   */
  public final void relayout() {
    if (rootLayout != null && (headerLayout.getVisibility() == View.VISIBLE
        || footerLayout.getVisibility() == View.VISIBLE)) {
      refreshMenu();
      shown = true;
      rebuildViews();
      updateFooterVisibility();
      setProgressVisible(progressVisible);
    }
  }

  /**
   * Clears the header and rebuilds it completely. The footer is cleared too, so the following
   * layoutMenuItems pass can refill it.
   */
  private void rebuildViews() {
    if (shown) {
      if (headerLayout != null && isFixedBar()) {
        headerLayout.removeAllViews();

        computeLayoutSizes();

        // barHeight holds the value just computed for the current orientation and device.
        int height = barHeight;

        // Writes into the existing layout params; the new height applies on the next layout pass.
        headerLayout.getLayoutParams().height = height;

        createChildViews(headerLayout);
        layoutChildren(headerLayout);

        // Applied after layoutChildren because applyHomeIcon edits the title's layout params
        // created there.
        if (homeMode < 3) {
          homeIconRes = getTitleRes();
          applyHomeIcon();
        }

        if (titleMode == 2) {
          setSubtitle(getSubtitle());
        }

        // Text is set after the views are added so it reaches the title and count views just
        // created.
        setTitle(getTitle());
        setCountText(getDescription());
      }

      if (footerLayout != null) {
        footerLayout.removeAllViews();
      }
    }
  }

  /**
   * Re-adds the progress view at the right edge of the header, centered vertically. In portrait
   * with the overflow button, the title is made to end left of it so the two do not overlap.
   */
  private void attachProgressView(ViewGroup root) {
    if (childViews[4] != null) {
      root.removeView(childViews[4]);
      int size = progressSize;
      RelativeLayout.LayoutParams lp =
          new RelativeLayout.LayoutParams(size, size);

      lp.addRule(RelativeLayout.CENTER_VERTICAL);
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

      if (showOverflowButton && orientation == Configuration.ORIENTATION_PORTRAIT) {
        if (childViews[1] != null) {
          RelativeLayout.LayoutParams titleLp =
              (RelativeLayout.LayoutParams) childViews[1].getLayoutParams();
          titleLp.addRule(RelativeLayout.LEFT_OF, childViews[4].getId());
          childViews[1].setLayoutParams(titleLp);
        }
      }

      childViews[4].setVisibility(View.VISIBLE);

      headerLayout.addView(childViews[4], lp);
      headerLayout.bringChildToFront(childViews[4]);
    }
  }

  /**
   * Show/hide progress bar
   *
   * @param visible True for visible
   */
  public final void setProgressVisible(final boolean visible) {
    progressVisible = visible;

    // Before the first relayout only the flag is stored; relayout applies it later.
    if (shown && childViews != null) {
      if (progressVisible) {
        if (childViews[4] == null) {
          createProgressView(headerLayout);
        }

        attachProgressView(headerLayout);

      } else {
        if (childViews[4] != null) {
          childViews[4].setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Sets the two extra-view flags and records showCustomTitle in the config. Turning
   * showCustomTitle off empties slot 3, so the next rebuild leaves the extra view out.
   */
  public final void setHomeAsUpState(boolean showTitle, boolean showView) {
    showCustomTitle = showTitle;
    showCustomView = showView;

    if (!showCustomTitle) {
      childViews[3] = null;
    }
    if (config != null) {
      config.setShowCustomTitle(showTitle);
    }
  }

  /**
   * Hides the count with GONE for empty text or while showCount is off. The text appearance is
   * reapplied on each call so the count always uses countStyleRes.
   */
  public final void setCountText(String description) {
    if (childViews[2] != null) {

      TextView tv = (TextView) childViews[2];

      if (TextUtils.isEmpty(description) || !showCount) {
        tv.setVisibility(View.GONE);
      } else {
        tv.setVisibility(View.VISIBLE);
        tv.setTextAppearance(activity, countStyleRes);
        tv.setText(description);
      }
    }
  }

  /**
   * Shows the icon, back arrow and separator according to homeMode and homeAsUpEnabled, then sets
   * the title's left margin. The margin is 0 when the home area shows, otherwise fixedItemMargin
   * keeps the title off the edge. It relies on layoutChildren having given the title
   * RelativeLayout params.
   */
  private void applyHomeIcon() {

    if (homeMode < 3 && childViews != null && childViews[0] != null) {
      ImageView iv;
      ImageView backIv;

      View home = childViews[0];
      iv = (ImageView) home.findViewById(200);
      backIv = (ImageView) home.findViewById(backButtonId);
      View separator = home.findViewById(separatorId);

      int leftMargin = fixedItemMargin;
      if (homeIconRes == 0 || homeMode == 0) {
        // No icon
        childViews[0].setVisibility(View.GONE);
      } else {

        if (homeMode == 2) {
          backIv.setVisibility(View.VISIBLE);
        } else {
          backIv.setVisibility(View.INVISIBLE);
        }

        if (homeAsUpEnabled) {
          separator.setVisibility(View.VISIBLE);
        } else {
          separator.setVisibility(View.GONE);
        }

        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(homeIconRes);
        childViews[0].setVisibility(View.VISIBLE);
        leftMargin = 0;
      }

      if (childViews[1] != null) {
        RelativeLayout.LayoutParams lp =
            (RelativeLayout.LayoutParams) childViews[1].getLayoutParams();
        lp.leftMargin = leftMargin;
      }
    }
  }

  /**
   * Adds the slots left to right, chaining each one RIGHT_OF the previous id. The home view is
   * always added, even when hidden, so its id can anchor the chain. The last id is stored in the
   * root's tag for placement 1.
   */
  private void layoutChildren(ViewGroup root) {
    boolean homeExists = (homeMode > 0) && (childViews[0] != null);

    RelativeLayout.LayoutParams lp;
    lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);

    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lp.addRule(RelativeLayout.CENTER_VERTICAL);

    root.addView(childViews[0], lp);

    if (!homeExists) {
      childViews[0].setVisibility(View.GONE);
    } else {
      childViews[0].setVisibility(View.VISIBLE);
    }

    int nextId = childViews[0].getId();

    if (childViews[1] != null) {
      // In landscape the title uses the computed fixed width. In portrait it uses titleWidth on
      // tablets, or when there is no overflow button and the title is not custom; otherwise it
      // wraps its content.
      int width = ViewGroup.LayoutParams.WRAP_CONTENT;
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        width = titleWidthLand;
      } else {
        if (tablet || (!showOverflowButton && titleMode != 3)) {
          width = titleWidth;
        }
      }
      lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

      // On phones in portrait, or when showTitle is false, the title is made to end left of the
      // count view.
      if (childViews[2] != null && ((orientation == Configuration
          .ORIENTATION_PORTRAIT && !DeviceUtils.isTablet(activity)) || !showTitle)
          ) {
        lp.addRule(RelativeLayout.LEFT_OF, childViews[2].getId());
      }

      // With alignWithParent, the anchor rules fall back to the parent's edge when the anchor view
      // is missing or GONE.
      lp.alignWithParent = true;
      lp.addRule(RelativeLayout.CENTER_VERTICAL);

      if (nextId != 0) {
        lp.addRule(RelativeLayout.RIGHT_OF, nextId);
      } else {
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      }

      if (!homeExists) {
        lp.leftMargin = fixedItemMargin;
      }

      root.addView(childViews[1], lp);
      nextId = childViews[1].getId();
    }

    // On phones in portrait the count view is added here. In other layouts with showTitle, it only
    // gets its params here and layoutMenuItems adds it beside the menu items.
    if (childViews[2] != null && showCount) {
      int width = ViewGroup.LayoutParams.WRAP_CONTENT;
      int height = ViewGroup.LayoutParams.MATCH_PARENT;

      lp = new RelativeLayout.LayoutParams(width, height);
      lp.leftMargin = leftMargin;
      lp.rightMargin = titleCountRightMargin;
      lp.alignWithParent = true;
      lp.addRule(RelativeLayout.CENTER_VERTICAL);

      if (showTitle) {
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      }

      if (orientation == Configuration.ORIENTATION_PORTRAIT && !tablet) {
        root.addView(childViews[2], lp);
        nextId = childViews[2].getId();

      } else {
        if (!showTitle) {
          if (nextId == 0) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          }

          root.addView(childViews[2], lp);
          nextId = childViews[2].getId();
        } else {
          childViews[2].setLayoutParams(lp);
        }
      }
    }

    if (childViews[3] != null) {
      // The extra view starts 1 pixel wide; layoutCustomSpace or layoutMenuItems widen it later.
      RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(1,
          RelativeLayout.LayoutParams.MATCH_PARENT);

      lp1.alignWithParent = true;
      lp1.addRule(RelativeLayout.RIGHT_OF, nextId);
      lp1.addRule(RelativeLayout.CENTER_VERTICAL);

      root.addView(childViews[3], lp1);
      nextId = childViews[3].getId();
    }

    // The tag holds the last chained id, which placement 1 uses as its starting anchor.
    root.setTag(nextId);
  }

  /**
   * Decides where menu items go. In portrait with the overflow button they go in the footer with a
   * cap of 5, unless it is toggled off or empty; without the overflow button they go in the header
   * with a cap of 4. Landscape always hides the footer and uses the header.
   */
  public final void updateFooterVisibility() {
    if (shown) {
      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        if (showOverflowButton) {
          if (!optionMenuControl && !isMenuHidden()) {
            footerLayout.setVisibility(View.VISIBLE);
            layoutMenuItems(footerLayout, footerMode, 5, false);
          } else {
            footerLayout.setVisibility(View.GONE);
          }
        } else {
          layoutMenuItems(headerLayout, headerMode, 4, true);
        }
      } else {
        footerLayout.setVisibility(View.GONE);
        layoutMenuItems(headerLayout, headerMode, 4, true);
      }
    }
  }

  /**
   * Creates the menu and, when getMenuResource is non-zero, inflates that resource into it and
   * applies the style. With resource 0 the menu is used as createMenu filled it. Returns true only
   * when the menu ends up with items.
   */
  protected final boolean bindMenu() {
    boolean hasMenu = false;
    menu = createMenu();
    if (menu != null) {
      int menuRes = getMenuResource(menu);
      if (menuRes == 0) {
        if (!menu.isEmpty()) {
          hasMenu = true;
        }
      } else {
        new ActionMenuInflater(activity.getApplicationContext()).inflate(menuRes, menu);
        if (!menu.isEmpty()) {
          menu.setStyleAttr(styleResId);
          hasMenu = true;
        }
      }
    }
    return hasMenu;
  }

  /**
   * Creates only the missing slot views, so repeated relayouts reuse them unless a dirty flag or
   * applyParams emptied a slot. Slot 3 is requested from createExtraView every time, and the old
   * view is removed when a different one comes back.
   */
  private void createChildViews(ViewGroup parent) {

    if (childViews[0] == null || homeDirty) {
      View home = createHomeOrTitle(parent);
      if (home != null) {
        home.setId(homeViewId);
      }
      childViews[0] = home;
      homeDirty = false;
    }

    if (titleMode > 0 && (childViews[1] == null || titleDirty)) {
      childViews[1] = null;
      View title = createTitleView(parent);
      title.setId(titleViewId);
      childViews[1] = title;
      titleDirty = false;
    }

    if (showCount && childViews[2] == null) {
      TextView tv = (TextView) activity.getLayoutInflater().inflate(R.layout.fab_count, parent,
          false);
      // Right-aligned when the title shows; left-aligned when the count takes the title's place.
      tv.setGravity(Gravity.CENTER_VERTICAL | (showTitle ? Gravity.RIGHT : Gravity.LEFT));
      tv.setId(countViewId);
      childViews[2] = tv;
    }

    if (showCustomTitle) {
      View v = childViews[3];
      View custom = createExtraView();

      if (v != null && (custom != null && !custom.equals(v))) {
        parent.removeView(v);
      }

      childViews[3] = custom;

      if (childViews[3] != null) {
        childViews[3].setId(customViewId);
      }
    }

    if (progressVisible) {
      if (childViews[4] == null) {
        createProgressView(parent);
      }
    }
  }

  private void createProgressView(ViewGroup root) {
    View progress = activity.getLayoutInflater().inflate(R.layout.fab_progress, root, false);
    progress.setId(progressViewId);
    childViews[4] = progress;
  }

  private void removeMenuViews(ViewGroup rootView) {
    menu.removeViews(rootView);
  }

  /**
   * Used when no menu items are placed. It pins the extra view to the right edge and drops its
   * RIGHT_OF chain (an anchor of 0 removes the rule). Without an extra view, the title goes back
   * to wrap-content width.
   */
  private void layoutCustomSpace(boolean header) {

    if (header && childViews[3] != null && showCustomView) {

      RelativeLayout.LayoutParams lp =
          (RelativeLayout.LayoutParams) childViews[3].getLayoutParams();

      if (!(showLogo)) {
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      lp.addRule(RelativeLayout.RIGHT_OF, 0);
    }

    if (header && childViews[3] == null) {
      resetTitleWidth();
    }
  }

  private void resetTitleWidth() {
    if (childViews[1] != null) {
      RelativeLayout.LayoutParams lp =
          (RelativeLayout.LayoutParams) childViews[1].getLayoutParams();

      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
  }

  /**
   * Places at most itemsToPlace - 1 items into viewGroup, within the width its current children
   * leave free, plus an overflow button when canFitItems calls for one. Afterwards the title,
   * count or extra view is made to end left of the placed items. For example, in the header with
   * no overflow, 480 free pixels, itemWidth 120, margin 27 and itemsToPlace 4: the widths run 120,
   * 267, 414, and the cap then stops the loop.
   */
  private void layoutMenuItems(ViewGroup viewGroup, int placement, int itemsToPlace,
      boolean header) {

    if (menu != null) {
      onMenuOpened(menu);
    } else {
      layoutCustomSpace(header);
      return;
    }
    if (menu.isEmpty()) {
      layoutCustomSpace(header);
      return;
    }

    // Removes the item views from wherever they were last placed before this group takes them
    // over.
    removeMenuViews(previousGroup);
    previousGroup = viewGroup;
    List<ActionItem> items = menu.getItems();

    // Width left for the menu items next to the existing content
    ViewGroup root = (ViewGroup) viewGroup.getParent();
    int width_loaded = root.getWidth();

    // Measuring with UNSPECIFIED specs gives the natural width of what the group already holds;
    // that width is subtracted from the parent's width.
    int thisWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    viewGroup.measure(thisWidth, thisWidth);
    thisWidth = viewGroup.getMeasuredWidth();

    thisWidth = width_loaded - thisWidth;

    int identifier = 0;
    int overflowId;

    // Asks the menu whether an overflow button is needed at this width. Labels and the footer
    // style are requested only for the footer.
    boolean hasOverflow = menu.canFitItems(itemsToPlace, thisWidth, itemWidth, getItemMargin(),
        !header, !header);

    int placementWidth = 0;
    int totalCountTitleWidth = 0;
    int margin;
    SparseArray<Boolean> fullLabels = new SparseArray<Boolean>();
    if (hasOverflow) {
      View view = menu.createMoreButton(!header);
      view.setId(menuViewId);
      view.measure(0, 0);

      RelativeLayout.LayoutParams lp =
          (RelativeLayout.LayoutParams) view.getLayoutParams();

      // In the header with a visible title, the count view is moved next to the overflow button
      // and its measured width counts as already used.
      if (header && showCount && childViews[2] != null && showTitle) {
        if (childViews[2].getParent() != null) {
          ((ViewGroup) childViews[2].getParent()).removeView(
              childViews[2]);
        }
        viewGroup.addView(childViews[2]);
        identifier = childViews[2].getId();
        totalCountTitleWidth = childViews[2].getMeasuredWidth();

        lp.addRule(RelativeLayout.LEFT_OF, childViews[2].getId());
      } else {
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      }

      lp.alignWithParent = true;
      lp.width = itemWidth;
      lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
      view.setLayoutParams(lp);

      viewGroup.addView(view);
      overflowId = view.getId();
      placementWidth = itemWidth;
      placementWidth += totalCountTitleWidth;
    } else {
      if (header && showCount && childViews[2] != null && showTitle) {
        if (childViews[2].getParent() != null) {
          ((ViewGroup) childViews[2].getParent()).removeView(
              childViews[2]);
        }
        viewGroup.addView(childViews[2]);
        totalCountTitleWidth = childViews[2].getMeasuredWidth();
        placementWidth += totalCountTitleWidth;
        identifier = childViews[2].getId();
      }
      overflowId = 0;
    }

    // With no items to show, only the title, count or extra view is adjusted to leave room for the
    // overflow button.
    if (items.size() == 0) {
      if (header && childViews[1] != null) {

        View countView;

        boolean isCountView = false;
        boolean isCustomView = false;
        if (childViews[3] != null) {
          countView = childViews[3];
          isCustomView = true;
        } else {
          if (childViews[2] != null && !showTitle) {
            countView = childViews[2];
            isCountView = true;
          } else {
            countView = childViews[1];
          }
        }
        if (countView != null) {
          RelativeLayout.LayoutParams lp =
              (RelativeLayout.LayoutParams) countView.getLayoutParams();
          lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
          if (overflowId != 0) {
            lp.addRule(RelativeLayout.LEFT_OF, overflowId);
          }
          if (isCustomView && showCustomView) {
            lp.addRule(RelativeLayout.RIGHT_OF, 0);
            if (overflowId == 0) {
              lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
          }
          countView.setLayoutParams(lp);
          if (isCountView && childViews[1] != null) {

            RelativeLayout.LayoutParams titleLp = (RelativeLayout
                .LayoutParams) childViews[1].getLayoutParams();

            titleLp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;

            childViews[1].setLayoutParams(titleLp);
          }
        }
      } else {
        layoutCustomSpace(header);
      }
      return;
    } else {
      // Sets the starting anchor. Placement 1 continues from the header chain tag. Placements 0,
      // 2, 3 and 4 start left of the overflow button, or keep the count id or 0 set above. Any
      // other value starts at 0.
      if (placement == 1) {
        identifier = (Integer) viewGroup.getTag();
      } else if (placement == 0 || placement == 2
          || placement == 3 || placement == 4) {

        if (overflowId != 0) {
          identifier = overflowId;
        }
      } else {
        identifier = 0;
      }

      List<View> list = new ArrayList<View>();

      int itemWidth = this.itemWidth;
      margin = getItemMargin();
      int thisItemWidth;

      int totalWidth = placementWidth;

      int i = 0;
      for (ActionItem item : items) {
        // The cap is one less than itemsToPlace, and the loop also stops once the used width
        // reaches the free width.
        if (i >= (itemsToPlace - 1) || totalWidth >= thisWidth) {
          break;
        }
        boolean isWithLabel = !header;

        boolean withTextView;
        if (header && item.isShowLabel() && !TextUtils.isEmpty(item.getTitle())) {
          withTextView = true;
          isWithLabel = true;
        } else {
          withTextView = false;
        }

        View toAdd = item.prepareView(isWithLabel, !header, leftItemStyleRes);

        if (isWithLabel && withTextView && toAdd != null) {
          fullLabels.put(toAdd.getId(), true);
        }

        // Icon-only items take itemWidth plus margin, labeled ones their measured width, and the
        // first item drops the margin. In the example 147 - 27 gives 120.
        thisItemWidth = itemWidth + margin;

        if (withTextView || (!header && item.isWithText())) {
          thisItemWidth = toAdd.getMeasuredWidth();
        }
        if (i == 0) {
          thisItemWidth -= margin;
        }

        if ((totalWidth + thisItemWidth) > thisWidth) {
          break;
        }
        item.setVisible(false);

        list.add(toAdd);
        totalWidth += thisItemWidth;
        i++;
      }

      RelativeLayout.LayoutParams params = null;
      View firstView = null;

      // Placement 3 reverses every item, and placement 4 keeps the first item and reverses the
      // rest. Because views are stacked leftward from the right, this shows them in menu order
      // left to right.
      if (placement == 4 && list.size() > 0) {
        firstView = list.remove(0);
      }

      if (placement == 3 || placement == 4) {
        Collections.reverse(list);
      }

      if (placement == 4 && firstView != null) {
        list.add(0, firstView);
      }

      int listIndex = 0;

      for (View v : list) {

        params = new RelativeLayout.LayoutParams(
            (RelativeLayout.MarginLayoutParams) v
                .getLayoutParams());

        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // Items with a visible text label keep wrap-content width; all others get the fixed item
        // width.
        boolean useFixedWidth = (fullLabels.get(v.getId(), false) ? false : true);

        if (placement == 1) {
          params.addRule(RelativeLayout.RIGHT_OF, identifier);
          params.leftMargin = margin;
          identifier = v.getId();
        } else if (placement == 0 || placement == 3) {
          params.rightMargin = margin;

          if (identifier != 0) {
            params.addRule(RelativeLayout.LEFT_OF, identifier);
          } else {
            params.rightMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          }

          identifier = v.getId();

        } else if (placement == 2 || placement == 4) {
          // In placements 2 and 4 the first item goes to the left edge and is given at least
          // itemWidth.
          if (listIndex == 0) {
            useFixedWidth = false;

            params.leftMargin = 0;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            v.setMinimumWidth(itemWidth);

          } else {

            if (identifier == 0) {
              params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
              params.rightMargin = 0;
            } else {
              params.addRule(RelativeLayout.LEFT_OF, identifier);
              params.rightMargin = margin;
            }

            identifier = v.getId();
          }
        }
        if (useFixedWidth) {
          params.width = this.itemWidth;
        } else {
          params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        params.alignWithParent = true;
        viewGroup.addView(v, params);
        listIndex++;
      }

      if (header && identifier != 0) {

        View countView;

        boolean isCountView = false;
        boolean isCustomView = false;

        if (childViews[3] != null) {
          countView = childViews[3];
          isCustomView = true;
        } else {
          if (childViews[2] != null && !showTitle) {
            countView = childViews[2];
            isCountView = true;
          } else {
            if (childViews[1] != null) {
              countView = childViews[1];
            } else {
              countView = null;
            }
          }
        }

        if (countView != null) {
          RelativeLayout.LayoutParams lp =
              (RelativeLayout.LayoutParams) countView.getLayoutParams();

          // An extra view with no title view fills the remaining width.
          if (isCustomView && showTitle && childViews[1] == null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
          } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            if (isCustomView && showCustomView) {
              lp.addRule(RelativeLayout.RIGHT_OF, 0);
            }
          }

          lp.addRule(RelativeLayout.LEFT_OF, identifier);

          countView.setLayoutParams(lp);

          if (isCountView && childViews[1] != null) {
            RelativeLayout.LayoutParams titleLp = (RelativeLayout
                .LayoutParams) childViews[1].getLayoutParams();

            titleLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleLp.rightMargin = titleCountRightMargin;

            childViews[1].setLayoutParams(titleLp);
          }
        }
      }
    }
  }

  /**
   * Acts only on an orientation change: the footer toggle goes back to the preference and the
   * overflow state is reset. relayout is not called here.
   */
  public final void onConfigurationChanged(Configuration newConfig) {
    if (orientation != newConfig.orientation) {
      refreshMenuState();
      orientation = newConfig.orientation;
      refreshMenu();
    }
  }

  /**
   * Dismisses any open popup and calls toggleOverflow on the menu.
   */
  public final void refreshMenu() {
    if (menuPopup != null) {
      menuPopup.dismiss();
    }
    if (menu != null) {
      menu.toggleOverflow();
    }
  }

  protected abstract void onMenuOpened(ActionMenu menu);

  protected abstract int getMenuResource(ActionMenu menu);

  /**
   * Called when an action item is clicked
   *
   * @param item The tapped-upon item
   */
  protected abstract void onItemClick2(ActionItem item);

  @Override
  public final void onItemClick(ActionItem item) {
    onItemClick2(item);
  }

  @Override
  public void onClick(View v) {}

  /**
   * Generic method for showing/hiding the ActionBar
   */
  public final void toggleActionBar() {
    // A running show animation counts as visible, so toggling again during it hides the bar.
    if (showing || (headerLayout != null && headerLayout.getVisibility() == View.VISIBLE)) {
      hideActionBar();
    } else {
      showActionBarAnimated();
    }
  }

  public final void hideActionBar() {
    animateHide();
  }

  /**
   * Hides the footer when it was allowed (setting optionMenuControl) and shows it again on the
   * next call. Showing is refused in landscape, where the call returns unchanged; showing in
   * portrait also relays out.
   */
  public final void toggleFooter() {
    int visibility = View.GONE;
    if (footerLayout != null) {
      visibility = optionMenuControl ? View.GONE : View.VISIBLE;
      if (visibility == View.VISIBLE) {
        optionMenuControl = true;
        visibility = View.GONE;
      } else {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
          return;
        } else {
          optionMenuControl = false;
          visibility = View.VISIBLE;
        }
      }
      footerLayout.setVisibility(visibility);
      if (visibility == View.VISIBLE) {
        relayout();
      }
    }
  }

  /**
   * Show the header and, when the overflow button is enabled, the footer
   */
  public final void showActionBar(int screenType) {
    // relayout runs only when a bar actually changed from hidden to visible.
    boolean layout = false;
    if (headerLayout.getVisibility() != View.VISIBLE) {
      layout = true;
    }

    headerLayout.setVisibility(View.VISIBLE);

    if (showOverflowButton) {
      if (footerLayout.getVisibility() != View.VISIBLE) {
        layout = true;
      }
      footerLayout.setVisibility(View.VISIBLE);
    }

    if (layout) {
      relayout();
    }
  }

  /**
   * Saves the current config and gives a default-styled contextual config the contextual theme
   * before applying it. Only one config is saved, so each call must be followed by endContextual
   * before the next.
   */
  public final void startContextual(ActionBarConfig config) {
    savedConfig = this.config;

    if (config.isDefaultStyle()) {
      config.setThemeStyle(R.style.ENActionBar_Contextual);
    }
    contextual = true;
    applyParams(config);
    relayout();
  }

  /**
   * Needs a prior startContextual; otherwise savedConfig is null.
   */
  public final void endContextual() {
    contextual = false;
    applyParams(savedConfig);
    savedConfig = null;
    relayout();
  }

  public final boolean isContextual() {
    return contextual;
  }

  public final void showActionBarAnimated() {
    animateShow();
  }

  /** Called when a show animation has ended. */
  final void afterShowAnimation() {
    showing = false;
  }

  /** Called when a hide animation has ended. */
  final void afterHideAnimation() {
    hiding = false;
  }

  /**
   * Called before a show: cancels a running hide animation on both bars and clears hiding.
   */
  private void clearShowAnimation() {
    if (hiding) {
      headerLayout.clearAnimation();
      footerLayout.clearAnimation();
      hiding = false;
    }
  }

  /**
   * Called before a hide: cancels a running show animation on both bars and clears showing.
   */
  private void clearHideAnimation() {
    if (showing) {
      headerLayout.clearAnimation();
      footerLayout.clearAnimation();
      showing = false;
    }
  }

  /**
   * Slides the visible bars out over 300 ms, the header up and the footer down by barHeight.
   * Visibility is not changed; fillAfter keeps each bar at its end position.
   */
  private void animateHide() {
    if (!hiding) {
      clearHideAnimation();

      if (shown && headerLayout != null && headerLayout.getVisibility() == View.VISIBLE) {
        hiding = true;

        initHideAnimations();

        showHeaderAnim.setDuration(300);
        headerLayout.startAnimation(showHeaderAnim);
      }

      if (shown && footerLayout != null && footerLayout.getVisibility() == View.VISIBLE) {
        hiding = true;

        initHideAnimations();

        hideFooterAnim.setDuration(300);
        footerLayout.startAnimation(hideFooterAnim);
      }
    }
  }

  /**
   * Animates in only the bars that are INVISIBLE; bars that are GONE are left as they are.
   */
  private void animateShow() {
    if (!showing) {
      clearShowAnimation();

      if (headerLayout != null && headerLayout.getVisibility() == View.INVISIBLE) {
        showing = true;

        initShowAnimations();

        showFooterAnim.setDuration(300);
        headerLayout.startAnimation(showFooterAnim);
      }

      if (footerLayout != null && footerLayout.getVisibility() == View.INVISIBLE) {
        showing = true;

        initShowAnimations();

        showFooterAnimIn.setDuration(300);
        footerLayout.startAnimation(showFooterAnimIn);
      }
    }
  }

  /**
   * Animates only the header, and only when it is not VISIBLE, reusing the header show animation.
   */
  public final void showAnimated() {

    if (!showing && headerLayout != null && headerLayout.getVisibility() != View.VISIBLE) {
      showing = true;

      initShowAnimations();

      headerLayout.startAnimation(showFooterAnim);
    }
  }

  /** Shows or hides both bars at once, without animation. */
  public final void setVisible(boolean visible) {
    if (visible) {
      showHeader();
      updateFooterVisibility();
    } else {
      hideHeader();
      hideFooter();
    }
  }

  public final void hideFooter() {
    if (footerLayout != null && footerLayout.getVisibility() == View.VISIBLE) {
      footerLayout.setVisibility(View.GONE);
    }
  }

  public final void hideHeader() {
    if (headerLayout != null && headerLayout.getVisibility() == View.VISIBLE) {
      headerLayout.setVisibility(View.GONE);
    }
  }

  public final void showHeader() {
    if (headerLayout != null && headerLayout.getVisibility() == View.GONE) {
      headerLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Slides the footer up in 150 ms when it is not already visible. It is skipped in landscape and
   * does nothing before the first relayout, because the animation does not exist until then.
   */
  private void animateFooterIn() {
    if (footerLayout != null && orientation != Configuration.ORIENTATION_LANDSCAPE) {
      boolean visibilityFlag = footerLayout.getVisibility() != View.VISIBLE;

      if (!visibilityFlag && hideFooterAnimAlt != null && footerAnimFlag) {
        visibilityFlag = true;
        footerAnimFlag = false;
      }

      if (visibilityFlag) {
        initShowAnimations();

        if (showFooterAnimIn != null) {
          showFooterAnimIn.setDuration(150);
          footerLayout.startAnimation(showFooterAnimIn);
        }
      }
    }
  }

  /**
   * Built only once shown is true, because barHeight comes from computeLayoutSizes. For example, a
   * barHeight of 168 makes the header animate from y -168 to 0 and the footer from 168 to 0.
   */
  private void initShowAnimations() {
    if (shown) {
      if (showFooterAnim == null) {
        showFooterAnim = new TranslateAnimation(0, 0, -barHeight, 0);
        showFooterAnim.setDuration(300);
        showFooterAnim.setFillAfter(true);
        showFooterAnim.setAnimationListener(new TitleShowAnimationListener(this));
      }

      if (showFooterAnimIn == null) {
        showFooterAnimIn = new TranslateAnimation(0, 0, barHeight, 0);
        showFooterAnimIn.setDuration(300);
        showFooterAnimIn.setFillAfter(true);
        showFooterAnimIn.setAnimationListener(new BarShowAnimationListener(this));
      }
    }
  }

  /**
   * The header moves from 0 to -barHeight and the footer from 0 to barHeight.
   */
  private void initHideAnimations() {
    if (shown) {
      if (showHeaderAnim == null) {
        showHeaderAnim = new TranslateAnimation(0, 0, 0, -barHeight);
        showHeaderAnim.setDuration(300);
        showHeaderAnim.setFillAfter(true);
        showHeaderAnim.setAnimationListener(new TitleHideAnimationListener(this));
      }

      if (hideFooterAnim == null) {
        hideFooterAnim = new TranslateAnimation(0, 0, 0, barHeight);
        hideFooterAnim.setDuration(300);
        hideFooterAnim.setFillAfter(true);
        hideFooterAnim.setAnimationListener(new BarHideAnimationListener(this));
      }
    }
  }

  /**
   * Runs only when value1 and value2 are non-zero and value1 differs from value3. For example,
   * (1080, 1920, 0) recomputes sizes and relays out, while (1080, 1920, 1080) does nothing. After
   * relayout, another layout step is posted to run once the current pass ends.
   */
  @Override
  public final void accept(int value1, int value2, int value3) {
    if (value1 != 0 && value2 != 0 && value1 != value3) {
      computeLayoutSizes();

      // Make invisible bars visible again
      if (headerLayout != null && headerLayout.getVisibility() == View.INVISIBLE) {
        headerLayout.setVisibility(View.VISIBLE);
      }
      if ((footerLayout != null && footerLayout.getVisibility() == View.INVISIBLE)) {
        footerLayout.setVisibility(View.VISIBLE);
      }

      relayout();

      rootLayout.post(new ActionBarLayoutRunnable(this));
    }
  }

  /**
   * True only when both header and footer are VISIBLE.
   */
  public final boolean isFullyVisible() {
    if (headerLayout.getVisibility() == View.VISIBLE
        && footerLayout.getVisibility() == View.VISIBLE) {
      return true;
    }
    return false;
  }

}
