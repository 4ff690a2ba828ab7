/*
 * Shows the checkout's payment choice: a spinner of saved payment methods with a card-brand image,
 * or an empty view when there is nothing to pick. The constructor reads an optional maximum width,
 * inflates the layout and calls refresh. Each refresh rebuilds the list from CheckoutService and
 * the CartManager cart. The adapter is created by the first refresh that reaches the non-empty
 * branch and is reused after that. Selection, removal and click events go to package listener
 * objects built around this card, and onMeasure caps the width.
 */
package com.evernote.market.checkout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evernote.R;
import com.evernote.StyleableIds;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CommerceServiceDetail;
import com.evernote.commerce.PaymentMethod;
import com.evernote.commerce.ServiceType;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.CheckoutService;
import com.evernote.market.checkout.adapter.PaymentMethodAdapter;
import com.evernote.market.checkout.adapter.PaymentMethodRemovalListener;
import com.evernote.market.checkout.card.CardType;
import com.evernote.market.checkout.card.CardTypes;
import com.evernote.market.checkout.fragment.OrderSummaryFragment;

import java.util.List;

public class BillingInfoCard extends LinearLayout
{
    private Context context;
    /**
     * This is a SensibleSpinner, so setSelection calls made from refresh do not fire
     * itemSelectedListener until the user has touched the spinner.
     */
    SensibleSpinner cardSpinner;
    private ImageView cardImage;
    /**
     * Null until refresh first reaches the non-empty branch; the empty branch only updates it if
     * it already exists.
     */
    PaymentMethodAdapter adapter;
    private View emptyView;
    /**
     * Width cap in pixels; the default of -1 from a missing attribute turns the cap off in
     * onMeasure.
     */
    private int maxWidth;
    private PaymentMethodRemovalListener adapterListener = new BillingSelectionForwarder(this);
    OrderSummaryFragment fragment;

    AdapterView.OnItemSelectedListener itemSelectedListener = new BillingItemSelectedListener(this);

    private View.OnClickListener clickListener = new PaymentClickListener(this);

    public BillingInfoCard(Context context)
    {
        this(context, null);
    }

    public BillingInfoCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.RADIO_STYLE_ATTRS);
        // Index 0 of the styled attributes is read as a pixel size, with -1 when it is absent.
        maxWidth = a.getDimensionPixelSize(0, -1);
        
        init(context);
    }

    public BillingInfoCard(Context context, AttributeSet attrs, int style)
    {
        this(context, attrs);
    }

    private void init(Context context)
    {
        this.context = context;

        // clear any previously inflated views
        this.removeAllViews();
        
        this.setOrientation(VERTICAL);
        // Inflates with this card as the root, so the layout's children are attached here and can
        // be found through mainView.
        View mainView = View.inflate(context, R.layout.billing_info_card, this);

        cardImage = (ImageView) mainView.findViewById(R.id.credit_card);
        cardSpinner = (SensibleSpinner) mainView.findViewById(R.id.billing_spinner);
        emptyView = mainView.findViewById(R.id.empty_payment);
        emptyView.setOnClickListener(clickListener);
        
        // This must come after the lookups above, because refresh uses emptyView, cardSpinner and
        // cardImage.
        this.refresh();
    }

    /**
     * Rebuilds the payment method spinner from the checkout service details, the current cart and the saved payment
     * methods.
     */
    public final void refresh()
    {
        boolean gotCOD = false;
        boolean supportCOD = false;
        boolean useCOD = false;
        
        int selectedIndex = 0;
        List<PaymentMethod> paymentMethods;

        // check if service report supporting COD
        List<CommerceServiceDetail> csds = CheckoutService.getInstance().getCommerceServiceDetails();
        // gotCOD becomes true if any service detail has the cash-on-delivery type; a null or empty
        // list leaves it false.
        if (null != csds && !csds.isEmpty())
        {
            for (CommerceServiceDetail csd : csds)
                if (csd.getType() == ServiceType.CASH_ON_DELIVERY)
                    gotCOD = true;
        }

        // check if the cart uses COD
        Cart cart = CartManager.getInstance().getCurrentCart(true);
        if (null != cart)
        {
            // supportCOD, and so useCOD, needs both conditions: the cart's chosen service type is
            // cash on delivery, and the service offers it. A null cart leaves both false.
            if (cart.hasCommerceServiceType() && cart.getCommerceServiceType() == ServiceType.CASH_ON_DELIVERY && gotCOD)
            {
                supportCOD = true;
            }
        }

        if (supportCOD)
        {
            useCOD = true;
        }

        paymentMethods = CheckoutService.getInstance().getPaymentMethods();
        // Empty state: COD is not in use and there are no saved methods. An adapter built earlier
        // still receives the empty list, so the hidden spinner holds no stale entries.
        if (!useCOD && (paymentMethods == null || paymentMethods.isEmpty()))
        {
            if (adapter != null)
            {
                adapter.setPaymentMethods(paymentMethods, gotCOD);
                adapter.notifyDataSetChanged();
            }
            emptyView.setVisibility(View.VISIBLE);
            cardSpinner.setVisibility(View.GONE);
            cardImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            // set selected index as current payment method id or the first item if current payment method id can't be
            // found in card list
            if (cart != null && cart.isUserPaymentMethodIdSet() && paymentMethods != null)
            {
                int paymentMethodId = cart.getUserPaymentMethodId();
                int currentPos = 0;
                // paymentMethods is non-null here; with COD in use and a null list this block is
                // skipped.
                for (PaymentMethod pm : paymentMethods)
                {
                    if (pm.getId() == paymentMethodId) break;
                    ++currentPos;
                }
                selectedIndex = currentPos < paymentMethods.size() ? currentPos : 0;
            }

            if (!useCOD) // when COD is selected, don't show credit card picture
            {
                // Without COD this branch is reached only with a non-empty list, and selectedIndex
                // runs from 0 to size minus one, so the lookup is in range.
                showCardImage(paymentMethods.get(selectedIndex));
            }

            // with COD, select the position after the last payment method
            int selectedPosition = useCOD ? (paymentMethods != null ? paymentMethods.size() : 0) : selectedIndex;
            
            emptyView.setVisibility(View.GONE);
            cardSpinner.setVisibility(View.VISIBLE);
            
            if (adapter == null)
            {
                adapter = new PaymentMethodAdapter(context, paymentMethods, gotCOD);
                adapter.setOnDeleteListener(adapterListener);
                cardSpinner.setAdapter(adapter);
                // On the first build, the chosen position is posted to the spinner's queue as a
                // SelectionRestorer instead of being set during this call.
                cardSpinner.post(new SelectionRestorer(this, selectedPosition));
            }
            else
            {
                adapter.setPaymentMethods(paymentMethods, gotCOD);
                adapter.notifyDataSetChanged();
                // This goes through SensibleSpinner.setSelection. Before the user touches the
                // spinner, the listener is detached for the call, so no selection event fires.
                // After a touch, re-selecting the current position still calls the listener.
                cardSpinner.setSelection(selectedPosition);
            }
        }
    }

    /**
     * The brand icon is shown only for a non-null, non-COD method whose card type code maps to an
     * icon. Every other case hides the image but keeps its space, since it uses INVISIBLE rather
     * than GONE.
     */
    void showCardImage(PaymentMethod payment)
    {
        if (payment == null)
        {
            cardImage.setVisibility(View.INVISIBLE);
        }
        else if (payment.getCommerceServiceType() == ServiceType.CASH_ON_DELIVERY)
        {
            cardImage.setVisibility(View.INVISIBLE); // when COD is selected, don't show credit card picture
        }
        else
        {
            Integer icon = CardTypes.iconFor(CardType.fromCode(payment.getCardType()));
            if (icon == null)
            {
                cardImage.setVisibility(View.INVISIBLE);
            }
            else
            {
                cardImage.setImageResource(icon);
                cardImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public final boolean hasMultipleCards()
    {
        // Returns false with no adapter or with exactly one entry; an adapter with zero entries
        // returns true.
        return adapter != null && adapter.getCount() != 1;
    }

    public void setFragment(OrderSummaryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Example: an offered width of 1080 px with a maxWidth of 600 is measured at 600 in the
        // same mode. A maxWidth of -1, or an offer narrower than the cap, leaves the spec
        // unchanged.
        if (maxWidth > 0 && maxWidth < w) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
