/*
 * Fills a grid from a list of catalog items, building each cell as an image above a title and
 * rebinding recycled cells. An item's first variant supplies the tap target and thumbnail; the
 * image comes from the fragment's shopWindow when it has it, otherwise from an asynchronous
 * download.
 */
package com.evernote.market.product;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evernote.carousel.CatalogItem;
import com.evernote.carousel.CatalogItemVariant;
import com.evernote.carousel.Image;
import com.evernote.market.offers.MarketHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Grid of all products: each cell shows the product's thumbnail and title, and opens the
 * product's featurette when tapped.
 */
final class ProductsAdapter extends BaseAdapter {

    final ProductsFragment fragment;
    /**
     * May be null, which getCount reports as an empty grid.
     */
    private final List<CatalogItem> items;

    ProductsAdapter(ProductsFragment fragment, List<CatalogItem> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be cells built below, with the image as child 0 and the
        // title as child 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(fragment.context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.addView(new ImageView(fragment.context));
            cell.addView(new TextView(fragment.context));
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        CatalogItem item = items.get(position);
        ((TextView) cell.getChildAt(1)).setText(item.getTitle());
        image.setTag(Integer.valueOf(position));
        // Clearing the bitmap keeps a recycled cell from showing the previous item's picture while
        // the new one loads.
        image.setImageBitmap(null);
        List<CatalogItemVariant> variants = item.getVariants();
        // Only the first variant is used; with none, the title is the only thing bound here.
        CatalogItemVariant variant = variants == null || variants.isEmpty() ? null : variants.get(0);
        if (variant != null) {
            cell.setOnClickListener(new ProductClickListener(this, variant.getFeaturetteUrl(), variant.getSku()));
            Image thumbnail = MarketHelper.selectThumbnailImage(variant.getImages());
            if (thumbnail != null) {
                showImage(thumbnail.getUrl(), position, image);
            }
        }
        return cell;
    }

    private void showImage(String url, int position, ImageView view) {
        try {
            Bitmap cached = fragment.shopWindow.getBitmap(url, 3);
            if (cached != null) {
                view.setImageBitmap(cached);
            } else {
                // The callback gets the position, a start time and only a weak reference to the
                // view, so a pending download does not keep a discarded cell alive.
                MarketHelper.getMarketCache().downloadBitmap(Uri.parse(url), null,
                        new ImageDownloadCallback(fragment, url, position, System.nanoTime(), new WeakReference<View>(view)), view);
            }
        } catch (Exception e) {
            // Any exception, such as from a null url, is caught so the cell is still returned.
            ProductsFragment.LOG.b("image for " + url, e);
        }
    }
}
