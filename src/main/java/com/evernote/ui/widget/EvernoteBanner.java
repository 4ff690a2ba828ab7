/*
 * Builds a banner by inflating a fixed layout and adding it as this LinearLayout's child, then
 * configures it from XML attributes at construction and through public setters afterwards.
 * initViews reads the attributes and applies them in a set order: style and dismiss first, then
 * image position before text-area position (the second reads the imagePosition field the first
 * stores), then text visibility, buttons, image and texts. The banner itself, the dismiss icon and
 * each visible button share one clickHandler, built with a reference to this banner.
 * setBannerClickListener stores the callback in the package-visible clickListener field.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;

/**
 * Generic banner view. Fill it with a description, title, and buttons. Image is optional.
 */

public class EvernoteBanner extends LinearLayout {

	private Context bannerContext;
	
	private ViewGroup bannerView;
	private TextView title;
	private TextView description;
	private TextView action;
	private ImageView image;
	private ViewGroup textArea;
	private ImageView dismiss;
	private View buttonsArea;
	private View buttonMidDivider;
	private Button leftButton;
	private Button rightButton;
	ViewClickCallback clickListener;
	private int imagePosition;
	
	private final int layoutNone = 0;
	private final int layoutStart = 1;
	private final int layoutEnd = 2;
	
	public EvernoteBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public EvernoteBanner(Context context) {
		this(context, null);
	}
	
	public EvernoteBanner(final Context context, final AttributeSet attrs, final int defStyle) {
		this(context, attrs);
	}

	private void initViews(final Context context, final AttributeSet attrs) {
		bannerContext = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the inflated root's own layout attributes are not applied, so the
		// LayoutParams built below decide how bannerView fills this layout.
		bannerView = (ViewGroup) inflater.inflate(R.layout.en_banner, null);
		title = (TextView) bannerView.findViewById(R.id.title);
		description = (TextView) bannerView.findViewById(R.id.description);
		action = (TextView) bannerView.findViewById(R.id.action);
		image = (ImageView) bannerView.findViewById(R.id.image);
		textArea = (ViewGroup) bannerView.findViewById(R.id.text_area);
		dismiss = (ImageView) bannerView.findViewById(R.id.dismiss);
		buttonsArea = bannerView.findViewById(R.id.buttons_area);
		leftButton = (Button) bannerView.findViewById(R.id.left_button);
		rightButton = (Button) bannerView.findViewById(R.id.right_button);
		buttonMidDivider = bannerView.findViewById(R.id.button_mid_divider);
		// From here on these locals shadow the fields of the same names, so inside initViews names
		// like image, dismiss and title mean attribute values, not views; the setters called below
		// reach the views through the fields.
		int style = 0;
		int textAreaPosition = 0;
		int imagePosition = 1;
		boolean titleVisible = false;
		boolean descriptionVisible = false;
		boolean actionVisible = false;
		int image = 0;
		int dismiss = 0;
		String leftButton = null;
		String rightButton = null;
		String title = null;
		String description = null;
		String action = null;
		if (attrs != null) {
			// When attrs is null the defaults above stand: style 0 (inline), image at the start
			// (1), text area 0, no flags set, no strings and resource id 0 meaning no image and no
			// dismiss icon.
			TypedArray a = context.obtainStyledAttributes(attrs, com.evernote.StyleableIds.PROGRESS_STYLE_ATTRS);
			style = a.getInt(9, 0);
			textAreaPosition = a.getInt(2, 0);
			imagePosition = a.getInt(1, 1);
			titleVisible = a.getBoolean(6, false);
			descriptionVisible = a.getBoolean(8, false);
			actionVisible = a.getBoolean(7, false);
			leftButton = a.getString(10);
			rightButton = a.getString(11);
			image = a.getResourceId(0, 0);
			dismiss = a.getResourceId(12, 0);
			title = a.getString(3);
			description = a.getString(5);
			action = a.getString(4);
		}
		// Image position must be applied before text-area position, because setTextAreaPosition
		// picks its rules from the imagePosition field that setImagePosition writes.
		applyStyle(style, dismiss);
		setImagePosition(imagePosition);
		setTextAreaPosition(textAreaPosition);
		hideTextViews(titleVisible, descriptionVisible, actionVisible);
		setButtons(leftButton, rightButton);
		setImage(image);
		setTitle(title);
		setDescription(description);
		setAction(action);
        // Clears any existing children so that bannerView, added below, is the child this
        // constructor puts in place.
        removeAllViews();
        int bannerPadding = bannerContext.getResources().getDimensionPixelSize(R.dimen.banner_padding);
        // If dismiss is on banner, then text padding on the top has already been taken care of.
        int topPadding = ((dismiss == 0) ? bannerPadding : 0);
        // This compares the local imagePosition read from attributes; with the image at the end
        // (2) the right padding is 0 so the image sits against the right edge. Example:
        // banner_padding P, dismiss set, image at end gives padding (P, 0, 0, 0).
        int rightPadding = ((imagePosition == layoutEnd) ? 0 : bannerPadding);
        this.setPadding(bannerPadding, topPadding, rightPadding, 0);
        LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(bannerView, lp);
        // The whole banner routes its clicks to the same clickHandler as the dismiss icon and
        // buttons.
        setOnClickListener(clickHandler);
	}
	
	
	/**
	 * Default banner modes. 0 = inline, 1 = overlay, 2 = home.
	 * New banners (or modes) created will need to be added here.
	 * @param bannerStyle
	 * @param dismissDrawableId
	 */
	@SuppressWarnings("deprecation")
	private void applyStyle(final int bannerStyle, final int dismissDrawableId) {
		// First hide or show the dismiss, then the mode. In some modes, the dismiss would change.
		if (dismissDrawableId == 0) {
			// With no dismiss drawable the icon is hidden and unclickable, and the top padding
			// that would clear it is removed from the image and text area.
			dismiss.setVisibility(View.GONE);
			dismiss.setOnClickListener(null);
			image.setPadding(0, 0, 0, 0);
			textArea.setPadding(0,0,0,0);
		} else {
			dismiss.setImageResource(dismissDrawableId);
			dismiss.setVisibility(View.VISIBLE);
			dismiss.setOnClickListener(clickHandler);
	        int topPadding = bannerContext.getResources().getDimensionPixelSize(R.dimen.banner_padding);
	        image.setPadding(0, topPadding, 0, 0);
	        textArea.setPadding(0, topPadding, 0, 0);
		}
		// Any style other than 0, 1 or 2 leaves the inflated look unchanged; only the dismiss
		// handling above applies.
		if (bannerStyle == 0) {
			// Inline mode
			setBackgroundResource(R.drawable.en_banner_bg_inline);
			title.setTextAppearance(bannerContext, R.style.inline_banner_title);
			description.setTextAppearance(bannerContext, R.style.inline_banner_text_small);
			buttonsArea.setBackgroundResource(R.drawable.banner_blue_btn_bg);
			// Only inline mode styles the action text; the other modes leave it as inflated.
			action.setTextAppearance(bannerContext, R.style.banner_green_action_text);
			leftButton.setTextAppearance(bannerContext, R.style.banner_gray_button_text);
			rightButton.setTextAppearance(bannerContext, R.style.banner_gray_button_text);
			if (dismissDrawableId != 0) {
				dismiss.setBackgroundResource(R.drawable.state_list_blue);
			}
			int midDividerColor = bannerContext.getResources().getColor(R.color.en_light_grey);
			buttonMidDivider.setBackgroundColor(midDividerColor);
		} else if(bannerStyle == 1) {
			// Overlay mode
			setBackgroundResource(R.drawable.en_banner_bg_overlay);
			title.setTextAppearance(bannerContext, R.style.overlay_banner_title);
			description.setTextAppearance(bannerContext, R.style.overlay_banner_text_small);
			buttonsArea.setBackgroundResource(R.drawable.banner_blue_btn_bg);
			leftButton.setTextAppearance(bannerContext, R.style.banner_blue_button_text);
			rightButton.setTextAppearance(bannerContext, R.style.banner_blue_button_text);
			if (dismissDrawableId != 0) {
				dismiss.setBackgroundResource(R.drawable.state_list_blue);
			}
			int midDividerColor = bannerContext.getResources().getColor(R.color.en_light_grey);
			buttonMidDivider.setBackgroundColor(midDividerColor);
		} else if(bannerStyle == 2) {
			// Home mode
			setBackgroundResource(R.drawable.banner_home_background);
			title.setTextAppearance(bannerContext, R.style.home_banner_title);
			description.setTextAppearance(bannerContext, R.style.home_banner_text_small);
			// Home mode gives the buttons and the dismiss icon the dark state-list background, and
			// sets the dismiss background even when no dismiss drawable was given.
			leftButton.setBackgroundResource(R.drawable.en_banner_state_list_dark);
			rightButton.setBackgroundResource(R.drawable.en_banner_state_list_dark);
			leftButton.setTextAppearance(bannerContext, R.style.home_banner_button_text);
			rightButton.setTextAppearance(bannerContext, R.style.home_banner_button_text);
			dismiss.setBackgroundResource(R.drawable.en_banner_state_list_dark);
		}
	}

	/**
	 * Same steps as the no-dismiss branch of applyStyle; the banner's own top padding set in
	 * initViews is not changed here.
	 */
	public final void hideDismiss() {
		dismiss.setVisibility(View.GONE);
		dismiss.setOnClickListener(null);
		image.setPadding(0, 0, 0, 0);
		textArea.setPadding(0,0,0,0);
	}

	/**
	 * Sets no drawable, so the icon shows whatever image the dismiss view already holds; only the
	 * image and text-area padding change, not the banner's own padding.
	 */
	public final void showDismiss() {
		dismiss.setVisibility(View.VISIBLE);
		dismiss.setOnClickListener(clickHandler);
        int topPadding = bannerContext.getResources().getDimensionPixelSize(R.dimen.banner_padding);
        image.setPadding(0, topPadding, 0, 0);
        textArea.setPadding(0, topPadding, 0, 0);
	}

	/**
	 * 0 = no image, 1 = image to left, 2 = image to right. Currently can't go vertical.
	 * @param position
	 */
	private void setImagePosition(int position) {
		// Fresh params replace the inflated ones for start and end. For none the image is only
		// hidden and its params kept; any other value neither hides nor moves it but is still
		// stored.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int imageMargin = bannerContext.getResources().getDimensionPixelSize(R.dimen.banner_image_padding);
		if (position == layoutNone) {
			image.setVisibility(View.GONE);
		} else if (position == layoutStart) {
	        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	lp.setMargins(0, 0, imageMargin, 0);
        	image.setLayoutParams(lp);
		} else if (position == layoutEnd) {
	        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	lp.setMargins(imageMargin, 0, 0, 0);
        	image.setLayoutParams(lp);
		}
		imagePosition = position;
	}

	/**
	 * Rules are added to the text area's existing params, so they combine with those from the
	 * layout. Example: text area 0 with image at start (1) places the text right of the image;
	 * text area 1 with image at start places it right of the image and stretches it to the
	 * parent's right edge.
	 */
	private void setTextAreaPosition(int position) {
		// Places the text area beside the image or against the parent's left or right edge.
		if (position == layoutNone) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textArea.getLayoutParams();
			if (imagePosition == layoutStart) {
				lp.addRule(RelativeLayout.RIGHT_OF, image.getId());
			} else {
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
		} else {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textArea.getLayoutParams();
			if (imagePosition == layoutEnd) {
				lp.addRule(RelativeLayout.LEFT_OF, image.getId());
			} else {
				lp.addRule(RelativeLayout.RIGHT_OF, image.getId());
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike. Both empty hides the whole button area and
	 * returns early, leaving the individual buttons as they were.
	 */
	public final void setButtons(String leftButtonText, String rightButtonText) {
		boolean isButtonAreaVisible = (!(TextUtils.isEmpty(leftButtonText) && TextUtils.isEmpty(rightButtonText)));
		int vis = (isButtonAreaVisible) ? View.VISIBLE : View.GONE;
		buttonsArea.setVisibility(vis);
		if (!isButtonAreaVisible) {
			return;
		}
		boolean removeMidDivider = true;
		boolean leftButtonHidden;
		if (TextUtils.isEmpty(leftButtonText)) {
			leftButton.setVisibility(View.GONE);
			leftButton.setOnClickListener(null);
			leftButtonHidden = true;
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(leftButtonText);
			leftButton.setOnClickListener(clickHandler);
			leftButtonHidden = false;
		}

		if (TextUtils.isEmpty(rightButtonText)) {
			rightButton.setVisibility(View.GONE);
			rightButton.setOnClickListener(null);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(rightButtonText);
			rightButton.setOnClickListener(clickHandler);
			// The divider shows only when both buttons show. Example: left empty, right "OK" makes
			// leftButtonHidden true, so the divider is hidden; both set makes it false and the
			// divider shows.
			removeMidDivider = leftButtonHidden;
		}
		
		if (removeMidDivider) {
			buttonMidDivider.setVisibility(View.GONE);
		} else {
			buttonMidDivider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each flag that is true hides its view with GONE; a false flag leaves that view's visibility
	 * as it is instead of showing it.
	 */
	public final void hideTextViews(final boolean isTitleVisible, final boolean isDescriptionVisible, final boolean isActionVisible) {
		if (isTitleVisible) {
			title.setVisibility(View.GONE);
		} 
		if (isDescriptionVisible) {
			description.setVisibility(View.GONE);
		}
		if (isActionVisible) {
			action.setVisibility(View.GONE);
		}
	}

	public final void hideTitle() {
		// INVISIBLE keeps the title's space in the layout, unlike the GONE used in hideTextViews.
		title.setVisibility(View.INVISIBLE);
	}
	
	public final void showTitle() {
		title.setVisibility(View.VISIBLE);
	}

	public void setImage(final int imageId) {
		// Only a positive id loads a drawable; 0 or a negative id clears the image, and visibility
		// is never changed here.
		if (imageId > 0) {
			image.setImageResource(imageId);		
		} else {
			image.setImageDrawable(null);
		}
	}
	
	/**
	 * Sets banner title. A null title is shown as empty text.
	 * @param s
	 */
	public void setTitle(final String s) {
		if (s == null) {
			title.setText("");
		} else {
			title.setText(s);
		}
	}
	
	/**
	 * Sets banner description.
	 * @param s
	 */
	public void setDescription(final String s) {
		if (s == null) {
			description.setText("");
		} else {
			description.setText(s);
		}
	}

	/**
	 * Sets banner description.
	 * @param s
	 */
	public void setDescriptionCharSequence(final CharSequence s) {
		// Passes s straight to setText, so spans are kept and null is not replaced with empty text
		// as in setDescription.
		description.setText(s);
	}

	public void setAction(final String s) {
		if (s == null) {
			action.setText("");
		} else {
			action.setText(s);
		}
	}

	/** Reminder subscription banner: its title, and a button to start choosing notebooks. */
	public final void showSubscribeTitle() {
		// Sets the title text and calls showTitle to undo any earlier hideTitle; buttons are left
		// as they are.
		setTitle(bannerContext.getString(R.string.subscribe_to_reminders_banner));
		showTitle();
	}

	/** Title shown while notebooks are being chosen for reminders. */
	public final void showNotebookTitle() {
		setTitle(bannerContext.getString(R.string.notebooks));
		showTitle();
	}

	public final void showSubscribeButton() {
		// Only a right button, so setButtons hides the left button and the mid divider.
		setButtons(null, bannerContext.getString(R.string.subscribe_button));
	}

	public final void hideSubscribeButton() {
		// Both texts are empty, so the whole button area is hidden.
		setButtons(null, null);
	}

	/**
	 * A field initializer runs right after the superclass constructor and before the constructor
	 * body, so clickHandler is set before initViews hands it to the views.
	 */
	private View.OnClickListener clickHandler = new BannerClickListener(this);
	
	/**
	 * Call to set click listener for banner.
	 */
	public void setBannerClickListener(final ViewClickCallback listener) {
		// Replaces any earlier callback; null is stored as given.
		clickListener = listener;
	}
}
