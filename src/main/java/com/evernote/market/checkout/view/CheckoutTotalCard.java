/*
 * Shows a checkout cost breakdown from a CheckoutCost: subtotal, shipping, optional tax and
 * cash-on-delivery rows, and the total. The constructor inflates the layout and fills it once with
 * placeholders. setCost only stores the cost, so updateViews must be called afterwards to display
 * it. onMeasure caps the width at an optional styled maximum.
 */
package com.evernote.market.checkout.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.StyleableIds;

public class CheckoutTotalCard extends LinearLayout
{
	private Context context;
	private com.evernote.commerce.CheckoutCost cost;

	private TextView totalView;

	private TextView totalLabelView;

	private TextView taxView;

	private TextView shippingView;

	private TextView subtotalView;

	private View taxArea;

	private TextView codView;

    private View codArea;

    private int maxWidth;

	public CheckoutTotalCard(Context context)
	{
		this(context, null);
	}

	public CheckoutTotalCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.RADIO_STYLE_ATTRS);
        // Resolves to -1 when the attribute is missing, which turns off the width cap in
        // onMeasure.
        maxWidth = a.getDimensionPixelSize(0, -1);
        
		init(context);
	}

	public CheckoutTotalCard(Context context, AttributeSet attrs, int style)
	{
		this(context, attrs);
	}

	private void init(Context context)
	{
		this.context = context;

		// clear any previously inflated views
		this.removeAllViews();

		this.setOrientation(VERTICAL);
		View mainview = View.inflate(context, R.layout.cost_layout, this);

		subtotalView = (TextView) mainview.findViewById(R.id.subtotal);
		shippingView = (TextView) mainview.findViewById(R.id.shipping);
		taxView = (TextView) mainview.findViewById(R.id.tax);
		taxArea = mainview.findViewById(R.id.tax_area);

		totalLabelView = (TextView) mainview.findViewById(R.id.total_label);
		totalView = (TextView) mainview.findViewById(R.id.total);

		codView = (TextView) mainview.findViewById(R.id.cod);
		codArea = mainview.findViewById(R.id.cod_area);

		// cost is still null at this point, so the first fill shows the "--" placeholders.
		updateViews();
	}

	public void setCost(com.evernote.commerce.CheckoutCost cost)
	{
		this.cost = cost;
	}

	public final void updateViews()
	{
		if (cost != null)
		{
			String currencyCode = cost.getCurrency();
			// The Japanese yen code switches the total label to the tax-included string; every
			// other code, including null, gets the plain total label.
			if ("JPY".equals(currencyCode))
			{
				totalLabelView.setText(R.string.total_tax_included);
			}
			else
			{
				totalLabelView.setText(R.string.total);
			}

			// The COD and tax rows are optional: each is shown only when the cost has that value
			// set, and hidden otherwise.
			if (cost.isSetCashOnDeliveryCost())
			{
				codArea.setVisibility(VISIBLE);
				codView.setText(cost.getDisplayCashOnDeliveryCost());
			}
			else
			{
				codArea.setVisibility(GONE);
			}

			subtotalView.setText(cost.getDisplayBaseCost());
			shippingView.setText(cost.getDisplayShippingCost());

			if (cost.isSetTaxCost())
			{
				taxArea.setVisibility(VISIBLE);
				taxView.setText(cost.getDisplayTaxCost());
			}
			else
			{
				taxArea.setVisibility(GONE);
			}

			totalView.setText(cost.getDisplayTotalCost());
		}
		else
		{
			// With no cost, only the text is reset. Row visibility, the total label and the COD
			// text keep whatever a previous cost set.
			subtotalView.setText("--");
			shippingView.setText("--");
			taxView.setText("--");

			totalView.setText("--");
		}
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Example: an offered width of 1080 px with a maxWidth of 600 becomes 600 px in the same
        // mode.
        if (maxWidth > 0 && maxWidth < w) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
