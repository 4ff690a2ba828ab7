/*
 * Supplies rows for a payment-method spinner: a copy of the given methods, an optional
 * cash-on-delivery entry added last, and one trailing position with no item that the drop-down
 * shows as "add payment method". The closed view and the drop-down both go through bindView. Once
 * per inflated view it builds MAX_DIGITS single-character TextViews, then masks each card with
 * asterisks and gaps and fills in its display digits. Drop-down rows also get a card icon and a
 * delete label whose click reaches the listener given to setOnDeleteListener through
 * PaymentMethodDeleteListener.
 */
package com.evernote.market.checkout.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ServiceType;
import com.evernote.market.checkout.card.CardType;
import com.evernote.market.checkout.card.CardTypes;

import java.util.ArrayList;
import java.util.List;

/**
* Adapter class for payment methods.  Used to display them in the spinner
* view. Delete requests are passed to a PaymentMethodRemovalListener.
*/
public final class PaymentMethodAdapter extends BaseAdapter implements SpinnerAdapter{
	/**
	 * Position equal to this list's size is the extra add row.
	 */
	private List<PaymentMethod> paymentMethods;
	private Context context;
	private LayoutInflater inflater;
	private int textColor;
	private int lightGreyColor;
	private int numberWidth;
	/**
	 * Package-visible so PaymentMethodDeleteListener can read it at click time; while it is null,
	 * delete clicks do nothing.
	 */
	PaymentMethodRemovalListener listener;
	
	public PaymentMethodAdapter(Context context, List<PaymentMethod> paymentMethods, boolean addCODWidget){
		// Store the context for inflating our own views later.
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Make sure that the list is initialized.
		setPaymentMethods(paymentMethods, addCODWidget);
		textColor = this.context.getResources().getColor(R.color.en_base);
		lightGreyColor = this.context.getResources().getColor(R.color.en_light_grey);
		numberWidth = this.context.getResources().getDimensionPixelOffset(R.dimen.small_card_number_width);
	}
	/**
	 * Builds a fresh list, so later changes to the caller's list do not appear here; a null list
	 * gives an empty one plus the optional cash-on-delivery entry. No change notification is sent
	 * here.
	 */
	public final void setPaymentMethods(List<PaymentMethod> paymentMethods, boolean addCODWidget){
		this.paymentMethods = new ArrayList<PaymentMethod>(); 
		if(paymentMethods != null){
			this.paymentMethods.addAll(paymentMethods);
		}
		if(addCODWidget){
			PaymentMethod cod = new PaymentMethod();
			cod.setCommerceServiceType(ServiceType.CASH_ON_DELIVERY);
			this.paymentMethods.add(cod);
		}
	}
	/**
	 * For example, two stored methods give a count of 3, and position 2 has no item.
	 */
	@Override
	public final int getCount() {
		// Add one for the "Add Payment Method" line at the end!
		return paymentMethods.size() + 1;
	}

	@Override
	public final Object getItem(int position) {
		// Any position at or past the list size yields null, which bindView treats as the add row.
		return position >= paymentMethods.size() ? null : paymentMethods.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent, false);
	}
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent){
		return bindView(position, convertView, parent, true);
	}
	/**
	 * The drop-down-only fields cardImage, spacer and deleteButton are filled only when the view
	 * was inflated with isDropDown true, and only the drop-down branches below read them.
	 */
	private View bindView(int position, View convertView, ViewGroup parent, boolean isDropDown){
		int layoutId = R.layout.checkout_payment_method;
		if(isDropDown)
			layoutId = R.layout.checkout_payment_method_dropdown;
		if(convertView == null){
			convertView = inflater.inflate(layoutId, parent, false);
			PaymentMethodViewHolder pmvh = new PaymentMethodViewHolder();
			// We always want slots for every digit of the card.
			pmvh.digits = new TextView[MAX_DIGITS];
			// Each slot is appended to the inflated root, which is cast to LinearLayout, so both
			// layouts must have a LinearLayout root.
			for(int i=0; i<pmvh.digits.length; i++){
				// Adds a slot for each digit.
				pmvh.digits[i] = new TextView(context);
				pmvh.digits[i].setTextAppearance(context, R.style.checkout_payment_spinner_dropdown_text);
				LayoutParams lp = new LayoutParams(numberWidth, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				((LinearLayout)convertView).addView(pmvh.digits[i], lp);
			}
			pmvh.method = (TextView)convertView.findViewById(R.id.method);
			if(isDropDown){
				pmvh.cardImage = (ImageView)convertView.findViewById(R.id.card_image);
				// Empty view for weight.
				pmvh.spacer = new View(context);
				LayoutParams layoutParams = new LayoutParams(0, LayoutParams.FILL_PARENT);
				layoutParams.weight = 1.0f;
				((LinearLayout)convertView).addView(pmvh.spacer, layoutParams);
				TextView delete = new TextView(context);
				delete.setTextColor(context.getResources().getColor(R.color.en_bright_blue));
				delete.setText(R.string.delete);
				delete.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				layoutParams.gravity = Gravity.CENTER_VERTICAL;
				((LinearLayout)convertView).addView(delete, layoutParams);
				pmvh.deleteButton = delete;
			}
			// The holder kept as the tag is read back on every bind, including for reused views.
			convertView.setTag(pmvh);
		}
		PaymentMethodViewHolder pmvh = (PaymentMethodViewHolder)convertView.getTag();
		PaymentMethod pm = (PaymentMethod)getItem(position);
		// Cash on delivery shows only its label; every digit slot and every drop-down extra is
		// hidden.
		if(pm != null && pm.getCommerceServiceType() == ServiceType.CASH_ON_DELIVERY){
			pmvh.method.setText(R.string.cash_on_delivery);
			pmvh.method.setVisibility(View.VISIBLE);
			for(TextView digit : pmvh.digits){
				digit.setVisibility(View.GONE);
			}
			if(isDropDown){
				pmvh.spacer.setVisibility(View.GONE);
				pmvh.deleteButton.setVisibility(View.GONE);
				pmvh.cardImage.setVisibility(View.GONE);
			}
		}else if(pm != null){
			pmvh.method.setVisibility(View.GONE);
			if(isDropDown){
				pmvh.spacer.setVisibility(View.VISIBLE);
				pmvh.deleteButton.setVisibility(View.VISIBLE);
				// The delete listener is given the method's id, not its list position.
				final int index = pm.getId();
				pmvh.deleteButton.setOnClickListener(new PaymentMethodDeleteListener(this, index));
			}
			CardType type = CardType.fromCode(pm.getCardType());
			int[] gapPattern = CardTypes.gapPattern(type);
			int cardLength = CardTypes.cvcLength(type);
			// Populate the flags with where to turn on gaps.
			SparseBooleanArray gapFlags = new SparseBooleanArray();
			int count = 0;
			for(int i: gapPattern){
				count += i;
				gapFlags.put(count++,true);
			}
			// Gap slots get a space, other slots below cardLength get an asterisk, and the rest
			// are hidden; drop-down rows start in light grey.
			for(int i=0; i<MAX_DIGITS; i++){
				pmvh.digits[i].setVisibility(View.VISIBLE);
				pmvh.digits[i].setTextColor(isDropDown ? lightGreyColor : textColor);
				if(gapFlags.get(i, false)){
					pmvh.digits[i].setText(" ");
				}else if(i < cardLength){
					pmvh.digits[i].setText("*");
				}else
					pmvh.digits[i].setVisibility(View.GONE);
			}
			String info = pm.getDisplayInfo();
			if(!TextUtils.isEmpty(info)){
				// The characters fill the last slots, ending at cardLength-1, in the main color;
				// with cardLength 19 and "1234", slots 15 to 18 are filled. This assumes info is
				// no longer than cardLength.
				char[] digits = info.toCharArray();
				for(int i=0; i<digits.length; i++){
					// Replace the last <digits> numbers with the actual numbers.
					pmvh.digits[cardLength - digits.length + i].setText("" + digits[i]);
					pmvh.digits[cardLength - digits.length + i].setTextColor(textColor);
				}
			}
			if(isDropDown){
				Integer iconId = CardTypes.iconFor(type);
				// With no icon the image is made INVISIBLE, not GONE, so the row keeps its space.
				if(iconId == null){
					pmvh.cardImage.setVisibility(View.INVISIBLE);
				}else{
					pmvh.cardImage.setImageResource(iconId);
					pmvh.cardImage.setVisibility(View.VISIBLE);
				}
				// We want to hide everything that's longer than the standard
				// last-four.
				for(int i=0; i<cardLength-11; i++){
					pmvh.digits[i].setVisibility(View.GONE);
				}
				// Override this one and make it light grey.
				pmvh.digits[cardLength-11].setTextColor(lightGreyColor);
				pmvh.digits[cardLength-11].setVisibility(View.VISIBLE);
			}
		}else{
			// The add row is only set up in the drop-down; in the closed view the row is returned
			// as it was.
			if(isDropDown){
				pmvh.method.setText(R.string.add_payment_method);
				pmvh.method.setVisibility(View.VISIBLE);
				pmvh.deleteButton.setVisibility(View.GONE);
				pmvh.spacer.setVisibility(View.GONE);
				pmvh.cardImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Each click reads the current listener, so it can be replaced or cleared at any time.
	 */
	public final void setOnDeleteListener(PaymentMethodRemovalListener listener){
		this.listener = listener;
	}
	/**
	 * Number of digit slots made per row; cardLength and every gap position index into them, so
	 * they must stay below 19.
	 */
	private static final int MAX_DIGITS = 19;
}
