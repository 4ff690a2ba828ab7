/*
 * List adapter that draws each cart item as a row with text lines, a quantity spinner and a
 * product image, looking up catalog data for each SKU through CartManager. Rows get disabled
 * styling when the variant is missing, is out of stock without preorder, or has a SKU reported as
 * unavailable; holder.selected records that state, so recycled rows are restyled only when it
 * changes. Images come from the ShopWindowManager cache first. Otherwise they are downloaded
 * asynchronously through the market cache with ImageLoadCallback, and a fallback colour is shown
 * meanwhile when one exists. Every quantity spinner shares one SpinnerSelectionListener. getCount
 * treats a missing cart as empty, but getItem needs setCart to have run.
 */
package com.evernote.market.checkout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.carousel.CatalogItem;
import com.evernote.carousel.CatalogItemVariant;
import com.evernote.carousel.Image;
import com.evernote.carousel.StockStatus;
import com.evernote.commerce.Cart;
import com.evernote.commerce.CartItem;
import com.evernote.client.download.TransferCallback;
import com.evernote.logging.LoggerFactory;
import com.evernote.market.cart.CartManager;
import com.evernote.market.checkout.view.SensibleSpinner;
import com.evernote.market.offers.MarketHelper;
import com.evernote.market.shopwindow.ShopWindowManager;
import com.evernote.util.ErrorReporter;
import com.evernote.util.ReportedException;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter extends BaseAdapter {

    final ShopWindowManager shopWindowManager;

    private static final org.a.a.m log = LoggerFactory.getLogger(CartAdapter.class.getSimpleName());

    private Context context;

    private LayoutInflater inflater;

    private List<CartItem> cartItems;

    /**
     * Target size in pixels for thumbnails, read from a dimension resource. Images larger than
     * this are downsampled against it.
     */
    private int imageDimen;

    /**
     * Read only when a row is bound, to enable or disable its quantity spinner, so a change takes
     * effect on the next bind.
     */
    private boolean editable;

    private NumberFormat numberFormat;

    /**
     * SKUs reported as lacking stock. Only the presence of a key matters, and null means no SKU is
     * unavailable.
     */
    Map<String, Boolean> unavailableSkus;

    ItemChangeListener changeListener;

    /**
     * Created on the thread that builds the adapter, so it posts to that thread's looper.
     */
    Handler handler = new Handler();

    private TransferCallback imageCallback = new ImageLoadCallback(this);

    private AdapterView.OnItemSelectedListener quantityListener = new SpinnerSelectionListener(this);

    /**
     * Stays -1 until a non-null cart is set, and is reset to -1 when setCart gets null.
     */
    private long cartVersionId;

    private CartManager cartManager;

    public CartAdapter(Context context, boolean editable, ItemChangeListener changeListener) {
        this.cartManager = CartManager.getInstance();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageDimen = context.getResources().getDimensionPixelSize(R.dimen.min_cart_image_dimen);
        this.editable = editable;
        this.changeListener = changeListener;
        this.cartVersionId = -1;
        this.shopWindowManager = ShopWindowManager.getInstance();
    }

    public final void setEditable(boolean isEditable) {
        this.editable = isEditable;
    }

    public final void setCart(Cart cart) {
        // Reset first so that a null cart leaves -1 rather than the previous cart's version.
        this.cartVersionId = -1;
        List<CartItem> items = null;
        if (cart != null) {
            items = cart.getItems();
            this.cartVersionId = cart.getCartVersionId();
        }
        // A cart with no item list shows as empty rather than null, which also makes isActive true
        // after any setCart call.
        this.cartItems = items != null ? items : new ArrayList<CartItem>();
    }

    public final void setUnavailableSkus(String commaSepSkus) {
        if (TextUtils.isEmpty(commaSepSkus)) {
            this.unavailableSkus = null;
        } else {
            this.unavailableSkus = new HashMap<String, Boolean>();
            // For example, "A1,B2" gives the keys A1 and B2, while an empty or null string clears
            // the map.
            for (String sku : TextUtils.split(commaSepSkus, ",")) {
                this.unavailableSkus.put(sku, true);
            }
        }
    }

    /** The adapter is active while it shows a cart; late image loads then still reach their views. */
    final boolean isActive() {
        return this.cartItems != null;
    }

    public final long getCartVersionId() {
        return this.cartVersionId;
    }

    @Override
    public int getCount() {
        return this.cartItems == null ? 0 : this.cartItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cartItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            ItemViewHolder holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.cart_item, parent, false);

            holder.subtitleView = (TextView) convertView.findViewById(R.id.product_price);
            holder.quantitySpinner = (SensibleSpinner) convertView.findViewById(R.id.product_count);
            holder.priceView = (TextView) convertView.findViewById(R.id.product_name);
            holder.totalView = (TextView) convertView.findViewById(R.id.product_desc);
            holder.imageView = (ImageView) convertView.findViewById(R.id.product_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.error_text);
            holder.divider = convertView.findViewById(R.id.image_not_found_overlay);
            holder.selected = false;

            // New rows start with 26 options, Remove plus 1 to 25. Larger quantities get their own
            // adapter further down.
            ArrayAdapter<CharSequence> adapter = new StrikethroughArrayAdapter(this,
                this.context, buildQuantityOptions(25));
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.quantitySpinner.setAdapter(adapter);
            holder.quantitySpinner.setOnItemSelectedListener(this.quantityListener);

            convertView.setTag(holder);
        }

        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        CartItem item = (CartItem) getItem(position);
        // Both lookups can return null for a SKU missing from the catalog, and the checks below
        // handle that.
        CatalogItemVariant variant = cartManager.getItemById(item.getSku());
        CatalogItem catalogItem = cartManager.getCategoryByItemId(item.getSku());

        // check if current item is a "ghost" item
        boolean ghostItem = false;
        // A ghost row is one whose variant is unknown, or which is out of stock with no preorder.
        // A null parent is treated the same way.
        if (variant == null || parent == null) {
            ghostItem = true;
        } else if (variant.hasStatus() &&
            variant.getStatus() == StockStatus.OUT_OF_STOCK &&
            !variant.isCanPreorder()) {
            ghostItem = true;
        }

        // check if item is unavailable
        boolean insufficientStock = false;
        if (variant != null && this.unavailableSkus != null) {
            Boolean available = this.unavailableSkus.get(variant.getSku());
            if (available != null) {
                insufficientStock = true;
            }
        }

        // handle available items by resetting view
        if (!ghostItem && !insufficientStock && holder.selected) {
            // holder.selected is true while the row shows unavailable styling. Recycled rows keep
            // that flag, so styling changes only when the flag disagrees with the item's state.
            resetItemView(holder);
        } else if ((ghostItem || insufficientStock) && !holder.selected) {
            // show item as unavailable
            markItemUnavailable(holder, insufficientStock);
        }

        // quantities above the default range need a larger list of options
        final int quantity = item.getQuantity();
        // For example, quantity 30 builds 31 options so that index 30 exists. The replacement
        // adapter stays on this recycled spinner afterwards.
        if (quantity > 25) {
            ArrayAdapter<CharSequence> adapter = new StrikethroughArrayAdapter(this,
                this.context, buildQuantityOptions(quantity));
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.quantitySpinner.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // The tag is set before setSelection, so the spinner already carries this row's item when
        // its selection changes.
        holder.quantitySpinner.setTag(item);
        // The option index equals the quantity because index 0 is Remove, so quantity 3 selects
        // "3".
        holder.quantitySpinner.setSelection(quantity);

        if (variant != null && catalogItem != null) {
            holder.priceView.setText(variant.getTitle());
            holder.totalView.setText(catalogItem.getSubtitle());
            holder.subtitleView.setText(variant.getDisplayPrice());
        } else {
            // Clearing the text keeps a recycled row from showing another item's details.
            holder.priceView.setText(null);
            holder.totalView.setText(null);
            holder.subtitleView.setText(null);
        }

        // quantity selection is disabled while the adapter is editable
        holder.quantitySpinner.setEnabled(!this.editable);

        Image image = null;
        String imageUrl = null;
        String fallbackHex = null;
        // Prefers the thumbnail chosen by MarketHelper and falls back to the first image.
        if (variant != null && variant.getImages() != null && variant.getImages().size() > 0) {
            List<Image> images = variant.getImages();
            image = MarketHelper.selectThumbnailImage(images);
            if (image == null && images.size() > 0) {
                image = images.get(0);
            }
            if (image != null) {
                imageUrl = image.getUrl();
                if (image.hasFallback()) {
                    // The fallback is stored without a leading #, so one is added for
                    // Color.parseColor.
                    fallbackHex = "#" + image.getFallback();
                }
            }
        }

        Uri uri = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (imageUrl != null) {
            uri = Uri.parse(imageUrl);
            // Tags the view with the image URI it now shows. Without a URL the old tag is cleared
            // in the last branch below.
            holder.imageView.setTag(uri);
        }

        boolean deleteImageStore = false;
        Bitmap cached = null;
        // Any Throwable from the cache, not only an exception, sets a preference flag, logs an
        // analytics event, reports the error and skips the download for this row.
        try {
            if (imageUrl != null){
                // look in the cache first
                cached = shopWindowManager.getBitmap(imageUrl, 3);
            }
        } catch (Throwable t) {
            log.b("url:" + imageUrl, t);
            deleteImageStore = true;
            PrefUtils.getPrefs(context).edit()
                    .putBoolean("PREF_DELETE_IMAGE_STORE", true).commit();
            com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent(
                    "ButtonClick",
                    "CartAdapter",
                    "set_pref_delete_image_store", 0);

            ErrorReporter.report(new ReportedException(t.toString()), true);
        }

        if (cached != null) {
            log.a((Object) "found cached image...");
            // a previous image request already cached the image
            holder.imageView.setImageBitmap(cached);
            holder.imageView.setVisibility(View.VISIBLE);
        } else if (uri != null){
            if (fallbackHex != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(fallbackHex));
                holder.imageView.setImageDrawable(colorDrawable);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
            }
            // No download is started when the cache lookup failed.
            if (!deleteImageStore){
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();
                // Only images larger than the target on both sides are downsampled. With a 100
                // pixel target and a 400 by 300 image, the smaller side of 300 gives an
                // inSampleSize of 3.
                if (imageDimen < imageWidth && imageDimen < imageHeight) {
                    // downsample based on the smaller image side
                    int sourceDimen = imageWidth <= imageHeight ? imageWidth : imageHeight;
                    opt.inSampleSize = Math.round((float) sourceDimen / imageDimen);
                }
                // load the image async
                try {
                    log.a((Object) "requesting image...");
                    // The result arrives later through imageCallback, with the image view passed
                    // along. A failure to start the download is only logged.
                    MarketHelper.getMarketCache().downloadBitmap(uri, opt, imageCallback, holder.imageView);
                } catch (Exception ex) {
                    log.b("couldn't start async bitmap download for " + uri, ex);
                }
            }
        } else {
            // With no image URL, the tag and drawable are cleared so a recycled row shows no stale
            // picture.
            holder.imageView.setTag(null);
            holder.imageView.setImageDrawable(null);
        }

        return convertView;
    }

    /**
     * This has to undo every change markItemUnavailable makes, because the same holder may be
     * reused for an available item.
     */
    private void resetItemView(ItemViewHolder holder) {
        holder.titleView.setVisibility(View.GONE);
        holder.priceView.setTextAppearance(context,
            R.style.cart_item_title);
        holder.subtitleView.setTextAppearance(context,
            R.style.cart_item_price);
        // Clears only the strike-through bit and keeps the other paint flags.
        holder.subtitleView.setPaintFlags(holder.subtitleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        SpinnerAdapter dropdown = holder.quantitySpinner.getAdapter();
        if (dropdown != null && dropdown instanceof StrikethroughArrayAdapter) {
            ((StrikethroughArrayAdapter) dropdown).setStrikeThrough(false);
            ((StrikethroughArrayAdapter) dropdown).notifyDataSetChanged();
        }
        holder.divider.setVisibility(View.GONE);
        holder.selected = false;
    }

    /**
     * Out-of-stock and ghost rows get strike-through on the price and on the quantity options.
     * Insufficient-stock rows keep plain text and differ only in their message.
     */
    private void markItemUnavailable(ItemViewHolder holder, boolean insufficientStock) {
        holder.titleView.setVisibility(View.VISIBLE);
        holder.priceView.setTextAppearance(context,
            R.style.cart_item_title_disabled);
        holder.subtitleView.setTextAppearance(context,
            R.style.cart_item_price_disabled);
        if (!insufficientStock) {
            holder.subtitleView.setPaintFlags(holder.subtitleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        SpinnerAdapter dropdown = holder.quantitySpinner.getAdapter();
        if (dropdown != null && dropdown instanceof StrikethroughArrayAdapter && !insufficientStock) {
            ((StrikethroughArrayAdapter) dropdown).setStrikeThrough(true);
            ((StrikethroughArrayAdapter) dropdown).notifyDataSetChanged();
        }
        holder.divider.setVisibility(View.VISIBLE);
        // Recorded so that getView calls resetItemView when the item becomes available again.
        holder.selected = true;

        int messageResId = R.string.item_out_of_stock;
        if (insufficientStock) {
            messageResId = R.string.insufficient_stock;
        }
        holder.titleView.setText(messageResId);
    }

    /**
     * Returns quantity + 1 labels: index 0 is the localized Remove string and index i is i in the
     * default locale's integer format. For example, 3 gives Remove, 1, 2, 3.
     */
    private String[] buildQuantityOptions(int quantity) {
        // The formatter is created once and reused for every later list.
        if (this.numberFormat == null) {
            this.numberFormat = NumberFormat.getIntegerInstance();
        }
        String[] options = new String[quantity + 1];
        for (int i = 0; i <= quantity; i++) {
            if (i == 0) {
                options[i] = Evernote.getAppContext().getString(R.string.remove);
            } else {
                options[i] = this.numberFormat.format(i);
            }
        }
        return options;
    }

    /**
     * Returns false when no change listener was given; otherwise the listener decides.
     */
    final boolean isEditableByListener() {
        boolean editable = false;
        if (this.changeListener != null) {
            editable = this.changeListener.isEditable();
        }

        return editable;
    }
}
