/*
 * Shows the cart item count and, while CartManager has pending tasks, loops an animation that
 * slides the count out and a copy of it in. Construction inflates the layout, builds the
 * animations, blanks the count and fetches the cart asynchronously. Attaching registers the cart
 * and count listeners and, if tasks are pending, starts the forward animation and posts a stop
 * message that fires 10 seconds later. Detaching sets detached, drops that message and unregisters
 * the listeners. updateCount and stopAnimation2 check detached, so late callbacks do not touch the
 * views.
 */
package com.evernote.market.cart;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.commerce.Cart;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.offers.MarketHelper;

import java.text.NumberFormat;

/**
 * Displays the item count and animates when the cart is in a pending state.
 */
public class CartActionBarView extends LinearLayout {

	static final org.a.a.m LOG = LoggerFactory.getLogger(CartActionBarView.class.getSimpleName());

	/**
	 * This second badge slides in while countText slides out; it is set to GONE whenever the
	 * animation stops.
	 */
	TextView animationCopy;
	private TextView countText;
	private NumberFormat numberFormat;

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the view.
	 */
	Handler handler = new CartActionBarHandler(this);
	/**
	 * Set true in onDetachedFromWindow and false again in onAttachedToWindow.
	 */
	boolean detached;

	private TranslateAnimation slideInFromBottomAnimation;
	private TranslateAnimation slideInFromTopAnimation;
	private TranslateAnimation slideOutToBottomAnimation;
	private TranslateAnimation slideUpAnimation;

	CartListener cartOperationListener = new CartActionBarListener(this);

	private CartItemListener cartChangeListener = new ViewCartModifyListener(this);

	public CartActionBarView(Context context) {
		this(context, null);
	}

	public CartActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init2(context);
	}

	/**
	 * defStyle is ignored and construction goes through the two-argument path.
	 */
	public CartActionBarView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	private void init2(Context context) {
		LOG.a("init()");
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		numberFormat = NumberFormat.getIntegerInstance();

		final View v = View.inflate(context, R.layout.cart_ab_view, this);
		countText = (TextView) v.findViewById(R.id.count_text);
		animationCopy = (TextView) v.findViewById(R.id.animation_copy);
		animationCopy.setText("");

		createAnimations();
		// A null cart leaves the count blank until the async fetch below returns a cart.
		updateCount(null);
		cartChangeListener.onItemQuantityChanged(-1, 0);
		// The cart is fetched once per construction; its result sets the count.
		CartManager.getInstance().fetchCartAsync(new ActionBarCallback(this));
	}

	/**
	 * A null cart shows an empty string rather than "0". Otherwise the total quantity is formatted
	 * with the locale's integer format; for example, 1234 becomes "1,234" in a US locale. The
	 * animation stops only when no tasks are pending, so the badge keeps moving during an
	 * in-progress operation.
	 */
	void updateCount(Cart cart) {
		if (!detached) {
			final int itemCount = null == cart ? 0 : MarketHelper.getTotalQuantity(cart);
			final String count = null == cart ? "" : numberFormat.format(itemCount);

			countText.setText(count);

			if (!CartManager.getInstance().hasPendingTasks()) {
				stopAnimation2();
			}
		}
	}

	public void setCartOnClickListener(View.OnClickListener listener) {
		if (null != countText) {
			countText.setOnClickListener(listener);
		}
	}

	/**
	 * Each animation lasts 1000 ms, repeats forever and moves along Y by multiples of the view's
	 * own height. slideUp goes from 0 to -1, slideInFromBottom from 1 to 0, slideOutToBottom from
	 * 0 to 1 and slideInFromTop from -1 to 0. animateBadge pairs the first two when forward and
	 * the last two otherwise.
	 */
	private void createAnimations() {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		slideUpAnimation = animation;

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		slideInFromBottomAnimation = animation;
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		slideOutToBottomAnimation = animation;
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		slideInFromTopAnimation = animation;
	}

	/**
	 * The same animation instances are reused on every call. The copy must be made visible before
	 * it can be seen sliding in.
	 */
	void animateBadge(boolean forward) {
		LOG.a("animateBadge starting...");

		TranslateAnimation out = forward ? slideUpAnimation : slideOutToBottomAnimation;
		Animation in = forward ? slideInFromBottomAnimation : slideInFromTopAnimation;
		animationCopy.setVisibility(View.VISIBLE);
		countText.startAnimation(out);
		animationCopy.startAnimation(in);
		in.setAnimationListener(new HideBadgeAnimationListener(this));
	}

	/**
	 * Clears animation property of both badge views.
	 */
	final void stopAnimation2() {
		LOG.a("stopAnimation(): " + (detached ? "detached" : "not detached"));
		if (!detached) {
			countText.clearAnimation();
			animationCopy.clearAnimation();
			animationCopy.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;

		CartManager.getInstance().addCartListener(cartOperationListener);
		CartManager.getInstance().addCountListener(cartChangeListener);

		LOG.a("installed listeners...");

		// The delayed message acts as a fallback stop after 10000 ms. CartActionBarHandler
		// re-checks the pending state before it stops anything.
		final boolean hasPending = CartManager.getInstance().hasPendingTasks();
		if (hasPending) {
			LOG.a("operations in progress onAttachToWindow, animating...");
			animateBadge(true);
			handler.sendEmptyMessageDelayed(HANDLER_STOP_ANIMATION, HANDLER_STOP_ANIMATION_DELAY);
		} else if (CartManager.getInstance().getCurrentCart(true) != null) {
			stopAnimation2();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		LOG.a("removing listener...");
		// Dropping the queued stop message means it cannot arrive after detach.
		handler.removeMessages(HANDLER_STOP_ANIMATION);
		CartManager.getInstance().removeCartListener(cartOperationListener);
		CartManager.getInstance().removeCountListener(cartChangeListener);
	}

	/**
	 * @return the parent view of the count text, or null if it isn't inflated
	 */
	public final View getCountContainer() {
		return countText != null ? (View) countText.getParent() : null;
	}

	/**
	 * This message id is also read by CartActionBarHandler's switch.
	 */
	static final int HANDLER_STOP_ANIMATION = 1;
	private static final int HANDLER_STOP_ANIMATION_DELAY = 10000;
}
