/*
 * Bottom toolbar for a drawing canvas that both shows and edits a shared ViewState. It inflates a
 * main bar and three popup panels (vector tools, colors with a size bar, stamps), hands their
 * buttons to listener objects, and observes the ViewState so that each notification repaints the
 * bar through updateFromState. User actions flow the other way through applyTool and
 * showPopupForView, which call switchTool on the state and then tell the optional
 * CanvasChangeListener. A long press locks a tool by setting the state's panning flag and showing
 * one lock icon. Until setViewState is called with a state, every state write is skipped.
 */
package com.evernote.ui.markup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.markup.CanvasChangeListener;
import com.evernote.skitchkit.model.DefaultDimensions;
import com.evernote.skitchkit.model.DimensionProvider;
import com.evernote.skitchkit.model.SizeLevel;
import com.evernote.skitchkit.model.StrokeColor;
import com.evernote.skitchkit.model.ToolType;
import com.evernote.skitchkit.models.SkitchDomStamp;
import com.evernote.skitchkit.views.state.ViewState;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own long-click listener for the sub-tool and hand buttons, as the dismiss listener
 * of the color popup, and as an Observer of the ViewState.
 */
public class BottomDrawingControl extends FrameLayout implements
		View.OnLongClickListener, PopupWindow.OnDismissListener, Observer {
	private View vectorToolView;
	private View textToolView;
	private View stampToolView;
	private View colorView;
	private View handView;
	private ImageView selectedVectorToolImage;
	private ImageView selectedTextToolImage;
	private ImageView selectedStampToolImage;
	private ImageView selectedColorImage;
	private RelativeLayout selectedSizeLayout;
	private View colorsLayout;
	private View toolsLayout;
	private View stampsLayout;
	private PopupWindow colorPopup;
	private PopupWindow toolsPopup;
	private PopupWindow stampsPopup;
	/**
	 * Set by setToReadOnlyMode; while true, showPopupForView returns at once, so no popup opens
	 * and no tool switch comes from the main bar buttons handled there.
	 */
	private boolean readOnlyMode;
	private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * Lock icons of the main bar, of which showLockIcon leaves at most one visible; an entry is
	 * null when the layout lacks that id, so both loops skip nulls.
	 */
	private View[] lockViews;

	/**
	 * Swatch for the state's color, set by updateFromState and visible to the package;
	 * updateColorPreview falls back to the pink swatch while it is still null.
	 */
	Drawable currentColorDrawable;

	/**
	 * Each kind of button gets its own listener object built with this control; the four main bar
	 * buttons share the toggle and long-click listeners.
	 */
	private OnClickListener toolClickListener = new BottomDrawingToggleClickListener(this);

	private OnLongClickListener toolLongClickListener = new BottomDrawingLongClickListener(this);

	private OnClickListener subToolClickListener = new BottomDrawingButtonClickListener(this);

	private OnClickListener stampClickListener = new BottomDrawingStampClickListener(this);

	private OnClickListener colorClickListener = new BottomDrawingColorClickListener(this);

	private SeekBar.OnSeekBarChangeListener sizeChangeListener = new BottomDrawingSeekBarListener(this);

    private SeekBar sizeBar;
    ViewState viewState;
    /**
     * Padding in pixels for the color preview, read once per SizeLevel from DefaultDimensions;
     * updateColorPreview uses them in reverse, so the lowest size bar band gets xxlargeSize.
     */
    private int smallSize;
	private int mediumSize;
    private int largeSize;
    private int xlargeSize;
	private int xxlargeSize;
    private DimensionProvider sizeCalculator;
	StampManager stampMapper;
    CanvasChangeListener stateChangeListener;

    /**
     * Last tool recorded for the vector button; opening the vector popup switches the state back
     * to it. It starts null, and the TEXT, PAN, STAMP and CROP branches of updateFromState leave
     * it as it was.
     */
    private ToolType currentTool;


    /**
     * Every constructor ends in initViews, so a subclass's getLayoutResId and onViewsReady
     * overrides run before that subclass's own field initializers.
     */
    public BottomDrawingControl(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public BottomDrawingControl(Context context, AttributeSet attrs) {
        super(context, attrs);
		initViews(context);
    }

    public BottomDrawingControl(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Popup contents use this view only for layout params and are not attached, because each
        // is handed to a PopupWindow below.
        colorsLayout = inflater.inflate(R.layout.colors_layout, this, false);
        toolsLayout = inflater.inflate(R.layout.tools_main_layout, this, false);
        stampsLayout = inflater.inflate(R.layout.stamps_layout, this, false);
        // The main bar is attached to this view; the layout from getLayoutResId must contain each
        // id used next, since a missing button makes findViewById return null and the
        // setOnClickListener call throw.
        View tview = LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
		vectorToolView = tview.findViewById(R.id.toolvectortype);
		textToolView = tview.findViewById(R.id.tooltexttype);
		stampToolView = tview.findViewById(R.id.toolstamp);
		colorView = tview.findViewById(R.id.color);
		handView = tview.findViewById(R.id.toolhand);
		vectorToolView.setOnClickListener(toolClickListener);
		textToolView.setOnClickListener(toolClickListener);
		stampToolView.setOnClickListener(toolClickListener);
		colorView.setOnClickListener(toolClickListener);
        vectorToolView.setOnLongClickListener(toolLongClickListener);
        textToolView.setOnLongClickListener(toolLongClickListener);
        stampToolView.setOnLongClickListener(toolLongClickListener);
        colorView.setOnLongClickListener(toolLongClickListener);
		selectedVectorToolImage = (ImageView) tview.findViewById(R.id.selected_vector_tool_image);
		selectedTextToolImage = (ImageView) tview.findViewById(R.id.selected_text_tool_image);
		selectedStampToolImage = (ImageView) tview.findViewById(R.id.selected_stamp_tool_image);
		selectedColorImage = (ImageView) tview.findViewById(R.id.selected_color_image);
		selectedSizeLayout = (RelativeLayout) tview.findViewById(R.id.selected_size);
		// Sub-tool buttons share one click listener, while their long presses go to onLongClick
		// here, which applies and locks the tool.
		toolsLayout.findViewById(R.id.arrow).setOnClickListener(subToolClickListener);
		toolsLayout.findViewById(R.id.pen).setOnClickListener(subToolClickListener);
        toolsLayout.findViewById(R.id.line).setOnClickListener(subToolClickListener);
		toolsLayout.findViewById(R.id.rect).setOnClickListener(subToolClickListener);
		toolsLayout.findViewById(R.id.round_rec).setOnClickListener(subToolClickListener);
        toolsLayout.findViewById(R.id.pixelate).setOnClickListener(subToolClickListener);
		toolsLayout.findViewById(R.id.ellipse).setOnClickListener(subToolClickListener);
		toolsLayout.findViewById(R.id.highlighter).setOnClickListener(subToolClickListener);
        // The hand button sits in the main bar but is wired like a sub-tool; selectToolForView
        // maps its id to PAN.
        handView.setOnClickListener(subToolClickListener);
		toolsLayout.findViewById(R.id.arrow).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.pen).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.line).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.rect).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.round_rec).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.pixelate).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.ellipse).setOnLongClickListener(this);
        toolsLayout.findViewById(R.id.highlighter).setOnLongClickListener(this);
        handView.setOnLongClickListener(this);

		colorsLayout.findViewById(R.id.red).setOnClickListener(colorClickListener);
        colorsLayout.findViewById(R.id.orange).setOnClickListener(colorClickListener);
        colorsLayout.findViewById(R.id.blue).setOnClickListener(colorClickListener);
        colorsLayout.findViewById(R.id.green).setOnClickListener(colorClickListener);
		colorsLayout.findViewById(R.id.white).setOnClickListener(colorClickListener);
        colorsLayout.findViewById(R.id.black).setOnClickListener(colorClickListener);
        colorsLayout.findViewById(R.id.pink).setOnClickListener(colorClickListener);
        colorsLayout.findViewById(R.id.yellow).setOnClickListener(colorClickListener);
		stampsLayout.findViewById(R.id.stamp_accept).setOnClickListener(stampClickListener);
        stampsLayout.findViewById(R.id.stamp_reject).setOnClickListener(stampClickListener);
        stampsLayout.findViewById(R.id.stamp_exclamation).setOnClickListener(stampClickListener);
        stampsLayout.findViewById(R.id.stamp_question).setOnClickListener(stampClickListener);
        stampsLayout.findViewById(R.id.stamp_perfect).setOnClickListener(stampClickListener);

        // The size bar lives inside the color popup, so its progress is both the user's size
        // choice and the value updateColorPreview reads.
        sizeBar = (SeekBar) colorsLayout.findViewById(R.id.size_bar);
		sizeBar.setOnSeekBarChangeListener(sizeChangeListener);

        // Only the color popup gets a dismiss listener, so closing it by any route clears the
        // color button's selected look; the other two popups start at zero size until
        // measurePopups.
        colorPopup = new PopupWindow(colorsLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colorPopup.setOnDismissListener(this);
        toolsPopup = new PopupWindow(toolsLayout);
		stampsPopup = new PopupWindow(stampsLayout);

		// Popups must be measured before any show, since showPopupForView compares their widths
		// with the button width. onViewsReady runs next, before the paddings, lock views, stamp
		// manager and animations below exist, so an override must not use them.
		measurePopups();
		onViewsReady();

        // Paddings are read after onViewsReady, so they are zero if updateColorPreview runs during
        // that hook.
        sizeCalculator = new DefaultDimensions(getContext());
		smallSize = sizeCalculator.getPadding(SizeLevel.SMALL);
        mediumSize = sizeCalculator.getPadding(SizeLevel.MEDIUM);
		largeSize = sizeCalculator.getPadding(SizeLevel.LARGE);
		xlargeSize = sizeCalculator.getPadding(SizeLevel.XLARGE);
		xxlargeSize = sizeCalculator.getPadding(SizeLevel.XXLARGE);

		// Lock views.
		lockViews = new View[]
		{
			tview.findViewById(R.id.pan_lock),
			tview.findViewById(R.id.tool_lock),
			tview.findViewById(R.id.text_lock),
			tview.findViewById(R.id.document_lock),
		};

		stampMapper = new StampManager();

		// Only showAnimation is played, by show().
		hideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.controller_hide);
		showAnimation = AnimationUtils.loadAnimation(context,
				R.anim.controller_show);
	}

	/**
	 * Hook for subclasses, called once from initViews after the popups are measured; the base
	 * version does nothing.
	 */
	protected void onViewsReady() {
	}

	/**
	 * Layout of the main bar; subclasses may return another one holding the same ids.
	 */
	protected int getLayoutResId() {
		return R.layout.bottom_drawing_control;
	}

	/**
	 * Measures each popup's content with no size limit and fixes the popup to that size, so each
	 * popup wraps its content and its width is known before it is shown.
	 */
	private void measurePopups() {
		toolsLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		toolsPopup.setWidth(toolsLayout.getMeasuredWidth());
		toolsPopup.setHeight(toolsLayout.getMeasuredHeight());

		colorsLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		colorPopup.setWidth(colorsLayout.getMeasuredWidth());
		colorPopup.setHeight(colorsLayout.getMeasuredHeight());

		stampsLayout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		stampsPopup.setWidth(stampsLayout.getMeasuredWidth());
		stampsPopup.setHeight(stampsLayout.getMeasuredHeight());
	}

    /**
     * Moves this observer from the old state to the new one so a replaced state no longer drives
     * the bar, then repaints at once. Passing null detaches and leaves the bar as it was, since
     * updateFromState does nothing without a state.
     */
    public void setViewState(ViewState viewState) {
        if (this.viewState != null)
            this.viewState.deleteObserver(this);

        this.viewState = viewState;
        if (this.viewState != null)
            this.viewState.addObserver(this);

        updateFromState();
    }

    public void setStateChangedListener (CanvasChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Repaints every part of the bar from the state. A null tool or color is replaced on the state
     * itself with ARROW or PINK before the reads below, which matters because the color switch
     * dereferences getColor().
     */
    private void updateFromState()
    {
        if (viewState != null)
	    {
			// Without a document, or with an empty background, pixelation has nothing to act on,
			// so its button and icon are disabled, as is the stamp preview.
			if (viewState.getDocument() == null || viewState.getDocument().hasEmptyBackground())
			{
				toolsLayout.findViewById(R.id.pixelate).setEnabled(false);
				toolsLayout.findViewById(R.id.pixelate_img).setEnabled(false);
				selectedStampToolImage.setEnabled(false);
			}
			else
			{
				toolsLayout.findViewById(R.id.pixelate).setEnabled(true);
				toolsLayout.findViewById(R.id.pixelate_img).setEnabled(true);
			}
			if (viewState.getTool() == null)
            {
                viewState.switchTool(ToolType.ARROW);
            }
            if (viewState.getColor() == null)
            {
                viewState.setColor(StrokeColor.PINK);
            }
			// Each size level maps to a point inside one of the five 20-wide progress bands that
			// updateColorPreview tests: SMALL 2, MEDIUM 25, LARGE 49, XLARGE 73, XXLARGE 96. A
			// null size falls back to 25, the MEDIUM band.
			if (viewState.getSize() != null)
			{
				switch (viewState.getSize())
				{
                    case SMALL:
                        sizeBar.setProgress(2);
                        break;
                    case MEDIUM:
                        sizeBar.setProgress(25);
                        break;
                    case LARGE:
                        sizeBar.setProgress(49);
                        break;
                    case XLARGE:
                        sizeBar.setProgress(73);
                        break;
                    case XXLARGE:
                        sizeBar.setProgress(96);
                        break;
				}
			}
			else
				sizeBar.setProgress(25);

			// The stamp button shows the disabled-style image of the state's current stamp, looked
			// up by StampManager.
			if (viewState.getStamp() != null)
			{
				SkitchDomStamp stamp = viewState.getStamp();
				int disabledResId = StampManager.getDisabledStampResId(stamp);
				selectedStampToolImage.setImageResource(disabledResId);
			}

            // Each case sets the button image and the selected group, and shows the matching lock
            // icon only while the state's panning flag is set; vector tools share tool_lock.
            if (viewState.getTool() != null)
            {
                switch (viewState.getTool()) {
                    case ARROW:
                        this.selectedVectorToolImage
                                .setImageResource(R.drawable.selected_disabled_tool_arrow);
                        currentTool = ToolType.ARROW;
                        selectVectorTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
                        break;
                    case TEXT:
                        this.selectedTextToolImage
                                .setImageResource(R.drawable.stateful_tool_text);
                        selectTextTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.text_lock);
                        break;
                    case LINE:
                        this.selectedVectorToolImage
                                .setImageResource(R.drawable.selected_disabled_tool_line);
                        currentTool = ToolType.LINE;
                        selectVectorTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
                        break;
                    case RECTANGLE:
                        this.selectedVectorToolImage
                                .setImageResource(R.drawable.selected_disabled_tool_rec);
                        currentTool = ToolType.RECTANGLE;
                        selectVectorTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
                        break;
                    case ROUND_RECT:
                        this.selectedVectorToolImage
                                .setImageResource(R.drawable.selected_disabled_tool_rounded_rec);
                        currentTool = ToolType.ROUND_RECT;
                        selectVectorTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
                        break;
					case CIRCLE:
						this.selectedVectorToolImage
                                .setImageResource(R.drawable.selected_disabled_tool_ellipse);
                        currentTool = ToolType.CIRCLE;
                        selectVectorTool();
						if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
                        break;
                    case PIXELATOR:
						this.selectedVectorToolImage
								.setImageResource(R.drawable.selected_disabled_tool_pixelate);
						selectVectorTool();
						if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
						break;
                    case PEN:
						this.selectedVectorToolImage
								.setImageResource(R.drawable.selected_disabled_tool_pen);
                        currentTool = ToolType.PEN;
						selectVectorTool();
						if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
						break;
					case MARKER:
						this.selectedVectorToolImage
								.setImageResource(R.drawable.selected_disabled_tool_highlighter);
                        currentTool = ToolType.MARKER;
                        if (viewState.isPanning())
                            showLockIcon(R.id.tool_lock);
                        selectVectorTool();
                        break;
                    case PAN:
                        this.selectedVectorToolImage.setSelected(false);
                        selectHandTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.pan_lock);
                        break;
                    case STAMP:
                        selectStampTool();
                        if (viewState.isPanning())
                            showLockIcon(R.id.document_lock);
						break;
					// Crop has no lock icon of its own, so with the panning flag set every lock
					// icon is hidden.
					case CROP:
						selectCropTool();
						if (viewState.isPanning())
							hideLockIcons();
						break;
                }
            }
            // Highlighter colors reuse the swatch of the plain color with the same name, so the
            // preview does not tell them apart.
            switch (viewState.getColor()) {
                case WHITE:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_white);
                    break;
                case BLACK:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_black);
                    break;
                case BLUE:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_blue);
                    break;
                case RED:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_red);
                    break;
                case PINK:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_pink);
                    break;
                case ORANGE:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_orange);
                    break;
                case YELLOW:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_yellow);
                    break;
                case GREEN:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_green);
                    break;
				case HIGHLIGHTER_WHITE:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_white);
					break;
				case HIGHLIGHTER_BLACK:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_black);
					break;
				case HIGHLIGHTER_BLUE:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_blue);
					break;
				case HIGHLIGHTER_RED:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_red);
					break;
				case HIGHLIGHTER_PINK:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_pink);
					break;
				case HIGHLIGHTER_ORANGE:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_orange);
					break;
				case HIGHLIGHTER_YELLOW:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_yellow);
					break;
				case HIGHLIGHTER_GREEN:
					currentColorDrawable = getResources().getDrawable(
							R.drawable.color_green);
					break;
            }
            // Runs after the size bar progress was set above, so the padding matches the state's
            // size.
            updateColorPreview();
        }
    }

    /**
     * Notifications from any other Observable are ignored. After repainting, all popups close
     * whenever the state reports markup enabled.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable == viewState)
        {
            updateFromState();
            if(viewState.isMarkupEnabled()) {
                dismissPopups();
            }
        }
    }

	/**
	 * Closes all three popups; each dismiss has no effect when that popup is not showing.
	 */
	public final void dismissPopups()
	{
		toolsPopup.dismiss();
		colorPopup.dismiss();
		stampsPopup.dismiss();
	}

	/**
	 * These helpers give exactly one of the vector, text, stamp and hand buttons the selected
	 * look, except the crop one, which clears all four.
	 */
	private void selectVectorTool() {
		vectorToolView.setSelected(true);
		textToolView.setSelected(false);
		stampToolView.setSelected(false);
		handView.setSelected(false);
	}

	private void selectHandTool() {
		vectorToolView.setSelected(false);
		textToolView.setSelected(false);
		stampToolView.setSelected(false);
		handView.setSelected(true);
	}

	private void selectTextTool() {
		vectorToolView.setSelected(false);
		textToolView.setSelected(true);
		stampToolView.setSelected(false);
		handView.setSelected(false);
	}

	private void selectStampTool() {
		vectorToolView.setSelected(false);
		textToolView.setSelected(false);
		stampToolView.setSelected(true);
		handView.setSelected(false);
	}

	private void selectCropTool() {
		vectorToolView.setSelected(false);
		textToolView.setSelected(false);
		stampToolView.setSelected(false);
		handView.setSelected(false);
	}

	/**
	 * Chooses the preview's padding from the size bar band. Example: progress 49 fails the
	 * under-20 and under-40 tests and passes under-60, so largeSize is used on all four sides; 96
	 * reaches the last branch and gets smallSize.
	 */
	final void updateColorPreview() {

        // A larger stroke size means less padding, so the color preview grows.
		if (selectedColorImage != null) {
			if (currentColorDrawable == null)
				currentColorDrawable = this.getResources().getDrawable(
						R.drawable.color_pink);
			selectedColorImage.setImageDrawable(currentColorDrawable);
			if (sizeBar.getProgress() < 20)
				selectedColorImage.setPadding(xxlargeSize, xxlargeSize,
						xxlargeSize, xxlargeSize);
            else if (sizeBar.getProgress() < 40)
                selectedColorImage.setPadding(xlargeSize, xlargeSize, xlargeSize,
                        xlargeSize);
			else if (sizeBar.getProgress() < 60)
				selectedColorImage.setPadding(largeSize, largeSize, largeSize,
						largeSize);
			else if (sizeBar.getProgress() < 80)
                selectedColorImage.setPadding(mediumSize, mediumSize, mediumSize,
                        mediumSize);
            else
                selectedColorImage.setPadding(smallSize, smallSize, smallSize,
                        smallSize);

			// Redraws the parent layout so the new padding appears.
			selectedSizeLayout.invalidate();
		}
	}

	/**
	 * Switches the state to the tool and puts its icon on the vector button. Nothing happens
	 * without a state. TEXT and STAMP have no case, yet still reach the shared ending below.
	 */
	private void applyTool(ToolType tool) {
        if (viewState != null) {
			switch (tool) {
				case ARROW:
					viewState.switchTool(ToolType.ARROW);
					selectedVectorToolImage.setImageDrawable(getResources().getDrawable(
							R.drawable.selected_disabled_tool_arrow));
					break;

            case LINE:
                viewState.switchTool(ToolType.LINE);
                selectedVectorToolImage
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.selected_disabled_tool_line));
                break;

				case RECTANGLE:
					viewState.switchTool(ToolType.RECTANGLE);
					selectedVectorToolImage.setImageDrawable(getResources().getDrawable(
							R.drawable.selected_disabled_tool_rec));
					break;

                case ROUND_RECT:
                    viewState.switchTool(ToolType.ROUND_RECT);
                    selectedVectorToolImage
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.selected_disabled_tool_rounded_rec));
                    break;

                case CIRCLE:
                    viewState.switchTool(ToolType.CIRCLE);
                    selectedVectorToolImage
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.selected_disabled_tool_ellipse));
                    break;

                case PIXELATOR:
                    viewState.switchTool(ToolType.PIXELATOR);
					selectedVectorToolImage.setImageDrawable(getResources().getDrawable(
							R.drawable.selected_disabled_tool_pixelate));
					break;

                case PEN:
					viewState.switchTool(ToolType.PEN);
					selectedVectorToolImage.setImageDrawable(getResources().getDrawable(
							R.drawable.selected_disabled_tool_pen));
					break;

				case MARKER:
					viewState.switchTool(ToolType.MARKER);
					selectedVectorToolImage.setImageDrawable(getResources().getDrawable(
							R.drawable.selected_disabled_tool_highlighter));
					break;

				// PAN returns early, so currentTool keeps the last vector tool and the change
				// listener is not called.
				case PAN:
					viewState.switchTool(ToolType.PAN);
					selectedVectorToolImage.setSelected(false);
					this.dismissPopups();
					return;

				// CROP changes no icon and only marks the vector image as selected.
				case CROP:
					viewState.switchTool(ToolType.CROP);
					selectedVectorToolImage.setSelected(true);
					break;
            }

			// Reads the tool back from the state rather than using the argument, then closes the
			// popups and tells the listener.
			currentTool = viewState.getTool();
			this.dismissPopups();
            if (stateChangeListener != null)
                stateChangeListener.onToolChanged();
        }
    }

    /**
     * Called whenever the color popup closes, so the color button never stays selected after it.
     */
    @Override
    public void onDismiss() {
		colorView.setSelected(false);
	}

    /**
     * Long press locks a tool: a toast, the panning flag set on the state, then the tool applied
     * and its lock icon shown. Returning true consumes the event, so no click follows the long
     * press; with no state, only that consumption happens.
     */
    @Override
    public boolean onLongClick(View v) {
        if (viewState != null) {
            showToolLockedToast();
            viewState.setPanning(true);
            selectToolForView(v);
			lockForView(v);
        }
        return true;
    }

	/**
	 * Vector tool ids, including the main vector button, share tool_lock; the hand, text and stamp
	 * buttons each have their own icon, and any other id changes nothing.
	 */
	final void lockForView(View v) {
		switch (v.getId()) {
		case R.id.arrow:
		case R.id.toolvectortype:
		case R.id.line:
		case R.id.pen:
		case R.id.highlighter:
		case R.id.pixelate:
		case R.id.rect:
		case R.id.round_rec:
		case R.id.ellipse:
			showLockIcon(R.id.tool_lock);
			break;

		case R.id.toolhand:
			showLockIcon(R.id.pan_lock);
			break;

		case R.id.tooltexttype:
			showLockIcon(R.id.text_lock);
			break;

		case R.id.toolstamp:
			showLockIcon(R.id.document_lock);
			break;
		}
	}

	/**
	 * Only sub-tool ids and the hand button map to tools; main bar ids such as text or stamp fall
	 * through and apply nothing.
	 */
	final void selectToolForView(View view) {
        switch (view.getId()) {
            case R.id.arrow:
                applyTool(ToolType.ARROW);
                break;

			case R.id.toolhand:
				applyTool(ToolType.PAN);
				break;

            case R.id.line:
                applyTool(ToolType.LINE);
                break;

            case R.id.pen:
                applyTool(ToolType.PEN);
                break;

			case R.id.highlighter:
				applyTool(ToolType.MARKER);
				break;

			case R.id.pixelate:
				applyTool(ToolType.PIXELATOR);
				break;

            case R.id.rect:
                applyTool(ToolType.RECTANGLE);
                break;

            case R.id.round_rec:
                applyTool(ToolType.ROUND_RECT);
                break;

            case R.id.ellipse:
                applyTool(ToolType.CIRCLE);
                break;
        }
    }

	/**
	 * Toggles the popup of the tapped main bar button and closes the other popups. Text and stamp
	 * switch the tool here; the vector button restores currentTool.
	 */
	final void showPopupForView(View view) {
		if (readOnlyMode)
			return;
		int buttonWidth = view.getWidth();
		switch (view.getId()) {
			case R.id.toolvectortype:
				if (toolsPopup.isShowing()) {
					toolsPopup.dismiss();
				} else if (buttonWidth > toolsPopup.getWidth()) {
					// Centers the popup under a wider button: a 120-pixel button and an 80-pixel
					// popup give xOff (120 - 80) / 2 = 20. The -10 vertical offset lifts the popup
					// 10 pixels to overlap the bar.
					int xOff = (buttonWidth - toolsPopup.getWidth()) / 2;
					toolsPopup.showAsDropDown(view, xOff, -10);
				} else {
					toolsPopup.showAsDropDown(view, 0, -10);
				}
				// Runs even when this tap closed the popup, so the vector button always reselects
				// the remembered tool.
				if (viewState != null)
					viewState.switchTool(currentTool);
				selectVectorTool();
				colorPopup.dismiss();
				stampsPopup.dismiss();
				break;

			case R.id.tooltexttype:
				if (viewState != null) {
					viewState.switchTool(ToolType.TEXT);
					if (stateChangeListener != null)
						stateChangeListener.onToolChanged();
				}
				selectTextTool();
				toolsPopup.dismiss();
				colorPopup.dismiss();
				stampsPopup.dismiss();
				break;

			// The color button's selected look follows the popup: set on open, cleared on close
			// here and again by onDismiss.
			case R.id.color:
				if (colorPopup.isShowing()) {
					colorPopup.dismiss();
					colorView.setSelected(false);
				} else {
					if (buttonWidth > colorPopup.getWidth()) {
						colorView.setSelected(true);
						int xOff = (buttonWidth - colorPopup.getWidth()) / 2;
						colorPopup.showAsDropDown(view, xOff, -10);
					} else {
						colorView.setSelected(true);
						colorPopup.showAsDropDown(view, 0, -10);
					}
				}
				toolsPopup.dismiss();
				stampsPopup.dismiss();
				break;

			case R.id.toolstamp:
				selectStampTool();
				if (stampsPopup.isShowing()) {
					stampsPopup.dismiss();
				} else {
					// Stamps are not centered; the popup is shifted 10 pixels left and up.
					stampsPopup.showAsDropDown(view, -10, -10);
				}
				if (viewState != null) {
					viewState.switchTool(ToolType.STAMP);
					if (stateChangeListener != null)
						stateChangeListener.onToolChanged();
				}
				toolsPopup.dismiss();
				colorPopup.dismiss();
				break;
		}
	}

	/**
	 * Short toast telling the user the tool is locked.
	 */
	final void showToolLockedToast() {
		Toast.makeText(getContext(), R.string.tool_locked, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hides every lock icon but keeps its space in the layout.
	 */
	final void hideLockIcons() {
		for (int i = 0; i < lockViews.length; i++) {
			View v = lockViews[i];
			if (v != null)
				v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows only the icon with this id and hides the rest; an id that matches none hides them all.
	 */
	private void showLockIcon(int id) {
		for (int i = 0; i < lockViews.length; i++) {
			View v = lockViews[i];
			if (v != null) {
				if (v.getId() != id)
					v.setVisibility(View.INVISIBLE);
				else
					v.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Starts the show animation, then makes the bar visible.
	 */
	public final void show() {
		this.playAnimation(showAnimation, null);
		this.setVisibility(View.VISIBLE);
	}

	private void playAnimation(Animation animation, Runnable callback) {
		this.startAnimation(animation);
	}

	/**
	 * Closes popups and switches the state to PAN before setting the flag, so the canvas is left
	 * panning and the main bar popups stay closed afterwards.
	 */
	public void setToReadOnlyMode() {
		dismissPopups();
		if (viewState != null)
			viewState.switchTool(ToolType.PAN);
		readOnlyMode = true;
	}

	/**
	 * GONE removes the hand button from the layout, not just from view; the null check covers
	 * layouts without it.
	 */
	public final void hideHandView() {
		if (handView != null)
			handView.setVisibility(View.GONE);
	}

	public final void showHandView() {
		if (handView != null)
			handView.setVisibility(View.VISIBLE);
	}
}
